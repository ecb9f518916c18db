/*
 * Extends the base page data with an item ID, shop type, tab index and extra text for a detail
 * page. Its parcel layout is the base fields first, then these four, so reading and writing both
 * call the parent before handling their own fields.
 */
package com.quavolix.eco.ui;

import android.os.Parcel;

/**
 * 详情页面的数据封装
 * 
 * 
 */
public class EcoTaeWebViewDetailVO extends EcoTaeWebViewBaseVO {

	private String itemId;
	private int shopType;
	private String extraInfo;
	private int tabIndex;

	public EcoTaeWebViewDetailVO() {
		super();
	}

	public EcoTaeWebViewDetailVO(Parcel in) {
		super(in);
		this.itemId = in.readString();
		this.shopType = in.readInt();
		// tabIndex is read before extraInfo to match the write order rather than the field
		// declaration order, and swapping them would misread the stream.
		this.tabIndex = in.readInt();
		this.extraInfo = in.readString();
	}

	public int getTabIndex() {
		return tabIndex;
	}

	public void setTabIndex(int tabIndex) {
		this.tabIndex = tabIndex;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public int getShopType() {
		return shopType;
	}

	public void setShopType(int shopType) {
		this.shopType = shopType;
	}

	public String getExtraInfo() {
		return extraInfo;
	}

	public void setExtraInfo(String extraInfo) {
		this.extraInfo = extraInfo;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(this.itemId);
		dest.writeInt(this.shopType);
		dest.writeInt(this.tabIndex);
		dest.writeString(this.extraInfo);
	}

	/**
	 * Android looks up CREATOR on the concrete class when unparcelling, so this field is what
	 * rebuilds a detail object with its extra fields.
	 */
	public static final Creator<EcoTaeWebViewDetailVO> CREATOR = new Creator<EcoTaeWebViewDetailVO>() {

		@Override
		public EcoTaeWebViewDetailVO createFromParcel(Parcel source) {
			return new EcoTaeWebViewDetailVO(source);
		}

		@Override
		public EcoTaeWebViewDetailVO[] newArray(int size) {
			return new EcoTaeWebViewDetailVO[size];
		}
	};

}
