/*
 * Adds the X-S-Info signature to requests made through the older HttpInterceptor pipeline for the
 * app's own domains. It signs the URL and the request-params body with the current time in
 * seconds. The signature is written into a VelmefenProtocol's headers and into the data's header
 * map; a signature carrying the error marker is logged and reported to APM instead. Results pass
 * through unchanged, and the interceptor registers under its TAG with the highest int priority.
 */
package com.oblatia.framework.ui.http.sign;

import android.app.Activity;

import com.oblatia.common.new_apm.ApmController;
import com.oblatia.common.new_apm.model.ErrorType;
import com.oblatia.common.new_apm.model.ModuleName;
import com.oblatia.framework.http.DomainManager;
import com.oblatia.framework.http.VelmefenProtocol;
import com.oblatia.framework.interceptor.InterceptorWhiteListManager;
import com.oblatia.framework.meetyouwatcher.QuavolixWatcher;
import com.oblatia.sdk.common.http.HttpBizProtocol;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.Interceptor.HttpInterceptor;
import com.oblatia.sdk.common.http.RequestParams;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.Map;

public class HttpSignOldHttpInterceptor extends HttpInterceptor {

    private static final String TAG = "HttpSignOldHttpInterceptor";

    /**
     * 同步拦截请求，添加X-S-Info签名头部
     * @return 请求数据
     */
    @Override
    public InterceptorData interceptRequest(InterceptorData data) {
        // Null data, a null URL or a null protocol go straight to the base implementation without
        // signing. Whitelisted URLs return the data as is and skip the base call entirely.
        try {
            /**
             * 检测参数
             */
            if (data == null) {
                return super.interceptRequest(data);
            }
            String url = data.url;
            if (url == null || data.protocol == null) {
                return super.interceptRequest(data);
            }
            // 本地验签白名单
            if (InterceptorWhiteListManager.getInstance().isInWhiteList(url)) {
                return data;
            }

            boolean isInnerDomain = DomainManager.getInstance().isAppDomainUrl(url);
            if (isInnerDomain) {
                // 老http接口签名支持
                String body = "";
                RequestParams requestParams = data.requestParams;
                if (requestParams != null) {
                    body = requestParams.getBody();
                }
                String sign = HttpSignSDK.getInstance().getSignForBody(System.currentTimeMillis() / 1000L, url, body);
                if (!StringUtils.isEmpty(sign)) {
                    // A signature carrying the error marker is reported with the URL and is not
                    // written to any header.
                    if(sign.contains("异常")){
                        LogUtils.log(TAG, "1-X-S-Info加密出现异常！需要排查代码加密问题：" + sign);
                        Activity activity = QuavolixWatcher.getInstance().getActivityWatcher().getTopActivity();
                        String activityName = "";
                        if (activity != null) {
                            activityName= activity.getClass().getSimpleName();
                        }
                        ApmController.getInstance().report(activityName,
                                ModuleName.OTHER, ErrorType.ERROR_OTHER, "Old-X-S-Info异常：" + url,  sign);
                    }else {
                        HttpBizProtocol protocol = data.protocol;
                        // Only a VelmefenProtocol receives the header on its protocol. The
                        // data.headers copy below is written whenever that map is non-null.
                        if (protocol instanceof VelmefenProtocol) {
                            VelmefenProtocol velmefenProtocol = (VelmefenProtocol) protocol;
                            // An existing X-S-Info entry is removed before the put, so the map
                            // ends with the new signature under that key.
                            if (velmefenProtocol.getHeaders().containsKey("X-S-Info")) {
                                velmefenProtocol.getHeaders().remove("X-S-Info");
                                velmefenProtocol.getHeaders().put("X-S-Info", sign);
                            } else {
                                velmefenProtocol.getHeaders().put("X-S-Info", sign);
                            }
                        }

                        Map<String, String> headers = data.headers;
                        if (headers != null) {
                            if (headers.containsKey("X-S-Info")) {
                                data.headers.remove("X-S-Info");
                                data.headers.put("X-S-Info", sign);
                            } else {
                                data.headers.put("X-S-Info", sign);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // A failure while signing is printed, and the data still goes through the base call
            // below.
            e.printStackTrace();
        }
        return super.interceptRequest(data);
    }

    /**
     * 同步拦截返回结果
     *
     * @param data 请求参数
     * @param result 请求结果
     */
    @Override
    public HttpResult interceptResult(InterceptorData data, HttpResult result) {
        // Results are returned unchanged; this interceptor only acts on requests.
        return result;
    }


    @Override
    public String getKey() {
        return TAG;
    }

    @Override
    public int getPriority() {
        // The highest int priority. getKey's TAG identifies this interceptor.
        return Integer.MAX_VALUE;
    }
}
