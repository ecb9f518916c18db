package com.oblatia.framework.ui.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.base.VelmefenActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The general web container: a screen that shows WebViewFragment for the page WebViewParams
 * describe. The params travel as intent extras under WebViewFragment's keys, which the fragment
 * reads back from its activity's intent.
 */
public class WebViewActivity extends VelmefenActivity {

    public WebViewFragment webViewFragment;
    private String startUrl;
    private String leftButtonCallbackId;

    public static void enterActivity(Context context, WebViewParams params) {
        context.startActivity(getIntent(context, params));
    }

    /**
     * The flag asks for a look for a React Native screen that replaces the page first; this
     * container has no such lookup, so either way it opens the page.
     */
    public static void enterActivity(Context context, WebViewParams params, boolean checkRN) {
        enterActivity(context, params);
    }

    /**
     * Opens the page without first looking for a React Native screen that replaces it; this
     * container has no such lookup, so it is the same as enterActivity.
     */
    public static void enterActivityWithoutRNCheck(Context context, WebViewParams params) {
        enterActivity(context, params);
    }

    /**
     * The flags in the order of the other web screens' starters: title from the page, ignore
     * night mode, refresh, show the back button.
     */
    public static void enterActivity(Context context, String url, String title, boolean isTitleUseWeb,
                                     boolean isIgnoreNight, boolean isFresh, boolean showBackButton) {
        Intent intent = getIntent(context, WebViewParams.newBuilder().withUrl(url).withTitle(title)
                .withUseWebTitle(isTitleUseWeb).withIgnoreNight(isIgnoreNight).withRefresh(isFresh).build());
        intent.putExtra(WebViewFragment.SHOW_BACKBUTTON, showBackButton);
        context.startActivity(intent);
    }

