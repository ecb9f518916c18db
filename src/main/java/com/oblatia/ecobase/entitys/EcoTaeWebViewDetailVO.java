/*
 * Item detail options for the web view, on top of the base display options. Its parcel layout is
 * the base fields followed by itemId, itemTpye, commissionType and url, and the Parcel constructor
 * reads them back in that same order after super(in).
 */
package com.oblatia.ecobase.entitys;

import android.os.Parcel;

/**
 * ================================================
 * 淘宝WebView 商品详情
 * ================================================
 */
public class EcoTaeWebViewDetailVO extends EcoTaeWebViewBaseVO {
    private String itemId;

    private int itemTpye;

    // 佣金类型
    private int commissionType;

    private String url;

    public EcoTaeWebViewDetailVO() {
    }

    public EcoTaeWebViewDetailVO(Parcel in) {
        // The base fields sit first in the parcel and must be read before the detail fields.
        super(in);
        this.itemId = in.readString();
        // itemTpye and commissionType are both ints; their order must stay the same as in
        // writeToParcel, because swapping them would exchange the values silently.
        this.itemTpye = in.readInt();
        this.commissionType = in.readInt();
        this.url = in.readString();
    }

    public int getCommissionType() {
        return commissionType;
    }

    public void setCommissionType(int commissionType) {
        this.commissionType = commissionType;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public int getItemTpye() {
        return itemTpye;
    }

    public void setItemTpye(int itemTpye) {
        this.itemTpye = itemTpye;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writing the base fields first keeps the layout that the Parcel constructor expects.
        super.writeToParcel(dest, flags);
        dest.writeString(this.itemId);
        dest.writeInt(this.itemTpye);
        dest.writeInt(this.commissionType);
        dest.writeString(this.url);
    }

    /**
     * The subclass CREATOR ensures that unparceling produces an EcoTaeWebViewDetailVO rather than
     * the base type.
     */
    public static final Creator<EcoTaeWebViewDetailVO> CREATOR = new Creator<EcoTaeWebViewDetailVO>() {
        @Override
        public EcoTaeWebViewDetailVO createFromParcel(Parcel in) {
            return new EcoTaeWebViewDetailVO(in);
        }

        @Override
        public EcoTaeWebViewDetailVO[] newArray(int size) {
            return new EcoTaeWebViewDetailVO[size];
        }
    };
}
