/*
 * Payment request holding four strings that can be passed between Android components as a
 * Parcelable. writeToParcel writes the fields in a fixed order, and the protected Parcel
 * constructor reads them back in that same order. CREATOR is the static field Android uses to
 * rebuild instances and typed arrays.
 */
package com.solnevo.data.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PayReq implements Parcelable {

    private String dealSeq;
    private String bizSysSeq;
    private String merchantSeq;
    private String deviceType;

    public String getDealSeq() {
        return dealSeq;
    }

    public void setDealSeq(String dealSeq) {
        this.dealSeq = dealSeq;
    }

    public String getBizSysSeq() {
        return bizSysSeq;
    }

    public void setBizSysSeq(String bizSysSeq) {
        this.bizSysSeq = bizSysSeq;
    }

    public String getMerchantSeq() {
        return merchantSeq;
    }

    public void setMerchantSeq(String merchantSeq) {
        this.merchantSeq = merchantSeq;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    @Override
    public int describeContents() {
        // A value of 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order must match the read order in PayReq(Parcel). Changing the order or
        // adding a field on only one side shifts every later value.
        dest.writeString(this.dealSeq);
        dest.writeString(this.bizSysSeq);
        dest.writeString(this.merchantSeq);
        dest.writeString(this.deviceType);
    }

    /**
     * The public no-argument constructor leaves all four fields null until the setters run.
     */
    public PayReq() {
    }

    /**
     * Reads the strings back in the same order writeToParcel wrote them.
     */
    protected PayReq(Parcel in) {
        this.dealSeq = in.readString();
        this.bizSysSeq = in.readString();
        this.merchantSeq = in.readString();
        this.deviceType = in.readString();
    }

    public static final Parcelable.Creator<PayReq> CREATOR = new Parcelable.Creator<PayReq>() {
        @Override
        public PayReq createFromParcel(Parcel source) {
            return new PayReq(source);
        }

        @Override
        public PayReq[] newArray(int size) {
            return new PayReq[size];
        }
    };
}
