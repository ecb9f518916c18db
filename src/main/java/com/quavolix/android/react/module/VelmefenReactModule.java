/*
 * React Native bridge module, exposed to JavaScript under the name in TAG, that lets scripts run
 * HTTP calls, read and set the loading-state overlay, report render start and finish, set the
 * title and right button, show toasts and open in-app action URIs. The manager built in the
 * constructor is shared by every method: it supplies the error codes used for rejections, the base
 * protocol cloned per request, and the conversions from HTTP results to JS maps.
 * executeHttpRequest sends its request inline through Mountain, while request builds framework
 * params and runs inside submitNetworkTask. Most methods that touch the view or activity hand that
 * work to uiThread and fetch the view or activity inside the runnable.
 */
package com.quavolix.android.react.module;

import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableNativeMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.module.annotations.ReactModule;
import com.quavolix.android.react.ReactLoader;
import com.quavolix.android.react.json.ReactJson;
import com.quavolix.android.react.manager.VelmefenReactManager;
import com.oblatia.framework.ui.utils.QuavolixReactUtils;
import com.quavolix.android.react.view.ReactView;
import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.dilutions.utils.DilutionsUriBuilder;
import com.oblatia.framework.base.FrameworkManager;
import com.oblatia.framework.entry.FrameworkDocker;
import com.oblatia.framework.http.CompatParams;
import com.oblatia.framework.http.DomainManager;
import com.oblatia.framework.http.VelmefenProtocol;
import com.oblatia.framework.ui.common.Callback2;
import com.oblatia.framework.ui.http.AppHost;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.webview.OblaTiaJSBridgeUtil;
import com.oblatia.sdk.common.http.HttpBizProtocol;
import com.oblatia.sdk.common.http.JsonRequestParams;
import com.oblatia.sdk.common.http.RequestParams;
import com.oblatia.sdk.common.http.StringRequestParams;
import com.oblatia.sdk.common.http.mountain.HttpResult;
import com.oblatia.sdk.common.http.mountain.Mountain;
import com.oblatia.sdk.common.http.mountain.RequestBuilder;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.wrapper.task.HttpRunnable;

import java.net.URI;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Registers the module under TAG, the same string getName returns, so JS finds it by that one
 * name.
 */
@ReactModule(name = VelmefenReactModule.TAG)
public class VelmefenReactModule extends BaseVelmefenReactModule {

    /**
     * Used both as the JS-visible module name and as the log tag in every method below.
     */
    public static final String TAG = "OblatiaRNBridge";



    /**
     * Built once per module instance; request, runAction and getLoadingState all read its error
     * codes, protocol and map builders.
     */
    private VelmefenReactManager mVelmefenReactManager;

    public VelmefenReactModule(int hash, ReactApplicationContext reactContext) {
        super(hash, reactContext);
        // The manager gets the loader's context rather than the reactContext passed to this
        // constructor.
        this.mVelmefenReactManager = new VelmefenReactManager(ReactLoader.getInstance().getContext());
    }

    @Override
    public String getName() {
        return VelmefenReactModule.TAG;
    }


    /**
     * The key names for executeHttpRequest: "string" selects the raw body from the data map, and
     * "code" and "result" name the two fields of the resolved map.
     */
    private static final String REQUEST_BODY_KEY_STRING = "string";
    private static final String REQUEST_BODY_KEY_CODE = "code";
    private static final String REQUEST_BODY_KEY_RESULT = "result";

