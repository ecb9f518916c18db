/*
 * A share sheet anchored to the bottom of the screen and as wide as the screen, where each share
 * button maps to a numeric share code. A click runs a task that posts part of the dialog's url to
 * the server, parses a successful response into an EcoShareModel, converts it to a WebViewDO
 * carrying the code and hands it to the WebViewController's listener to perform the share. Each
 * share button also records an analytics event and closes the dialog; cancel only closes it.
 */
package com.quavolix.eco.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.quavolix.eco.R;
import com.oblatia.ecobase.model.EcoShareModel;
import com.quavolix.eco.http.EcoHttpHelper;
import com.quavolix.eco.ui.SpecialConcertActivity;
import com.quavolix.adsdk.util.EventsUtils;
import com.oblatia.app.common.httpold.HttpResult;
import com.oblatia.framework.ui.webview.WebViewController;
import com.oblatia.framework.ui.webview.WebViewDO;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.DeviceUtils;

/**
 * Ecotae 商品分享Dialog
 */

public class EcoTaeItemShareDialog extends Dialog implements View.OnClickListener {
    /**
     * Used for resources, screen width, analytics, the request task and the share handler.
     */
    private Activity activity;
    private String shareUrl;

    private static final String DEFAULT_LOGO_URL = "http://www.share-assets.example/img/app-logo.png";

    public EcoTaeItemShareDialog(Context context, String url) {
        super(context);
        // The context must be an Activity, or this cast throws ClassCastException.
        this.activity = (Activity) context;
        this.shareUrl = url;
        initWindow();
    }

    private void initWindow() {
        // The title feature must be requested before setContentView adds content, so this order is
        // required.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_ecotae_share);
        bindClickListeners();
        Window window = getWindow();
        // The alpha byte of this ARGB value is zero, so the window background is fully
        // transparent.
        window.setBackgroundDrawable(new ColorDrawable(0x0000FF00));
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.DialogBottomAnimation);
    }

    private void bindClickListeners() {
        findViewById(R.id.eco_tae_share_qq).setOnClickListener(this);
        findViewById(R.id.eco_tae_share_qq_circle).setOnClickListener(this);
        findViewById(R.id.eco_tae_share_wechat).setOnClickListener(this);
        findViewById(R.id.eco_tae_share_wechat_circle).setOnClickListener(this);
        findViewById(R.id.eco_tae_share_copy).setOnClickListener(this);
        findViewById(R.id.eco_tae_share_cancel).setOnClickListener(this);
    }

    @Override
    public void show() {
        super.show();
        setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Applied after super.show() on every show, so the sheet spans the full screen width.
        lp.width = DeviceUtils.getScreenWidth(activity);
        getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        // The int passed to loadShareModel becomes the WebViewDO code: qq 102, qq_circle 103,
        // wechat 100, wechat_circle 101, copy 104.
        if (v.getId() == R.id.eco_tae_share_qq) {
            // Every share button drops the first 18 characters of shareUrl before posting it; a
            // null or shorter url posts empty params.
            loadShareModel(activity, null, shareParams(), 102);
            reportShareEvent(activity.getResources().getString(R.string.eco_share_qq_friend));
        } else if (v.getId() == R.id.eco_tae_share_qq_circle) {
            loadShareModel(activity, null, shareParams(), 103);
            reportShareEvent(activity.getResources().getString(R.string.eco_share_qq_zone));
        } else if (v.getId() == R.id.eco_tae_share_wechat) {
            loadShareModel(activity, null, shareParams(), 100);
            reportShareEvent(activity.getResources().getString(R.string.eco_share_weixin_friend));
        } else if (v.getId() == R.id.eco_tae_share_wechat_circle) {
            loadShareModel(activity, null, shareParams(), 101);
            reportShareEvent(activity.getResources().getString(R.string.eco_share_weixin_circle));
        } else if (v.getId() == R.id.eco_tae_share_copy) {
            loadShareModel(activity, null, shareParams(), 104);
            reportShareEvent(activity.getResources().getString(R.string.eco_share_copy));
        } else if (v.getId() == R.id.eco_tae_share_cancel) {
            this.dismiss();
        }
    }

    private String shareParams() {
        // Example: a 20-character url yields its last 2 characters, and an 18-character url yields
        // an empty string.
        return shareUrl == null || shareUrl.length() < 18 ? "" : shareUrl.substring(18);
    }

    private void reportShareEvent(String tag) {
        // The event id separates SpecialConcertActivity ("zc-fx") from every other host activity
        // ("zspxq-fx"); the button's label string is sent as the tag.
        if (activity instanceof SpecialConcertActivity) {
            EventsUtils.getInstance().trackEvent(activity, "zc-fx", -323, tag);//专场
        } else {
            EventsUtils.getInstance().trackEvent(activity, "zspxq-fx", -323, tag);
        }
        // This dismissal closes the dialog after each share button, while the request started just
        // before keeps running.
        this.dismiss();
    }

    private void loadShareModel(final Activity activity, String tips, final String url, final int shareType) {
        ThreadUtil.runTask(activity, false, tips, new ThreadUtil.ITasker() {
            @Override
            public Object onExecute() {
                EcoHttpHelper mEcoHttpHelper = new EcoHttpHelper();
                HttpResult  mHttpResult = mEcoHttpHelper.postShare(activity, url);
                EcoShareModel mEcoShareModel = null;
                if (mHttpResult.isSuccess()) {
                    mEcoShareModel =  JSON.parseObject(mHttpResult.content, EcoShareModel.class);
                }
                return mEcoShareModel;
            }

            @Override
            public void onFinish(Object data) {
                if (data != null) {
                    EcoShareModel mEcoShareModel = (EcoShareModel)data;
                    WebViewController.getInstance().getWebViewListener().handleShare(activity, toWebViewDO(mEcoShareModel, shareType));
                }
            }
        });
    }

    /**
     * setCode runs first, so the code is set even if a later getter throws; any exception is
     * printed and the partly filled object is still returned.
     */
    final WebViewDO toWebViewDO(EcoShareModel model, int shareType) {
        WebViewDO webViewDO = new WebViewDO();
        try {
            webViewDO.setCode(shareType);
            webViewDO.setTitle(model.getTitle());
            webViewDO.setContent(model.getContent());
            // TextUtils.isEmpty covers both null and "", and either case falls back to
            // DEFAULT_LOGO_URL.
            webViewDO.setImage_url(!TextUtils.isEmpty(model.getImageURL()) ? model.getImageURL() : DEFAULT_LOGO_URL);
            webViewDO.setUrl(model.getFromURL());
        } catch (Exception e) {e.printStackTrace();}

        return webViewDO;
    }
}
