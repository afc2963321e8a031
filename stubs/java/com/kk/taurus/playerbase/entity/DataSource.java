package com.kk.taurus.playerbase.entity;

import java.io.Serializable;

/**
 * Stand-in for playerbase's DataSource (playerbase is not served here): what a video view
 * plays, the media address in {@code data} and a title.
 */
public class DataSource implements Serializable {

    private String data;
    private String title;

    public DataSource() {
    }

    public DataSource(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
