/*
 * Pairs a name with a label for one topic; both are set once in the constructor, and no method
 * changes them afterwards.
 */
package com.cylatro.ykys.bean;

import java.io.Serializable;

/**
 * 话题（#话题#）。Serializable，可放入 Intent（"hauti"、"RESULT_TAG"）；MentionEditText.insert 把它插入输入框。
 */
public class Tag implements Serializable {
    private String name;
    private String tagLable;

    public Tag(String name, String tagLable) {
        this.name = name;
        this.tagLable = tagLable;
    }

    public String getName() {
        return name;
    }

    public String getTagLable() {
        return tagLable;
    }
}
