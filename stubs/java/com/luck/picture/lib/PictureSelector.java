package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.webkit.MimeTypeMap;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PictureFileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for PictureSelector 2.x (the served PictureSelector has another API and is built on
 * AndroidX). openGallery(...).forResult(code) opens the system picker for the MIME type; the
 * caller's onActivityResult hands the result to {@link #obtainMultipleResult}, which copies each
 * chosen file into the app's cache (so getPath() is a file path) and, when the selection asked
 * for compress(true), writes a compressed JPEG for it. In MULTIPLE mode the media passed to
 * selectionMedia(...) stay in front of the new ones, up to maxSelectNum.
 */
public final class PictureSelector {

    private final Activity mActivity;
    private final Fragment mFragment;

    // the options of the selection waiting for its result (one picker is open at a time)
    private static Context sAppContext;
    private static int sMax = Integer.MAX_VALUE;
    private static boolean sCompress;
    private static int sMinimumCompressSize;
    private static List<LocalMedia> sSelected;

    private PictureSelector(Activity activity, Fragment fragment) {
        mActivity = activity;
        mFragment = fragment;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity, null);
    }

    public static PictureSelector create(Fragment fragment) {
        return new PictureSelector(fragment.getActivity(), fragment);
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(this, mimeType);
    }

    /** for openExternalPreview; the preview has its own full-screen look */
    public PictureSelectionModel themeStyle(int themeStyleId) {
        return new PictureSelectionModel(this, 0);
    }

    Activity getActivity() {
        return mActivity;
    }

    void startForResult(PictureSelectionModel model, Intent intent, int requestCode) {
        sAppContext = mActivity.getApplicationContext();
        boolean single = model.selectionMode == PictureConfig.SINGLE;
        sMax = single ? 1 : model.maxSelectNum;
        sSelected = single || model.selectionMedia == null ? null : new ArrayList<>(model.selectionMedia);
        sCompress = model.compress;
        sMinimumCompressSize = model.minimumCompressSize;
        if (mFragment != null) {
            mFragment.startActivityForResult(intent, requestCode);
        } else {
            mActivity.startActivityForResult(intent, requestCode);
        }
    }

    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = new ArrayList<>();
        if (sSelected != null) result.addAll(sSelected);
        List<Uri> uris = new ArrayList<>();
        if (data != null) {
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    if (clip.getItemAt(i).getUri() != null) uris.add(clip.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
        }
        for (Uri uri : uris) {
            if (result.size() >= sMax) break;
            LocalMedia media = toMedia(uri);
            if (media == null) continue;
            boolean known = false;
            for (LocalMedia m : result) known |= media.getPath().equals(m.getPath());
            if (!known) result.add(media);
        }
        return result;
    }

    private static LocalMedia toMedia(Uri uri) {
        Context context = sAppContext;
        String type = null;
        if (context != null && "content".equals(uri.getScheme())) {
            try {
                type = context.getContentResolver().getType(uri);
            } catch (Exception e) {
                // no provider answers for the type: it is guessed from the name below
            }
        }
        String ext = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
        if (type == null && ext != null) type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase());
        if (type == null) type = "image/jpeg";
        String path;
        if ("file".equals(uri.getScheme()) || uri.getScheme() == null) {
            path = uri.getPath();
        } else if (context != null) {
            // the same file chosen again maps to the same copy
            String name = "IMG_" + Integer.toHexString(uri.toString().hashCode());
            String suffix = MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
            File copy = new File(PictureFileUtils.getCacheDir(context), name + (suffix != null ? "." + suffix : ""));
            if (!copy(context, uri, copy)) return null;
            path = copy.getAbsolutePath();
        } else {
            return null;
        }
        if (!sCompress || !type.startsWith("image")) return new LocalMedia(path, type, null, false);
        return new LocalMedia(path, type, compress(context, path, sMinimumCompressSize), true);
    }

    private static boolean copy(Context context, Uri uri, File to) {
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(to)) {
            if (in == null) return false;
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Writes a JPEG of the image, at most 1280 px on its long side, into the compress dir. Files
     * of at most minimumCompressSize KB, and files that are no image, are used as they are.
     */
    private static String compress(Context context, String path, int minimumCompressSize) {
        File file = new File(path);
        if (context == null || file.length() <= minimumCompressSize * 1024L) return path;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int longSide = Math.max(options.outWidth, options.outHeight);
        if (longSide <= 0) return path;
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (longSide / (options.inSampleSize * 2) >= 1280) options.inSampleSize *= 2;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) return path;
        File out = new File(PictureFileUtils.getCompressDir(context), "CMP_" + System.currentTimeMillis() + "_" + file.getName().replaceFirst("\\.[^.]*$", "") + ".jpg");
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);
        } catch (Exception e) {
            return path;
        } finally {
            bitmap.recycle();
        }
        return out.getAbsolutePath();
    }
}