    /**
     * NEW_TASK lets callers start the screen from a non-activity context.
     */
    public static Intent getIntent(Context context, WebViewParams params) {
        Intent intent = getH5Intent(new Intent(), context, params);
        intent.setClass(context, WebViewActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /** An intent that opens the url in another app (a browser, or the app the url belongs to). */
    public static Intent getIntentOutside(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static void enterActivityOutside(Context context, String url) {
        enterActivityOutsideBoolean(context, url);
    }

    /**
     * @return false when no app on the device takes the url.
     */
    public static boolean enterActivityOutsideBoolean(Context context, String url) {
        if (url == null || url.length() == 0) {
            return false;
        }
        try {
            context.startActivity(getIntentOutside(url));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Puts the page params on the intent under the keys WebViewFragment reads.
     */
    public static Intent getH5Intent(Intent intent, Context context, WebViewParams params) {
        if (params == null) {
            return intent;
        }
        intent.putExtra(WebViewFragment.URL, params.getUrl());
        intent.putExtra(WebViewFragment.TITLE, params.getTitle());
        intent.putExtra(WebViewFragment.TITLE_USE_WEB, params.isUseWebTitle());
        intent.putExtra(WebViewFragment.IS_IGNORE_NIGHT, params.isIgnoreNight());
        intent.putExtra(WebViewFragment.IS_FRESH, params.isRefresh());
        intent.putExtra(WebViewFragment.IS_SHOW_TITLE_BAR, params.isShowTitleBar());
        intent.putExtra(WebViewFragment.IS_SHOW_LEFTCOOL, params.isShowLeftCool());
        intent.putExtra(WebViewFragment.IS_SHOW_BOTTOM_BAR, params.isShowBottomBar());
        intent.putExtra(WebViewFragment.IS_SHOW_HEADER_HOST, params.isShowHeaderHost());
        intent.putExtra(WebViewFragment.IS_SHOW_BACK_ARROW_AS_CLOSE, params.isShowBackarrowAsClose());
        intent.putExtra(WebViewFragment.IS_SHOW_COLSE_BUTTON, params.isShowCloseButton());
        intent.putExtra(WebViewFragment.IS_SHOW_LEFTCOLSE_IFWEBPURE, params.isShowLeftCloseIfWebPure());
        intent.putExtra(WebViewFragment.IS_THIRD_URL_INT, params.getThirdUrlInt());
        intent.putExtra(WebViewFragment.TITLEBAR_COLOR, params.getTitleBarColor());
        intent.putExtra(WebViewFragment.SHARE_IMAGE_URL, params.getShareImageUrl());
        intent.putExtra(WebViewFragment.SHARE_TITLE, params.getShareTitle());
        intent.putExtra(WebViewFragment.SHARE_CONTENT, params.getShareContent());
        intent.putExtra(WebViewFragment.SHARE_URL, params.getShareUrl());
        intent.putExtra(WebViewFragment.SHARE_LOCATION, params.getLocation());
        intent.putExtra(WebViewFragment.NAVBAR_STYLE, params.getNavBarStyle());
        intent.putExtra(WebViewFragment.HIDE_NAVBAR_BOTTOM_LINE, params.getHideNavBarBottomLine());
        intent.putExtra(WebViewFragment.STATUSBAR_COLOR, params.getStatusBarColor());
        intent.putExtra(WebViewFragment.STATUSBAR_ALPHA, params.getStatusBarAlpha());
        if (params.getStatusBarInfo() != null) {
            intent.putExtra(WebViewFragment.STATUSBAR_INFO, params.getStatusBarInfo());
        }
        intent.putExtra(WebViewFragment.ORIENTATION, params.getOrientation());
        intent.putExtra(WebViewFragment.BACK_STYLE, params.getBackStyle());
        intent.putExtra(WebViewFragment.BACK_FINHSH, params.isSingleBackFinish());
        intent.putExtra(WebViewFragment.SKIP_CACHE_IF_NOT_HIT, params.isSkipCacheIfNotHit());
        intent.putExtra(WebViewFragment.IS_HANDLE_LOADINGVIEW, params.isHandleLoadingView());
        intent.putExtra(WebViewFragment.IS_SHOW_LOADINGVIEW_IFNONETWORK, params.isShowLoadingViewIfNoNetwork());
        intent.putExtra(WebViewFragment.IS_FINISH_IFCLIECK_BACK, params.isFinishIfClickBack());
        intent.putExtra(WebViewFragment.IS_AUTOPLAY, params.isAutoPlay());
        intent.putExtra(WebViewFragment.IS_DWONLOAD_APK, params.isDownloadApk());
        intent.putExtra(WebViewFragment.DOWNLOAD_KEY, params.getDownloadKey());
        intent.putExtra(WebViewFragment.IS_NOT_COMPLIANCE_IS_APK, params.isNotComplianceApk());
        intent.putExtra(WebViewFragment.IS_FROM_WEB_PURE_PROTOCOL, params.isFromWebPure());
        intent.putExtra(WebViewFragment.IS_FROM_WEB_TOOL_PROTOCOL, params.isFromWebMiniTool());
        intent.putExtra(WebViewFragment.EMBEDJSCODE_STATISTICS, params.getEmbedJsCode());
        intent.putExtra(WebViewFragment.SPECIALJSEMBEDURL_STATISTICS, params.getSpecialJsEmbedUrl());
        intent.putExtra(WebViewFragment.HIDE_DOWNLOADUI, params.getHideDownloadUi());
        intent.putExtra(WebViewFragment.FLOAT_AD_KEY, params.getAdKey());
        intent.putExtra(WebViewFragment.SHOWLOADING, params.isShowLoading());
        intent.putExtra(WebViewFragment.DILUTION_URI, params.getDilutionUri());
        intent.putExtra(WebViewFragment.IS_IMMERSIVE, params.isImmersive());
        intent.putExtra(WebViewFragment.IS_CHECK_URL, params.isCheckUrl());
        intent.putExtra(WebViewFragment.SIMPLE, params.getSimple());
        intent.putExtra(WebViewFragment.WEB_VIEW_FROM_TYPE, params.getFromType());
        intent.putExtra(WebViewFragment.VERTICAL_ANIM, params.getVerticalAnim());
        intent.putExtra(WebViewFragment.SEARCH_KEY, params.getSearchKey());
        intent.putExtra(WebViewFragment.RIGHT_BTN_TEXT, params.getRightBtnText());
        intent.putExtra(WebViewFragment.RIGHT_BTN_URL, params.getRightBtnUrl());
        intent.putExtra(WebViewFragment.RIGHT_BTN_IMAGE, params.getRightBtnImage());
        putSerializable(intent, WebViewFragment.EXTRA_DATA, params.getWebViewParamsExtra());
        putSerializable(intent, WebViewFragment.SHARE_PAGE_INFO, params.getSharePageInfo());
        putSerializable(intent, WebViewFragment.MINI_TOOL_EXTRA_DATA, params.getWebViewToolParams());
        putSerializable(intent, WebViewFragment.PAGE_LOAD, params.getPageLoadStatistics());
        putSerializable(intent, WebViewFragment.AD_PAGE_LOAD, params.getAdPageLoadStatistics());
        putSerializable(intent, WebViewFragment.OBJECT, params.getObject());
        return intent;
    }

    private static void putSerializable(Intent intent, String key, Object value) {
        if (value instanceof Serializable) {
            intent.putExtra(key, (Serializable) value);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_webview_activity;
    }

    /** The fragment that shows the page; subclasses supply their own kind. */
    protected WebViewFragment generateWebViewFragment() {
        return new WebViewFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        startUrl = getIntent().getStringExtra(WebViewFragment.URL);
        super.onCreate(savedInstanceState);
        // The page shows its own title bar (the fragment's), so the screen goes without the common one.
        if (null != titleBarCommon) {
            titleBarCommon.setCustomTitleBar(-1);
        }
        webViewFragment = generateWebViewFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container, webViewFragment);
        transaction.commitAllowingStateLoss();
    }

    public boolean isMiniTool() {
        return webViewFragment != null && webViewFragment.isFromWebMiniTool;
    }

    public void updateMiniToolTopbar(HashMap<String, String> params) {
        webViewFragment.updateMiniToolTopbar(params);
    }

    public void updateMiniToolMore(ArrayList<String> names) {
        webViewFragment.updateMiniToolMore(names);
    }

    /** The url this screen was opened with. */
    public String getStartUrl() {
        return startUrl;
    }

    public void setFinishIfClickBack(boolean finishIfClickBack) {
        webViewFragment.setIsFinishIfclieckBack(finishIfClickBack);
    }

    public void setBackButtonHidden(boolean hidden) {
        webViewFragment.setBackButtonHidden(hidden);
    }

    /** The page's own handler for the back button, set through the JS bridge. */
    public void setLeftButtonCallbackId(String callbackId) {
        this.leftButtonCallbackId = callbackId;
    }

    public String getLeftButtonCallbackId() {
        return leftButtonCallbackId;
    }

    /**
     * The system back key goes to the page first: the fragment walks the page history, runs the
     * page's own back handler or closes the screen.
     */
    @Override
    public void onBackPressed() {
        if (webViewFragment != null && webViewFragment.isAdded()) {
            webViewFragment.handleClickBack(false, true);
            return;
        }
        super.onBackPressed();
    }
}