    @ReactMethod
    public void executeHttpRequest(String url, String method, ReadableMap headers, ReadableMap data, Promise promise) {
        try {
            URI uri = URI.create(AppHost.rewriteUrlForEnv(url));
            String host = uri.getScheme() + "://" + uri.getHost();
            String path = null;
            if(!StringUtils.isEmpty(uri.getPath())) {
                path = uri.getPath();
            }
            if(!StringUtils.isEmpty(uri.getQuery())){
                // A URL with a query but an empty path gives "?x=1", not "null?x=1", because a
                // null path is replaced by "" first.
                path = (path == null ? "" : path) + "?" + uri.getQuery();
            }
            if(StringUtils.startsWith(path, "/")){
                path = path.substring(1, path.length());
            }
            RequestBuilder requestBuilder = Mountain.create(host, null).newRequest().setMethod(method).setPath(path);

            // JS headers and data are turned into plain Java maps before the loops below read
            // them.
            Map<String, Object> convertedHeaders = QuavolixReactUtils.toMap(headers);
            Map<String, Object> convertedData = QuavolixReactUtils.toMap(data);

            String contentType = null;
            if(null != convertedHeaders && convertedHeaders.size() > 0) {
                Iterator<Map.Entry<String, Object>> iterator = convertedHeaders.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, Object> entry = iterator.next();
                    // A null header value is sent as an empty string; a non-null value is cast to
                    // String, so a number or boolean header throws and the request fails through
                    // the catch below.
                    if(null == entry.getValue())
                    {
                        requestBuilder.addHeader(entry.getKey(), "");
                    }else {
                        requestBuilder.addHeader(entry.getKey(), (String) entry.getValue());
                    }
                    // The content type is read from the first key that matches "content-type"
                    // ignoring case. Every entry is added as a header.
                    if(null == contentType && StringUtils.equalsIgnoreCase(entry.getKey(), "content-type")) {
                        contentType = (String) entry.getValue();
                    }

                }
            }

            // Only the exact, case-sensitive value "form" selects form parameters; any other
            // content type, or none at all, sends a raw body instead.
            if(StringUtils.equals(contentType, "form")) {
                if(null != convertedData && convertedData.size() > 0) {
                    Iterator<Map.Entry<String, Object>> iterator = convertedData.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, Object> entry = iterator.next();
                        Object o = entry.getValue();
                        if(null == o) {
                            requestBuilder.addParam(entry.getKey(), null);
                        }else if(o.getClass() == Integer.class) {
                            requestBuilder.addIntParam(entry.getKey(), (Integer) o);
                        }else if(o.getClass() == Long.class){
                            requestBuilder.addLongParam(entry.getKey(), (Long) o);
                        }else if(o.getClass() == Float.class){
                            requestBuilder.addFloatParam(entry.getKey(), (Float) o);
                        }else if(o.getClass() == Boolean.class){
                            requestBuilder.addBooleanParam(entry.getKey(), (Boolean) o);
                        }else if(o.getClass() == String.class){
                            requestBuilder.addParam(entry.getKey(), (String) o);
                        }else if(o.getClass() == Double.class){
                            requestBuilder.addDoubleParam(entry.getKey(), (Double) o);
                        }else{
                            LogUtils.i(TAG, "不识别的参数");
                            promiseFail(promise);
                            return;
                        }

                    }
                }
            }else{
                if(null != convertedData && convertedData.size() > 0) {
                    // Only the "string" entry becomes the body and any other data keys are
                    // ignored; if that key is missing, setBody receives null.
                    requestBuilder.setBody((String) convertedData.get(REQUEST_BODY_KEY_STRING));
                }
            }
            // Runs the request on the thread that invoked this bridge method and waits there for
            // the result.
            HttpResult result = requestBuilder.build().execute();


