/*
 * Adds an itemId and a url to the base web view options and parcels them after the base fields.
 * The Parcel constructor calls super(in) and then reads itemId and url. This mirrors
 * writeToParcel, which calls super first and then writes the same two strings. Its own CREATOR
 * makes unparcelling yield this subclass.
 */
package com.oblatia.eco.tae.entitys;

import android.os.Parcel;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class EcoTaeWebViewDetailVO extends EcoTaeWebViewBaseVO{
    public static ChangeQuickRedirect changeQuickRedirect;
    private String itemId;
    private String url;

    public EcoTaeWebViewDetailVO() {
    }

    /**
     * Reading itemId before url matches the write order; swapping either side alone would exchange
     * the two values.
     */
    public EcoTaeWebViewDetailVO(Parcel in) {
        super(in);
        itemId = in.readString();
        url = in.readString();
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // When PatchProxy supports the call, neither the base fields nor the two strings are
        // written.
        PatchProxyResult patch = PatchProxy.proxy(new Object[]{parcel, new Integer(flags)}, this, changeQuickRedirect, false, 433, new Class[]{Parcel.class, Integer.TYPE}, Void.TYPE);
        if(patch.isSupported) {
            return;
        }
        super.writeToParcel(parcel, flags);
        parcel.writeString(this.itemId);
        parcel.writeString(this.url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A null itemId or url round-trips as null, because writeString accepts null and readString
     * returns it.
     */
    public static final Creator<EcoTaeWebViewDetailVO> CREATOR = new Creator<EcoTaeWebViewDetailVO>() {
        public static ChangeQuickRedirect changeQuickRedirect;
        @Override
        public EcoTaeWebViewDetailVO createFromParcel(Parcel in) {
            PatchProxyResult patch = PatchProxy.proxy(new Object[]{in}, this, changeQuickRedirect, false, 434, new Class[]{Parcel.class}, EcoTaeWebViewDetailVO.class );
            if(patch.isSupported) {
                return (EcoTaeWebViewDetailVO)patch.result;
            }
            return new EcoTaeWebViewDetailVO(in);
        }

        @Override
        public EcoTaeWebViewDetailVO[] newArray(int size) {
            return new EcoTaeWebViewDetailVO[size];
        }
    };


}
