/*
 * Preloads page resources by sending each queued URL to a prefetch endpoint and loading the
 * returned resource list into a hidden WebView, one URL at a time. The queue runs on a main-looper
 * Handler: MSG_LOAD_START begins a run if none is active, and MSG_LOAD_NEXT hands the next URL to
 * loadResources. The network thread replies with MSG_LOAD_RESOURCE, carrying generated HTML, or
 * with MSG_LOAD_FAILD. The page's onPageFinished then posts MSG_LOAD_NEXT again. When the list is
 * used up, the WebView is destroyed after ten idle seconds unless new work cancels that.
 */
package com.oblatia.framework.ui.webview;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.http.AppHost;
import com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView;
import com.oblatia.sdk.common.http.mountain.HttpResult;
import com.oblatia.sdk.common.http.mountain.Mountain;
import com.oblatia.sdk.common.task.TaskManager;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.wrapper.task.HttpRunnable;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * WebView Preload Resource Manager
 * Call addToPreload(url) to start preload resource
 */
public class WebViewPreloadManager {

    private final static String TAG = "WebViewPreloadManager";

    /**
     * Ten seconds in milliseconds; MSG_LOAD_START and loadHtml cancel the pending destroy, so the
     * WebView is only released after a full quiet period.
     */
    private final static int TIME_DESTORY_WEBVIEW_DELAY = 10 * 1000;

    private final static int MSG_LOAD_START = 0;
    private final static int MSG_LOAD_NEXT = 1;
    private final static int MSG_LOAD_FAILD = 2;
    private final static int MSG_LOAD_RESOURCE = 3;

    /**
     * Static list of every URL ever queued; entries are removed only when their prefetch fails, so
     * addToPreload's duplicate check covers all earlier successful URLs.
     */
    private static Vector<String> mPreloadList = new Vector();

    private static  WebViewPreloadManager instance;
    private CustomWebView mWebView;
    /**
     * Position of the next URL in mPreloadList; it is changed only inside handleMessage, so only
     * on the main thread.
     */
    private static int loadIndex = 0;
    /**
     * Sent as "cacheFirst" in every prefetch request body; nothing in this class sets it to
     * anything but true.
     */
    private boolean mCacheFirst = true;
    /**
     * True while a chain of MSG_LOAD_NEXT messages is active; it stops a second MSG_LOAD_START
     * from starting a parallel chain.
     */
    private boolean isRunning = false;

    /**
     * Lazily creates the single instance; synchronized so concurrent first calls get the same
     * object.
     */
    public synchronized static WebViewPreloadManager getInstance(){
        if (instance == null){
            instance = new WebViewPreloadManager();
        }
        return instance;
    }

    /**
     * Bound to the main looper, so the WebView and the queue state are always touched on the UI
     * thread, even when messages come from the network thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()){
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            try {
                switch (msg.what) {
                    case MSG_LOAD_START:
                        // Each addToPreload sends a start message; while a run is active the extra
                        // ones do nothing, and the new URL is reached through loadIndex.
                        if (!isRunning){
                            isRunning = true;
                            WebViewPreloadManager.this.mHandler.removeCallbacks(destoryWebviewRunnable);
                            WebViewPreloadManager.this.mHandler.sendEmptyMessage(MSG_LOAD_NEXT);
                        }
                        break;
                    case MSG_LOAD_NEXT:
                        // Example with three URLs: NEXT at index 0, 1 and 2 starts each load. At
                        // index 3 it schedules the destroy and clears isRunning, so a later
                        // addToPreload resumes at index 3.
                        if (loadIndex < mPreloadList.size()) {
                            loadResources(mPreloadList.get(loadIndex));
                            // Advanced as soon as the request is submitted, before any result
                            // arrives; the failure branch steps it back.
                            loadIndex++;
                        }else{
                            WebViewPreloadManager.this.mHandler.postDelayed(destoryWebviewRunnable, TIME_DESTORY_WEBVIEW_DELAY);
                            isRunning = false;
                        }
                        break;
                    case MSG_LOAD_RESOURCE:
                        // The HTML was built on the network thread and is only loaded here, on the
                        // main thread.
                        String html = (String)msg.obj;
                        loadHtml(html);
                        break;
                    case MSG_LOAD_FAILD:
                        // loadIndex already points past the failed URL, so stepping back and
                        // removing that entry keeps the index on what came next. Example: [a, b,
                        // c] with b failing gives loadIndex 2 to 1, list [a, c], and NEXT loads c.
                        loadIndex--;
                        mPreloadList.remove(loadIndex);
                        WebViewPreloadManager.this.mHandler.sendEmptyMessage(MSG_LOAD_NEXT);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    private void loadHtml(String html){
        LogUtils.i(TAG,"loadHtml:"+html);
        // Cancels a pending destroy so the WebView is not released while it is being reused.
        this.mHandler.removeCallbacks(destoryWebviewRunnable);
        if(mWebView == null) {
            mWebView = new CustomWebView(QuavolixFramework.getContext());
            mWebView.setWebViewClient(new WebViewClient(){
                @Override
                public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                    return super.shouldOverrideUrlLoading(webView, s);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
                    return super.shouldOverrideUrlLoading(webView, webResourceRequest);
                }

                @Override
                public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                    super.onPageStarted(webView, s, bitmap);
                }

                @Override
                public void onPageFinished(WebView webView, String s) {
                    super.onPageFinished(webView, s);
                    // The next URL is only started after this page has finished, so only one
                    // preload page is in flight at a time.
                    WebViewPreloadManager.this.mHandler.sendEmptyMessage(MSG_LOAD_NEXT);
                }

                @Override
                public void onLoadResource(WebView webView, String s) {
                    super.onLoadResource(webView, s);
                }
            });
            mWebView.getSettings().setJavaScriptEnabled(true);
        }
        // No base URL is given, so the resources are fetched through the absolute URLs the server
        // returned.
        mWebView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }

    /**
     * Release WebView Resouce handle by Idle state
     */
    private Runnable destoryWebviewRunnable = new Runnable() {
        @Override
        public void run() {
            LogUtils.i(TAG,"in idle state, release webview resouces!");
            if(mWebView != null) {
                // The WebView is blanked before destroy, and the field is cleared so the next
                // loadHtml creates a fresh one.
                mWebView.loadUrl("about:blank");
                mWebView.destroy();
                mWebView = null;
            }
        }
    };