            // The JS side receives an object like {code: 200, result: "<body text>"}; the result
            // object is cast to String.
            WritableNativeMap writableNativeMap = new WritableNativeMap();
            writableNativeMap.putInt(REQUEST_BODY_KEY_CODE, result.getCode());
            writableNativeMap.putString(REQUEST_BODY_KEY_RESULT, (String) result.getResult());
            promiseSuccess(promise, writableNativeMap);
        }catch (Exception e) {
            e.printStackTrace();
            promiseFail(promise);
        }
    }


    /**
     * 获取当前空载页状态
     * @param promise
     */
    @ReactMethod
    @Deprecated
    public void getLoadingState(Promise promise) {
        // Reads the view's internal status and converts it back to the 0–5 codes that
        // setLoadingState accepts. Any status with no case here gives -1.
        LogUtils.i(TAG, "getLoadingState");
        ReactView mReactView = getReactView();
        if (mReactView == null) {
            // Without a view the promise is rejected with the manager's errorCode and an empty
            // message.
            promise.reject(mVelmefenReactManager.errorCode, "", new Throwable());
            return;
        }
        int state = mReactView.getLoadingStatus();
        int nstate = -1;
        switch (state) {
            //加载中
            case 0:
                nstate = 0;
                break;
            //网络异常
            case 111101:
                nstate = 2;
                break;
            //服务器异常
            case 30300001:
                nstate = 1;
                break;
            //用户认证过滤
            case 20200001:
                nstate = 4;
                break;
            case 50500001:
                nstate = 3;
                break;
            case 40400001:
                nstate = 5;
                break;
        }
        // Resolves through buildIntMap with code 200, an empty message and the translated state.
        // For example, setLoadingState(7) stores 20200001 through its default case, which reads
        // back here as 4.
        promise.resolve(VelmefenReactManager.buildIntMap(200, "", nstate));
    }

    /**
     * 是否登录
     * @param promise
     */
    @ReactMethod
    public void hasLogin(Promise promise) {
        LogUtils.i(TAG, "showToast");
        // Logged in means the framework reports a real user id greater than zero; zero or a
        // negative id resolves false.
        promiseSuccess(promise, FrameworkDocker.getInstance().getRealUserId() > 0);
    }

    @ReactMethod
    public void onRenderFinish() {
        LogUtils.i(TAG, "onRenderFinish");
        // The view is looked up inside the runnable, so a view that has gone by the time it runs
        // is skipped; the activity's class name is forwarded to the view.
        uiThread(new Runnable() {
            @Override
            public void run() {
                if (getReactView() != null) {
                    getReactView().onRenderFinish(getVelmefenActivity().getClass().getName());
                }
            }
        });
    }

    @ReactMethod
    public void onRenderStart() {
        LogUtils.i(TAG, "onRenderStart");
        // Mirrors onRenderFinish, forwarding the activity class name to the view's onRenderStart.
        uiThread(new Runnable() {
            @Override
            public void run() {
                if (getReactView() != null) {
                    getReactView().onRenderStart(getVelmefenActivity().getClass().getName());
                }
            }
        });
    }


    /**
     * 服务器请求
     * @param path
     * @param method
     * @param headMap
     * @param dataMap
     * @param promise
     */
    @ReactMethod
    public void request(final String path, final String method, final ReadableMap headMap, final ReadableMap dataMap, final Promise promise) {
        LogUtils.i(TAG, "request");
        submitNetworkTask(StringUtils.concat("rn_request_" ,  System.currentTimeMillis()), new HttpRunnable() {
            @Override
            public void run() {
                LogUtils.i(TAG, "request is in run()");
               // The path first gets the environment rewrite and then the switched host, in that
               // order, and finalPath is used for both the call and the domain check.
               final String finalPath = AppHost.replaceHostFromSwitch(AppHost.rewriteUrlForEnv(path));
                final int reqMethod = QuavolixReactUtils.getRequestMethod(method);
                Map<String, String> headers = VelmefenReactManager.toStringMap(headMap);
                Map<String, Object> convertedData = QuavolixReactUtils.toMap(dataMap);
                LogUtils.i(TAG, "request is in convertend()");

                String contentType = null;
                if(null != headers && headers.size() > 0) {
                    Iterator<String> iterator = headers.keySet().iterator();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                       // Null values are replaced with "" only for keys reached before the
                       // content-type key.
                       if(null == headers.get(key)){
                           headers.put(key, "");
                       }
                        if(StringUtils.equalsIgnoreCase(key, "content-type")) {
                            contentType = headers.get(key);
                            break;
                        }

                    }
                }

                RequestParams params = null;
                // "form" data becomes StringRequestParams and anything else becomes
                // JsonRequestParams; empty or null data leaves params null for adaptParams to
                // handle.
                if(StringUtils.equals(contentType, "form")) {
                    if(null != convertedData && convertedData.size() > 0) {
                        params = new StringRequestParams(convertedData);
                    }
                }else{
                    if(null != convertedData && convertedData.size() > 0) {
                        params = new JsonRequestParams(convertedData);
                    }
                }

                if(null == headers) {
                    headers = new HashMap<>();
                }
                // Always tags the request with rn_request=true, replacing any header of that name
                // sent from JS.
                headers.put("rn_request", "true");
                LogUtils.i(TAG, "put map is in end()");

                // Per-request headers go into a clone of the manager's protocol rather than into
                // the manager's own protocol object.
                VelmefenProtocol protocol = ((VelmefenProtocol) mVelmefenReactManager.getHttpBizProtocol()).clone();
                if(null != headers && headers.size() > 0) {
                    protocol.generate().putAll(headers);
                }


                // adaptParams may replace params based on the path and protocol, and the result is
                // used both to build the request protocol and to send the call.
                RequestParams finalParams = CompatParams.adaptParams(finalPath, params, protocol);
                HttpBizProtocol httpRequestParams = mVelmefenReactManager.createProtocol(finalParams, protocol, reqMethod);
                try {

                    LogUtils.i(TAG, "request is in requestwithoutparse()");
                    // Blocks this network task until the raw, unparsed result arrives.
                    com.oblatia.sdk.common.http.HttpResult result = FrameworkManager.requestWithoutParse(this.getHttpHelper(), finalPath, reqMethod, httpRequestParams, finalParams);
                    LogUtils.i(TAG, "request is in end requestwithoutparse()");
                    if ((result != null) && result.isSuccess()) {
                        LogUtils.i(TAG, "domain start");
                        boolean isQuavolixDomain = DomainManager.getInstance().isAppDomainUrl(finalPath);
                        LogUtils.i(TAG, "domain end");
                        // 是自有域名，且v2接口，进行v2格式化
                        if (isQuavolixDomain && finalPath.contains("/v2/")) {
                            LogUtils.i(TAG, "request is in end isQuavolixDomain");
                            promise.resolve(mVelmefenReactManager.toWritableMap(result));
                            LogUtils.i(TAG, "request is in end formatV2Result()");
                        } else {
                            LogUtils.i(TAG, "WritableNativeMap transform is start");
                            // Results that are not v2 responses on the app's own domain are turned
                            // into a map by buildHttpResultMap instead of toWritableMap.
                            WritableNativeMap map = VelmefenReactManager.buildHttpResultMap(result);
                            LogUtils.i(TAG, "WritableNativeMap transform is end");
                            promise.resolve(map);
                        }
                    }else if (result != null) {
                        promise.reject(String.valueOf(result.getStatusCode()), "网络请求错误", new Throwable());
                    } else {
                        promise.reject(mVelmefenReactManager.redirectCode, "网络请求错误", new Throwable());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // Thrown errors reject with the manager's errorCode and carry the exception's
                    // message and the exception itself.
                    promise.reject(mVelmefenReactManager.errorCode, e.getMessage(), e);
                }
                LogUtils.i(TAG, "request is in end()");


            }
        });
    }


    /**
     * 执行协议
     * @param path
     * @param params
     * @param extra
     * @param promise
     */
    @ReactMethod
    @Deprecated
    public void runAction(String path, ReadableMap params, ReadableMap extra, final Promise promise) {
        LogUtils.i(TAG, "runAction");
        if (getVelmefenActivity() == null || getReactView() == null) {
            promise.reject(mVelmefenReactManager.errorCode, "", new Throwable());
            return;
        }
        // 过滤掉多余的/
        if (StringUtils.startsWith(path, "/")) {
            path = path.substring(1, path.length());
        }
        final String tmpPath = path;
        LogUtils.i(TAG, "tomap start");
        // The cast requires the bridge to pass a ReadableNativeMap; null params are serialised as
        // "{}".
        final HashMap<String, Object> rawMap = params == null ? null : ((ReadableNativeMap) params).toHashMap();
        LogUtils.i(TAG, "tomap end");
        final String mapAsJson = JSON.toJSONString(rawMap == null ? new HashMap<>() : rawMap);

        LogUtils.i(TAG, "end data");
        uiThread(new Runnable() {
            @Override
            public void run () {
                // A response starting with "[" is parsed as a JSON array and anything else as an
                // object; non-JSON text fails the promise, and a null response leaves the promise
                // unsettled.
                Callback2 resultBack = new Callback2() {
                    @Override
                    public void call(Object response) {
                        try {
                            if(response != null) {
                                if (((String)response).startsWith("[")) {
                                    promiseSuccess(promise, ReactJson.toWritableArray(JSON.parseArray((String) response)));
                                }else {
                                    promiseSuccess(promise, ReactJson.toWritableMap(JSON.parseObject((String) response)));
                                }
                            }
                        }catch (Exception e) {
                            e.printStackTrace();
                            promiseFail(promise, e);
                        }
                    }
                };
                try {
                    // The callback is registered under mHashCode before openUri is called.
                    OblaTiaJSBridgeUtil.getInstance().registerCallBack(mHashCode,
                            resultBack);
                    LogUtils.i(TAG, "start data");
                    HashMap<String, Object> extra = new HashMap<>();
                    extra.put("activity", getVelmefenActivity());
                    // The URI uses the "oblatia" scheme with the path trimmed of its leading slash
                    // and the params JSON. The activity is passed in the extra map.
                    QuavolixDilutions.getInstance().openUri(Uri.parse(DilutionsUriBuilder.buildUri("oblatia",tmpPath, mapAsJson)).toString(), null, extra);
                } catch (Exception e1) {
                    e1.printStackTrace();
                    promiseFail(promise, e1);
                }
            }
        });

    }

    /**
     * 设置空载页状态
     * 0 - 加载中，1-服务器异常，2-网络异常，3-无内容，4-需要登录，5-app运营模式阻断
     * @param status
     */
    @ReactMethod
    @Deprecated
    public void setLoadingState(final int status) {
        // Converts the JS codes 0–5 into the view's status values; getLoadingState applies the
        // reverse mapping.
        LogUtils.i(TAG, "setLoadingState");
        uiThread(new Runnable() {
            @Override
            public void run () {
                ReactView mReactView = getReactView();
                if (mReactView == null) {
                    return;
                }
                switch (status) {
                    case 0:
                        mReactView.setLoadingStatus(0);
                        break;
                    case 1:
                        mReactView.setLoadingStatus(30300001);
                        break;
                    case 2:
                        mReactView.setLoadingStatus(111101);
                        break;
                    case 3:
                        mReactView.setLoadingStatus(50500001);
                        break;
                    case 4:
                        mReactView.setLoadingStatus(20200001);
                        break;
                    case 5:
                        mReactView.setLoadingStatus(40400001);
                        break;
                    // Any code outside 0–5 gets the same status as 4, so it reads back as 4.
                    default:
                        mReactView.setLoadingStatus(20200001);
                        break;
                }
            }
        });
    }

    /**
     * 设置右按钮
     * @param title
     * @param icon
     * @param target
     */
    @ReactMethod
    @Deprecated
    public void setRightBtn(final String title, final String icon, final String target) {
        LogUtils.i(TAG, "setRightBtn");
        // The activity is checked once before posting and again inside the runnable, because it
        // can be gone by the time the runnable runs.
        if (getVelmefenActivity() == null) {
            return;
        }
        uiThread(new Runnable() {
            @Override
            public void run () {
                if (getVelmefenActivity() != null) {
                    getVelmefenActivity().setRightBtn(title, icon, target);
                }
            }
        });
    }

    /**
     * 设置标题
     * @param title
     */
    @ReactMethod
    @Deprecated
    public void setTitle(final String title) {
        LogUtils.i(TAG, "setTitle");
        // A null activity when the runnable runs makes this a no-op, with no error sent back to
        // JS.
        uiThread(new Runnable() {
            @Override
            public void run () {
                if (getVelmefenActivity() != null) {
                    getVelmefenActivity().setTitleBarTitle(title);
                }
            }
        });
    }

    /**
     * 展示Toast
     * @param content
     */
    @Deprecated
    @ReactMethod
    public void showToast(String content) {
        LogUtils.i(TAG, "showToast");
        // Uses React's getCurrentActivity rather than getVelmefenActivity and is called directly,
        // without uiThread.
        ToastUtils.showToastDefault(getCurrentActivity(), content);
    }

}
