/*
 * Coupon page options for the web view, on top of the base display options. Its parcel layout is
 * the base fields followed by url, isTaoQuan, item_id, coupon_id and redirect_type, and the Parcel
 * constructor reads them back in that same order after super(in).
 */
package com.oblatia.ecobase.entitys;

import android.os.Parcel;

/**
* ================================================
* 淘宝WebView 优惠券
* ================================================
*/
public class EcoTaeWebViewConpouVO extends EcoTaeWebViewBaseVO {
    private String url;

    private boolean isTaoQuan;

    private String item_id;

    private long coupon_id;

    private int redirect_type;


    public EcoTaeWebViewConpouVO() {
    }

    public EcoTaeWebViewConpouVO(Parcel in) {
        // The base fields sit first in the parcel, so they must be consumed before the coupon
        // fields.
        super(in);
        this.url = in.readString();
        // isTaoQuan was written as a single byte; any nonzero value is true.
        this.isTaoQuan = in.readByte() != 0;
        this.item_id = in.readString();
        // coupon_id is a long and must be read with readLong to match writeLong; reading it as an
        // int would shift every later field.
        this.coupon_id = in.readLong();
        this.redirect_type = in.readInt();
    }

    public int getRedirect_type() {
        return redirect_type;
    }

    public void setRedirect_type(int redirect_type) {
        this.redirect_type = redirect_type;
    }

    public String getItem_id() {
        return item_id;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    public long getCoupon_id() {
        return coupon_id;
    }

    public void setCoupon_id(long coupon_id) {
        this.coupon_id = coupon_id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isTaoQuan() {
        return isTaoQuan;
    }

    public void setTaoQuan(boolean taoQuan) {
        isTaoQuan = taoQuan;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base fields are written first so that the layout matches the constructor's super(in)
        // call.
        super.writeToParcel(dest, flags);
        dest.writeString(this.url);
        dest.writeByte((byte)(this.isTaoQuan ? 1 : 0));
        dest.writeString(this.item_id);
        dest.writeLong(this.coupon_id);
        dest.writeInt(this.redirect_type);
    }

    /**
     * This static CREATOR hides the base one, so reading through this class yields an
     * EcoTaeWebViewConpouVO with the coupon fields filled in.
     */
    public static final Creator<EcoTaeWebViewConpouVO> CREATOR = new Creator<EcoTaeWebViewConpouVO>() {
        @Override
        public EcoTaeWebViewConpouVO createFromParcel(Parcel in) {
            return new EcoTaeWebViewConpouVO(in);
        }

        @Override
        public EcoTaeWebViewConpouVO[] newArray(int size) {
            return new EcoTaeWebViewConpouVO[size];
        }
    };

}
