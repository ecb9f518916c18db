/*
 * Carries the title, URL and the share and back-button flags for a Taobao web page, and flattens
 * them into an Android Parcel so they can travel in an Intent. The parcel constructor reads fields
 * in exactly the order writeToParcel writes them. Subclasses append their own fields after calling
 * the parent's write and read.
 */
package com.quavolix.eco.ui;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 淘宝网页相关页面的基本数据封装
 * 
 * 
 */
public class EcoTaeWebViewBaseVO implements Parcelable {

	private String title;// 标题
	private boolean showShare;// 是否显示分享
	private boolean showBackButton;// 是否显示返回按钮
	private String url;// url

	public EcoTaeWebViewBaseVO() {

	}

	public EcoTaeWebViewBaseVO(Parcel in) {
		// The read order must match writeToParcel: title, url, showShare, then showBackButton.
		this.title = in.readString();
		this.url = in.readString();
		// Booleans travel as one byte each, 1 for true and 0 for false, and any nonzero byte reads
		// back as true.
		this.showShare = in.readByte() != 0;
		this.showBackButton = in.readByte() != 0;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isShowBackButton() {
		return showBackButton;
	}

	public void setShowBackButton(boolean showBackButton) {
		this.showBackButton = showBackButton;
	}

	public boolean isShowShare() {
		return showShare;
	}

	public void setShowShare(boolean showShare) {
		this.showShare = showShare;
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
		dest.writeString(this.title);
		dest.writeString(this.url);
		dest.writeByte((byte) (this.showShare ? 1 : 0));
		dest.writeByte((byte) (this.showBackButton ? 1 : 0));
	}

	public static final Creator<EcoTaeWebViewBaseVO> CREATOR = new Creator<EcoTaeWebViewBaseVO>() {

		@Override
		public EcoTaeWebViewBaseVO createFromParcel(Parcel source) {
			return new EcoTaeWebViewBaseVO(source);
		}

		@Override
		public EcoTaeWebViewBaseVO[] newArray(int size) {
			return new EcoTaeWebViewBaseVO[size];
		}
	};

}
