package com.cylatro.ykys.bean;

/**
 * Mutable event holder with an id, a message, an int type, a boolean flag and a news_type code.
 * Unset fields read 0, false or null. The code that sets and reads each code decides what it
 * means, since this class checks no values.
 */
public class MessageEvent {

    private int id;
    private String message;
    private int type;
    /**
     * This flag is separate from the int type, and neither one constrains the other.
     */
    private boolean type_true;
    private int news_type;

    public int getNews_type() {
        return news_type;
    }

    public void setNews_type(int news_type) {
        this.news_type = news_type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isType_true() {
        return type_true;
    }

    public void setType_true(boolean type_true) {
        this.type_true = type_true;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
