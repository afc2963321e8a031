/*
 * Drives the image-picking grid on a posting screen: cells 0 to list.size()-1 show picked
 * LocalMedia, and one extra "add" cell follows them while fewer than selectMax are picked.
 * getItemCount and getItemViewType together decide which cell is the add cell. onBindViewHolder
 * wires that cell's click to onAddPicClickListener and picture clicks to OnItemClickListener. The
 * list from setList is shared with the caller, so a delete removes from the caller's list too.
 * setList and setSelectMax send no notify, so the caller must refresh afterward.
 */
package com.cylatro.ykys.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.cylatro.ykys.R;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布页的图片网格：已选图片（右上角可删除）后面跟一个"添加"格，选满 selectMax 张后不再显示添加格。
 * setList 保存调用方的列表本身，删除图片时直接从该列表移除。
 */
public class GridImageAdapter extends RecyclerView.Adapter<GridImageAdapter.ViewHolder> {
    public static final int TYPE_CAMERA = 1;
    public static final int TYPE_PICTURE = 2;

    private Context mContext;
    private LayoutInflater mInflater;
    private List<LocalMedia> list = new ArrayList<>();
    /**
     * The default limit is nine; getItemCount and the delete handler compare against it.
     */
    private int selectMax = 9;
    private onAddPicClickListener mOnAddPicClickListener;
    private OnItemClickListener mItemClickListener;

    public interface onAddPicClickListener {
        void onAddPicClick();
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View v);
    }

    public GridImageAdapter(Context context, onAddPicClickListener mOnAddPicClickListener) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        this.mOnAddPicClickListener = mOnAddPicClickListener;
    }

    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    public void setList(List<LocalMedia> list) {
        this.list = list;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // With selectMax 9, three pictures give 4 cells, the last being the add cell; nine
        // pictures give 9 cells and no add cell.
        return list.size() < selectMax ? list.size() + 1 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The add cell sits at index list.size(). When the grid is full that index is beyond
        // getItemCount, so every shown position is a picture.
        return position == list.size() ? TYPE_CAMERA : TYPE_PICTURE;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.item_grid_image, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_CAMERA) {
            // Cancels any Glide load still pending from when this recycled holder showed a
            // picture, so a late result cannot overwrite the add icon.
            Glide.with(mContext).clear(holder.fiv);
            holder.fiv.setImageResource(R.mipmap.img_photo_add);
            holder.ll_del.setVisibility(View.INVISIBLE);
            holder.fiv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnAddPicClickListener != null) mOnAddPicClickListener.onAddPicClick();
                }
            });
            // Resets the row click left over on the recycled holder; in the add cell only the
            // image reacts.
            holder.itemView.setOnClickListener(null);
            return;
        }
        LocalMedia media = list.get(position);
        // 压缩过的用压缩图，否则用原图
        String path = !TextUtils.isEmpty(media.getCompressPath()) ? media.getCompressPath() : media.getPath();
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(R.color.grid_image_placeholder)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(mContext).load(path).apply(options).into(holder.fiv);
        holder.ll_del.setVisibility(View.VISIBLE);
        holder.ll_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the holder's position at click time, not the bound position, because
                // earlier deletions shift rows without rebinding this one.
                int index = holder.getAdapterPosition();
                if (index != RecyclerView.NO_POSITION && index < list.size()) {
                    // Checked before removal. With 9 of 9 picked no add cell was shown, so after
                    // removing one the add cell must be announced as inserted at index 8.
                    boolean wasFull = list.size() >= selectMax;
                    list.remove(index);
                    notifyItemRemoved(index);
                    // 原来选满时没有添加格，删掉一张后添加格回到末尾
                    if (wasFull && list.size() < selectMax) notifyItemInserted(list.size());
                    // Rebinds every cell from the removed index to the end, so the cells after it
                    // refresh at their shifted positions.
                    notifyItemRangeChanged(index, getItemCount() - index);
                }
            }
        });
        holder.fiv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = holder.getAdapterPosition();
                if (mItemClickListener != null && index != RecyclerView.NO_POSITION) {
                    mItemClickListener.onItemClick(index, v);
                }
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView fiv;
        LinearLayout ll_del;

        ViewHolder(View view) {
            super(view);
            fiv = view.findViewById(R.id.fiv);
            ll_del = view.findViewById(R.id.ll_del);
        }
    }
}
