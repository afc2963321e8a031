/*
 * A Glide bitmap transformation that crops each image to a centred circle with Glide's own
 * circleCrop. It has no settings, so equals, hashCode and updateDiskCacheKey all derive from one
 * constant ID. That lets Glide treat every instance as the same transformation when it reuses
 * memory and disk cache entries.
 */
package com.cylatro.ykys.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide 变换：把图片居中裁成圆形（圈子、群头像用）
 */
public class CropCircleTransformation extends BitmapTransformation {
    private static final String ID = "com.cylatro.ykys.ui.widget.CropCircleTransformation";
    private static final byte[] ID_BYTES = ID.getBytes(Charset.forName("UTF-8"));

    public CropCircleTransformation(Context context) {
        super();
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
    }

    @Override
    public boolean equals(Object o) {
        // Any two instances are equal because none carries configuration; this agrees with
        // hashCode, which uses the same constant.
        return o instanceof CropCircleTransformation;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Writes the ID into the cache key, so cached output of this transformation is kept apart
        // from other transformations of the same source.
        messageDigest.update(ID_BYTES);
    }
}
