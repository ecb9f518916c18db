/*
 * Parcelable value object that adds a page URL to the fields of its base class.
 */
package com.quavolix.eco.ui;

import android.os.Parcel;
import android.os.Parcelable;

public class EcoTaeWebViewVO extends EcoTaeWebViewBaseVO {

	private String url;

	public EcoTaeWebViewVO() {
	}

	public EcoTaeWebViewVO(Parcel in) {
		super(in);
		// Reads the base fields first and then the URL, which is the order writeToParcel writes
		// them in; if one order changes and the other does not, the parcel is misread.
		url = in.readString();
	}

	/**
	 * 链接地址
	 * 
	 * @return
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * 链接地址
	 * 
	 * @param url
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(url);
	}

	/**
	 * Creator the platform uses to rebuild instances from a parcel; both methods delegate to the
	 * helpers below.
	 */
	public static final Parcelable.Creator<EcoTaeWebViewVO> CREATOR = new Parcelable.Creator<EcoTaeWebViewVO>() {
		@Override
		public EcoTaeWebViewVO createFromParcel(Parcel in) {
			return parseVo(in);
		}

		public EcoTaeWebViewVO[] newArray(int size) {
			return newVoArray(size);
		}

		public EcoTaeWebViewVO parseVo(Parcel in) {
			return new EcoTaeWebViewVO(in);
		}

		public EcoTaeWebViewVO[] newVoArray(int size) {
			return new EcoTaeWebViewVO[size];
		}
	};

}
