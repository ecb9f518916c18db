/*
 * Adds one url string to the base web view options and carries it through a Parcel. writeToParcel
 * writes the base fields and then the url, and the Parcel constructor reads them back in that
 * order via super(in). describeContents is inherited from the base, and a separate CREATOR makes
 * unparcelling produce this class.
 */
package com.oblatia.eco.tae.entitys;

import android.os.Parcel;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class EcoTaeWebViewVO extends EcoTaeWebViewBaseVO {
    public static ChangeQuickRedirect changeQuickRedirect;
    private String url;

    public EcoTaeWebViewVO() {
    }

    public EcoTaeWebViewVO(Parcel in) {
        super(in);
        // The url is the last value in this layout, after the base title and the four flag bytes.
        url = in.readString();
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        PatchProxyResult patch = PatchProxy.proxy(new Object[]{parcel, new Integer(flags)}, this, changeQuickRedirect, false, 437, new Class[]{Parcel.class, Integer.TYPE}, Void.TYPE);
        if(patch.isSupported) {
            return;
        }
        super.writeToParcel(parcel, flags);
        parcel.writeString(this.url);
    }

    public static final Creator<EcoTaeWebViewVO> CREATOR = new Creator<EcoTaeWebViewVO>() {
        public static ChangeQuickRedirect changeQuickRedirect;
        @Override
        public EcoTaeWebViewVO createFromParcel(Parcel in) {
            // A supported redirect returns its own object instead of reading the parcel.
            PatchProxyResult patch = PatchProxy.proxy(new Object[]{in}, this, changeQuickRedirect, false, 438, new Class[]{Parcel.class}, EcoTaeWebViewVO.class );
            if(patch.isSupported) {
                return (EcoTaeWebViewVO)patch.result;
            }
            return new EcoTaeWebViewVO(in);
        }

        @Override
        public EcoTaeWebViewVO[] newArray(int size) {
            return new EcoTaeWebViewVO[size];
        }
    };
}
