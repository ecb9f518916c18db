/*
 * Chrome client for a com.tencent.smtt WebView that drives the loading UI, page title and
 * photo-based file picking. The full constructor wires in the web view client, loading view,
 * pull-to-refresh container, progress bar and title view; if any is null, the progress and title
 * callbacks only log. When loading reaches 100 it picks a content, network-broken or retry state
 * from the client's error flag and network availability, then posts a navigation event. File
 * chooser requests open PhotoActivity and answer the WebView's callback with the chosen picture's
 * Uri, or with null on cancel.
 */
package com.oblatia.framework.biz.ui.webview;

import com.oblatia.framework.ui.webview.WebViewEvent;
import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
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
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 美柚的WebChromeClient,处理加载进度、网页标题及文件选择
 */
public class QuavolixWebViewChromeClient extends WebChromeClient {

    /** 日志tag */
    private static final String TAG = "webview-QuavolixWebViewChromeClient";
    /** 上下文对象-实际为Activity实例 */
    private Activity mContext;

    private WebView mWebview;

    /**
     * These stay null with the one-argument constructor, which makes isViewNull true and disables
     * the UI updates.
     */
    private LoadingView loadingView;
    private ProgressBar progressBar;
    private TextView tvTitle;
    /**
     * When false, page titles are ignored and tvTitle keeps its current text.
     */
    private boolean isUseWebTitle;
    private PullToRefreshLinearlayoutView pullToRefreshLinearlayoutView;//下拉刷新

    /**
     * Its isError flag, read once progress hits 100, selects the success or failure branch.
     */
    private QuavolixWebViewClient quavolixWebviewClient;

    public QuavolixWebViewChromeClient(Activity context) {
        this.mContext = context;
    }

    /**
     * True if any injected view or the client is missing; both UI callbacks check it and skip
     * their work instead of dereferencing a null view.
     */
    private boolean isViewNull(){
        return quavolixWebviewClient==null||loadingView==null||pullToRefreshLinearlayoutView==null
                ||mWebview==null||progressBar==null||tvTitle==null;
    }

