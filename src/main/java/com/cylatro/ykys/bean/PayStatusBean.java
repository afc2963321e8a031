package com.cylatro.ykys.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Carries an order number and a pay channel between Android components through Parcel.
 * writeToParcel and the Parcel constructor must write and read the fields in the same order: long
 * first, then string. The CREATOR field is what the platform uses to rebuild instances.
 */
public class PayStatusBean  implements Parcelable{
    private long orderNo;
    private String payChannel;

    public long getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(long orderNo) {
        this.orderNo = orderNo;
    }

    public String getPayChannel() {
        return payChannel;
    }

    public void setPayChannel(String payChannel) {
        this.payChannel = payChannel;
    }

    @Override
    public int describeContents() {
        // 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the reads at construction; swapping them would corrupt both
        // fields.
        dest.writeLong(this.orderNo);
        // writeString accepts null, and readString then returns null, so an unset channel survives
        // the round trip.
        dest.writeString(this.payChannel);
    }

    public PayStatusBean() {
    }

    protected PayStatusBean(Parcel in) {
        this.orderNo = in.readLong();
        this.payChannel = in.readString();
    }

    /**
     * Android looks up this public static CREATOR by name to unparcel the class; renaming it
     * breaks deserialization.
     */
    public static final Parcelable.Creator<PayStatusBean> CREATOR = new Parcelable.Creator<PayStatusBean>() {
        @Override
        public PayStatusBean createFromParcel(Parcel source) {
            return new PayStatusBean(source);
        }

        @Override
        public PayStatusBean[] newArray(int size) {
            // Returns an array of nulls that the caller fills.
            return new PayStatusBean[size];
        }
    };
}
