/*
 * Adds an order status and a paid flag to the base page data, parcelled after the base fields in
 * the same order the parcel constructor reads them.
 */
package com.quavolix.eco.ui;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 订单页面的数据封装
 * 
 * 
 */
public class EcoTaeWebViewOrderVO extends EcoTaeWebViewBaseVO {

	private int orderStatus;
	private boolean paid;

	public EcoTaeWebViewOrderVO() {
		super();
	}

	public EcoTaeWebViewOrderVO(Parcel in) {
		super(in);
		this.orderStatus = in.readInt();
		// The paid flag is stored as one byte, and any nonzero value reads back as true.
		this.paid = in.readByte() != 0;
	}

	public int getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(int orderStatus) {
		this.orderStatus = orderStatus;
	}

	public boolean isPaid() {
		return paid;
	}

	public void setPaid(boolean paid) {
		this.paid = paid;
	}

	/**
	 * Returns the same static CREATOR instance that Android uses when unparcelling this class.
	 */
	public static Parcelable.Creator<EcoTaeWebViewOrderVO> getCreator() {
		return CREATOR;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeInt(this.orderStatus);
		dest.writeByte((byte) (this.paid ? 1 : 0));
	}

	public static final Creator<EcoTaeWebViewOrderVO> CREATOR = new Creator<EcoTaeWebViewOrderVO>() {

		@Override
		public EcoTaeWebViewOrderVO createFromParcel(Parcel source) {
			return new EcoTaeWebViewOrderVO(source);
		}

		@Override
		public EcoTaeWebViewOrderVO[] newArray(int size) {
			return new EcoTaeWebViewOrderVO[size];
		}
	};

}