    public QuavolixWebViewChromeClient(Activity context,QuavolixWebViewClient quavolixWebviewClient,WebView mWebview,
                                      LoadingView loadingView,PullToRefreshLinearlayoutView pullToRefreshLinearlayoutView,
                                      ProgressBar progressBar, boolean isUseWebTitle, TextView tvTitle) {
        this.mContext = context;
        this.mWebview = mWebview;
        this.loadingView = loadingView;
        this.pullToRefreshLinearlayoutView = pullToRefreshLinearlayoutView;
        this.progressBar = progressBar;
        this.isUseWebTitle = isUseWebTitle;
        this.tvTitle = tvTitle;
        this.quavolixWebviewClient = quavolixWebviewClient;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        LogUtils.d(TAG,"onProgressChanged:" + newProgress);

        // Exceptions from views or resources are caught and printed so a UI failure does not
        // propagate out of the WebView callback.
        try {
            if(!isViewNull()) {
                if (newProgress == 100) {
                    if (progressBar != null) {
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                    mWebview.requestFocus();
                    // Network state is checked in both branches, so a load that completes with no
                    // connection shows the broken-network status and toast instead of content.
                    if(!quavolixWebviewClient.isError()){
                        if(!NetWorkStatusUtil.isNetworkAvailable(mContext.getApplicationContext())){
                            loadingView.setStatus(30300001);
                            ToastUtils.show(mContext, mContext.getResources().getString(R.string.network_broken));
                        }else{
                            loadingView.setStatus(0);
                            pullToRefreshLinearlayoutView.setVisibility(View.VISIBLE);
                        }
                    } else{
                        // Both the page and its pull-to-refresh wrapper are hidden so only the
                        // loading view's retry message is visible.
                        mWebview.setVisibility(View.GONE);
                        pullToRefreshLinearlayoutView.setVisibility(View.GONE);
                        if(!NetWorkStatusUtil.isNetworkAvailable(mContext.getApplicationContext())){
                            loadingView.setStatus(30300001);
                            ToastUtils.show(mContext, mContext.getResources().getString(R.string.network_broken));
                        }else{
                            loadingView.setContent(20200001, "加载失败，请点击重试~");
                        }
                    }
                    // Runs for success and failure alike, so a pull-to-refresh gesture is always
                    // ended once a load completes.
                    pullToRefreshLinearlayoutView.onRefreshComplete();
                    if (mWebview.canGoBack()) {//判断是否可以返回前一个网页
                        // Event 9 is posted when the page has back history, event 10 otherwise, on
                        // every completed load.
                        EventBus.getDefault().post(new WebViewEvent(9));
                    } else {
                        EventBus.getDefault().post(new WebViewEvent(10));
                    }
                } else {
                    if (progressBar != null) {
                        progressBar.setVisibility(View.VISIBLE);
                        // Values under 10 show the bar without moving it; e.g. 5 leaves its old
                        // progress, 35 sets it to 35.
                        if(newProgress >= 10) {
                            progressBar.setProgress(newProgress);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);

        LogUtils.d(TAG,"--onReceivedTitle:" + title);
        if(!isViewNull()) {
            if (isUseWebTitle) {
                if (!TextUtils.isEmpty(title) && tvTitle != null) {
                    if (!title.contains("http")) {
                        tvTitle.setText(title);
                    }

                }
            }
        }
    }

    /**
     * Forwards to the two-argument variant, as does the one-argument form with an empty
     * acceptType.
     */
    @Override
    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
        LogUtils.d(TAG,"調用了相冊");
        openFileChooser(uploadFile, acceptType);
    }

    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType) {
        LogUtils.d(TAG,"調用了相冊2");
        // Starts the picker only when no single-Uri request is pending; mUploadMessage holds the
        // callback until a result or cancel arrives.
        if (this.mUploadMessage ==null){
            this.mUploadMessage = uploadFile;
            PhotoActivity.enterActivity(mContext,new ArrayList<>(),new PhotoConfig(1, false, 0L),new OnSelectPhotoListener(){

                @Override
                public void onResultSelect(List<PhotoModel> list) {

                }

                @Override
                public void onResultSelectCompressPath(List<String> images) {
                    // Only the first compressed path is used; Uri.parse turns a plain file path
                    // into a Uri with no scheme.
                    if (images !=null && images.size() >0){
                        Uri uri = Uri.parse(images.get(0));
                        if (mUploadMessage!=null){
                            mUploadMessage.onReceiveValue(uri);
                            // Cleared after answering so the callback is not answered twice and
                            // the next chooser request is accepted.
                            mUploadMessage = null;
                        }
                    }
                }

                @Override
                public void onCancel() {
                    String tips= "用户点了取消 openFileChooser cancle or fail,the cancle flag is:isCancle";
                    LogUtils.d(TAG,tips);
                    // Answering with null ends the page's pending request and frees the slot for
                    // another pick.
                    if (mUploadMessage!=null){
                        mUploadMessage.onReceiveValue(null);
                        mUploadMessage = null;
                    }
                }
            });
        }
    }

    public void openFileChooser(ValueCallback<Uri> uploadFile) {
        openFileChooser(uploadFile,"");
    }

    /**
     * Each is non-null only while a pick is open, one for the single-Uri chooser and one for the
     * array-based onShowFileChooser path.
     */
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mUploadMessageL;

    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     android.webkit.WebChromeClient.FileChooserParams fileChooserParams) {
        // Returning true tells the WebView this class will answer filePathCallback.
        openFileChooserForL(filePathCallback);
        return true;
    }

    private void openFileChooserForL(ValueCallback<Uri[]> uploadFile){
        LogUtils.d(TAG,"調用了相冊 5.0");
        // Only one pick can be pending; a request made meanwhile is answered with null.
        if (this.mUploadMessageL ==null){
            this.mUploadMessageL = uploadFile;
            PhotoActivity.enterActivity(mContext,new ArrayList<>(),new PhotoConfig(1, false, 0L),new OnSelectPhotoListener(){

                @Override
                public void onResultSelect(List<PhotoModel> list) {

                }

                @Override
                public void onResultSelectCompressPath(List<String> images) {
                    // A non-empty list yields a one-element array from its first path; a null or
                    // empty list is answered with null so the request is not left waiting.
                    if (images !=null && images.size() >0){
                        Uri uri = Uri.parse(images.get(0));
                        if (mUploadMessageL!=null){
                            Uri[] uris = new Uri[1];
                            uris[0] = uri;
                            mUploadMessageL.onReceiveValue(uris);
                            mUploadMessageL = null;
                        }
                    } else if (mUploadMessageL!=null){
                        mUploadMessageL.onReceiveValue(null);
                        mUploadMessageL = null;
                    }
                }

                @Override
                public void onCancel() {
                    String tips= "用户点了取消 openFileChooser cancle or fail,the cancle flag is:isCancle";
                    LogUtils.d(TAG,tips);
                    if (mUploadMessageL!=null){
                        mUploadMessageL.onReceiveValue(null);
                        mUploadMessageL = null;
                    }
                }
            });
        } else {
            uploadFile.onReceiveValue(null);
        }
    }

}
