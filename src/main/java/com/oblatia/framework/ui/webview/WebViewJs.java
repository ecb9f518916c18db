package com.oblatia.framework.ui.webview;

import android.app.Activity;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.oblatia.app.common.callback.CommomCallBack;
import com.oblatia.app.common.door.DoorHelper;
import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.http.DomainManager;
import com.oblatia.framework.imageuploader.ImageUploader;
import com.oblatia.framework.imageuploader.ImageUploaderResultListener;
import com.oblatia.framework.imageuploader.result.ImageUploaderResult;
import com.oblatia.framework.ui.photo.PhotoActivity;
import com.oblatia.framework.ui.photo.listener.OnSelectPhotoListener;
import com.oblatia.framework.ui.photo.model.PhotoConfig;
import com.oblatia.framework.ui.photo.model.PhotoModel;
import com.oblatia.framework.ui.protocol.ProtocolUIManager;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.newwebview.jssdk.JSSDK;
import com.oblatia.framework.ui.webview.jssdk.IJsMethodCallBack;
import com.oblatia.framework.ui.webview.jssdk.JssdkModel;
import com.oblatia.framework.ui.webview.util.WebViewUrlUitl;
import com.oblatia.framework.ui.widgets.dialog.PhoneProgressDialog;
import com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView;
import com.oblatia.framework.util.Base64Str;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.sdk.core.StringUtils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WebViewJs extends WebViewJsBase {
    /**
     * Script that defines runURIAction(path, params) in the page. It wraps both arguments in one
     * object and sends it as a JSON string to tlsj.callURIBridge, so it reaches callURIBridge
     * below only when this object is exposed to the page under the name tlsj.
     */
    public final static String JSCODE = "function runURIAction(path, params) { var data = new Object(); data['path'] = path; data['params'] = params; tlsj.callURIBridge(JSON.stringify(data)); };";
    private static final String TAG = "WebViewJs";
    /**
     * Set from script through getInfo(boolean) or natively through setIsFinishActivity, and read
     * back by the host through isFinishActivity().
     */
    private boolean isFinishActivity = false;
    private CustomWebView mWebView;
    private String mUrl;
    /**
     * Starts at -1 until the page reports a value. getInfo(boolean) resets it to 0, and
     * getBackCount(int) or setBackCount(int) overwrite it.
     */
    private int mBackCount = -1;
    /**
     * Reset to false at the start of each upload and set to true when the user cancels the
     * progress dialog. onSuccess reads it so that a cancelled upload's URL is not pushed into the
     * page.
     */
    private boolean mIsCancle = false;
    private Activity mActivity;

    public WebViewJs(Activity activity, CustomWebView webView) {
        this.mActivity = activity;
        this.mWebView = webView;
    }

    /**
     * Script-side setter: stores the finish flag and resets the back count to 0 in the same call.
     */
    @JavascriptInterface
    public void getInfo(boolean isFinishActivity) {
        LogUtils.i(TAG, "--isFinishActivity:" + isFinishActivity);
        this.isFinishActivity = isFinishActivity;
        mBackCount = 0;
    }

    /**
     * Both this overload and getUri only store the URL that getUrl() later returns.
     */
    @JavascriptInterface
    public void getInfo(String url) {
        this.mUrl = url;
    }

    @JavascriptInterface
    public void getUri(String url) {
        this.mUrl = url;
    }

    @JavascriptInterface
    public void getResult(String type) {

    }

    /**
     * Despite the get prefix, script calls this to store the back count, with the same effect as
     * setBackCount.
     */
    @JavascriptInterface
    public void getBackCount(int backCount) {
        LogUtils.i(TAG, "--getBackCount:" + backCount);
        mBackCount = backCount;
    }

    public String getUrl() {
        return mUrl;
    }

    public boolean isFinishActivity() {
        return isFinishActivity;
    }

    public void setIsFinishActivity(boolean isFinishActivity) {
        this.isFinishActivity = isFinishActivity;
    }

    public void setUrl(String uri) {
        mUrl = uri;
    }

    public int getBackCount() {
        return mBackCount;
    }

    @JavascriptInterface
    public void setBackCount(int backcount) {
        this.mBackCount = backcount;
    }

    @JavascriptInterface
    public void getChooseImage() {
        handleChooseImage();
    }

    /**
     * Opens PhotoActivity through the application context with no preselected photos. Only the
     * first compressed path in the result is uploaded, and a null or empty result does nothing.
     */
    private void handleChooseImage() {
        List<PhotoModel> alreadySeletModels = new ArrayList<PhotoModel>();
        PhotoConfig photoConfig = new PhotoConfig(1, false, 0);
        PhotoActivity.enterActivity(mActivity.getApplicationContext(), alreadySeletModels, photoConfig, new OnSelectPhotoListener() {
            @Override
            public void onResultSelectCompressPath(List<String> arrayList) {
                if (arrayList != null && arrayList.size() > 0) {
                    final String filePath = arrayList.get(0);
                    handleUploadImage(filePath);
                }
            }

            @Override
            public void onResultSelect(List<PhotoModel> arrayList) {
            }

            // A cancelled or failed pick only logs, so the page gets no notice.
            @Override
            public void onCancel() {
                LogUtils.i(TAG, "openFileChooser cancle or fail,the cancle flag is:isCancle");
            }
        });
    }

    /**
     * Shows a cancellable progress dialog and then uploads the file. On failure it dismisses the
     * dialog and picks the toast by connectivity: one message when the network is down, a generic
     * failure message otherwise. On success it calls the page's showChooseImage with the uploaded
     * URL, unless the dialog was cancelled.
     */
    private void handleUploadImage(final String filePath) {
        mIsCancle = false;
        PhoneProgressDialog.showIndeterminate(mActivity, "正在上传", new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {
                mIsCancle = true;
            }
        });
        ImageUploader.getInstance().uploadFilePath(filePath, null, new ImageUploaderResultListener() {
            @Override
            public void onProcess(String localId, int percentage) {
            }

            @Override
            public void onFail(ImageUploaderResult result) {
                PhoneProgressDialog.dismissDialog(mActivity);
                boolean bConnected = NetWorkStatusUtils.isNetworkConnected(QuavolixFramework.getContext());
                if (!bConnected) {
                    ToastUtils.showToastDefault(mActivity.getApplicationContext(), "咦？网络不见了，请检查网络连接");
                } else {
                    ToastUtils.showToastDefault(mActivity.getApplicationContext(), "上传失败");
                }
            }

            @Override
            public void onSuccess(ImageUploaderResult result) {
                if (!mIsCancle) {
                    String finUrl = result.getUrl();
                    // 每选完一张必须要提交到H5去显示
                    mWebView.loadUrl("javascript: showChooseImage('" + finUrl + "')");
                    ToastUtils.showToastDefault(mActivity.getApplicationContext(), "上传成功");
                    LogUtils.i(TAG, "图片上传成功，文件名：" + filePath + "->地址：" + finUrl);
                }
                // The dialog is dismissed on every success callback, whether or not the user
                // cancelled.
                PhoneProgressDialog.dismissDialog(mActivity);
            }
        });
    }

    /**
     * 已被废弃
     */
    @Deprecated
    @JavascriptInterface
    public void checkJsApi(final String param) {
        // Runs on the main thread. The payload is parsed only for the log line. The reply always
        // carries "nativeData" with code 200 and goes back through handleJsBack, which takes the
        // reply id from the "id" field of param.
        Handler uploadHandler = new Handler(Looper.getMainLooper());
        uploadHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject payload = getPayload(param);
                    LogUtils.i(TAG, "checkJsApi:" + param + "==>payload:" + payload);
                    handleJsBack(mWebView, param, "nativeData", 200, "sucess");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * WebView给原生发送消息，postMessage统一接口
     *
     * @param param json格式 {“methodName":"","eventName":"","data"：{"params":""}}
     */
    @JavascriptInterface
    public void postMessage(final String param) {
        // @JavascriptInterface methods are not called on the UI thread, so all handling is posted
        // to the main looper. Parse or handling errors inside the runnable are only printed, and
        // the page gets no reply.
        try {
            LogUtils.i(TAG, "postMessage:" + param + "==>currentThread:" + Thread.currentThread());
            Handler uploadHandler = new Handler(Looper.getMainLooper());
            uploadHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject json = new JSONObject(param);
                        String token = json.optString("token");// 过期了
                        String methodName = json.optString("methodName");
                        String eventName = json.optString("eventName");
                        int callback_id = json.optInt("callback_id");
                        JSONObject data = json.optJSONObject("data");

                        if (!TextUtils.isEmpty(methodName) && !TextUtils.equals(methodName, "request")) {// methodName 为request表示调用业务系统的请求，业务系统的特征就是有token，将白名单判断加在request里。
                            if (!isAllowCallNative(methodName)) {// 不合法不执行
                                LogUtils.i(TAG, "不允许该第三方:" + mWebView.getUrl() + " 调用该方法:" + methodName);
                                // A rejected method gets a reply with code 401 on its callback_id,
                                // so the page's pending callback still completes.
                                JSONObject jsonX = new JSONObject();
                                jsonX.put("code", 401);
                                OblaTiaJSBridgeUtil.getInstance().handleMessageFromNative(mWebView, methodName, callback_id, jsonX);
                                return;
                            }
                        }
                        // A rejected event returns silently, with no reply to the page.
                        if (!TextUtils.isEmpty(eventName) && !isAllowCallNative(eventName)) {// 不合法不执行
                            LogUtils.i(TAG, "不允许该第三方:" + mWebView.getUrl() + " 调用该事件:" + eventName);
                            return;
                        }
                        // When handlePostMessage handles the message in callback mode, nothing
                        // below runs. Otherwise the message falls through to the
                        // registered-handler path.
                        if (handlePostMessage(param)) {
                            return;
                        }
                        String path = "oblatia://" + (methodName.startsWith("/") ? methodName : "/" + methodName);
                        // 未注册的方法若有路由则注册
                        if (mWebView == null || mWebView.getJsSdkHelper().getJssdkModelByMethodName(methodName) == null) {
                            // A method name without a registered model gets a dilution handler
                            // only when QuavolixDilutions has a route for its path, so unknown
                            // names stay unregistered and handleProtocol just logs them.
                            if (QuavolixDilutions.getInstance().isUriRegistered(path)) {
                                registerUriIfNoRegister(methodName);
                            }
                        }
                        // Event names are registered without the route check that method names
                        // get.
                        registerUriIfNoRegister(eventName);
                        // When a message carries both names, each is dispatched with the same
                        // callback_id and data.
                        if (!StringUtils.isNull(methodName)) {
                            handleProtocol(methodName, callback_id, data);
                        }
                        if (!StringUtils.isNull(eventName)) {
                            handleProtocol(eventName, callback_id, data);
                            // After dispatching an event, the page is notified that the event was
                            // received, and the event's JSON is stored on the helper.
                            OblaTiaJSBridgeUtil.getInstance().handleMessageFromNativeForReceiveEvent(mWebView, json);
                            LogUtils.i(TAG, "H5注册事件名：" + eventName);
                            if (mWebView != null) {
                                mWebView.getJsSdkHelper().registerEvent(eventName, json);
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * H5通过runURIAction调用的路由桥
     */
    @JavascriptInterface
    public void callURIBridge(final String paramObject) {
        // Posted to the main looper like postMessage. A null argument is ignored, and the path
        // must pass isAllowCallNative.
        Handler uploadHandler = new Handler(Looper.getMainLooper());

        uploadHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.d(TAG, "callURIBridge:" + paramObject);
                    if (null != paramObject) {
                        JSONObject json = new JSONObject(paramObject);
                        String path = json.optString("path");
                        if (!isAllowCallNative(path)) {// 不合法不执行
                            LogUtils.i(TAG, "不允许调用该路由:" + path);
                            return;
                        }
                        if (null != mWebView && mWebView.getJsSdkHelper().getJssdkModelByMethodName(path) != null) {// 优先走已注册的方法
                            // A path with a registered model is dispatched with callback id 0, and
                            // the whole {path, params} object is passed as data.
                            handleProtocol(path, 0, json);
                        } else {
                            String paramStr = json.optString("params");
                            String url = "oblatia:///" + path + "?params=" + WebViewUrlUitl.base64UrlEncode(paramStr);
                            QuavolixDilutions.getInstance().openUri(url);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 返回true表示已按callback模式处理，否则由调用方继续处理
     */
    private boolean handlePostMessage(String param) {
        // Only three kinds of message use callback mode: a normalized name of "/userInfo/get", a
        // normalized name of "/request", or data whose "Concurrent" field is true. A null data
        // object is replaced with an empty one first, so optBoolean and toString are safe. When
        // both names are present, the event name overwrites methodName as the path, but both
        // hasMethod and hasEvent stay true, so the result is sent both as a method reply and as an
        // event.
        if (null == param) {
            return false;
        }
        try {
            boolean hasMethod = false;
            boolean hasEvent = false;
            JSONObject json = new JSONObject(param);
            String methodName = json.optString("methodName");
            String eventName = json.optString("eventName");

            int callback_id = json.optInt("callback_id");
            JSONObject data = json.optJSONObject("data");
            if (null == data) {
                data = new JSONObject();
            }
            if (StringUtils.isNull(methodName) && StringUtils.isNull(eventName)) {// 事件名和注册名都为空，不处理。
                return false;
            }
            if (!StringUtils.isNull(methodName)) {// 为空不处理
                methodName = methodName.startsWith("/") ? methodName : "/" + methodName;
                hasMethod = true;
            }

            if (!StringUtils.isNull(eventName)) {// 为空不处理
                methodName = eventName.startsWith("/") ? eventName : "/" + eventName;// 为了能返回注册层的handler
                ProtocolUIManager.getInstance().setSendProtocolWebView(mWebView);
                hasEvent = true;
            }
            // For example, methodName "request" becomes "/request" and uses callback mode, while
            // "share" without Concurrent returns false and is handled by postMessage.
            if (methodName.equals("/userInfo/get")
                    || methodName.equals("/request")
                    || data.optBoolean("Concurrent")) {
                LogUtils.debug("WebViewJs", "走callback模式");
            } else {
                return false;
            }
            if (hasEvent) {
                OblaTiaJSBridgeUtil.getInstance().handleMessageFromNativeForReceiveEvent(mWebView, json);
            }
            // The params value is the Base64 of data's JSON text, encoded with the platform
            // default charset.
            String url = "oblatia://" + methodName + "?" + "params=" + new String(Base64Str.encode(data.toString().getBytes()));
            HashMap<String, Object> mapExt = new HashMap<String, Object>();
            final boolean isMethodImp = hasMethod;
            final boolean isEventImp = hasEvent;
            // mActivity still holds the activity strongly, so this check passes exactly when
            // mActivity is non-null.
            if (new SoftReference<Activity>(mActivity).get() != null) {
                mapExt.put("activity", mActivity);
                mapExt.put("webview", mWebView);
            }
            final String path = methodName;
            // Normalizes the native result into a string. A String is used as it is, an org.json
            // or fastjson JSONObject is used through toString, and any other type gives an empty
            // string. That string is then parsed as a JSONObject, then as a JSONArray if that
            // fails, and otherwise an empty JSONObject is sent.
            mapExt.put("callback", new CommomCallBack() {
                @Override
                public void onResult(Object obj) {
                    try {
                        String value = "";
                        if (null != obj && obj instanceof String) {
                            value = (String) obj;
                        }
                        if (null != obj && obj instanceof JSONObject) {
                            value = obj.toString();
                        }
                        if (null != obj && obj instanceof com.alibaba.fastjson.JSONObject) {
                            value = obj.toString();
                        }
                        String path2 = path;
                        if (path2.startsWith("/")) {
                            // When path starts with a slash, indexOf returns 0, so this strips
                            // only the first slash: "/request" becomes "request".
                            path2 = path.substring(path.indexOf("/") + 1);
                        }

                        Object jsonObj = new JSONObject();
                        if (!StringUtils.isNull(value)) {
                            try {
                                jsonObj = new JSONObject(value);
                            } catch (Exception e) {
                                e.printStackTrace();
                                try {
                                    jsonObj = new JSONArray(value);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }
                        if (isMethodImp) {
                            LogUtils.i("OblaTiaJSBridgeUtil", "handleMessageFromNative path:  " + path + " ; dataResult:  " + jsonObj + ";webView.hashCode:" + (mWebView != null ? mWebView.hashCode() : 0));
                            OblaTiaJSBridgeUtil.getInstance().handleMessageFromNative(mWebView, path2, callback_id, jsonObj);
                        }
                        if (isEventImp) {
                            OblaTiaJSBridgeUtil.getInstance().dispatchEvent(mWebView, path2, jsonObj);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Registers the sending web view before handleUri, so protocol handlers triggered by
            // the URI can find it.
            ProtocolUIManager.getInstance().setSendProtocolWebView(mWebView);
            QuavolixDilutions.getInstance().handleUri(url, null, mapExt);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Matches the exact domain or any subdomain of it. The leading dot in the suffix keeps "xd"
     * from matching domain "d", while "d" and "a.d" both match. An entry that already starts with
     * "." matches only subdomains.
     */
    private static boolean isHostMatch(String host, String domain) {
        String suffix = domain.startsWith(".") ? domain : "." + domain;
        return host.equals(domain) || host.endsWith(suffix);
    }

    /**
     * Checks run in this order. If the "h5_native_token" switch is off, every call is allowed; it
     * defaults to on. If there is no web view, the call is denied. Trusted URLs are allowed.
     * Otherwise the URL's host is looked up in the configured "list", and the matching entry's
     * "scope" decides. A host with no match, a missing config or an exception yields false.
     */
    private boolean isAllowCallNative(String methodName) {// 是否允许调用
        try {
            if (!DoorHelper.getStatusOrDefault(QuavolixFramework.getContext(), "h5_native_token", true)) {
                return true;
            }
            if (mWebView == null) {
                return false;
            }
            String url = mWebView.getUrl();
            // On API 26 and above, a URL that does not start with "http" is replaced by the
            // client's origin URL before it is checked.
            if (Build.VERSION.SDK_INT >= 26) {
                if (url != null && !url.startsWith("http") && !url.startsWith("https") && mWebView.getWebViewClient() instanceof QuavolixWebViewClient) {
                    url = ((QuavolixWebViewClient) mWebView.getWebViewClient()).getOriginUrl();
                }
            }
            String openedUrl = mWebView.getWebViewClient() instanceof QuavolixWebViewClient ? ((QuavolixWebViewClient) mWebView.getWebViewClient()).getOriginUrl() : null;
            if (TextUtils.isEmpty(url) || DomainManager.getInstance().isAppDomainUrl(url) || "about:blank".equalsIgnoreCase(url) || (url.contains("open_oblatia_bridge=1") && openedUrl != null && openedUrl.contains("open_oblatia_bridge=1")) || url.startsWith("file://")) {// 自有域名不处理，直接认证通过,空域名也不处理
                return true;
            }
            if (url != null) {
                try {
                    Uri uri = Uri.parse(url);
                    JSONObject json = DoorHelper.getJsonObject(QuavolixFramework.getContext(), "h5_native_token");
                    if (json != null) {
                        JSONArray list = json.optJSONArray("list");
                        boolean isConta = false;
                        String tempStr = "";
                        if (list != null) {
                            for (int i = 0; i < list.length(); i++) {
                                // The first matching list entry wins, and tempStr keeps that entry
                                // as the key into the scope object.
                                if (uri.getHost() != null && !TextUtils.isEmpty(list.optString(i)) && isHostMatch(uri.getHost(), list.optString(i))) {// 因为域名支持多个二级域名，所以用的是endsWith
                                    isConta = true;
                                    tempStr = list.optString(i);
                                    break;
                                }
                            }
                        }
                        if (isConta) {
                            JSONObject scope = json.optJSONObject("scope");
                            if (scope == null) {
                                return true;
                            } else {
                                // A matched host with no scope object, or with an empty scope for
                                // its entry, may call any method. Otherwise JSSDK.isMethodInScope
                                // decides.
                                if (TextUtils.isEmpty(scope.optString(tempStr))) {
                                    return true;
                                } else {
                                    return JSSDK.isMethodInScope(scope.optString(tempStr), methodName);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Looks up the callback registered for the path. The callback id is stored on the matching
     * model so that a later reply carries it back to the page. The sending web view is registered
     * before the callback runs. An unregistered path is only logged.
     */
    private void handleProtocol(String path, int callbackId, JSONObject data) {
        if (mWebView == null) {
            return;
        }
        IJsMethodCallBack callBack = mWebView.getJsSdkHelper().getJsMethodCallBack(path);
        if (null != callBack) {
            JssdkModel model = mWebView.getJsSdkHelper().getJssdkModelByMethodName(path);
            if (null != model) {// 设置callbackid，以便调用时传递回该callbackid
                model.setCallbackId(callbackId);
            }
            ProtocolUIManager.getInstance().setSendProtocolWebView(mWebView);
            callBack.onResult(data);
        } else {
            LogUtils.i(TAG, "客户端没有注册：" + path);
        }
    }

    private class WebViewJsMethodCallBack implements IJsMethodCallBack {

        /**
         * With this constructor mActivitySoft stays null, so onResult passes no activity or web
         * view in mapExt.
         */
        public WebViewJsMethodCallBack(int jumpType, String protocol) {
            this.jumpType = jumpType;
            this.path = protocol;
        }

        private int jumpType;
        public static final int TYPE_JUMP = 1;
        public static final int TYPE_DILUTION = 2;
        private String path;
        private SoftReference<Activity> mActivitySoft;

        public WebViewJsMethodCallBack(SoftReference<Activity> mActivitySoft, int jumpType, String protocol) {
            this.jumpType = jumpType;
            this.path = protocol;
            this.mActivitySoft = mActivitySoft;
        }

        /**
         * 根据参数直接跳转至客户端相关的页面
         */
        @Override
        public JSONObject onResult(JSONObject result) {
            try {
                // Marks the caller's own JSON object with isFromWebView = 1 before encoding it.
                result.put("isFromWebView", 1);// isFromWebView为1，表示是从webview中触发的
                if (jumpType == TYPE_JUMP) {
                    LogUtils.i(TAG, "执行方法跳转：" + path + "==>:" + result.toString());
                    String paramsOfJson = new String(Base64Str.encode(result.toString().getBytes()));
                    // The normalized path is written back to the field, so later calls find the
                    // slash already present.
                    path = path.startsWith("/") ? path : ("/" + path);
                    String uri = "oblatia://" + path + "?params=" + paramsOfJson;
                    HashMap<String, Object> mapExt = new HashMap<String, Object>();
                    if (null != mActivitySoft && null != mActivitySoft.get()) {
                        // The soft reference only gates this step; the outer class's mActivity is
                        // what gets stored.
                        mapExt.put("activity", mActivity);
                        mapExt.put("webview", mWebView);
                    }
                    QuavolixDilutions.getInstance().handleUri(uri, null, mapExt);
                } else {
                    LogUtils.i(TAG, "执行Dilution跳转：" + path + "==>:" + result.toString());
                    String paramsOfJson = new String(Base64Str.encode(result.toString().getBytes()));
                    path = path.startsWith("/") ? path : ("/" + path);
                    String uri = "oblatia://" + path + "?params=" + paramsOfJson;
                    HashMap<String, Object> mapExt = new HashMap<String, Object>();
                    if (null != mActivitySoft && null != mActivitySoft.get()) {
                        mapExt.put("activity", mActivity);
                        mapExt.put("webview", mWebView);
                    }
                    QuavolixDilutions.getInstance().handleUri(uri, null, mapExt);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Always returns null.
            return null;
        }
    }

    /**
     * Nothing here checks for an existing registration. The path is handed to
     * registerMethodHandler with a TYPE_DILUTION callback bound to it. Exceptions, such as those
     * from a missing web view, are printed and swallowed.
     */
    private void registerUriIfNoRegister(final String path) {
        try {
            mWebView.getJsSdkHelper().registerMethodHandler(path, new WebViewJsMethodCallBack(new SoftReference<Activity>(mActivity), WebViewJsMethodCallBack.TYPE_DILUTION, path));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
