/*
 * Shows post text and images: formatContent turns each #topic# into a blue clickable span,
 * getIssue collects the distinct topic names, and the two photo helpers fill a RecyclerView with a
 * three-column grid of square images that differ only in what a tap opens. Both text helpers share
 * the ISSUE pattern, and every launch goes through open so it also works from a non-Activity
 * context.
 */
package com.cylatro.ykys.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cylatro.ykys.R;
import com.cylatro.ykys.bean.postbean.PostIssueBean;
import com.cylatro.ykys.ui.activity.HuaTiDetailActivity;
import com.cylatro.ykys.ui.activity.TopicDetailsActivity;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * description:帖子内容的显示：#话题# 高亮并可点击进入话题页，提取话题，帖子图片九宫格
 */
public class ContentUtils {
    /**
     * A topic is a non-empty run with no '#' or line break between two '#'; matching resumes after
     * the closing '#', so "#a#b#" yields only a.
     */
    private static final Pattern ISSUE = Pattern.compile("#([^#\\n]+)#");
    private static final int ISSUE_COLOR = Color.parseColor("#3F88F7");
    private static final int SPAN_COUNT = 3;

    /**
     * 内容中的 #话题# 显示为蓝色，点击打开该话题（需配合 LinkMovementMethod）
     */
    public static SpannableString formatContent(String content, final Context context) {
        // Null content becomes an empty span with no topics.
        SpannableString spannable = new SpannableString(content == null ? "" : content);
        Matcher matcher = ISSUE.matcher(spannable);
        while (matcher.find()) {
            // The name is the raw group, not trimmed as in getIssue, and each match captures its
            // own name for the click.
            final String name = matcher.group(1);
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    open(context, new Intent(context, HuaTiDetailActivity.class).putExtra("huati", name));
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    // The span covers the whole match, both '#' signs included, drawn in
                    // ISSUE_COLOR without the default link underline.
                    ds.setColor(ISSUE_COLOR);
                    ds.setUnderlineText(false);
                }
            }, matcher.start(), matcher.end(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    /**
     * 内容中的话题（#话题#），按出现顺序，重复的只取一次
     */
    public static List<PostIssueBean> getIssue(String content) {
        List<PostIssueBean> issues = new ArrayList<>();
        List<String> names = new ArrayList<>();
        Matcher matcher = ISSUE.matcher(content == null ? "" : content);
        while (matcher.find()) {
            // Trimming makes "# a #" and "#a#" the same topic and skips a topic of only spaces;
            // the names list keeps first-seen order.
            String name = matcher.group(1).trim();
            if (!name.isEmpty() && !names.contains(name)) {
                names.add(name);
                issues.add(new PostIssueBean(name));
            }
        }
        return issues;
    }

    /**
     * 详情页的图片，点击大图预览
     */
    public static void initTopPhoto(final List<String> pictures, RecyclerView recyclerView, final Activity activity) {
        showPhotos(pictures, recyclerView, activity, new OnPhotoClick() {
            @Override
            public void onClick(int position) {
                // The preview list is rebuilt from all pictures on each tap, and position picks
                // the page the preview opens on.
                List<LocalMedia> medias = new ArrayList<>();
                for (String picture : pictures) {
                    LocalMedia media = new LocalMedia();
                    media.setPath(picture);
                    medias.add(media);
                }
                PictureSelector.create(activity).themeStyle(R.style.picture_white_style).openExternalPreview(position, medias);
            }
        });
    }

    /**
     * 列表中帖子的图片，点击打开该帖详情
     */
    public static void initTopicPhoto(List<String> pictures, RecyclerView recyclerView, final Context context, final int id) {
        showPhotos(pictures, recyclerView, context, new OnPhotoClick() {
            @Override
            public void onClick(int position) {
                // Every cell opens the same post whatever its position, with id passed as a String
                // extra.
                open(context, new Intent(context, TopicDetailsActivity.class).putExtra("id", String.valueOf(id)));
            }
        });
    }

    private static void open(Context context, Intent intent) {
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK, so the
        // flag is added only then.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private interface OnPhotoClick {
        void onClick(int position);
    }

    /**
     * 三列方图；没有图片时隐藏
     */
    private static void showPhotos(final List<String> pictures, RecyclerView recyclerView, final Context context,
                                   final OnPhotoClick onPhotoClick) {
        // With no pictures the list is hidden and its adapter is left as it was.
        if (pictures == null || pictures.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            return;
        }
        recyclerView.setVisibility(View.VISIBLE);
        // An existing GridLayoutManager is kept, with whatever span count it already has.
        if (!(recyclerView.getLayoutManager() instanceof GridLayoutManager)) {
            recyclerView.setLayoutManager(new GridLayoutManager(context, SPAN_COUNT));
        }
        // 3 dp of padding on every side of each cell gives 6 dp between neighbouring images.
        final int space = UIUtils.dip2px(context, 3);
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                ImageView imageView = new ImageView(parent.getContext()) {
                    @Override
                    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                        // Passing the width spec as the height makes each cell square at its
                        // column width.
                        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
                    }
                };
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setPadding(space, space, space, space);
                imageView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return new RecyclerView.ViewHolder(imageView) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
                ImageUtils.setImageUrl(context, (ImageView) holder.itemView, pictures.get(position));
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time, since the one passed to
                        // onBindViewHolder can go stale.
                        onPhotoClick.onClick(holder.getAdapterPosition());
                    }
                });
            }

            @Override
            public int getItemCount() {
                // The adapter holds the caller's list itself, not a copy.
                return pictures.size();
            }
        });
    }
}
