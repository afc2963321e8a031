/*
 * Collects the data for publishing a post: text, an optional voice clip with its length, picture
 * paths with an image size, a location and a target circle. It is filled only through setters and
 * has no getters.
 */
package com.cylatro.ykys.bean.postbean;

public class PostReleaseBean {

    private long type;
    private String explain;
    private String content;
    private int voiceSecond;
    private int imageWidth;
    private int imageHeight;
    private String voice;
    private String[] pictures;
    private String address;
    private double lat;
    private double lng;
    private PostIssueBean[] issue;
    private String adcode;
    /**
     * circleId is a boxed Long, so it stays null until setCircleId is called, while type, lat, lng
     * and the int fields default to 0.
     */
    private Long circleId;

    public void setAdcode(String adcode) {
        this.adcode = adcode;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public void setVoiceSecond(int voiceSecond) {
        this.voiceSecond = voiceSecond;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCircleId(long circleId) {
        // The long argument is boxed into the Long field, so circleId is never null after this
        // call.
        this.circleId = circleId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public void setIssue(PostIssueBean[] issue) {
        this.issue = issue;
    }

    public void setPictures(String[] pictures) {
        this.pictures = pictures;
    }

    public void setType(long type) {
        this.type = type;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }
}
