/*
 * Web view client that adds to its parent's handling. It forwards page-finish, error and
 * resource-load callbacks to an optional OnUrlLoadingListener, and restores the web, refresh and
 * loading views once a page finishes. It also filters navigations by scheme before the listener
 * and the parent see them. SSL errors go through a join point built in the static initializer and
 * a closure handed to AspectJFix. The closure's run calls handleSslError, which cancels and
 * reports an error or defers to the parent, depending on the channel.
 */
package com.oblatia.ecobase.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.res.Resources;
import android.text.TextUtils;
import android.widget.TextView;

import com.quavolix.adsdk.util.EventsUtils;
import com.oblatia.ecobase.R;
import com.oblatia.ecobase.constants.EcoScheme;
import com.oblatia.ecobase.ui.EcoWebViewActivity;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.webview.QuavolixWebViewClient;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshLinearlayoutView;
import com.oblatia.framework.util.ChannelUtil;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.youzijie.ui.main.AspectJFix;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONObject;

/**
 * 类描述：webview客户端
 */
public class EcoWebViewClient extends QuavolixWebViewClient {
    /**
     * Static description of the onReceivedSslError execution, built once in ajc$preClinit and
     * reused for each join point made in onReceivedSslError.
     */
    private static JoinPoint.StaticPart sslErrorStaticPart;
    /**
     * Set to true only by the four-argument onReceivedError and never cleared in this class, so
     * callers reset it through setErrorOccurred.
     */
    private boolean errorOccurred;//是否发生错误
    private OnUrlLoadingListener urlLoadingListener;
    /**
     * webView, loadingView and refreshView are set only by the five-argument constructor. After
     * the two-argument constructor they stay null, and restoreViews is handed null.
     */
    private WebView webView;

    private LoadingView loadingView;
    private PullToRefreshLinearlayoutView refreshView;

    /**
     * When non-empty, onLoadResource reports this to the listener as the target URL in place of
     * the resource URL.
     */
    private String pendingUrl;

    private static final String UMENG_EVENT_KEY = "UMEvent";

    static {
        // Builds sslErrorStaticPart when the class loads, before any instance can receive an SSL
        // error.
        ajc$preClinit();
    }

    public String getPendingUrl() {
        return pendingUrl;
    }

    public boolean isErrorOccurred() {
        return this.errorOccurred;
    }

    public void setErrorOccurred(boolean errorOccurred) {
        this.errorOccurred = errorOccurred;
    }

    @Override
    public String getCurrentUrl(WebView webView) {
        return super.getCurrentUrl(webView);
    }

    public interface OnUrlLoadingListener {

        public void onError(String failingUrl);

        public boolean onUrlLoading(String url);//return true表示loading控件由外部处理

        /**
         * 网页加载结束时调用
         * @param view
         * @param url
         */
        public void onPageFinished(WebView view, String url);

        /**
         * 通知主web拦截url 下载资源
         * @param url
         * @param pendingUrl
         */
        public void shouldInterceptRequest(String url,String pendingUrl);

    }

    public void setUrlLoadingListener(OnUrlLoadingListener urlLoadingListener) {
        this.urlLoadingListener = urlLoadingListener;
    }

    /**
     * 设置等待产生的url
     *
     * @param url
     */
    public void setPendingUrl(String url) {
        this.pendingUrl = url;
    }

    public EcoWebViewClient(Activity mContext, WebView webView) {
        super(mContext, webView);
    }

    public EcoWebViewClient(Activity mContext, WebView webView, LoadingView loadingView, PullToRefreshLinearlayoutView refresh, TextView tvTitle) {
        super(mContext, webView, loadingView, refresh, tvTitle);
        this.loadingView = loadingView;
        this.webView = webView;
        this.refreshView = refresh;
    }

