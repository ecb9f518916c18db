/*
 * Keeps per-page state for a web activity in one process-wide instance: a custom title, item type,
 * promotion and original price, item IDs, commission type, log URL and several flags, each written
 * and read through plain setters and getters. The fields are volatile, so a value set on one
 * thread is seen by reads on another. A registered delegate does the actual navigation bar work.
 * The three UI methods forward to it only when both the delegate and the activity are non-null,
 * and otherwise do nothing.
 */
package com.oblatia.framework.ui.webview;

import android.app.Activity;
import android.os.Build;

import com.oblatia.framework.biz.ui.webview.AliTaeActivityCustomDelegate;

public class AliTaeActivityLiftcycleListener {
    /**
     * Created eagerly at class load and returned by getInstance, so every caller shares the same
     * state.
     */
    private static AliTaeActivityLiftcycleListener sInstance = new AliTaeActivityLiftcycleListener();
    /**
     * Null until registerAliTaeCustomDelegate is called; each registration replaces the previous
     * one.
     */
    private AliTaeActivityCustomDelegate mAliTaeActivityCustomDelegate;

    /**
     * Description:自定义activity的标题
     */
    private volatile String mAliTaeCustomTitle = null;
    /**
     * Description:淘宝的类型
     */
    private volatile int mItemType = 0;
    /**
     * Description:是否显示自定义分享
     */
    private volatile boolean mShowShare = false;
    /**
     * Description:是否是新人专享
     */
    private volatile boolean mIsNewExclusive = false;
    /**
     * Description:是否弹出了新人专享弹出层
     */
    private volatile boolean mIsNewExclusiveDialogShow = false;
    /**
     * Description:是否是秒杀或限时折扣
     */
    private volatile boolean mIsSecKill = false;

    /**
     * Description:单品券后价
     */
    private volatile String mPromotionPrice = null;

    /**
     * Description:单品原价
     */
    private volatile String mOriginalPrice = null;
    /**
     * Description:单品ID
     */
    private volatile String mItemID = null;
    //阿里支付添加的返回logUrl
    private volatile String mAliPayLogUrl = null;


    /**
     * Description:成功通过分享链接跳转至分享的 item id
     */
    private volatile String mRecordItemId = null;
    //佣金类型
    private volatile int mCommissionType = 1;


    /**
     * Description:是否已经登录过淘宝账号
     */
    private volatile boolean mHasTbLoginSession = false;

    private AliTaeActivityLiftcycleListener() {

    }

    public static AliTaeActivityLiftcycleListener getInstance() {
        return sInstance;
    }

    /**
     * Passing null turns the three delegate-forwarding methods into no-ops, and
     * getAliTaeActivityCustomDelegate then returns null.
     */
    public void registerAliTaeCustomDelegate(AliTaeActivityCustomDelegate delegate) {
        mAliTaeActivityCustomDelegate = delegate;
    }


    public void setAliTaeCustomTitle(String aliTaeCustomTitle) {
        mAliTaeCustomTitle = aliTaeCustomTitle;
    }

    public void setItemType(int itemType) {
        mItemType = itemType;
    }

    public void setShowShare(boolean showShare) {
        mShowShare = showShare;
    }

    public void setIsNewExclusive(boolean isNewExclusive) {
        mIsNewExclusive = isNewExclusive;
    }

    public void setmIsNewExclusiveDialogShow(boolean isDialogShow) {
        mIsNewExclusiveDialogShow = isDialogShow;
    }

    public void setIsSecKill(boolean isSecKill) {
        mIsSecKill = isSecKill;
    }

    public void setPromotionPrice(String promotionPrice) {
        mPromotionPrice = promotionPrice;
    }

    public void setOriginalPrice(String originalPrice) {
        mOriginalPrice = originalPrice;
    }

    public void setItemID(String itemID) {
        mItemID = itemID;
    }


    public void setAliPayLogUrl(String aliPayLogUrl) {
        mAliPayLogUrl = aliPayLogUrl;
    }

    public void setRecordItemId(String recordItemId) {
        mRecordItemId = recordItemId;
    }


    public void setCommissionType(int commissionType) {
        mCommissionType = commissionType;
    }


    public void setHasTbLoginSession(boolean hasTbLoginSession) {
        mHasTbLoginSession = hasTbLoginSession;
    }

    /**
     * Null until setAliTaeCustomTitle is called; the same holds for the other String getters.
     */
    public String getAliTaeCustomTitle() {
        return mAliTaeCustomTitle;
    }

    public boolean isShowShare() {
        return mShowShare;
    }

    public boolean isIsNewExclusive() {
        return mIsNewExclusive;
    }

    public boolean ismIsNewExclusiveDialogShow() {
        return mIsNewExclusiveDialogShow;
    }

    public boolean isIsSecKill() {
        return mIsSecKill;
    }

    /**
     * Returns 0 until setItemType is called.
     */
    public int getItemType() {
        return mItemType;
    }

    public String getPromotionPrice() {
        return mPromotionPrice;
    }

    public String getOriginalPrice() {
        return mOriginalPrice;
    }

    public String getItemID() {
        return mItemID;
    }


    public String getAliPayLogUrl() {
        return mAliPayLogUrl;
    }

    public String getRecordItemId() {
        return mRecordItemId;
    }


    /**
     * Returns 1 until setCommissionType is called, unlike the other numeric and flag fields, which
     * start at 0 or false.
     */
    public int getCommissionType() {
        return mCommissionType;
    }

    public boolean isHasTbLoginSession() {
        return mHasTbLoginSession;
    }

    /**
     * Returns null if no delegate is registered.
     */
    public AliTaeActivityCustomDelegate getAliTaeActivityCustomDelegate() {
        return mAliTaeActivityCustomDelegate;
    }


    /**
     * Description:设置阿里百川原生导航栏的标题，并显示右侧分享按钮
     */
    public void customAliTaeNavgation(Activity webViewActivity, String customTitle, boolean showHomeButton) {
        // Sets the title first and then makes the right share button visible by passing true.
        if (mAliTaeActivityCustomDelegate != null && webViewActivity != null) {
            mAliTaeActivityCustomDelegate.setCustomTitle(webViewActivity, customTitle);
            mAliTaeActivityCustomDelegate.setRightShareButton(webViewActivity, true);
        }
    }

    /**
     * Description:仅在4.0以下系统设置导航栏和WebViewClient
     */
    public void setCustomNavShareBelowIceCreamSandwich(Activity webViewActivity, String customTitle, boolean showHomeButton) {
        // Acts only below API 14; on API 14 and later the call does nothing. The title and share
        // button are set through customAliTaeNavgation before the delegate installs its
        // WebViewClient on the activity.
        if (Build.VERSION.SDK_INT < 14 && mAliTaeActivityCustomDelegate != null && webViewActivity != null) {
            customAliTaeNavgation(webViewActivity, customTitle, showHomeButton);
            mAliTaeActivityCustomDelegate.setQuavolixWebViewClient(webViewActivity);
        }
    }

    /**
     * Forwards the requested visibility, so unlike customAliTaeNavgation it can also hide the
     * share button.
     */
    public void setVisibilityShareButton(Activity webViewActivity, boolean visibility) {
        if (mAliTaeActivityCustomDelegate != null && webViewActivity != null) {
            mAliTaeActivityCustomDelegate.setVisibilityShareButton(webViewActivity, visibility);
        }
    }


}
