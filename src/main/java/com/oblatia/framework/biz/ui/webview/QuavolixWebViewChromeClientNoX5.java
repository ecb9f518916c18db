/*
 * Turns WebView page-load progress into UI state and sends web file-upload requests through the
 * app's photo picker. onProgressChanged shows a progress bar while a page loads. At 100 it
 * combines the paired web client's error flag with network status to choose what the loading view
 * shows and which containers are visible, ends pull-to-refresh, and posts an event saying whether
 * back navigation is possible. onReceivedTitle copies usable page titles into a title view when
 * enabled. The file-chooser entry points keep the WebView's callback in a field until the picker
 * returns a path or a cancel, then deliver it and clear the field.
 */
package com.oblatia.framework.biz.ui.webview;

import com.oblatia.framework.ui.webview.WebViewEvent;
import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.oblatia.framework.ui.photo.PhotoActivity;
import com.oblatia.framework.ui.photo.listener.OnSelectPhotoListener;
import com.oblatia.framework.ui.photo.model.PhotoConfig;
import com.oblatia.framework.ui.photo.model.PhotoModel;
import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshLinearlayoutView;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Progress and title handling need the eight-argument constructor: with the one-argument
 * constructor isViewNull is true and those callbacks return early. File choosing still works
 * because it uses only mContext.
 */
public class QuavolixWebViewChromeClientNoX5 extends WebChromeClient {
    private static final String TAG = "webview-QuavolixWebViewChromeClient";

    private Activity mContext;
    private WebView mWebview;
    private LoadingView loadingView;
    private PullToRefreshLinearlayoutView pullToRefreshLinearlayoutView;
    private ProgressBar progressBar;
    private boolean isUseWebTitle;
    private TextView tvTitle;

    /**
     * 对照数据
     */
    private QuavolixWebViewClient quavolixWebviewClient;

    public QuavolixWebViewChromeClientNoX5(Activity context) {
        this.mContext = context;
    }

    /**
     * @param context                        mContext
     * @param quavolixWebviewClient           数据对照
     * @param webView                        web
     * @param loadingView                    界面状态
     * @param pullToRefreshLinearlayoutView  刷新
     * @param progressBar                    加载进度条
     * @param isUseWebTitle                  是否是使用webview返回的title
     * @param tvTitle                        title
     */
    public QuavolixWebViewChromeClientNoX5(Activity context, QuavolixWebViewClient quavolixWebviewClient, WebView webView, LoadingView loadingView, PullToRefreshLinearlayoutView pullToRefreshLinearlayoutView, ProgressBar progressBar, boolean isUseWebTitle, TextView tvTitle) {
        super();
        this.mContext = context;
        this.mWebview = webView;
        this.loadingView = loadingView;
        this.pullToRefreshLinearlayoutView = pullToRefreshLinearlayoutView;
        this.progressBar = progressBar;
        this.isUseWebTitle = isUseWebTitle;
        this.tvTitle = tvTitle;
        this.quavolixWebviewClient = quavolixWebviewClient;
    }


    // ---------------------------- web变量是否为空 ---------------------------------
    private boolean isViewNull() {
        // True if any collaborator is missing; a single null disables both progress and title
        // handling rather than updating part of the UI.
        return quavolixWebviewClient == null || loadingView == null || pullToRefreshLinearlayoutView == null || mWebview == null || progressBar == null || tvTitle == null;
    }