    /**
     * 加载资源
     */
    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
        LogUtils.log(this.getClass().getSimpleName(), "shouldInterceptRequest onLoadResource: url= " + url);
        if (urlLoadingListener != null) {
            String targetUrl = TextUtils.isEmpty(getPendingUrl()) ? url : getPendingUrl();
            urlLoadingListener.shouldInterceptRequest(url, targetUrl);
        }
    }

    @Override
    @TargetApi(11)
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return super.shouldInterceptRequest(view, url);
    }

    @Override
    @TargetApi(21)
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        return super.shouldInterceptRequest(view, request);
    }

    @Override
    public void setCurrentUrl(String url) {
        // Only URLs starting with "http" (which includes "https") replace mCurrentUrl. Others,
        // such as "javascript:" URLs, leave the previous value in place.
        if (!StringUtils.isNull(url) && url.startsWith("http")) {
            this.mCurrentUrl = url;
        }
    }

    /**
     * 加载完成
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        // The flag is set before the parent's handling runs. The listener is called only after the
        // web and refresh views were made visible and the loading view hidden.
        setIsFromWebPureProtocol(true);
        super.onPageFinished(view, url);
        restoreViews();
        if (urlLoadingListener != null) {
            urlLoadingListener.onPageFinished(view, url);
        }
    }

    /**
     * 设置webview错误界面
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description,
                                String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // Only this overload sets errorOccurred, and the listener receives the failing URL.
        setErrorOccurred(true);
        if (urlLoadingListener != null) {
            urlLoadingListener.onError(failingUrl);
        }
    }

    /**
     * 设置webview错误界面
     */
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request,
                                WebResourceError error) {
        super.onReceivedError(view, request, error);
        if (urlLoadingListener != null) {
            // From this overload the listener always receives an empty string.
            urlLoadingListener.onError("");
        }
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        if (urlLoadingListener != null) {
            // A null request gives an empty URL rather than an exception.
            final String errorUrl = request != null ? request.getUrl().toString() : "";
            urlLoadingListener.onError(errorUrl);
        }
    }

    /**
     * 处理 SSL 错误
     */
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        try {
            // The closure's state order (client, view, handler, error, join point) must match the
            // casts in EcoWebViewClient$AjcClosure1.run, or run fails with a ClassCastException.
            JoinPoint joinPoint = Factory.makeJP(sslErrorStaticPart, this, this, new Object[]{view, handler, error});
            AspectJFix.getInstance().handleSslError(new EcoWebViewClient$AjcClosure1(new Object[]{this, view, handler, error, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            // Rethrows whatever comes out, checked or not, without wrapping it, through the
            // generic cast in sneakyThrow.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Static so the closure can call it with the client passed in. Outside channel "201" it
     * cancels the load and reports an empty failing URL; in that channel it defers to the parent.
     * Any exception inside is logged and swallowed.
     */
    static final void handleSslError(EcoWebViewClient client, WebView view, SslErrorHandler handler, SslError error, JoinPoint joinPoint) {
        try {
            LogUtils.i("webview-QuavolixWebViewClient", "onReceivedSslError sslError-------->:" + error.toString());
            if (!ChannelUtil.getChannel(client.mContext).equalsIgnoreCase("201")) {
                // 证书有误时不继续加载
                if (handler != null) {
                    handler.cancel();
                }
                OnUrlLoadingListener listener = client.urlLoadingListener;
                if (listener != null) {
                    listener.onError("");
                }
            } else {
                client.superOnReceivedSslError(view, handler, error);
            }
        } catch (Exception e) {
            LogUtils.logException(client.getClass().getSimpleName(), e);
        }
    }

    /**
     * Lets the static handleSslError reach the parent's onReceivedSslError, which it cannot call
     * through super itself.
     */
    private void superOnReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        super.onReceivedSslError(view, handler, error);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static void ajc$preClinit() {
        // Describes onReceivedSslError (public, its three parameter types and names, void return),
        // so each join point made per call carries that signature.
        Factory factory = new Factory("EcoWebViewClient.java", EcoWebViewClient.class);
        sslErrorStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onReceivedSslError", "com.oblatia.ecobase.base.EcoWebViewClient", "com.tencent.smtt.sdk.WebView:com.tencent.smtt.export.external.interfaces.SslErrorHandler:com.tencent.smtt.export.external.interfaces.SslError", "view:handler:error", "", "void"), 95);
    }

    /**
     * Shows the web and refresh views and hides the loading view; onPageFinished calls it once per
     * finished page.
     */
    private void restoreViews() {
        ViewUtil.setVisible(webView, true);
        ViewUtil.setVisible(refreshView, true);
        if (loadingView != null) {
            loadingView.hide();
        }
    }

    /**
     * 拦截跳转
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // Checks run in order and the first match wins. Pay URLs are consumed silently, event URLs
        // are tracked and consumed, and close-page URLs finish an EcoWebViewActivity host and are
        // consumed. A search-results URL finishes such a host but still falls through.
        if (!TextUtils.isEmpty(url)) {
            if (url.contains(EcoScheme.PAY)) {
                return true;
            }
            if (url.contains(EcoScheme.UMENG_EVENT)) {// 友盟统计
                handleUmengEvent(url);
                return true;
            }
            if (url.contains(EcoScheme.CLOSE_PAGE)) {// 关闭 webviewactivity
                if (webView.getContext() instanceof EcoWebViewActivity) {
                    ((Activity) webView.getContext()).finish();
                }
                return true;
            } else if (url.contains("oblatia:///sale/searchResults") && webView.getContext() instanceof EcoWebViewActivity) {
                ((Activity) webView.getContext()).finish();
            }
            if (url.contains("/ebweb")){
                url  = url.replace("ebweb?","ebweb/nopath?");
            }
        }
        // A true from the listener consumes the URL. False, or no listener, leaves the possibly
        // rewritten URL to the parent, and empty URLs reach this point unchecked.
        if(urlLoadingListener != null){
            if(urlLoadingListener.onUrlLoading(url)){
                return true;
            }
        }
        return super.shouldOverrideUrlLoading(webView, url);
    }

    /**
     * 友盟埋点统计
     *
     * @param url
     */
    private boolean handleUmengEvent(String url) {
        // Returns true only when the URL starts with "oblatia", contains "UMEvent" and its JSON
        // parses. shouldOverrideUrlLoading ignores the result and consumes the URL either way.
        boolean isUmengUrl = false;
        if(TextUtils.isEmpty(url)){
            return isUmengUrl;
        }
        if (url.startsWith("oblatia")) {
            if (url.contains(UMENG_EVENT_KEY)) {
                String prefixString = "params";
                int prefixIndex = url.indexOf(prefixString);
                int index = url.indexOf("=", prefixIndex);
                try {
                    JSONObject json = new JSONObject(url.substring(index + 1, url.length()));
                    JSONObject data = json.optJSONObject("data");
                    data.optString("key1");
                    data.optString("key2");
                    String event = json.optString("event");
                    String umengValue = getEventValue(event);
                    // Tracks the raw event name with the label from getEventValue, which is empty
                    // for event names it doesn't know.
                    EventsUtils.getInstance().trackEvent(mContext, event, -323, umengValue);
                    isUmengUrl = true;
                } catch (Exception e) {
                    LogUtils.logException(getClass().getSimpleName(), e);
                }
            }
        }

        return isUmengUrl;
    }

    /**
     * Maps the five listed event names to string resources. Any other name, including null or
     * empty, gives "".
     */
    private String getEventValue(String event) {
        Resources resources = mContext.getResources();
        String value = "";
        if (!TextUtils.isEmpty(event)) {
            if (event.equals("ybcj-cyc")) {
                value = resources.getString(R.string.umeng_event_value_ybcj_cyc);
            } else if (event.equals("ybcj-cdc")) {
                value = resources.getString(R.string.umeng_event_value_ybcj_cdc);

            } else if (event.equals("ybcj-zcyc")) {
                value = resources.getString(R.string.umeng_event_value_ybcj_zcyc);

            } else if (event.equals("ybcj-zcdc")) {
                value = resources.getString(R.string.umeng_event_value_ybcj_zcdc);

            } else if (event.equals("ybcj-ewjl")) {
                value = resources.getString(R.string.umeng_event_value_ybcj_ewjl);
            }
        }

        return value;
    }
}
