/*
 * Process-wide holder of item and session state for SDK-hosted item pages, plus a registered
 * delegate that adjusts those pages' navigation bar. One instance is created eagerly and reached
 * through getInstance. Callers write item ID, prices, type, commission type, flags and title
 * through setters and read them back elsewhere, so values persist until overwritten. Each field is
 * volatile, so a single read or write is seen across threads, but a group of setters is not
 * applied atomically. The navigation methods forward to the delegate and return early while the
 * delegate or the Activity is null, so registerAliTaeCustomDelegate must run first.
 */
package com.oblatia.framework.biz.ui.webview;

import android.app.Activity;
import android.os.Build;

/**
 *
 * 淘宝SDK管理Activity Listener
 */
public class AliTaeActivityLiftcycleListener {

    /**
     * Built at class load, so getInstance returns it without locking or lazy creation.
     */
    private static AliTaeActivityLiftcycleListener sInstance = new AliTaeActivityLiftcycleListener();

    /**
     * Null until registered; each call to registerAliTaeCustomDelegate replaces it, and
     * registering null turns the navigation methods back into no-ops.
     */
    private AliTaeActivityCustomDelegate mAliTaeActivityCustomDelegate;
    /**
     * Defaults are null strings, type 0 and false flags; nothing in this class resets them, so a
     * value from a previous item stays until a setter overwrites it.
     */
    private volatile String mAliTaeCustomTitle = null;
    private volatile int mItemType = 0;
    private volatile boolean mShowShare = false;
    private volatile boolean mIsNewExclusive = false;
    private volatile boolean mIsNewExclusiveDialogShow = false; // 新人专享弹出
    private volatile boolean mIsSecKill = false;
    private volatile String mPromotionPrice = null;
    private volatile String mOriginalPrice = null;
    private volatile String mItemID = null;
    private volatile String mAliPayLogUrl = null;
    private volatile String mRecordItemId = null;
    /**
     * Starts at 1 rather than 0, and like the other item fields keeps its last set value.
     */
    private volatile int mCommissionType = 1;
    private volatile boolean mHasTbLoginSession = false;



    public static AliTaeActivityLiftcycleListener getInstance() {
        return sInstance;
    }

    private AliTaeActivityLiftcycleListener() {
    }

    public void registerAliTaeCustomDelegate(AliTaeActivityCustomDelegate delegate) {
        mAliTaeActivityCustomDelegate = delegate;
    }

    public AliTaeActivityCustomDelegate getAliTaeActivityCustomDelegate() {
        return mAliTaeActivityCustomDelegate;
    }

    public boolean isShowShare() {
        return mShowShare;
    }

    public void setShowShare(boolean mShowShare) {
        this.mShowShare = mShowShare;
    }

    public String getAliTaeCustomTitle() {
        return mAliTaeCustomTitle;
    }

    public void setAliTaeCustomTitle(String mAliTaeCustomTitle) {
        this.mAliTaeCustomTitle = mAliTaeCustomTitle;
    }

    public int getItemType() {
        return mItemType;
    }

    public void setItemType(int mItemType) {
        this.mItemType = mItemType;
    }

    public boolean isIsSecKill() {
        return mIsSecKill;
    }

    public void setIsSecKill(boolean mIsSecKill) {
        this.mIsSecKill = mIsSecKill;
    }

    public boolean isIsNewExclusive() {
        return mIsNewExclusive;
    }

    public void setIsNewExclusive(boolean mIsNewExclusive) {
        this.mIsNewExclusive = mIsNewExclusive;
    }

    public boolean ismIsNewExclusiveDialogShow() {
        return mIsNewExclusiveDialogShow;
    }

    public void setmIsNewExclusiveDialogShow(boolean mIsNewExclusiveDialogShow) {
        this.mIsNewExclusiveDialogShow = mIsNewExclusiveDialogShow;
    }

    public String getPromotionPrice() {
        return mPromotionPrice;
    }

    public void setPromotionPrice(String mPromotionPrice) {
        this.mPromotionPrice = mPromotionPrice;
    }

    public String getOriginalPrice() {
        return mOriginalPrice;
    }

    public void setOriginalPrice(String mOriginalPrice) {
        this.mOriginalPrice = mOriginalPrice;
    }

    public String getAliPayLogUrl() {
        return mAliPayLogUrl;
    }

    public void setAliPayLogUrl(String mAliPayLogUrl) {
        this.mAliPayLogUrl = mAliPayLogUrl;
    }

    public String getRecordItemId() {
        return mRecordItemId;
    }

    public void setRecordItemId(String mRecordItemId) {
        this.mRecordItemId = mRecordItemId;
    }

    public String getItemID() {
        return mItemID;
    }

    public void setItemID(String mItemID) {
        this.mItemID = mItemID;
    }

    public int getCommissionType() {
        return mCommissionType;
    }

    public void setCommissionType(int mCommissionType) {
        this.mCommissionType = mCommissionType;
    }

    public void setHasTbLoginSession(boolean isLogin) {
        mHasTbLoginSession = isLogin;
    }

    public boolean isHasTbLoginSession() {
        return mHasTbLoginSession;
    }

    /**
     * Sets the title through the delegate, then enables the right-hand share button.
     */
    public void customAliTaeNavgation(Activity activity,String title,boolean isShown) {
        if (mAliTaeActivityCustomDelegate == null || activity == null) {
            return;
        }
        mAliTaeActivityCustomDelegate.setCustomTitle(activity,title);
        mAliTaeActivityCustomDelegate.setRightShareButton(activity, true);
    }

    public void setVisibilityShareButton(Activity activity, boolean isShown)
    {
        if (mAliTaeActivityCustomDelegate == null || activity == null) {
            return;
        }
        mAliTaeActivityCustomDelegate.setVisibilityShareButton(activity, isShown);
    }

    /**
     * Acts only below API level 14; on newer devices the call does nothing. There it applies the
     * title and share button first, then installs the web view client through the delegate.
     */
    public void setCustomNavShareBelowIceCreamSandwich(Activity activity,String title,boolean isShown) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // Checked here as well because the web view client call below goes to the delegate
            // directly, outside customAliTaeNavgation's own guard.
            if (mAliTaeActivityCustomDelegate == null || activity == null) {
                return;
            }

            customAliTaeNavgation(activity, title, isShown);

            mAliTaeActivityCustomDelegate.setQuavolixWebViewClient(activity);
        }
    }


}
