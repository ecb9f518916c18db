/*
 * Keeps a custom title string and a button-visibility flag in one eagerly created instance, so
 * every caller of getInstance reads and writes the same two values.
 */
package com.oblatia.framework.ui.webview;

public class ShowAliTaeCustomTitleInfo {
    /**
     * volatile makes a newly set title visible to other threads; the boolean flag has no such
     * guarantee.
     */
    private volatile String mAliTaeCustomTitle = null;
    private boolean mIsShowEcoTaeOderButtom;
    private ShowAliTaeCustomTitleInfo() {
    }

    public static ShowAliTaeCustomTitleInfo getInstance() {
        return ourInstance;
    }

    private static ShowAliTaeCustomTitleInfo ourInstance = new ShowAliTaeCustomTitleInfo();

    public String getmAliTaeCustomTitle() {
        return mAliTaeCustomTitle;
    }

    public void setmAliTaeCustomTitle(String mAliTaeCustomTitle) {
        this.mAliTaeCustomTitle = mAliTaeCustomTitle;
    }

    public boolean isIsShowEcoTaeOderButtom() {
        return mIsShowEcoTaeOderButtom;
    }

    public void setIsShowEcoTaeOderButtom(boolean isShowEcoTaeOderButtom) {
        mIsShowEcoTaeOderButtom = isShowEcoTaeOderButtom;
    }
}