    // ---------------------------- web事件监听 ---------------------------------

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        LogUtils.d(TAG, "onProgressChanged:" + newProgress);
        try {
            if (isViewNull()) return;
            if (newProgress == 100) {
                if (progressBar != null) {
                    progressBar.setVisibility(View.INVISIBLE);
                }
                // Runs only at 100 percent. Outcome is read from quavolixWebviewClient.isError(),
                // so that client must set its error state before progress reaches 100.
                mWebview.requestFocus();
                if (!quavolixWebviewClient.isError()) {
                    if (!NetWorkStatusUtil.isNetworkAvailable(mContext.getApplicationContext())) {
                        // The error branch below uses the same status code and toast, so an
                        // offline load looks the same whether or not the client flagged an error.
                        loadingView.setStatus(30300001);
                        ToastUtils.show(mContext, mContext.getResources().getString(R.string.network_broken));
                    } else {
                        loadingView.setStatus(0);
                        pullToRefreshLinearlayoutView.setVisibility(View.VISIBLE);
                    }
                } else {
                    // On error both the web view and the refresh container are hidden, leaving
                    // only the loading view to show the failure; the success branch re-shows only
                    // the refresh container.
                    mWebview.setVisibility(View.GONE);
                    pullToRefreshLinearlayoutView.setVisibility(View.GONE);
                    if (!NetWorkStatusUtil.isNetworkAvailable(mContext.getApplicationContext())) {
                        loadingView.setStatus(30300001);
                        ToastUtils.show(mContext, mContext.getResources().getString(R.string.network_broken));
                    } else {
                        loadingView.setContent(20200001, "加载失败，请点击重试~");
                    }
                }
                // Runs for every outcome, so a spinner started by pull-to-refresh always stops
                // once loading finishes.
                pullToRefreshLinearlayoutView.onRefreshComplete();
                // Checked after the load completes, so the history already includes the page just
                // loaded.
                if (mWebview.canGoBack()) {
                    // 可以回退
                    EventBus.getDefault().post(new WebViewEvent(9));
                } else {
                    // 无法回退
                    EventBus.getDefault().post(new WebViewEvent(10));
                }
            } else {
                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                    // Values under 10 show the bar but keep its previous value: 5 leaves it
                    // unchanged, while 40 sets it to 40.
                    if (newProgress >= 10) {
                        progressBar.setProgress(newProgress);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception from the UI updates is printed and swallowed, so it never propagates
            // back into the WebView callback.
            e.printStackTrace();
        }
    }

    @Override
    public void onReceivedTitle(WebView webView, String s) {
        super.onReceivedTitle(webView, s);
        LogUtils.d(TAG, "--onReceivedTitle:" + s);
        if (isViewNull()) return;
        if (isUseWebTitle) {
            // 初始化标题
            if (!TextUtils.isEmpty(s) && tvTitle != null && !s.contains("http")) {
                tvTitle.setText(s);
            }
        }
    }

    /**
     * 打开相册选择文件
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        // The capture hint is dropped; only the callback and accept type are passed on.
        LogUtils.d(TAG, "調用了相冊");
        openFileChooser(uploadMsg, acceptType);
    }

    /**
     * A non-null field means a picker is open for that callback type; each is cleared right after
     * its value is delivered.
     */
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mUploadMessageL;

    /**
     * 打开相册选择一张图片，结果通过uploadMsg回传
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        LogUtils.d(TAG, "調用了相冊2");
        // While a request is pending, a new one starts no picker, and uploadMsg is not called.
        if (mUploadMessage == null) {
            mUploadMessage = uploadMsg;
            PhotoActivity.enterActivity(mContext, new ArrayList<PhotoModel>(), new PhotoConfig(1, false, 0), new OnSelectPhotoListener() {
                @Override
                public void onResultSelect(List<PhotoModel> mResultList) {
                }

                @Override
                public void onResultSelectCompressPath(List<String> pathList) {
                    // Only the first compressed path is parsed into a Uri and delivered.
                    if (pathList != null && pathList.size() > 0) {
                        Uri uri = Uri.parse(pathList.get(0));
                        if (mUploadMessage != null) {
                            mUploadMessage.onReceiveValue(uri);
                            mUploadMessage = null;
                        }
                    }
                }

                @Override
                public void onCancel() {
                    LogUtils.d(TAG, "用户点了取消 openFileChooser cancle or fail,the cancle flag is:" + "isCancle");
                    // Cancelling delivers null so the page's upload request completes instead of
                    // waiting.
                    if (mUploadMessage != null) {
                        mUploadMessage.onReceiveValue(null);
                        mUploadMessage = null;
                    }
                }
            });
        }
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        // The one-argument form passes an empty accept type, which the two-argument form does not
        // read.
        openFileChooser(uploadMsg, "");
    }

    /**
     * 系统文件选择回调，转到相册选择
     */
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        // Returning true tells WebView this client owns the request and will call filePathCallback
        // itself.
        openFileChooserForL(filePathCallback);
        return true;
    }

    private void openFileChooserForL(ValueCallback<Uri[]> filePathCallback) {
        LogUtils.d(TAG, "調用了相冊 5.0");
        // Unlike the single-Uri path, a request arriving while one is pending is answered at once
        // with null.
        if (mUploadMessageL == null) {
            mUploadMessageL = filePathCallback;
            PhotoActivity.enterActivity(mContext, new ArrayList<PhotoModel>(), new PhotoConfig(1, false, 0), new OnSelectPhotoListener() {
                @Override
                public void onResultSelect(List<PhotoModel> mResultList) {
                }

                @Override
                public void onResultSelectCompressPath(List<String> pathList) {
                    // A null or empty path list delivers null, so each accepted callback is
                    // answered on both select and cancel.
                    if (pathList != null && pathList.size() > 0) {
                        Uri uri = Uri.parse(pathList.get(0));
                        if (mUploadMessageL != null) {
                            mUploadMessageL.onReceiveValue(new Uri[]{uri});
                            mUploadMessageL = null;
                        }
                    } else if (mUploadMessageL != null) {
                        mUploadMessageL.onReceiveValue(null);
                        mUploadMessageL = null;
                    }
                }

                @Override
                public void onCancel() {
                    LogUtils.d(TAG, "用户点了取消 openFileChooser cancle or fail,the cancle flag is:" + "isCancle");
                    if (mUploadMessageL != null) {
                        mUploadMessageL.onReceiveValue(null);
                        mUploadMessageL = null;
                    }
                }
            });
        } else {
            // Rejects the overlapping request so the WebView is not left waiting on a callback
            // that is never called.
            filePathCallback.onReceiveValue(null);
        }
    }

}
