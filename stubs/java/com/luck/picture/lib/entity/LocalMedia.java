package com.luck.picture.lib.entity;

import java.io.Serializable;

/**
 * Stand-in for PictureSelector 2.x's LocalMedia (the served PictureSelector has another API): a
 * chosen file, its MIME type, and the compressed copy when the selection asked for one.
 */
public class LocalMedia implements Serializable {

    private String path;
    private String compressPath;
    private String pictureType;
    private boolean compressed;

    public LocalMedia() {
    }

    public LocalMedia(String path, String pictureType, String compressPath, boolean compressed) {
        this.path = path;
        this.pictureType = pictureType;
        this.compressPath = compressPath;
        this.compressed = compressed;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public boolean isCompressed() {
        return compressed;
    }

    /** MIME type, e.g. "image/jpeg" */
    public String getPictureType() {
        return pictureType;
    }
}
