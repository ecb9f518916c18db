/*
 * Carries a url string alongside whatever EcoTaeWebViewBaseVO holds, and moves both through an
 * Android Parcel. writeToParcel writes the base fields first and then url, and the Parcel
 * constructor, reached through CREATOR, reads them back in that same order. Each method here
 * starts with a PatchProxy check. When changeQuickRedirect is set and PatchProxy.isSupport accepts
 * the call, the call goes to PatchProxy and its result is returned in place of the body.
 */
package com.oblatia.ecobase.entitys;

import android.os.Parcel;
import android.os.Parcelable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class EcoTaeWebViewVO extends EcoTaeWebViewBaseVO
{
	public static ChangeQuickRedirect changeQuickRedirect;
	/**url*/
	private String url;
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
	
	public EcoTaeWebViewVO()
	{
		super();
	}
	
	/**
	 * Must read in the order writeToParcel wrote, base fields via super(in) and then url; swapping
	 * the two would hand each field data meant for the other.
	 */
	public EcoTaeWebViewVO(Parcel in) {
		super(in);
		this.url = in.readString();
	}
	
	public static final Parcelable.Creator<EcoTaeWebViewVO> CREATOR = new Parcelable.Creator<EcoTaeWebViewVO>() {
		public static ChangeQuickRedirect changeQuickRedirect;

		@Override
		public EcoTaeWebViewVO createFromParcel(Parcel in) {
			if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{in}, this, changeQuickRedirect, false, 3571)) {
				return (EcoTaeWebViewVO) PatchProxy.accessDispatch(new Object[]{in}, this, changeQuickRedirect, false, 3571);
			}
			return new EcoTaeWebViewVO(in);
		}
		
		@Override
		public EcoTaeWebViewVO[] newArray(int size) {
			if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(size)}, this, changeQuickRedirect, false, 3572)) {
				return (EcoTaeWebViewVO[]) PatchProxy.accessDispatch(new Object[]{new Integer(size)}, this, changeQuickRedirect, false, 3572);
			}
			return new EcoTaeWebViewVO[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{dest, new Integer(flags)}, this, changeQuickRedirect, false, 3573)) {
			PatchProxy.accessDispatchVoid(new Object[]{dest, new Integer(flags)}, this, changeQuickRedirect, false, 3573);
			return;
		}
		super.writeToParcel(dest, flags);
		dest.writeString(url);
		
	}
}
