/*
 * Parcelable base class holding the web view display options shared by the coupon, detail and
 * order subclasses. The parcel layout is customTitle, subscriber, isShowClose, then
 * isNoCustomTitle. Both the Parcel constructor and writeToParcel follow that order. Each subclass
 * calls the super constructor and super.writeToParcel first and appends its own fields, so the
 * base bytes always come first.
 */
package com.oblatia.ecobase.entitys;

import android.os.Parcel;
import android.os.Parcelable;

/**
* ================================================
* 淘宝WebView 参数基类
* ================================================
*/
public class EcoTaeWebViewBaseVO implements Parcelable{


    private String customTitle;

    private boolean isShowClose;

    private boolean isNoCustomTitle;

    private String subscriber;

    public EcoTaeWebViewBaseVO() {

    }

    /**
     * The fields must be read in exactly the order writeToParcel writes them; subclasses call this
     * before reading their own fields.
     */
    public EcoTaeWebViewBaseVO(Parcel in) {
        this.customTitle = in.readString();
        this.subscriber = in.readString();
        // Booleans travel as one byte each, and any nonzero byte reads back as true.
        this.isShowClose = in.readByte() != 0;
        this.isNoCustomTitle = in.readByte() != 0;
    }

    public String getCustomTitle() {
        return customTitle;
    }

    public void setCustomTitle(String customTitle) {
        this.customTitle = customTitle;
    }

    public boolean isShowClose() {
        return isShowClose;
    }

    public void setShowClose(boolean showClose) {
        isShowClose = showClose;
    }

    public String getSubscriber() {
        return subscriber;
    }

    public void setSubscriber(String subscriber) {
        this.subscriber = subscriber;
    }

    public boolean isNoCustomTitle() {
        return isNoCustomTitle;
    }

    public void setNoCustomTitle(boolean noCustomTitle) {
        isNoCustomTitle = noCustomTitle;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is not the field declaration order; any change here must be made in the
        // Parcel constructor too, or every field after it will be read wrongly.
        dest.writeString(this.customTitle);
        dest.writeString(this.subscriber);
        dest.writeByte((byte)(this.isShowClose ? 1 : 0));
        dest.writeByte((byte)(this.isNoCustomTitle ? 1 : 0));
    }

    /**
     * This creator builds only base instances; each subclass declares its own CREATOR so that
     * unparceling returns the subclass.
     */
    public static final Parcelable.Creator<EcoTaeWebViewBaseVO> CREATOR = new Parcelable.Creator<EcoTaeWebViewBaseVO>() {
        @Override
        public EcoTaeWebViewBaseVO createFromParcel(Parcel in) {
            return new EcoTaeWebViewBaseVO(in);
        }

        @Override
        public EcoTaeWebViewBaseVO[] newArray(int size) {
            return new EcoTaeWebViewBaseVO[size];
        }
    };
}
