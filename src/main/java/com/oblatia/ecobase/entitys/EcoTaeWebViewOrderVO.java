/*
 * Order page options for the web view, on top of the base display options. Its parcel layout is
 * the base fields followed by orderStatus and isAllOrder, and it is read back in that order after
 * super(in).
 */
package com.oblatia.ecobase.entitys;

import android.os.Parcel;

/**
* ================================================
* 淘宝WebView 订单
* ================================================
*/
public class EcoTaeWebViewOrderVO extends EcoTaeWebViewBaseVO {
    private int orderStatus;

    private boolean isAllOrder;

    public EcoTaeWebViewOrderVO() {
    }

    public EcoTaeWebViewOrderVO(Parcel in) {
        super(in);
        this.orderStatus = in.readInt();
        // isAllOrder travels as one byte, and any nonzero byte reads back as true.
        this.isAllOrder = in.readByte() != 0;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public boolean isAllOrder() {
        return isAllOrder;
    }

    public void setAllOrder(boolean allOrder) {
        isAllOrder = allOrder;
    }

    /**
     * Returns the same static CREATOR field declared below.
     */
    public static Creator<EcoTaeWebViewOrderVO> getCREATOR() {
        return CREATOR;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base fields are written first, matching the super(in) call in the Parcel
        // constructor.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.orderStatus);
        dest.writeByte((byte)(this.isAllOrder ? 1 : 0));
    }

    public static final Creator<EcoTaeWebViewOrderVO> CREATOR = new Creator<EcoTaeWebViewOrderVO>() {
        @Override
        public EcoTaeWebViewOrderVO createFromParcel(Parcel in) {
            return new EcoTaeWebViewOrderVO(in);
        }

        @Override
        public EcoTaeWebViewOrderVO[] newArray(int size) {
            return new EcoTaeWebViewOrderVO[size];
        }
    };
}
