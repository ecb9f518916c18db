/*
 * Process-wide in-memory holder for the payment URI, callback, buy result and jump flag.
 * SubscribeTranscultActivity writes them on fresh create and on save, reads them back on restore
 * and resets them in finish; the values last only as long as this singleton does.
 */
package com.oblatia.framework.ui.subscribe;

import com.oblatia.framework.ui.subscribe.callback.BuyResultCallback;
import com.oblatia.framework.ui.subscribe.model.BuyResult;

public class SubscribeTranscultController {

    private static final String TAG = "SubscribeTranscultController";

    private static SubscribeTranscultController controller;

    /**
     * Synchronized lazy creation, so concurrent first calls share a single instance, which is
     * never replaced afterwards.
     */
    public static synchronized SubscribeTranscultController getInstance() {
        if (controller == null) {
            controller = new SubscribeTranscultController();
        }
        return controller;
    }

    private String mUri;

    // 购买回调
    private BuyResultCallback mBuyResultCallback;

    // 购买项目
    private BuyResult mBuyResult;

    // 是否跳转成功
    private boolean mIsJumpSuccess = false;

    public BuyResult getBuyResult() {
        return mBuyResult;
    }

    public BuyResultCallback getCallback() {
        return mBuyResultCallback;
    }

    public String getUri() {
        return mUri;
    }

    public boolean isJumpSuccess() {
        return mIsJumpSuccess;
    }


    public void setBuyResult(BuyResult buyResult) {
        this.mBuyResult = buyResult;
    }

    public void setCallback(BuyResultCallback buyResultCallback) {
        this.mBuyResultCallback = buyResultCallback;
    }

    public void setJumpSuccess(boolean jumpSuccess) {
        mIsJumpSuccess = jumpSuccess;
    }

    public void setUri(String uri) {
        this.mUri = uri;
    }

}
