package com.luck.picture.lib.tools;

import android.content.Context;

import java.io.File;

/**
 * Stand-in for PictureSelector 2.x's PictureFileUtils (the served PictureSelector has another
 * API). The picker copies chosen files into {@link #getCacheDir} and writes compressed copies
 * into {@link #getCompressDir}.
 */
public class PictureFileUtils {

    /** deletes the compressed copies made by earlier selections */
    public static void deleteCacheDirFile(Context context) {
        File[] files = getCompressDir(context).listFiles();
        if (files == null) return;
        for (File file : files) {
            if (file.isFile()) file.delete();
        }
    }

    public static File getCacheDir(Context context) {
        File dir = new File(context.getCacheDir(), "picture_selector");
        dir.mkdirs();
        return dir;
    }

    public static File getCompressDir(Context context) {
        File dir = new File(getCacheDir(context), "compress");
        dir.mkdirs();
        return dir;
    }
}
