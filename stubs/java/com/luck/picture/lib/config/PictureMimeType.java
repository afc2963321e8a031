package com.luck.picture.lib.config;

/**
 * Stand-in for PictureSelector 2.x's PictureMimeType (the served PictureSelector has another API).
 */
public final class PictureMimeType {

    /** gallery of images */
    public static int ofImage() {
        return 1;
    }

    /** media type of a MIME type such as "image/jpeg": 1 image, 2 video, 3 audio */
    public static int pictureToVideo(String pictureType) {
        if (pictureType != null && pictureType.startsWith("video")) return 2;
        if (pictureType != null && pictureType.startsWith("audio")) return 3;
        return 1;
    }
}
