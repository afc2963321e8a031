/*
 * Tracks which RecyclerView row owns the shared AssistPlayer and stops playback once that row
 * scrolls fully out of view. The constructor registers a one-shot layout listener that records the
 * list's top edge on screen. It also registers a scroll listener that, whenever scrolling goes
 * idle, measures how much of the playing row is still visible. Callers set the row with
 * updatePlayPosition and start playback with playPosition, playPosition2 or attachPlay;
 * mPlayPosition is the state they share.
 */
package com.cylatro.ykys.player.play;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.kk.taurus.playerbase.entity.DataSource;
import com.kk.taurus.playerbase.log.PLog;
import com.cylatro.ykys.R;
import com.cylatro.ykys.adapter.RecyclerViewAdapter.CommonAdapter;
import com.cylatro.ykys.bean.TopicBean;
import com.cylatro.ykys.utils.UIUtils;

public class ListPlayLogic {

    private Context mContext;
    private RecyclerView mRecycler;
    private CommonAdapter mAdapter;
    private int mPlayPosition = -1;//初始化默认不播放
    /**
     * Screen y of the list's top edge; it stays 0 until the first layout pass sets it.
     */
    private int mVerticalRecyclerStart;
    private int mScreenH;

    public ListPlayLogic(Context context, RecyclerView recycler, CommonAdapter adapter){
        mContext = context;
        mRecycler = recycler;
        mAdapter = adapter;
        init();
    }

    private void init() {
        mScreenH = UIUtils.getScreenH(mRecycler.getContext());
        mRecycler.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int[] loc = new int[2];
                mRecycler.getLocationOnScreen(loc);
                //获取RecyclerView顶部的位置
                mVerticalRecyclerStart = loc[1];
                // Removing the listener after its first call means the top edge is measured once
                // and later layouts do not change it.
                mRecycler.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        //recyclerview滑动监听
        mRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //SCROLL_STATE_IDLE:当屏幕停止滚动时为0
                if (newState == RecyclerView.SCROLL_STATE_IDLE && mPlayPosition >= 0) {
                    //如果正在播放的item移动不可见状态,则释放移除播放器view
                    int visibleH = getItemVisibleRectHeight(mPlayPosition);
                    // Zero or less means the row is off screen or no longer laid out: the player
                    // stops, the row is rebound and the position is cleared.
                    if (visibleH <= 0) {
                        Log.d("TAG", "onScrollStateChanged stop");
                        AssistPlayer.get().stop();
                        mAdapter.notifyItemChanged(mPlayPosition);
                        mPlayPosition = -1;

                    }

                }
            }

        //   dx水平移动距离 dy竖直移动距离
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

        });

    }

    //更新要播放的位置
    public void updatePlayPosition(int position) {
        // The old row must be rebound before the field is overwritten, or the notification would
        // go to the new row instead.
        notifyPrePosition();
        mPlayPosition = position;
    }

    private void notifyPrePosition() {
        if (mPlayPosition >= 0) {

            mAdapter.notifyItemChanged(mPlayPosition);
        }
    }
    //将播放器重新添加到当前播放位置的容器中
    public void attachPlay() {
        // Only the container is passed, with no DataSource; nothing happens when the row at the
        // current position is not laid out.
        RecyclerView.ViewHolder holder = getItemHolder(mPlayPosition);
        if (holder != null) {
            FrameLayout container = holder.itemView.findViewById(R.id.layoutContainer);
            PLog.d("ListPlayLogic", "attachPlay...");
            AssistPlayer.get().play(container, null);
        }
    }

    public void playPosition(int position) {
           // The data index is one below the layout position: position 3 reads item 2 of the
           // adapter's list but plays in the row at position 3, so position must be at least 1.
           TopicBean.ListBean item = getItem(position - 1);
         DataSource dataSource = new DataSource(item.getVideoUrl());
       dataSource.setTitle(item.getContent());
        RecyclerView.ViewHolder holder = getItemHolder(position);
        FrameLayout container = null != holder ? (FrameLayout) holder.itemView.findViewById(R.id.layoutContainer) : null;
        if (null != holder && null != container) {
            PLog.d("ListPlayLogic", "playPosition : position = " + position);
            AssistPlayer.get().play(container, dataSource);
        }
    }

    private TopicBean.ListBean  getItem(int position) {
        return (TopicBean.ListBean) mAdapter.getDatas().get(position);
    }
    public void playPosition2(int position) {
                TopicBean.ListBean item = getItem(position);
           DataSource dataSource = new DataSource(item.getVideoUrl());
           dataSource.setTitle(item.getContent());
        RecyclerView.ViewHolder holder = getItemHolder(position);
        FrameLayout container = null != holder ? (FrameLayout) holder.itemView.findViewById(R.id.layoutContainer) : null;
        if (null != holder && null != container) {
            PLog.d("ListPlayLogic", "playPosition : position = " + position);
            AssistPlayer.get().play(container, dataSource);
        }
    }

    private RecyclerView.ViewHolder getItemHolder(int position) {
            // Null when the row is not laid out, which callers treat either as nothing to play in
            // or as off screen.
            RecyclerView.ViewHolder holder = mRecycler.findViewHolderForLayoutPosition(position);
        return holder == null ? null : holder;
    }

    //获取播放item框可视区域高度
    private int getItemVisibleRectHeight(int playPosition) {
        // Clips the row's height to the visible band. With the list top at 200 and a 400-high row,
        // a row at y 150 returns 150 - 200 + 400 = 350, and a row at y -300 returns -100, which
        // the idle check treats as gone.
        RecyclerView.ViewHolder itemHolder = getItemHolder(playPosition);
        if (itemHolder == null) {
            return 0;
        }
        //item的坐标,自身窗口顶点坐标
        int [] location = new int[2];
        itemHolder.itemView.getLocationOnScreen(location);
        int itemH = itemHolder.itemView.getHeight();
        //上滑 露出顶部
        if (location[1] <= mVerticalRecyclerStart) {
            return location[1] - mVerticalRecyclerStart + itemH;
        }
        //下滑露出底部
        if (location[1]+itemH >= mScreenH) {
            // With a screen height of 2000, a 400-high row at y 1800 shows 2000 - 1800 = 200.
            return mScreenH - location[1];
        }
        return itemH;
    }

}
