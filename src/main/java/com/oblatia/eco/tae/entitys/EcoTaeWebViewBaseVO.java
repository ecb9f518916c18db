/*
 * Parcelable options for a web view screen: an optional custom title plus four flags.
 * writeToParcel writes the title, then each flag as one byte (1 or 0). The Parcel constructor
 * reads them back in the same order, and any nonzero byte counts as true. Subclasses call the
 * Parcel constructor and writeToParcel first and then append their own fields, so this order is
 * the prefix of every subclass's parcel layout, and changing it shifts every later field.
 */
package com.oblatia.eco.tae.entitys;

import android.os.Parcel;
import android.os.Parcelable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class EcoTaeWebViewBaseVO implements Parcelable {
    public static ChangeQuickRedirect changeQuickRedirect;
    private String customTitle; // 自定义标题
    private boolean isShowClose; // 是否展示关闭按钮
    private boolean isNoCustomTitle; //展示套淘客标题
    private boolean isShowTitleBar; //展示标题
    private boolean clickOpenNewPage; // 点击打开新页面

    public EcoTaeWebViewBaseVO() {
    }

    /**
     * Reads must mirror writeToParcel exactly: title, isShowClose, isNoCustomTitle,
     * isShowTitleBar, then clickOpenNewPage.
     */
    public EcoTaeWebViewBaseVO(Parcel in) {
        customTitle = in.readString();
        isShowClose = in.readByte() != 0;
        isNoCustomTitle = in.readByte() != 0;
        isShowTitleBar = in.readByte() != 0;
        clickOpenNewPage = in.readByte() != 0;
    }

    /**
     * This CREATOR builds a base object and reads only the base fields. Each subclass declares its
     * own CREATOR so that its appended fields are read too.
     */
    public static final Creator<EcoTaeWebViewBaseVO> CREATOR = new Creator<EcoTaeWebViewBaseVO>() {
        public static ChangeQuickRedirect changeQuickRedirect;
        @Override
        public EcoTaeWebViewBaseVO createFromParcel(Parcel in) {
            PatchProxyResult patch = PatchProxy.proxy(new Object[]{in}, this, changeQuickRedirect, false, 430, new Class[]{Parcel.class}, EcoTaeWebViewBaseVO.class );
            if(patch.isSupported) {
                return (EcoTaeWebViewBaseVO)patch.result;
            }
            return new EcoTaeWebViewBaseVO(in);
        }

        @Override
        public EcoTaeWebViewBaseVO[] newArray(int size) {
            // Only allocates the array; every entry stays null.
            return new EcoTaeWebViewBaseVO[size];
        }
    };

    public String getCustomTitle() {
        return this.customTitle;
    }

    public void setCustomTitle(String customTitle) {
        this.customTitle = customTitle;
    }

    public boolean isShowClose() {
        return this.isShowClose;
    }

    public void setShowClose(boolean isShowClose) {
        this.isShowClose = isShowClose;
    }

    public boolean isNoCustomTitle() {
        return this.isNoCustomTitle;
    }

    public void setNoCustomTitle(boolean isNoCustomTitle) {
        this.isNoCustomTitle = isNoCustomTitle;
    }

    public boolean isShowTitleBar() {
        return this.isShowTitleBar;
    }

    public void setShowTitleBar(boolean isShowTitleBar) {
        this.isShowTitleBar = isShowTitleBar;
    }

    public boolean isClickOpenNewPage() {
        return this.clickOpenNewPage;
    }

    public void setClickOpenNewPage(boolean clickOpenNewPage) {
        this.clickOpenNewPage = clickOpenNewPage;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // When PatchProxy supports the call, none of the fields below are written.
        PatchProxyResult patch = PatchProxy.proxy(new Object[]{parcel, new Integer(flags)}, this, changeQuickRedirect, false, 429, new Class[]{Parcel.class, Integer.TYPE}, Void.TYPE);
        if(patch.isSupported) {
            return;
        }
        parcel.writeString(this.customTitle);
        // Each boolean goes out as a single byte. For example, isShowClose true becomes 1, which
        // the != 0 test on read turns back into true.
        parcel.writeByte((byte) (this.isShowClose ? 1 : 0));
        parcel.writeByte((byte) (this.isNoCustomTitle ? 1 : 0));
        parcel.writeByte((byte) (this.isShowTitleBar ? 1 : 0));
        parcel.writeByte((byte) (this.clickOpenNewPage ? 1 : 0));
    }
}
