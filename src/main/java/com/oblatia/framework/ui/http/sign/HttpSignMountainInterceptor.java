/*
 * Signs requests to the app's own domains by computing an X-S-Info value from the current time in
 * seconds, the URL and either the body or the multipart builder, then writing it as a request
 * header. onRequest skips whitelisted URLs and retries once when a URL that requires signing gets
 * an empty signature. It reports to APM with the top activity's name when the signature carries an
 * error marker or is missing. Responses pass through unchanged.
 */
package com.oblatia.framework.ui.http.sign;

import android.app.Activity;
import android.net.Uri;

import com.oblatia.common.new_apm.ApmController;
import com.oblatia.common.new_apm.model.ErrorType;
import com.oblatia.common.new_apm.model.ModuleName;
import com.oblatia.framework.http.DomainManager;
import com.oblatia.framework.interceptor.InterceptorWhiteListManager;
import com.oblatia.framework.meetyouwatcher.QuavolixWatcher;
import com.oblatia.sdk.common.http.mountain.RequestBuilder;
import com.oblatia.sdk.common.http.mountain.RequestBuilderExecutor;
import com.oblatia.sdk.common.http.mountain.Response;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

public class HttpSignMountainInterceptor implements RequestBuilderExecutor {

    private static final String TAG = "HttpSignMountainInterceptor-RequestBuilderExecutor";

    /**
     * An empty body on a multipart request is signed over the builder itself. Any other request,
     * including an empty non-multipart one, is signed over the body string. The timestamp is in
     * whole seconds, e.g. 12345 ms becomes 12.
     */
    private String computeSignature(String url, String body, RequestBuilder builder) {
        String sign = "";
        if(StringUtils.isEmpty(body)){
            boolean isMultipart = builder.isMultipart();
            if (isMultipart) {
                sign = HttpSignSDK.getInstance().getSignForRequest(System.currentTimeMillis() / 1000L, url, builder);
            } else {
                sign = HttpSignSDK.getInstance().getSignForBody(System.currentTimeMillis() / 1000L, url, body);
            }
        } else {
            sign = HttpSignSDK.getInstance().getSignForBody(System.currentTimeMillis() / 1000L, url, body);
        }
        return sign;
    }

    @Override
    public RequestBuilder onRequest(RequestBuilder requestBuilder) {
        try {
            String url = requestBuilder.getUrl().toString();
            // 本地验签白名单
            if (InterceptorWhiteListManager.getInstance().isInWhiteList(url)) {
                return requestBuilder;
            }
            boolean isInnerDomain = DomainManager.getInstance().isAppDomainUrl(url);
            // The thread id is taken before signing so that a thread change can be reported
            // together with a missing signature.
            if (isInnerDomain) {
                long id = Thread.currentThread().getId();
                String body = requestBuilder.getBody();
                String sign = computeSignature(url, body, requestBuilder);
                try {
                    // 需要签名的接口签名为空时重试一次
                    if(StringUtils.isEmpty(sign)) {
                        if(HttpSignSDK.getInstance().needsSign(Uri.parse(url)) ||
                                url.contains("v5/article_detail") ||
                                url.contains("v5/article_review_list") ||
                                url.contains("v5/article_recommend")) {
                            sign = computeSignature(url, body, requestBuilder);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!StringUtils.isEmpty(sign)) {
                    // A signature containing the error marker text is not sent as a header; it is
                    // logged and reported to APM with the URL instead.
                    if(sign.contains("异常")){
                        LogUtils.log(TAG, "X-S-Info加密出现异常！需要排查代码加密问题：" + sign);
                        Activity activity = QuavolixWatcher.getInstance().getActivityWatcher().getTopActivity();
                        String activityName = "";
                        if (activity != null) {
                            activityName= activity.getClass().getSimpleName();
                        }
                        ApmController.getInstance().report(activityName,
                                ModuleName.OTHER, ErrorType.ERROR_OTHER, "X-S-Info异常：" + url,  sign);
                    }else {
                        // Any existing X-S-Info is removed first so only the fresh signature is
                        // sent.
                        boolean isContainsKey = requestBuilder.getHeaders().containsKey("X-S-Info");
                        if (!isContainsKey) {
                            requestBuilder.addHeader("X-S-Info", sign);
                        } else {
                            requestBuilder.removeHeader("X-S-Info");
                            requestBuilder.addHeader("X-S-Info", sign);
                        }
                    }
                } else {
                    // When a URL that needs signing still has no signature, it is reported as
                    // missing. A thread change since the start is reported as a separate event.
                    if (HttpSignSDK.getInstance().needsSign(Uri.parse(url)) ||
                            url.contains("v5/article_detail") ||
                            url.contains("v5/article_review_list") ||
                            url.contains("v5/article_recommend")) {
                        String msg = "X-S-Info异常3 没带：" + url;
                        String activityName = "";
                        LogUtils.log(TAG, "没有携带X-S-Info头部！！！！需要排查代码加密问题");
                        Activity activity = QuavolixWatcher.getInstance().getActivityWatcher().getTopActivity();
                        if (activity != null) {
                            activityName= activity.getClass().getSimpleName();
                        }
                        ApmController.getInstance().report(activityName,
                                ModuleName.OTHER, ErrorType.ERROR_OTHER,  msg,  "");
                        // 线程一致性检查
                        if (id != Thread.currentThread().getId()) {
                            LogUtils.log(TAG, "线程ID不一致：" + url);
                            ApmController.getInstance().report(activityName, ModuleName.OTHER, ErrorType.ERROR_OTHER, "线程ID不一致",  "");
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return requestBuilder;
    }

    @Override
    public Response onResponse(Response response) {
        return response;
    }

    @Override
    public int level() {
        // One below V2RequestInterceptor's level.
        return Integer.MAX_VALUE - 1;
    }

}
