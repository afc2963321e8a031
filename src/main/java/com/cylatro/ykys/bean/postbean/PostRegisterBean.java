/*
 * Holds the form data for user registration and can be passed between Android components as a
 * Parcelable. Values go in through the setters, writeToParcel flattens them in a fixed order, and
 * the Parcel constructor, reached through CREATOR, reads them back in that same order. Numeric
 * fields other than direction are primitive ints and default to 0 when never set. direction is a
 * boxed Integer and may stay null.
 */
package com.cylatro.ykys.bean.postbean;

import android.os.Parcel;
import android.os.Parcelable;

public class PostRegisterBean implements Parcelable {

    private String code;
    private String mobile;
    private String password;
    private String portrait;
    private String username;
    private String sex;
    private String birthdayString;
    private int academys;
    private String region;
    private int grade;
    private int gradeDetails;
    /**
     * The only boxed number in the class, so null means no major was chosen; it is parcelled with
     * writeValue so that the null is kept.
     */
    private Integer direction;
    private String province;
    private String city;
    private String area;
    private int identity;
    private String token;

    public void setIdentity(int identity) {
        this.identity = identity;
    }

    public void setGradeDetails(int gradeDetails) {
        this.gradeDetails = gradeDetails;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setArea(String area) {
        this.area = area;
    }


    public void setCode(String code) {
        this.code = code;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setBirthdayString(String birthdayString) {
        this.birthdayString = birthdayString;
    }

    public void setAcademys(int academys) {
        this.academys = academys;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }


    public void setDirection(Integer direction) {
        this.direction = direction;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public PostRegisterBean() {

    }

    public String getCode() {
        return code;
    }

    public String getMobile() {
        return mobile;
    }

    public String getPassword() {
        return password;
    }

    public String getPortrait() {
        return portrait;
    }

    public String getSex() {
        return sex;
    }

    public String getBirthdayString() {
        return birthdayString;
    }

    public int getAcademys() {
        return academys;
    }

    public String getRegion() {
        return region;
    }

    public int getGrade() {
        return grade;
    }

    public int getGradeDetails() {
        return gradeDetails;
    }

    public Integer getDirection() {
        return direction;
    }

    public String getUsername() {
        return username;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getArea() {
        return area;
    }

    public int getIdentity() {
        return identity;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the parcelled fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order differs from the field declaration order (username and token come after
        // direction), and the Parcel constructor must read in exactly this order. Adding or moving
        // a field means changing both places together, or every later value lands in the wrong
        // field.
        dest.writeString(this.code);
        dest.writeString(this.mobile);
        dest.writeString(this.password);
        dest.writeString(this.portrait);
        dest.writeString(this.sex);
        dest.writeString(this.birthdayString);
        dest.writeInt(this.academys);
        dest.writeString(this.region);
        dest.writeInt(this.grade);
        dest.writeInt(this.gradeDetails);
        // writeValue records a type tag along with the value, so a null direction survives the
        // round trip, which writeInt could not do.
        dest.writeValue(this.direction);
        dest.writeString(this.username);
        dest.writeString(this.token);
        dest.writeString(this.province);
        dest.writeString(this.city);
        dest.writeString(this.area);
        dest.writeInt(this.identity);
    }

    /**
     * Each read consumes the next value in the parcel, so a single mismatch with writeToParcel's
     * order shifts every field after it.
     */
    protected PostRegisterBean(Parcel in) {
        this.code = in.readString();
        this.mobile = in.readString();
        this.password = in.readString();
        this.portrait = in.readString();
        this.sex = in.readString();
        this.birthdayString = in.readString();
        this.academys = in.readInt();
        this.region = in.readString();
        this.grade = in.readInt();
        this.gradeDetails = in.readInt();
        // readValue returns null or an Integer here, matching the writeValue call; the class
        // loader argument is used to resolve the stored type.
        this.direction = (Integer) in.readValue(Integer.class.getClassLoader());
        this.username = in.readString();
        this.token = in.readString();
        this.province = in.readString();
        this.city = in.readString();
        this.area = in.readString();
        this.identity = in.readInt();
    }

    /**
     * Android looks up this public static field by name to rebuild the object from a Parcel, so it
     * must keep the name CREATOR.
     */
    public static final Parcelable.Creator<PostRegisterBean> CREATOR = new Parcelable.Creator<PostRegisterBean>() {
        @Override
        public PostRegisterBean createFromParcel(Parcel source) {
            return new PostRegisterBean(source);
        }

        @Override
        public PostRegisterBean[] newArray(int size) {
            // Allocates an array of the requested size whose slots start as null.
            return new PostRegisterBean[size];
        }
    };
}
