package com.oblatia.framework.ui.protocol;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.widget.FrameLayout;
import com.oblatia.app.common.callback.CommomCallBack;
import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.meetyouwatcher.QuavolixWatcher;
import com.oblatia.framework.permission.PermissionsManager;
import com.oblatia.framework.permission.PermissionsResultAction;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.base.VelmefenActivity;
import com.oblatia.framework.ui.configlist.ConfigHelper;
import com.oblatia.framework.ui.flutter.IFlutterProtocol;
import com.oblatia.framework.ui.utils.PermissionUtil;
import com.oblatia.framework.ui.utils.SoundPoolUtils;
import com.oblatia.framework.ui.webview.QuavolixWebViewChromeClient;
import com.oblatia.framework.ui.webview.OblaTiaJSBridgeUtil;
import com.oblatia.framework.ui.webview.WebViewActivity;
import com.oblatia.framework.ui.webview.WebViewController;
import com.oblatia.framework.ui.webview.WebViewFloatVideoManager;
import com.oblatia.framework.ui.webview.WebViewParams;
import com.oblatia.framework.ui.webview.WebViewParamsExtra;
import com.oblatia.framework.ui.webview.protocol.model.AdPageLoadStatistics;
import com.oblatia.framework.ui.webview.protocol.model.PageLoadStatistics;
import com.oblatia.framework.ui.webview.protocol.model.SharePageInfo;
import com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView;
import com.oblatia.notifications_permission.NotificationsUtil;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolWebViewImp extends ProtocolWebBaseImp {

    /**
     * Fields filled from a JSON string. Missing keys become "" and width becomes 0, while
     * malformed JSON throws JSONException from the constructor.
     */
    class TopbarButton {
        String title;
        String callbackid;
        String selected;
        String image;
        int width;

        public TopbarButton() {
        }

        public TopbarButton(String content) throws JSONException {
            JSONObject dataJson = new JSONObject(content);
            title = dataJson.optString("title");
            callbackid = dataJson.optString("callbackID");
            selected = dataJson.optString("selected");
            image = dataJson.optString("image");
            width = dataJson.optInt("width", 0);
        }
    }

    private Context mContext = QuavolixFramework.getContext();
    private int isWechatPaying;
    private int isZfbPaying = 0;

    public void handleWebRefresh(String url, SharePageInfo sharePageInfo, String navBarStyle,
                                 int isShowBottomLine, PageLoadStatistics pageLoadStatistics,
                                 String dilutionUri) {
        LogUtils.i("ProtocolWebViewImp", "handleWebRefresh:" + url);
        // A null context or an empty URL returns without opening anything.
        if (mContext == null) return;
        if (TextUtils.isEmpty(url)) {
            return;
        }
        url = fixUrl(url);

        WebViewParamsExtra webViewParamsExtra = new WebViewParamsExtra();
        webViewParamsExtra.setDilutionUri(dilutionUri);
        // The same extra object is registered on the controller and passed in the params, so both
        // see the dilution URI.
        WebViewController.getInstance().setWebViewParamsExtra(webViewParamsExtra);

        // Only the exact string "hide" hides the title bar. null or any other style shows it.
        boolean isShowTitleBar = navBarStyle == null || !navBarStyle.equals("hide");
        WebViewParams params = WebViewParams.newBuilder().withDilutionUri(dilutionUri).withUrl(url)
                .withSharePageInfo(sharePageInfo).withUseWebTitle(true).withIgnoreNight(true)
                .withRefresh(true).withShowTitleBar(isShowTitleBar).withNavBarStyle(navBarStyle)
                .withWebViewParamsExtra(webViewParamsExtra).withHideNavBarBottomLine(isShowBottomLine)
                .withPageLoadStatistics(pageLoadStatistics).build();

        WebViewActivity.enterActivity(mContext, params);
    }

    /**
     * 关闭当前容器，同时打开新的容器
     */
    public void handleWebRemoveSelf(String url, final SharePageInfo sharePageInfo, String navBarStyle,
                                    int isShowBottomLine, PageLoadStatistics pageLoadStatistics,
                                    int finishIfClickBack, int isAutoPlay, int isDownloadApk,
                                    int isImmersive, int showLeftCool, String dilutionUri,
                                    int isThirdUrl, String statusBarColor, int statusBarAlpha,
                                    int orientation, int isHideBottomNavigationBar,
                                    int gestureFinish, AdPageLoadStatistics adPageLoadStatistics,
                                    HashMap<String, Integer> statusBarInfo, int embedJsCode,
                                    String specialJsEmbedurl, int hideDownloadUi) {
        LogUtils.i("ProtocolWebViewImp", "handleWebRemoveSelf:" + url);
        if (mContext == null) return;
        if (TextUtils.isEmpty(url)) {
            return;
        }
        url = fixUrl(url);
        // When this config flag is true, the current container is finished at once, before the new
        // page opens. When it is false, the finish is deferred until 1000 ms after the new
        // WebViewActivity has been launched.
        boolean useDelayFinish = ConfigHelper.Companion.getBoolean(QuavolixFramework.getContext(), "disaleWebRemoveSelfOpt");

        final Activity currentTopActivity = QuavolixWatcher.getInstance().getActivityWatcher().getTopActivity();
        Activity finalActivityFinish = null;
        // A top activity whose simple class name is "ReactActivity" (case ignored) is the
        // container to close. Otherwise it is the Activity hosting the top web view. If neither is
        // found, the new page still opens and nothing is finished.
        if (currentTopActivity != null && currentTopActivity.getClass().getSimpleName().equalsIgnoreCase("ReactActivity")) {
            finalActivityFinish = currentTopActivity;
            if (useDelayFinish) {
                currentTopActivity.finish();
            }
        } else {
            final FrameLayout topWebView = ProtocolUIManager.getInstance().getTopWebView();
            if (topWebView != null && topWebView.getContext() instanceof Activity) {
                final Activity wvContext = (Activity) topWebView.getContext();
                finalActivityFinish = wvContext;
                if (useDelayFinish) {
                    wvContext.finish();
                }
            }
        }
        boolean isShowTitleBar = navBarStyle == null || !navBarStyle.equals("hide");
        WebViewParamsExtra webViewParamsExtra = new WebViewParamsExtra();
        webViewParamsExtra.setDilutionUri(dilutionUri);
        WebViewController.getInstance().setWebViewParamsExtra(webViewParamsExtra);
        // isThirdUrl values 1 and 3 both count as a third-party URL, and 2 only turns off the new
        // web view style. Any other value sets neither flag. The raw value is also passed on
        // through withIsThirdUrlInt.
        boolean isThirdUrlInt = isThirdUrl == 1 || isThirdUrl == 3;
        boolean isNoUseNewWebviewStyle = isThirdUrl == 2;
        WebViewParams params = WebViewParams.newBuilder().withUrl(url).withUseWebTitle(true)
                .withDilutionUri(dilutionUri).withShowTitleBar(isShowTitleBar)
                .withNavBarStyle(navBarStyle).withHideNavBarBottomLine(isShowBottomLine)
                .withPageLoadStatistics(pageLoadStatistics).withIsAutoPlay(isAutoPlay != 1)
                .withIsDownloadApk(isDownloadApk == 1).withShowLeftCool(showLeftCool != 1)
                .withFinishIfClickBack(finishIfClickBack == 1).withSharePageInfo(sharePageInfo)
                .withWebViewParamsExtra(webViewParamsExtra).withOrientation(orientation)
                .withIsImmersive(isImmersive == 1).withIsThirdUrl(isThirdUrlInt)
                .withIsThirdUrlInt(isThirdUrl).withIsNoUseNewWebviewStyle(isNoUseNewWebviewStyle)
                .withStatusBarAlpha(statusBarAlpha).withStatusBarColor(statusBarColor)
                .withStatusBarInfo(statusBarInfo)
                .withIsHideBottomNavigationBar(isHideBottomNavigationBar == 1)
                .withGestureFinish(gestureFinish == 1)
                .withAdPageLoadStatistics(adPageLoadStatistics).withEmbedJsCode(embedJsCode)
                .withSpecialJsEmbedurl(specialJsEmbedurl).withHideDownloadUi(hideDownloadUi == 1)
                .build();

        WebViewActivity.enterActivity(mContext, params);
        // The deferred finish runs on the main looper one second after enterActivity. The null
        // check covers the case where no container was found above, and any exception during
        // finish is only printed.
        if (!useDelayFinish) {
            // Copied into a final local so the Runnable can capture it, because
            // finalActivityFinish is reassigned in the branches above.
            final Activity activityFinish = finalActivityFinish;
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (activityFinish != null) {
                            activityFinish.finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 1000);
        }
    }

    /**
     * 处理web视频全屏的方向
     */
    public void handleWebVideoSize(int videoWidth, int videoHeight) {
        try {
            LogUtils.s("ProtocolWebViewImp", "handleWebVideoSize width:" + videoWidth + " height:" + videoHeight);

            SoftReference<QuavolixWebViewChromeClient> chromeClientSoftReference = ProtocolUIManager.getInstance().getWebViewChromeClientSoftReference();
            if (chromeClientSoftReference != null && videoWidth > 0 && videoHeight > 0) {
                QuavolixWebViewChromeClient quavolixWebViewChromeClient = chromeClientSoftReference.get();
                // Square videos count as portrait, so 720x1280 and 1000x1000 do not rotate on
                // fullscreen, while 1920x1080 does. Non-positive sizes leave the current setting
                // unchanged.
                if (videoHeight >= videoWidth) {
                    quavolixWebViewChromeClient.setRotatoVideoIfClickVideoFullScreen(false);
                    LogUtils.s("ProtocolWebViewImp", "视频是竖屏，设置视频全屏不旋转");
                } else {
                    quavolixWebViewChromeClient.setRotatoVideoIfClickVideoFullScreen(true);
                    LogUtils.s("ProtocolWebViewImp", "视频是横屏，设置视频全屏要旋转");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void handleYoubiExchange() {
        try {
            LogUtils.i("ProtocolWebViewImp", "handleYoubiExchange:");
            Class clazz;
            // The activity class is resolved by name at runtime, so if it is absent the
            // ClassNotFoundException is only printed. isFromMsgType is 2 here, 1 for the record
            // entry and 0 for the task entry.
            clazz = Class.forName("com.velmefen.seeyou.ui.activity.my.coin.UCoinDetailActivity");
            Intent intent = new Intent(mContext, clazz);
            intent.putExtra("isFromMsgType", 2);
            // FLAG_ACTIVITY_NEW_TASK is required because mContext is not guaranteed to be an
            // Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void handleYoubiRecord() {
        try {
            LogUtils.i("ProtocolWebViewImp", "handleYoubiRecord:");
            Class clazz;
            clazz = Class.forName("com.velmefen.seeyou.ui.activity.my.coin.UCoinDetailActivity");
            Intent intent = new Intent(mContext, clazz);
            intent.putExtra("isFromMsgType", 1);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void handleYoubiTask() {
        try {
            LogUtils.i("ProtocolWebViewImp", "handleYoubiTask:");
            Class clazz;
            clazz = Class.forName("com.velmefen.seeyou.ui.activity.my.coin.UCoinDetailActivity");
            Intent intent = new Intent(mContext, clazz);
            intent.putExtra("isFromMsgType", 0);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断是否正在支付
     *
     * @param type 支付渠道  1:微信
     *             2:支付宝
     */
    public void handleisPaying(int type, final CustomWebView webView, final Object callback) {
        try {
            int isPaying = 0;
            // Channel 1 reads the WeChat flag and 2 the Alipay flag. Any other type reports
            // isPaying 0.
            if (type == 1) {
                isPaying = isWechatPaying;
            } else if (type == 2) {
                isPaying = isZfbPaying;
            }
            final JSONObject json = new JSONObject();
            json.put("isPaying", isPaying);

            // Native callers implementing CommomCallBack get the result posted to the main thread.
            // Any other caller, including a null callback, gets it through the JS bridge on
            // "/oblatia/isPaying".
            if (callback != null && callback instanceof CommomCallBack) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        ((CommomCallBack) callback).onResult(json.toString());
                    }
                });
            } else {
                OblaTiaJSBridgeUtil.getInstance().dispatchWait(getWebView(webView),
                        "/oblatia/isPaying", json.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 处理跳转到某个页面的协议
     */
    public void handlerunURI(String uri) {
        LogUtils.i("ProtocolWebViewImp", "handlerunURI uri :" + uri);
        if (TextUtils.isEmpty(uri)) return;
        // Only dilution URIs are run. Anything else is logged and dropped, and the user data tags
        // the call with "/runURI".
        if (isDilutionUrl(uri)) {
            HashMap<String, Object> userData = new HashMap<>();
            userData.put("callBackProtocol", "/runURI");
            QuavolixDilutions.getInstance().runWithParams(uri, userData, null);
        }
    }

    /**
     * 检查日历操作权限
     */
    public void hasCalendarPermission(final CustomWebView webView, final Object callback) {
        try {
            LogUtils.i("ProtocolWebViewImp", "hasCalendarPermission.");
            final boolean hasPermission = PermissionUtil.hasCalendarPermission();

            // Same split as handleisPaying: CommomCallBack receives a boolean, while the JS bridge
            // receives "1" or "0".
            if (callback != null && callback instanceof CommomCallBack) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        ((CommomCallBack) callback).onResult(hasPermission);
                    }
                });
            } else {
                OblaTiaJSBridgeUtil.getInstance().dispatchWait(getWebView(webView),
                        "/has/calendar", hasPermission ? "1" : "0");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean hasPermission(String permission) {

        try {
            // Returns false only when the permission is missing on SDK 23 or higher. Below 23 it
            // always returns true, and an exception returns false.
            if (!PermissionsManager.getInstance().hasPermission(mContext, permission)
                    && Build.VERSION.SDK_INT >= 23) { //android6.0及其以上
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 删除浮层播放器
     */
    public void invlidFloatVideo(final CustomWebView webView) {
        LogUtils.i("ProtocolWebViewImp", "FloatVideo:invlidFloatVideo() ");
        WebViewFloatVideoManager.getInstance().destroyFloatVideo(getWebView(webView));
    }

    /**
     * 打开通知系统设置
     */
    public void pushSettings() {
        // The settings screen opens only when notifications are currently disabled. When they are
        // enabled, nothing happens.
        if (!NotificationsUtil.isNotificationsEnabled(QuavolixFramework.getContext())) {
            NotificationsUtil.openNotificationSettings(QuavolixFramework.getContext(), QuavolixFramework.getContext().getString(R.string.app_name));
        }
    }

    /**
     * 请求日历权限
     */
    public void requestCalendarPermission(final CustomWebView webView, final Object callback) {
        try {
            LogUtils.i("ProtocolWebViewImp", "requestCalendarPermission.");
            final Activity topActivity = QuavolixWatcher.getInstance().getActivityWatcher().getTopActivity();

            // A request is made only when the top activity is a VelmefenActivity and the permission
            // is not yet held. In every other case neither the callback nor the bridge receives a
            // result.
            if (topActivity instanceof VelmefenActivity) {
                if (!PermissionUtil.hasCalendarPermission()) {
                    PermissionsResultAction listener = new PermissionsResultAction() {
                        @Override
                        public void onGranted() {
                            try {
                                if (callback != null && callback instanceof CommomCallBack) {
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            ((CommomCallBack) callback).onResult("1");
                                        }
                                    });
                                } else {
                                    OblaTiaJSBridgeUtil.getInstance().dispatchWait(getWebView(webView),
                                            "/request/calendar", "1");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onDenied(String permission) {
                            // The denial code depends only on READ_CALENDAR. It is "0" when the
                            // top activity may still show a rationale (it can be asked again),
                            // otherwise "2". A grant reports "1".
                            final String returnCode = ActivityCompat.shouldShowRequestPermissionRationale(
                                    QuavolixWatcher.getInstance().getActivityWatcher().getTopActivity(),
                                    Manifest.permission.READ_CALENDAR)
                                    ? "0" : "2";
                            if (callback != null && callback instanceof CommomCallBack) {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ((CommomCallBack) callback).onResult(returnCode);
                                    }
                                });
                            } else {
                                OblaTiaJSBridgeUtil.getInstance().dispatchWait(getWebView(webView),
                                        "/request/calendar", returnCode);
                            }
                        }
                    };
                    // Read and write are requested together, while the denial code above checks
                    // only the read permission.
                    String[] permission = {Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};

                    ((VelmefenActivity) topActivity).requestPermissions(topActivity,
                            permission, false, listener);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * 设置播放器动作
     *
     * @param action 播放器动作
     */
    public void setFloatVideoAction(final String action, final CustomWebView webView) {
        LogUtils.i("ProtocolWebViewImp", "FloatVideo:setFloatVideoAction() ");
        WebViewFloatVideoManager.getInstance().doActionChange(getWebView(webView), action);
    }

    /**
     * 设置播放器信息
     *
     * @param seektime 视频seek time
     * @param location 视频位置
     * @param size     视频尺寸
     * @param hide     浮层播放器是否隐藏
     * @param url      视频地址
     */
    public void setInfoToFloatVideo(final String seektime, final String location, final String size,
                                    final String hide, final String url, final CustomWebView webView) {
        LogUtils.i("ProtocolWebViewImp", "FloatVideo:setInfoToFloatVideo() " + "seektime=" + seektime
                + " location=" + location + " size=" + size + " hide=" + hide + "url=" + url);
        WebViewFloatVideoManager.getInstance().setFloatVideoInfo(getWebView(webView),
                seektime, location, size, hide, url);
    }

    public void vibrateWithStyle(String style, int duration, float volume, boolean isBeepEnabled) {
        // Base vibration length in milliseconds. Any non-zero duration multiplies it by 4, so 500
        // becomes 2000 ms, and the actual duration value is not used otherwise.
        long vibrateTs = 500; //msec
        if (isBeepEnabled) {
            SoundPoolUtils.getInstance(QuavolixFramework.getContext()).playSoundAndVibrate(R.raw.vibrateaudio,
                    (duration != 0) ? vibrateTs * 4 : vibrateTs);
        } else {
            SoundPoolUtils.getInstance(QuavolixFramework.getContext()).vibrate(
                    (duration != 0) ? vibrateTs * 4 : vibrateTs);
        }
    }

    public void handleWeb(String url, SharePageInfo sharePageInfo, String navBarStyle,
                          int isShowBottomLine, PageLoadStatistics pageLoadStatistics,
                          int finishIfClickBack, int isAutoPlay, int isDownloadApk,
                          int isImmersive, int showLeftCool, String dilutionUri, int isThirdUrl,
                          String statusBarColor, int statusBarAlpha, int orientation,
                          int isHideBottomNavigationBar, int gestureFinish,
                          AdPageLoadStatistics adPageLoadStatistics,
                          HashMap<String, Integer> statusBarInfo, int embedJsCode,
                          String specialJsEmbedurl, int hideDownloadUi, int verticalAnim,
                          String searchKey, String adKey, int isShowLoading, int isUseWebTitle,
                          String titleBarColor, int isCheckUrl, String title, int notComplianceApk,
                          String rightBtnText, String rightBtnUrl, String rightBtnImage,
                          int fromType, String downloadKey, Object downloadCallback) {
        LogUtils.i("ProtocolWebViewImp", "handleWeb:" + url);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The URL check runs before the context check, so an empty URL returns even when the
        // context is null.
        if (mContext == null) return;
        try {
            //flutter拦截判断
            boolean isFlutterIntercept = ProtocolInterpreter.getDefault().create(IFlutterProtocol.class).webInterceptor(url);
            if (isFlutterIntercept) return;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A dilution URL is run as is, and every other parameter of this call is ignored for it.
        if (isDilutionUrl(url)) {
            QuavolixDilutions.getInstance().run(url);
        } else {
            String fixUrl = fixUrl(url);
            boolean isShowTitleBar = navBarStyle == null || !navBarStyle.equals("hide");
            WebViewParamsExtra webViewParamsExtra = new WebViewParamsExtra();
            webViewParamsExtra.setDilutionUri(dilutionUri);
            WebViewController.getInstance().setWebViewParamsExtra(webViewParamsExtra);
            // The download callback is keyed by downloadKey when one is given, otherwise by the
            // fixed URL. Code that looks it up must use the same key.
            if (downloadCallback != null) {
                if (!StringUtils.isNull(downloadKey)) {
                    WebViewController.getInstance().putDownloadCallback(downloadKey, downloadCallback);
                } else {
                    WebViewController.getInstance().putDownloadCallback(fixUrl, downloadCallback);
                }
            }
            boolean isThirdUrlInt = isThirdUrl == 1 || isThirdUrl == 3;
            boolean isNoUseNewWebviewStyle = isThirdUrl == 2;
            WebViewParams params = WebViewParams.newBuilder()
                    .withIsFromWebPureProtocol(false)
                    .withIsAutoPlay(isAutoPlay != 1)
                    .withDilutionUri(dilutionUri)
                    .withIsDownloadApk(isDownloadApk == 1)
                    .withDownloadKey(downloadKey)
                    .withUrl(fixUrl)
                    .withUseWebTitle((isUseWebTitle == 0 && StringUtils.isEmpty(title)))
                    .withTitle(title)
                    .withShowTitleBar(isShowTitleBar)
                    .withShowLeftCool(showLeftCool != 1)
                    .withFinishIfClickBack(finishIfClickBack == 1)
                    .withSharePageInfo(sharePageInfo)
                    .withNavBarStyle(navBarStyle)
                    .withHideNavBarBottomLine(isShowBottomLine)
                    .withWebViewParamsExtra(webViewParamsExtra)
                    .withOrientation(orientation)
                    .withIsImmersive(isImmersive == 1)
                    .withPageLoadStatistics(pageLoadStatistics)
                    .withIsThirdUrl(isThirdUrlInt)
                    .withIsThirdUrlInt(isThirdUrl)
                    .withIsNoUseNewWebviewStyle(isNoUseNewWebviewStyle)
                    .withStatusBarAlpha(statusBarAlpha)
                    .withStatusBarColor(statusBarColor)
                    .withStatusBarInfo(statusBarInfo)
                    .withIsHideBottomNavigationBar(isHideBottomNavigationBar == 1)
                    .withGestureFinish(gestureFinish == 1)
                    .withAdPageLoadStatistics(adPageLoadStatistics)
                    .withEmbedJsCode(embedJsCode)
                    .withSpecialJsEmbedurl(specialJsEmbedurl)
                    .withHideDownloadUi(hideDownloadUi == 1)
                    .withVerticalAnim(verticalAnim == 1)
                    .withSearchKey(searchKey)
                    .withAdKey(adKey)
                    .withIsCheckUrl(isCheckUrl == 1)
                    .withShowLoading(isShowLoading == 1)
                    .withNotComplianceApk(notComplianceApk == 1)
                    .withRightBtnText(rightBtnText)
                    .withRightBtnUrl(rightBtnUrl)
                    .withRightBtnImage(rightBtnImage)
                    .withFromType(fromType)
                    .withTitleBarColor(titleBarColor)
                    .build();

            WebViewActivity.enterActivity(mContext, params, false);
        }
    }

    /**
     * 传入WebViewActivity时取其中的webView，否则取全局的webview
     */
    @Deprecated
    private CustomWebView getReallyWebView(Object commomCallBack) {
        if (commomCallBack != null) {
            if (commomCallBack instanceof WebViewActivity) {
                return ((WebViewActivity) commomCallBack).webViewFragment.mWebView;
            }
        }
        return getWebView();
    }

}