    private void loadResources(final String url){
        LogUtils.i(TAG,"load resource list, current url is "+url);
        // The request runs on the "turboTask" pool. Its result goes back to the handler, either as
        // MSG_LOAD_RESOURCE with the HTML or as MSG_LOAD_FAILD.
        TaskManager.getInstance().submitHttp("turboTask", new HttpRunnable() {
            @Override
            public void run() {
                try{
                    JSONObject json = new JSONObject();
                    JSONArray urls = new JSONArray();
                    urls.put(url);
                    // Body shape: {"targetUrls":[url],"cacheFirst":true}, one URL per request.
                    json.put("targetUrls",urls);
                    json.put("cacheFirst",mCacheFirst);
                    HttpResult httpResult = Mountain.create(AppHost.getNewsNodeHost(), null).newRequest()
                            .path("/api/turbo/prefetch")
                            .body(json.toString())
                            .method("POST")
                            .build()
                            .execute();
                    // The response must contain data[0].resources as an array. A missing key, an
                    // empty data array or a non-JSON body throws and ends in MSG_LOAD_FAILD.
                    JSONObject jsonObject = new JSONObject(httpResult.getBody());
                    JSONArray data = jsonObject.getJSONArray("data");
                    JSONObject resultJson = data.getJSONObject(0);
                    JSONArray resources = resultJson.getJSONArray("resources");
                    String preHtml = "<html><head><meta charset='utf-8'>";
                    String endHtml = "</head><body>";
                    StringBuilder link = new StringBuilder();
                    StringBuilder images = new StringBuilder();
                    String resource;
                    // Empty entries are skipped. Names ending in .js, .css or .ico (optionally
                    // followed by "?") become link tags in the head; everything else becomes an
                    // img tag in the body. For example, "a.css" becomes a link tag and "b.png" an
                    // img tag.
                    for (int i=0;i<resources.length();i++){
                        resource = resources.optString(i);
                        if (!TextUtils.isEmpty(resource)){
                            if (resource.endsWith(".js") || resource.endsWith(".js?")){
                                link.append("<link rel='stylesheet' href='"+resource+"'/>");
                            }else if (resource.endsWith(".css") || resource.endsWith(".css?")){
                                link.append("<link rel='stylesheet' href='"+resource+"'/>");
                            }else if (resource.endsWith(".ico") || resource.endsWith(".ico?")){
                                link.append("<link type='image/x-icon' rel='shortcut icon' href='"+resource+"'/>");
                            }else {
                                images.append("<img src='"+resource+"'/>");
                            }
                        }
                    }
                    StringBuilder html = new StringBuilder();
                    // The result has the form "<html><head><meta charset='utf-8'>" + links +
                    // "</head><body>" + images + "</body></html>".
                    html.append(preHtml).append(link).append(endHtml).append(images).append("</body></html>");
                    Message msg = WebViewPreloadManager.this.mHandler.obtainMessage(MSG_LOAD_RESOURCE);
                    msg.obj = html.toString();
                    WebViewPreloadManager.this.mHandler.sendMessage(msg);
                }catch (Exception e){
                    WebViewPreloadManager.this.mHandler.sendEmptyMessage(MSG_LOAD_FAILD);
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Ignores a URL already in the list. Otherwise it appends the URL and asks the handler to
     * start, which only takes effect when no run is active.
     */
    public void addToPreload(String url){
        if (mPreloadList.contains(url)){
            LogUtils.i(TAG,"already preload this url:"+url);
            return;
        }
        mPreloadList.add(url);
        this.mHandler.sendEmptyMessage(MSG_LOAD_START);
    }
}
