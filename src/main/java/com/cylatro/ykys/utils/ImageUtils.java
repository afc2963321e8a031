/*
 * Wraps Glide loads into an ImageView: plain, with a placeholder, circle-cropped, rounded, with a
 * caller's transformation, or blurred. Rounded loads share roundedOptions, and the blur is a
 * nested BitmapTransformation that shrinks the bitmap and box-blurs it, with equality and key
 * methods that let Glide cache blurred results.
 */
package com.cylatro.ykys.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * description:Glide 加载图片（圆形、圆角、模糊、占位图）
 */
public class ImageUtils {
    private static final int CORNER_DP = 5;

    /**
     * 原样加载
     */
    public static void setImageUrl(Context context, ImageView imageView, Object url) {
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * 加载中和失败时显示 placeholder
     */
    public static void setImageUrl(Context context, ImageView imageView, Object url, int placeholder) {
        // The same resource serves as both the loading image and the error image.
        Glide.with(context).load(url)
                .apply(new RequestOptions().placeholder(placeholder).error(placeholder))
                .into(imageView);
    }

    /**
     * 加载本地资源图
     */
    public static void setImageRes(Context context, ImageView imageView, int resId) {
        Glide.with(context).load(resId).into(imageView);
    }

    /**
     * 圆形裁剪（头像）
     */
    public static void setCirclecrop(Context context, ImageView imageView, Object url) {
        Glide.with(context).load(url).apply(RequestOptions.circleCropTransform()).into(imageView);
    }

    /**
     * 居中裁剪后加圆角
     */
    public static void setRoundedCorners(Context context, ImageView imageView, Object url) {
        Glide.with(context).load(url).apply(roundedOptions(context)).into(imageView);
    }

    public static void setRoundedCorners(Context context, ImageView imageView, Object url, int placeholder) {
        Glide.with(context).load(url)
                .apply(roundedOptions(context).placeholder(placeholder).error(placeholder))
                .into(imageView);
    }

    /**
     * 圆角图，加载中和失败时显示 placeholder
     */
    public static void setRoundImageUrl(Context context, ImageView imageView, String url, int placeholder) {
        // Same result as the four-argument setRoundedCorners, with url limited to a String.
        setRoundedCorners(context, imageView, url, placeholder);
    }

    /**
     * 按给定的变换加载（如圆形的 CropCircleTransformation）；placeholder 为 0 时不显示占位图
     */
    public static void setGriupImageUrl(Context context, ImageView imageView, Object url, int placeholder,
                                        Transformation<Bitmap> transformation) {
        Glide.with(context).load(url)
                .apply(RequestOptions.bitmapTransform(transformation).placeholder(placeholder).error(placeholder))
                .into(imageView);
    }

    /**
     * 模糊的背景图
     */
    public static void setBlur(Context context, ImageView imageView, String url) {
        Glide.with(context).load(url).apply(RequestOptions.bitmapTransform(new BlurTransformation())).into(imageView);
    }

    private static RequestOptions roundedOptions(Context context) {
        // Converts CORNER_DP to pixels, rounding half up: at density 3.0, 5 * 3 + 0.5 = 15.5 gives
        // 15 px.
        int radius = (int) (CORNER_DP * context.getResources().getDisplayMetrics().density + 0.5f);
        // The crop runs first so the corners are cut on the final bounds; the radius stays at
        // least 1 px.
        return new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(Math.max(radius, 1)));
    }

    /**
     * 先缩小到 1/8，再做两遍半径 2 的均值模糊，显示时放大即为模糊效果
     */
    private static class BlurTransformation extends BitmapTransformation {
        /**
         * Fixed key text for the cache methods below; if the blur output changes, this text must
         * change too, or old cached results are reused.
         */
        private static final String ID = "com.cylatro.ykys.utils.ImageUtils.BlurTransformation";
        private static final int SAMPLING = 8;
        private static final int RADIUS = 2;

        @Override
        protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
            // E.g. a 1000 x 800 bitmap becomes 125 x 100; the max keeps tiny images at least 1 x
            // 1.
            int width = Math.max(1, toTransform.getWidth() / SAMPLING);
            int height = Math.max(1, toTransform.getHeight() / SAMPLING);
            Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Scaling the canvas by 1/8 lets the full-size bitmap be drawn at the origin into the
            // small one, and the filter flag smooths the shrink.
            canvas.scale(1f / SAMPLING, 1f / SAMPLING);
            canvas.drawBitmap(toTransform, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            // Each pass blurs horizontally, then vertically, so the blur spreads in both
            // directions; the bitmap is returned at its reduced size and outWidth and outHeight go
            // unused.
            for (int pass = 0; pass < 2; pass++) {
                pixels = boxBlur(pixels, width, height, 1, 0);
                pixels = boxBlur(pixels, width, height, 0, 1);
            }
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        }

        /**
         * 沿 (dx, dy) 方向对每个像素取前后 RADIUS 个像素的均值
         */
        private static int[] boxBlur(int[] in, int width, int height, int dx, int dy) {
            int[] out = new int[in.length];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    int a = 0, r = 0, g = 0, b = 0, n = 0;
                    for (int k = -RADIUS; k <= RADIUS; k++) {
                        // Neighbours past an edge clamp to the edge pixel, so every pixel averages
                        // exactly 2 * RADIUS + 1 = 5 samples.
                        int px = Math.min(width - 1, Math.max(0, x + k * dx));
                        int py = Math.min(height - 1, Math.max(0, y + k * dy));
                        int c = in[py * width + px];
                        // The unsigned shift keeps alpha in 0..255 even when its top bit makes the
                        // int negative.
                        a += c >>> 24;
                        r += (c >> 16) & 0xff;
                        g += (c >> 8) & 0xff;
                        b += c & 0xff;
                        n++;
                    }
                    // Each channel is averaged on its own and truncated, e.g. 10, 10, 10, 10, 12
                    // sum to 52 and give 10.
                    out[y * width + x] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
                }
            }
            return out;
        }

        @Override
        public boolean equals(Object o) {
            // The transform has no parameters, so all instances are equal and share one hashCode
            // and one disk key.
            return o instanceof BlurTransformation;
        }

        @Override
        public int hashCode() {
            return ID.hashCode();
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
            // An explicit charset keeps the key bytes independent of the device's default charset.
            messageDigest.update(ID.getBytes(Charset.forName("UTF-8")));
        }
    }
}
