/*
 * Represents one selectable user and moves between screens as a Parcelable. writeToParcel and the
 * Parcel constructor must handle the same five values in the same order (id, name, icon, letter,
 * then isLast), or fields come back swapped. CREATOR rebuilds instances through the protected
 * constructor.
 */
package com.cylatro.ykys.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 建群 / 选人列表中的一个用户。Parcelable，以 ArrayList 放入 Intent（"users"、"oldusers"）。
 * letter 为按名字拼音得到的分组字母；isLast 为 true 的一项是建群页末尾的“添加”格。
 */
public class SelectUser implements Parcelable {
    public String id;
    private String name;
    private String icon;
    private String letter;
    public boolean isLast;

    /**
     * Leaves letter null until setLetter is called, so a user written to a Parcel before that
     * carries a null letter.
     */
    public SelectUser(String id, String name, String icon, boolean isLast) {
        this.id = id;
        this.name = name;
        this.icon = icon;
        this.isLast = isLast;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getLetter() {
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.icon);
        dest.writeString(this.letter);
        // isLast travels as one byte, 1 for true and 0 for false; the reader treats any nonzero
        // byte as true.
        dest.writeByte(this.isLast ? (byte) 1 : (byte) 0);
    }

    protected SelectUser(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.icon = in.readString();
        this.letter = in.readString();
        this.isLast = in.readByte() != 0;
    }

    public static final Parcelable.Creator<SelectUser> CREATOR = new Parcelable.Creator<SelectUser>() {
        @Override
        public SelectUser createFromParcel(Parcel source) {
            return new SelectUser(source);
        }

        @Override
        public SelectUser[] newArray(int size) {
            return new SelectUser[size];
        }
    };
}
