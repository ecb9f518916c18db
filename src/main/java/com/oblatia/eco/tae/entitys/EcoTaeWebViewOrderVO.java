/*
 * Adds an int orderStatus and a boolean isAllOrder to the base web view options. The Parcel
 * constructor reads the base fields through super(in), then orderStatus as an int and isAllOrder
 * as a byte. This mirrors writeToParcel, which writes the two fields in the same order after the
 * base fields. getCREATOR returns the same static CREATOR that the framework looks up by name.
 */
package com.oblatia.eco.tae.entitys;

import android.os.Parcel;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class EcoTaeWebViewOrderVO extends EcoTaeWebViewBaseVO {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * 订单状态
     */
    private int orderStatus;
    private boolean isAllOrder;

    public EcoTaeWebViewOrderVO() {
    }

    public EcoTaeWebViewOrderVO(Parcel in) {
        super(in);
        orderStatus = in.readInt();
        // A byte of 1, written for true, reads back as true; any nonzero byte would.
        isAllOrder = in.readByte() != 0;
    }

    public int getOrderStatus() {
        return this.orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public boolean isAllOrder() {
        return this.isAllOrder;
    }

    public void setAllOrder(boolean isAllOrder) {
        this.isAllOrder = isAllOrder;
    }

    /**
     * Returns the final CREATOR field below, which is set during class initialization before any
     * call to this method can run.
     */
    public static Creator<EcoTaeWebViewOrderVO> getCREATOR() {
        return CREATOR;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // When PatchProxy supports the call, nothing is written, base fields included.
        PatchProxyResult patch = PatchProxy.proxy(new Object[]{parcel, new Integer(flags)}, this, changeQuickRedirect, false, 435, new Class[]{Parcel.class, Integer.TYPE}, Void.TYPE);
        if(patch.isSupported) {
            return;
        }
        super.writeToParcel(parcel, flags);
        parcel.writeInt(this.orderStatus);
        // isAllOrder is packed as one byte, so false writes 0.
        parcel.writeByte((byte) (this.isAllOrder ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<EcoTaeWebViewOrderVO> CREATOR = new Creator<EcoTaeWebViewOrderVO>() {
        public static ChangeQuickRedirect changeQuickRedirect;
        @Override
        public EcoTaeWebViewOrderVO createFromParcel(Parcel in) {
            PatchProxyResult patch = PatchProxy.proxy(new Object[]{in}, this, changeQuickRedirect, false, 436, new Class[]{Parcel.class}, EcoTaeWebViewOrderVO.class );
            if(patch.isSupported) {
                return (EcoTaeWebViewOrderVO)patch.result;
            }
            return new EcoTaeWebViewOrderVO(in);
        }

        @Override
        public EcoTaeWebViewOrderVO[] newArray(int size) {
            return new EcoTaeWebViewOrderVO[size];
        }
    };
}
