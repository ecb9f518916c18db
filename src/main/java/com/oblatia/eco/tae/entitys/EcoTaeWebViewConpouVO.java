/*
 * Extends the base web view options with url, redirect and item strings, a long coupon_id, an int
 * redirect_type and two boolean flags, and carries them all through a Parcel. The parcel layout is
 * the base fields, then url, redirect_url, isTaoQuan, item_id, mPid, mNumIID, coupon_id,
 * redirect_type and isNoViceOnly. This order differs from the field declaration order, and the
 * Parcel constructor and writeToParcel must keep it in step.
 */
package com.oblatia.eco.tae.entitys;

import android.os.Parcel;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class EcoTaeWebViewConpouVO extends EcoTaeWebViewBaseVO {
    public static ChangeQuickRedirect changeQuickRedirect;
    private String url;
    /**
     * mPid and mNumIID are public and have no accessors, so callers set them directly; both are
     * still written to and read from the parcel.
     */
    public String mPid;
    public String mNumIID;
    private String item_id; //商品id

    private long coupon_id; // 券id
    private String redirect_url; //点开链接
    private int redirect_type;

    private boolean isTaoQuan; // 套券 0：否，1：是
    private boolean isNoViceOnly; // 淘访客 0：否，1：是

    public EcoTaeWebViewConpouVO() {
    }

    /**
     * super(in) must run first so the base fields are consumed before these. The reads then follow
     * writeToParcel's order; for example, isTaoQuan sits between redirect_url and item_id.
     */
    public EcoTaeWebViewConpouVO(Parcel in) {
        super(in);
        this.url = in.readString();
        this.redirect_url = in.readString();
        this.isTaoQuan = in.readByte() != 0;
        this.item_id = in.readString();
        this.mPid = in.readString();
        this.mNumIID = in.readString();
        // coupon_id takes eight bytes as a long and redirect_type four as an int, so swapping
        // these two reads would misread every later field.
        this.coupon_id = in.readLong();
        this.redirect_type = in.readInt();
        this.isNoViceOnly = in.readByte() != 0;
    }

    public int getRedirect_type() {
        return this.redirect_type;
    }

    public void setRedirect_type(int redirect_type) {
        this.redirect_type = redirect_type;
    }

    public String getItem_id() {
        return this.item_id;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    public long getCoupon_id() {
        return this.coupon_id;
    }

    public void setCoupon_id(long coupon_id) {
        this.coupon_id = coupon_id;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isTaoQuan() {
        return this.isTaoQuan;
    }

    public void setTaoQuan(boolean isTaoQuan) {
        this.isTaoQuan = isTaoQuan;
    }

    public boolean isNoViceOnly() {
        return this.isNoViceOnly;
    }

    public void setNoViceOnly(boolean isNoViceOnly) {
        this.isNoViceOnly = isNoViceOnly;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        PatchProxyResult patch = PatchProxy.proxy(new Object[]{parcel, new Integer(flags)}, this, changeQuickRedirect, false, 431, new Class[]{Parcel.class, Integer.TYPE}, Void.TYPE);
        if(patch.isSupported) {
            return;
        }
        // Base fields are written first so that the Parcel constructor's super(in) finds them at
        // the start.
        super.writeToParcel(parcel, flags);
        parcel.writeString(this.url);
        parcel.writeString(this.redirect_url);
        parcel.writeByte(this.isTaoQuan ? (byte)1 : 0);
        parcel.writeString(this.item_id);
        parcel.writeString(this.mPid);
        parcel.writeString(this.mNumIID);
        parcel.writeLong(this.coupon_id);
        parcel.writeInt(this.redirect_type);
        parcel.writeByte(this.isNoViceOnly ? (byte)1 : 0);
    }

    public void setRedirect_url(String redirect_url) {
        this.redirect_url = redirect_url;
    }

    public String getRedirect_url() {
        return this.redirect_url;
    }

    @Override
    public int describeContents() {
        // Reports no special contents, the same value as the base class.
        return 0;
    }

    /**
     * Android looks up the static CREATOR of the concrete class named in the parcel. Declaring
     * this one makes unparcelling produce an EcoTaeWebViewConpouVO with its extra fields rather
     * than a base object.
     */
    public static final Creator<EcoTaeWebViewConpouVO> CREATOR = new Creator<EcoTaeWebViewConpouVO>() {
        public static ChangeQuickRedirect changeQuickRedirect;
        @Override
        public EcoTaeWebViewConpouVO createFromParcel(Parcel in) {
            PatchProxyResult patch = PatchProxy.proxy(new Object[]{in}, this, changeQuickRedirect, false, 432, new Class[]{Parcel.class}, EcoTaeWebViewConpouVO.class );
            if(patch.isSupported) {
                return (EcoTaeWebViewConpouVO)patch.result;
            }
            return new EcoTaeWebViewConpouVO(in);
        }

        @Override
        public EcoTaeWebViewConpouVO[] newArray(int size) {
            return new EcoTaeWebViewConpouVO[size];
        }
    };
}
