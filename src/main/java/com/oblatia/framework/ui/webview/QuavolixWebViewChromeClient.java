/*
 * Connects the web view's chrome-client callbacks to the hosting Activity's UI. Page progress
 * drives a progress bar, a loading view, the pull-to-refresh container and an optional bottom bar,
 * and page titles feed a title TextView. Console messages arm or cancel a delayed loading-view
 * status. File-chooser requests open the in-app photo or video picker; a pending upload callback
 * is held in a field until the picker answers, then cleared so the next request can proceed.
 * Fullscreen video goes into a black container on the decor view with the status bar hidden.
 * Camera, microphone and geolocation prompts are answered through an in-app permission flow or a
 * settings dialog.
 */
package com.oblatia.framework.ui.webview;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.oblatia.app.common.callback.CommomCallBack;
import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.meetyouwatcher.QuavolixWatcher;
import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.photo.PhotoActivity;
import com.oblatia.framework.ui.photo.VideoActivity;
import com.oblatia.framework.ui.photo.VideoSelectListener;
import com.oblatia.framework.ui.photo.VideoSelectModel;
import com.oblatia.framework.ui.photo.listener.OnSelectPhotoListener;
import com.oblatia.framework.ui.photo.model.PhotoConfig;
import com.oblatia.framework.ui.photo.model.PhotoModel;
import com.oblatia.framework.ui.protocol.ProtocolWebViewImp;
import com.oblatia.framework.ui.utils.OrientationUtil;
import com.oblatia.framework.ui.utils.PermissionUtil;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.webview.util.WebViewImageUtil;
import com.oblatia.framework.ui.webview.webmodule.WebModule;
import com.oblatia.framework.ui.widgets.dialog.XiuAlertDialog;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshLinearlayoutView;
import com.oblatia.framework.util.BitmapUtil;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.PermissionRequest;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class QuavolixWebViewChromeClient extends WebChromeClient {
    private static final String TAG = "WebViewChromeClient";
    /**
     * What code for the delayed message that onConsoleMessage posts on "noloadjs" and removes on
     * "remove-noloadjs".
     */
    private static final int MSG_NO_JS_LOADED = 1;
    private ProgressBar progressBar;
    private TextView tvTitle;
    private LoadingView loadingView;
    private QuavolixWebViewClient quavolixWebviewClient;
    private PullToRefreshLinearlayoutView pullToRefreshLinearlayoutView;
    private Activity mContext;
    private WebView mWebview;
    private boolean isUseWebTitle;//是否使用web的title
    /**
     * When true, onProgressChanged leaves the progress bar and loading view alone while the page
     * is still loading.
     */
    private boolean isShowLoading = false;
    /**
     * Passed to WebViewLoadingViewManager once progress reaches 100.
     */
    private boolean isShowLoadingViewIfNoNetwork = true;
    private boolean isHandleLoadingView = true;//是否自己内部处理loadingview的状态
    private WebModule mWebModule;
    /**
     * Pending callback from the legacy openFileChooser. While it is non-null, further legacy
     * requests return without opening a picker.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Pending callback for image choosing from onShowFileChooser. A second request that arrives
     * while this is set is answered with null at once.
     */
    private ValueCallback<Uri[]> mUploadMessageL;
    /**
     * When set, it gets the web view's back and forward availability on every progress change.
     */
    private WebViewBottomBarController mWebViewBottomBarController = null;
    private FrameLayout mFullscreenContainer;
    /**
     * Kept from showCustomView so hideCustomView can tell the web view that fullscreen ended.
     */
    IX5WebChromeClient.CustomViewCallback mCustomViewCallback;
    /**
     * Non-null exactly while a fullscreen custom view is attached; showCustomView and
     * hideCustomView both test it.
     */
    private View mCustomView;
    /**
     * Shared match-parent params, used both for the custom view inside the container and for the
     * container inside the decor view.
     */
    protected static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    private boolean isRotatoVideoIfClickVideoFullScreen = true;//点击全屏播放视频的时候旋转屏幕。默认旋转
    /**
     * When true, in-progress updates skip the progress bar and loading-view handling entirely.
     */
    private boolean isFromWebPure;//是否来自WebFragmentPure

    // 延迟发送：页面未加载到js时把loadingView切到对应状态
    private Handler noJsLoadedHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        // Runs on the main looper, so the loading view is touched on the UI thread even though the
        // message is posted from a console callback.
        @Override
        public boolean handleMessage(Message msg) {
            if (loadingView != null) {
                // The status code is passed to LoadingView unchanged; only this handler sets it.
                loadingView.setStatus(50500001);
            }
            // Returning true marks the message handled, so the Handler's own handleMessage is not
            // called.
            return true;
        }
    });

    /**
     * Full constructor. All six references that isViewNull checks come only from here, so progress
     * and title handling only work when this constructor is used with non-null views.
     */
    public QuavolixWebViewChromeClient(Activity mContext, QuavolixWebViewClient quavolixWebviewClient, WebView mWebview, LoadingView loadingView, PullToRefreshLinearlayoutView pullToRefreshLinearlayoutView,
                                      ProgressBar progressBar, boolean isUseWebTitle, TextView tvTitle) {
        this.mContext = mContext;
        this.mWebview = mWebview;
        this.loadingView = loadingView;
        this.pullToRefreshLinearlayoutView = pullToRefreshLinearlayoutView;
        this.progressBar = progressBar;
        this.isUseWebTitle = isUseWebTitle;
        this.tvTitle = tvTitle;
        this.quavolixWebviewClient = quavolixWebviewClient;
    }

    /**
     * Minimal constructor. Progress and title callbacks return early because the views are null,
     * but file choosing, fullscreen and permission prompts still use mContext.
     */
    public QuavolixWebViewChromeClient(Activity mContext) {
        this.mContext = mContext;
    }

    @Override
    public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
        // The base implementation runs first, then the view is attached to the Activity's decor
        // view.
        super.onShowCustomView(view, callback);
        LogUtils.debug(TAG, "==>onShowCustomView");
        showCustomView(view, callback);
    }

    @Override
    public void onHideCustomView() {
        super.onHideCustomView();
        LogUtils.debug(TAG, "==>onHideCustomView");
        hideCustomView();
    }

    /**
     * The bottom bar is updated on every call. Completion (100 or more) settles the final
     * visibility of the loading view against the page; lower values only drive the progress bar.
     */
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        try {
            if (this.isViewNull()) {
                return;
            }
            // This runs before the progress branch, so back/forward state is refreshed on
            // intermediate updates as well as on completion.
            if (mWebViewBottomBarController != null && view != null)
                mWebViewBottomBarController.updateBottomBarState(view.canGoBack(), view.canGoForward());
            if (newProgress >= 100) {
                LogUtils.i(TAG, "onProgressChanged:100");
                if (progressBar != null) {
                    progressBar.setVisibility(View.INVISIBLE);
                }

                // The loading-view manager decides the finished state only when no web module is
                // active. It receives the error flag recorded by the web view client and the
                // current URL.
                if (!(mWebModule != null && mWebModule.isUseModule())) {//如果web没有使用module
                    WebViewLoadingViewManager.getInstance().handle(mContext, isHandleLoadingView(),
                            isShowLoadingViewIfNoNetwork(), quavolixWebviewClient.isError, loadingView, view.getUrl());
                }
                // The manager's result decides the layout: a visible loading view hides both the
                // web view and the pull container, and otherwise both are shown.
                if (loadingView != null && loadingView.getVisibility() == View.VISIBLE) {
                    if (mWebview != null) {
                        mWebview.setVisibility(View.GONE);
                    }
                    if (pullToRefreshLinearlayoutView != null) {
                        pullToRefreshLinearlayoutView.setVisibility(View.GONE);
                    }
                } else {
                    if (loadingView != null) {
                        if (mWebview != null) {
                            mWebview.setVisibility(View.VISIBLE);
                        }
                        if (pullToRefreshLinearlayoutView != null) {
                            pullToRefreshLinearlayoutView.setVisibility(View.VISIBLE);
                        }
                    }
                }
                // pullToRefreshLinearlayoutView is non-null here because isViewNull returned
                // false, so any pull-to-refresh in progress is ended on every completion.
                pullToRefreshLinearlayoutView.onRefreshComplete();
            } else {
                // The progress bar is shown only when no module is active, the client is not
                // marked as from WebFragmentPure, and isShowLoading is false.
                if (!(mWebModule != null && mWebModule.isUseModule())) {
                    if (!isFromWebPure) {
                        if (!isShowLoading) {
                            if (progressBar != null) {
                                progressBar.setVisibility(View.VISIBLE);
                                // A loading view that is still visible is hidden so that only the
                                // bar shows loading.
                                if (loadingView != null && loadingView.getVisibility() == View.VISIBLE) {
                                    loadingView.hide();//强制隐藏loading
                                    LogUtils.debug("xx", "ChromeClient 协议隐藏loadingview");
                                }
                                // Values below 10 are not written, so the bar keeps its previous
                                // value: a report of 5 changes nothing, and 10 or more is set
                                // directly.
                                if (newProgress >= 10) {
                                    progressBar.setProgress(newProgress);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Exceptions are printed and swallowed, so this callback never throws back into the
            // web view.
            e.printStackTrace();
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        LogUtils.i(TAG, "--onReceivedTitle:" + title);
        if (isViewNull()) {
            return;
        }
        if (isUseWebTitle && !TextUtils.isEmpty(title)) {
            if (tvTitle != null) {
                if (!title.contains("http") && !title.contains("htm") && !mWebview.getUrl().replaceAll("https://|http://", "").equalsIgnoreCase(title)) {//过滤网址、htm以及网址形态的
                    tvTitle.setText(title);
                }
            }
        }
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        if (consoleMessage != null) {
            LogUtils.i(TAG, consoleMessage.message());
            // "remove-noloadjs" is checked first because it contains "noloadjs". In the other
            // order, a cancel message would arm the timer instead.
            if (StringUtils.contains(consoleMessage.message(), "remove-noloadjs")) {
                noJsLoadedHandler.removeMessages(MSG_NO_JS_LOADED);
            } else if (StringUtils.contains(consoleMessage.message(), "noloadjs")) {
                if (loadingView != null) {
                    // The message is armed only when a loading view exists. removeMessages clears
                    // every pending copy, so several "noloadjs" messages are all cancelled by one
                    // "remove-noloadjs".
                    noJsLoadedHandler.sendEmptyMessageDelayed(MSG_NO_JS_LOADED, 2000);
                }
            }
        }
        return super.onConsoleMessage(consoleMessage);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return super.onJsAlert(view, url, message, result);
    }

    @Override
    @Deprecated
    public void openFileChooser(ValueCallback<Uri> uploadMsgs, String acceptType, String capture) {
        LogUtils.i(TAG, "調用了相冊");
        openFileChooser(uploadMsgs, acceptType);
    }

    @Deprecated
    public void openFileChooser(ValueCallback<Uri> uploadMsgs) {
        // An empty accept type is passed, which the two-argument form does not read anyway.
        openFileChooser(uploadMsgs, "");
    }

    @Deprecated
    public void openFileChooser(ValueCallback<Uri> uploadMsgs, String acceptType) {
        LogUtils.i(TAG, "調用了相冊2");
        // A request that arrives while another is pending gets no answer and no picker.
        if (mUploadMessage != null) {
            return;
        }
        mUploadMessage = uploadMsgs;
        // Opens the photo picker with an empty preselection list.
        PhotoActivity.enterActivity(mContext, new ArrayList<PhotoModel>(), new PhotoConfig(1, false, 0L), new OnSelectPhotoListener() {
                            @Override
                            public void onResultSelect(List<PhotoModel> photoModels) {}

                            @Override
                            public void onResultSelectCompressPath(List<String> resultPaths) {
                                if (resultPaths != null && resultPaths.size() > 0) {
                                    // Only the first path is used, parsed directly into a Uri.
                                    Uri uri = Uri.parse(resultPaths.get(0));
                                    if (mUploadMessage != null) {
                                        mUploadMessage.onReceiveValue(uri);
                                        mUploadMessage = null;
                                    }
                                }
                            }

                            @Override
                            public void onCancel() {
                                LogUtils.i(TAG, "用户点了取消 openFileChooser cancle or fail,the cancle flag is:" + "isCancle");
                                if (mUploadMessage != null) {
                                    mUploadMessage.onReceiveValue(null);
                                    mUploadMessage = null;
                                }
                            }
                        }
        );
    }

    @Override
    public boolean onShowFileChooser(WebView webView,
                                     ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {

        String[] types = fileChooserParams.getAcceptTypes();//视频录像 acceptTypes:[video/*]
        if (types != null && types.length > 0 && types[0].equalsIgnoreCase("video/*")) {

            // The video path does not use mUploadMessageL; the callback is captured directly, so
            // it is never blocked by a pending photo request.
            VideoActivity.enterActivity(new VideoSelectListener() {
                @Override
                public void onCancle() {
                    // Cancel delivers an empty array rather than null.
                    if (filePathCallback != null)
                        filePathCallback.onReceiveValue(new Uri[]{});
                }

                @Override
                public void onSelect(List<VideoSelectModel> mVideoData) {
                    try {
                        if (mVideoData != null && mVideoData.size() > 0) {
                            // Only the first selected video is returned.
                            VideoSelectModel videoSelectModel = mVideoData.get(0);
                            if (videoSelectModel != null && videoSelectModel.getUri() != null) {
                                // Diagnostic toasts appear only when the config reports a test or
                                // debug build.
                                if (ConfigManager.getInstance(QuavolixFramework.getContext()).isTest() || ConfigManager.getInstance(QuavolixFramework.getContext()).isDebug()) {
                                    ToastUtils.showToastDefault(QuavolixFramework.getContext(), "调试信息，获取成功：" + videoSelectModel.getUri().toString());
                                }
                                if (filePathCallback != null)
                                    filePathCallback.onReceiveValue(new Uri[]{videoSelectModel.getUri()});
                            } else {
                                if (ConfigManager.getInstance(QuavolixFramework.getContext()).isTest() || ConfigManager.getInstance(QuavolixFramework.getContext()).isDebug()) {
                                    ToastUtils.showToastDefault(QuavolixFramework.getContext(), "调试信息，获取失败，uri为空");
                                }
                                if (filePathCallback != null)
                                    filePathCallback.onReceiveValue(new Uri[]{});
                            }
                        } else {
                            if (ConfigManager.getInstance(QuavolixFramework.getContext()).isTest() || ConfigManager.getInstance(QuavolixFramework.getContext()).isDebug()) {
                                ToastUtils.showToastDefault(QuavolixFramework.getContext(), "调试信息，获取失败，list为空");
                            }
                            if (filePathCallback != null)
                                filePathCallback.onReceiveValue(new Uri[]{});
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        } else {
            openFileChooserForL(filePathCallback);
        }

        return true;
    }

    /**
     * True if any view or client passed by the full constructor is missing; the progress and title
     * callbacks return early in that case.
     */
    private boolean isViewNull() {
        return this.quavolixWebviewClient == null || this.loadingView == null
                || this.pullToRefreshLinearlayoutView == null || this.mWebview == null
                || this.progressBar == null || this.tvTitle == null;
    }

    private void openFileChooserForL(ValueCallback<Uri[]> filePathCallback) {
        LogUtils.i(TAG, "調用了相冊 5.0");
        // While an earlier request is pending, the new callback is answered with null at once and
        // the earlier one stays pending.
        if (mUploadMessageL != null) {
            filePathCallback.onReceiveValue(null);
            return;
        }
        this.mUploadMessageL = filePathCallback;
        PhotoActivity.enterActivity(mContext, new ArrayList<PhotoModel>(), new PhotoConfig(1, false, 0L), new OnSelectPhotoListener() {

            // For this path the compressed paths are ignored; the selection arrives through
            // onResultSelect.
            @Override
            public void onResultSelectCompressPath(List<String> photoModels) {

            }

            @Override
            public void onResultSelect(List<PhotoModel> mData) {
                try {
                    if (mData != null && mData.size() > 0) {

                        // The first item's URL is converted through BitmapUtil. If that yields
                        // null, the URL is parsed as a Uri and passed to WebViewImageUtil as a
                        // fallback.
                        Uri uri = BitmapUtil.getUriFromPath(mContext, mData.get(0).getUrl());
                        if (uri == null) {
                            uri = WebViewImageUtil.pickPicForAdapterAndroidQ(mContext, Uri.parse(mData.get(0).getUrl()));

                        }
                        // A Uri that could not be resolved is delivered as null. In both cases the
                        // field is cleared afterwards.
                        if (mUploadMessageL != null) {
                            if (uri != null) {
                                mUploadMessageL.onReceiveValue(new Uri[]{uri});
                            } else {
                                mUploadMessageL.onReceiveValue(null);
                            }

                            mUploadMessageL = null;
                        }
                    } else if (mUploadMessageL != null) {
                        mUploadMessageL.onReceiveValue(null);
                        mUploadMessageL = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel() {
                LogUtils.i(TAG, "用户点了取消 openFileChooser cancle or fail,the cancle flag is:" + "isCancle");
                if (mUploadMessageL != null) {
                    mUploadMessageL.onReceiveValue(null);
                    mUploadMessageL = null;
                }
            }
        });
    }

    public boolean isHandleLoadingView() {
        return isHandleLoadingView;
    }

    public boolean isShowLoadingViewIfNoNetwork() {
        return isShowLoadingViewIfNoNetwork;
    }

    /**
     * Read when a page completes, as an argument to WebViewLoadingViewManager.
     */
    public void setShowLoadingViewIfNoNetwork(boolean isShowLoadingViewIfNoNetwork) {
        this.isShowLoadingViewIfNoNetwork = isShowLoadingViewIfNoNetwork;
    }

    /**
     * @param isHandleLoadingView 是否自己内部处理loadingview的状态
     */
    public void setHandleLoadingView(boolean isHandleLoadingView) {
        this.isHandleLoadingView = isHandleLoadingView;
    }

    public void setIsFromWebPure(boolean isFromWebPure) {
        this.isFromWebPure = isFromWebPure;
    }

    /**
     * Sets isShowLoading; while it is true, in-progress updates do not show the progress bar.
     */
    public void setShowLoading(boolean showLoading) {
        isShowLoading = showLoading;
    }

    /**
     * While the module reports it is in use, onProgressChanged skips both the loading-view manager
     * and the progress bar.
     */
    public void setWebModule(WebModule mWebModule) {
        this.mWebModule = mWebModule;
    }

    public void setWebViewBottomBarController(WebViewBottomBarController mWebViewBottomBarController) {
        this.mWebViewBottomBarController = mWebViewBottomBarController;
    }

    /**
     * 显示一个View在当前Activity
     *
     * @param view
     * @param customViewCallback
     */
    private void showCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
        // if a view already exists then immediately terminate the new one
        if (mCustomView != null) {
            // Only one custom view at a time: a second one is ended at once through its own
            // callback, and the first stays attached.
            customViewCallback.onCustomViewHidden();
            return;
        }
        if (mContext != null && mContext instanceof Activity) {
            // The decor view is cast to FrameLayout, which this code requires of the Activity's
            // window.
            FrameLayout decorView = (FrameLayout) mContext.getWindow().getDecorView();
            mFullscreenContainer = new FullscreenHolder(mContext);
            mFullscreenContainer.addView(view, COVER_SCREEN_PARAMS);
            // The container covers the whole window above the Activity's content.
            decorView.addView(mFullscreenContainer, COVER_SCREEN_PARAMS);
            mCustomView = view;
            setStatusBarVisibility(false);
            mCustomViewCallback = customViewCallback;
            // Rotation happens only while the rotation flag is true, which is the default.
            // hideCustomView makes the matching call with 0 on exit.
            if (isRotatoVideoIfClickVideoFullScreen) {
                OrientationUtil.getInstance().setOrientation(mContext, 1);
            }
        }
    }

    /**
     * 隐藏Activity当中的View
     */
    private void hideCustomView() {
        // Does nothing unless a custom view is attached.
        if (mCustomView == null) {
            return;
        }
        if (mContext != null && mContext instanceof Activity) {
            Activity mActivity = mContext;
            // The status bar is restored before the container is removed.
            setStatusBarVisibility(true);
            FrameLayout decorView = (FrameLayout) mActivity.getWindow().getDecorView();
            decorView.removeView(mFullscreenContainer);
            mFullscreenContainer = null;
            mCustomView = null;
            // Both fields are cleared before the web view is told fullscreen ended.
            mCustomViewCallback.onCustomViewHidden();
            if (mWebview != null)
                mWebview.setVisibility(View.VISIBLE);
            if (isRotatoVideoIfClickVideoFullScreen) {
                OrientationUtil.getInstance().setOrientation(mContext, 0);
            }
        }
    }

    public void setRotatoVideoIfClickVideoFullScreen(boolean rotatoVideoIfClickVideoFullScreen) {
        isRotatoVideoIfClickVideoFullScreen = rotatoVideoIfClickVideoFullScreen;
    }

    /**
     * 全屏容器界面
     */
    static class FullscreenHolder extends FrameLayout {

        /**
         * A black background fills the area around the video.
         */
        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            // Every touch is consumed, so taps on the container never reach views underneath it in
            // the decor view.
            return true;
        }
    }

    /**
     * 设置状态栏是否可见，不可见时全屏
     *
     * @param visible
     */
    private void setStatusBarVisibility(boolean visible) {
        // setFlags with FLAG_FULLSCREEN as the mask changes only that bit: 0 clears it to show the
        // status bar, and the flag sets it for fullscreen.
        int flag = visible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        mContext.getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void onPermissionRequest(PermissionRequest request) {
        super.onPermissionRequest(request);
        if (request != null) {
            LogUtils.debug(TAG, "onPermissionRequest:" + request.toString());
            boolean videoCapture = isVideoCapture(request);
            // A request that asks for neither capture resource gets everything it asked for
            // immediately.
            if (!videoCapture && !isAudioCapture(request)) {
                request.grant(request.getResources());
                return;
            }

            // Uses mContext, or the web view's context when mContext is null. With neither, the
            // request is denied.
            Context mContext = getContext(); // WebView需要获取相机或麦克风权限后才允许打开
            if (mContext == null) {
                request.deny();
                return;
            }
            String permission;
            String title;
            String content;
            // When both camera and microphone are requested, only camera permission is asked for,
            // yet a grant gives every requested resource.
            if (videoCapture) {
                permission = Manifest.permission.CAMERA;
                // The camera title string is formatted with the app name from getApplicationName.
                title = mContext.getResources().getString(R.string.common_ui_request_camera_permission_title, getApplicationName(mContext));
                content = mContext.getResources().getString(R.string.common_ui_request_camera_permission_content);
            } else {
                permission = Manifest.permission.RECORD_AUDIO;
                title = getApplicationName(mContext) + "请求使用麦克风权限";
                content = "用于录制音频";
            }
            // The flow answers with a JSON string. Only a "result" of 2 grants; any other value, a
            // non-string answer or unparsable JSON denies. For example, {"result":1} denies.
            new ProtocolWebViewImp().handleRequestPermission(
                    permission, title, content, null, new CommomCallBack() {
                        @Override
                        public void onResult(Object obj) {
                            if (obj instanceof String) {
                                try {
                                    JSONObject jsonObject = new JSONObject((String) obj);
                                    int permissionState = jsonObject.optInt("result");
                                    if (permissionState == 2) { // 同意给权限
                                        request.grant(request.getResources());
                                    } else { // 都没同意，或者都没有
                                        request.deny();
                                    }
                                } catch (JSONException e) {
                                    request.deny();
                                }
                            } else {
                                request.deny();
                            }
                        }
                    });

        }
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String s, GeolocationPermissionsCallback callback) {
        if (callback != null) {
            handleRequestLocation(s, callback);
        }
    }

    /**
     * A resource matches only when it exactly equals the standard video-capture identifier; a null
     * resource list means false.
     */
    private static boolean isVideoCapture(PermissionRequest request) {
        if (request == null)
            return false;
        String[] resources = request.getResources();
        if (resources == null)
            return false;
        boolean isVideoCapture = false;
        for (String path : resources) {
            if (TextUtils.equals(path, "android.webkit.resource.VIDEO_CAPTURE")) {
                isVideoCapture = true;
                break;
            }
        }
        return isVideoCapture;
    }

    /**
     * Same exact-match scan as isVideoCapture, for the audio-capture identifier.
     */
    private static boolean isAudioCapture(PermissionRequest request) {
        if (request == null || request.getResources() == null)
            return false;
        for (String path : request.getResources()) {
            if (TextUtils.equals(path, "android.webkit.resource.AUDIO_CAPTURE")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns "" for a null context; otherwise the app_name string resource.
     */
    private String getApplicationName(Context mContext) {
        if (null == mContext)
            return "";
        else {
            Resources resources = mContext.getResources();
            String str = resources.getString(R.string.app_name);
            return str;
        }
    }

    @Nullable
    private Context getContext() {
        Context mContext = this.mContext;
        if (mContext == null) {
            if (this.mWebview != null)
                mContext = this.mWebview.getContext();
        }
        return mContext;
    }

    /**
     * 处理针对 H5 定位的请求动作
     *
     * @param s
     * @param callback
     */
    private void handleRequestLocation(final String s, final GeolocationPermissionsCallback callback) {
        try {

            LogUtils.verbose(TAG, "handleRequestLocation s:" + s);
            // The permission check alone decides whether to grant at once.
            boolean hasLocationPermission = PermissionUtil.hasLocationPermission(); // 是否有访问定位权限
            boolean locationServiceEnabled = PermissionUtil.isLocationServiceEnabled(QuavolixFramework.getContext()); // 是否开启了定位服务
            boolean applicationNotDeniedLocationPermission = PermissionUtil.isNotDenied(); // 之前有没有拒绝过

            // The dialog is attached to the Activity the watcher reports as current, not to
            // mContext.
            Activity activity = QuavolixWatcher.getInstance().getActivityWatcher().getCurrentActivity();
            final String title = QuavolixFramework.getContext().getResources().getString(R.string.app_name) + "请求使用位置信息权限";
            // An existing permission grants the origin with retain set to false, so the page asks
            // again on the next request.
            if (hasLocationPermission) { //已有权限，直接放行
                LogUtils.verbose(TAG, "已有权限，无需申请");
                callback.invoke(s, true, false);
                return;
            }
            //无异常，取链接host+path作为key值
            String originalUrlKey = s;
            try {
                WebView webView = mWebview;
                if (webView != null) {
                    originalUrlKey = webView.getOriginalUrl();
                    if (!StringUtils.isNullOrEmpty(originalUrlKey)) {
                        Uri parse1 = Uri.parse(originalUrlKey);
                        originalUrlKey = parse1.getHost() + parse1.getPath();
                        LogUtils.debug(TAG, "handleRequestLocation fix s:" + originalUrlKey);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // An empty origin is denied without a dialog.
            if (!StringUtils.isNullOrEmpty(s)) {
                // The shared controller map records keys that were already prompted. Each
                // host+path sees the dialog at most once while the map holds the key, and repeats
                // are denied silently.
                if (!WebViewController.getInstance().getMap().containsKey(originalUrlKey)) {
                    WebViewController.getInstance().getMap().put(originalUrlKey, true);
                    XiuAlertDialog dialog = new XiuAlertDialog(activity, title,"用于为您推荐周边的生活服务");
                    dialog.setCanceledOnTouchOutside(false); // 禁止点击Dialog外部消失
                    dialog.setOkText("去设置");
                    dialog.setCancelText("取消");
                    dialog.setDialogClickListener(new XiuAlertDialog.onDialogClickListener() {
                        @Override
                        public void onCancle() {
                            // Cancel denies the origin.
                            callback.invoke(s, false, false);
                        }

                        @Override
                        public void onOk() {
                            try {
                                // Settings open and the current request is still denied. A
                                // permission granted there applies on a later request, since
                                // hasLocationPermission is checked each time.
                                PermissionUtil.openAppSettings(mContext); // 引导用户去设置界面开启定位权限
                                callback.invoke(s, false, false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    dialog.show();
                } else {//如果是同一个链接域名path的链接重复弹窗，直接返回
                    callback.invoke(s, false, false);
                }
            } else {
                callback.invoke(s, false, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
