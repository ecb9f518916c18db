/*
 * Rewrites outgoing requests and checks their responses. Before sending, it adapts the protocol,
 * tags the user agent, merges base headers, can append params to the URL, and moves an rn_request
 * header flag into extras. It then sets the "young" header and hands the headers to OAIDManager.
 * After a response, a failed rn_request has its error message replaced. For main-host or sub-host
 * URLs, a JSON body with a nonzero code and a message shows that message as a toast unless the
 * path or code is excluded. Whitelisted URLs skip both stages.
 */
package com.oblatia.framework.http;

import android.content.Context;

import com.oblatia.framework.common.BizResult;
import com.oblatia.framework.entry.FrameworkDocker;
import com.oblatia.framework.interceptor.InterceptorWhiteListManager;
import com.oblatia.framework.normal.NormalManager;
import com.oblatia.framework.util.ChannelUtil;
import com.oblatia.framework.util.UrlUtil;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.Interceptor.HttpInterceptor;
import com.oblatia.sdk.common.http.volley.HttpContext;
import com.oblatia.sdk.common.http.volley.toolbox.HttpUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 补充公共 headers（UA、is-em、young、oaid），并处理 rn_request 标记
 */
@Deprecated
public class V2Interceptor extends HttpInterceptor {

    private static final String TAG = "V2Interceptor";
    private static final String RN_REQUEST_KEY = "rn_request";

    private Context context;
    private boolean appendUserAgent;

    public static final int ERROR_CODE_11000110 = 11000110;
    public static final int ERROR_CODE_11001103 = 11001103;
    public static final int ERROR_CODE_13102401 = 13102401;
    public static final int ERROR_CODE_11001304 = 11001304;
    public static final int ERROR_CODE_11005010 = 11005010;

    public V2Interceptor(Context context, boolean appendUserAgent) {
        this.context = context;
        this.appendUserAgent = appendUserAgent;
    }

    @Override
    public int getPriority() {
        return Integer.MAX_VALUE;
    }

    @Override
    public String getKey() {
        return TAG;
    }

    @Override
    public InterceptorData interceptRequest(InterceptorData data) {
        try {
            // Whitelisted URLs, null data, a null URL or a null protocol all go straight to the
            // base implementation unchanged.
            if (data != null && InterceptorWhiteListManager.getInstance().isInWhiteList(data.url)) {
                return super.interceptRequest(data);
            }
            if (data == null) {
                return super.interceptRequest(data);
            }
            if (data.url == null) {
                return super.interceptRequest(data);
            }
            if (data.protocol == null) {
                return super.interceptRequest(data);
            }
            // adaptProtocol may return a different protocol, and every step below works on the
            // returned one.
            data.protocol = CompatParams.adaptProtocol(data.url, data.protocol);
            if (appendUserAgent) {
                if (data.protocol instanceof VelmefenProtocol) {
                    VelmefenProtocol velmefenProtocol = (VelmefenProtocol) data.protocol;
                    // The suffix is added only when client info is enabled, the agent is non-empty
                    // and does not yet contain "QuavoLixClient", so a second pass never doubles it.
                    // For example, "ua" becomes "ua QuavoLixClient/2.0.0 (channel)".
                    if (velmefenProtocol.isAppendClientInfo() && !StringUtils.isEmpty(velmefenProtocol.getUserAgent()) && !velmefenProtocol.getUserAgent().contains("QuavoLixClient")) {
                        velmefenProtocol.setUserAgent(velmefenProtocol.getUserAgent() + " QuavoLixClient/2.0.0 (" + ChannelUtil.getChannel(context) + ")");
                    }
                }
            }
            // VelmefenProtocol supplies its header map through getHeaders. Other protocols build
            // theirs with generate().
            Map<String, String> baseHeaders;
            if (data.protocol instanceof VelmefenProtocol) {
                baseHeaders = ((VelmefenProtocol) data.protocol).getHeaders();
            } else {
                baseHeaders = data.protocol.generate();
            }
            // A default user agent is added only when the key is missing, so any value the caller
            // set is kept.
            if (!baseHeaders.containsKey(HttpContext.USER_AGENT_KEY)) {
                baseHeaders.put(HttpContext.USER_AGENT_KEY, HttpContext.DEFAULT_USER_AGENT);
            }
            // Second append, this time on the header map. The contains check stops the suffix from
            // being added twice when the protocol's own agent was already tagged above.
            if (appendUserAgent) {
                if (!StringUtils.isNull(baseHeaders.get(HttpContext.USER_AGENT_KEY))) {
                    if (data.protocol instanceof VelmefenProtocol) {
                        VelmefenProtocol velmefenProtocol = (VelmefenProtocol) data.protocol;
                        if (velmefenProtocol.isAppendClientInfo() && !baseHeaders.get(HttpContext.USER_AGENT_KEY).contains("QuavoLixClient")) {
                            String ua = baseHeaders.get(HttpContext.USER_AGENT_KEY) + " QuavoLixClient/2.0.0 (" + ChannelUtil.getChannel(context) + ")";
                            baseHeaders.remove(HttpContext.USER_AGENT_KEY);
                            baseHeaders.put(HttpContext.USER_AGENT_KEY, ua);
                        }
                    }
                }
            }
            // "is-em" is set only when detection succeeded and no earlier header already holds it.
            BizResult<String> bizResult = NormalManager.getInstance().detect(context);
            if (bizResult != null) {
                if (bizResult.isSuccess() && !baseHeaders.containsKey("is-em")) {
                    baseHeaders.put("is-em", bizResult.getData());
                }
            }
            // putAll lets base headers overwrite same-named request headers. When there were none,
            // the base map itself becomes data.headers, so every later edit changes that map.
            if (data.headers != null) {
                data.headers.putAll(baseHeaders);
            } else {
                data.headers = baseHeaders;
            }
            //根据updateUrl参数拼接url
            if (data.requestParams != null && data.requestParams.isUpdateUrl()) {
                // Every request param is copied into a new map and appended to the URL with UTF-8
                // encoding.
                Map<String, String> updateUrlParams = new HashMap<>();
                updateUrlParams.putAll(data.requestParams.getParams());
                data.url = HttpUtils.appendParams(data.url, updateUrlParams, "UTF-8");
            }
            // Only a value of "true", in any letter case, is handled. The header is dropped from
            // the request and stored as a boolean in extras, where interceptResult reads it back.
            if (null != data.headers && data.headers.containsKey(RN_REQUEST_KEY) && data.headers.get(RN_REQUEST_KEY).equalsIgnoreCase("true")) {
                data.headers.remove(RN_REQUEST_KEY);
                if (data.extras == null) {
                    data.extras = new HashMap<>();
                }
                data.extras.put("rn_request", true);
            }

            if (FrameworkDocker.getInstance().isYoungMode()) {//如果是青少年模式则追加header
                // data.headers is non-null here because it was assigned above. "young" is added
                // only if absent, and is removed whenever young mode is off.
                if (!data.headers.containsKey("young")) {
                    data.headers.put("young", "1");
                }
            } else {
                if (data.headers.containsKey("young")) {
                    data.headers.remove("young");
                }
            }

            // 全局统一提供oaid辅助类方法
            OAIDManager.getInstance().putOaidIntoMap(data.headers);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This also runs after a caught exception, so a partly rewritten request still reaches the
        // base interceptor.
        return super.interceptRequest(data);
    }

    @Override
    public HttpResult interceptResult(InterceptorData data, HttpResult result) {
        try {
            if (data != null && InterceptorWhiteListManager.getInstance().isInWhiteList(data.url)) {
                return result;
            }
            //rn_request 请求失败时清空错误信息
            if (!result.isSuccess() && null != data && null != data.extras && data.extras.containsKey("rn_request") && (boolean) data.extras.get("rn_request")) {
                // The error text becomes an empty JSON object. If result is null, the exception is
                // caught and the null check below returns it unchanged.
                result.setErrorMsg(new JSONObject().toString());
                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only requests with a non-empty URL and a non-null body reach the toast logic, and
        // shouldIntercept can still opt them out.
        if (data != null
                && !StringUtils.isNull(data.url)
                && result != null
                && result.getResult() != null) {
            if (!InterceptorUtil.shouldIntercept(data)) {
                return result;
            }
            //域名错误信息拦截处理
            boolean isMainHost = UrlUtil.isMainHostUrl(data.url);
            boolean isSubHost = UrlUtil.isSubHostUrl(data.url);
            if (isMainHost || isSubHost) {
                try {
                    // Only bodies that start with "{" are parsed. optInt returns 0 when "code" is
                    // missing, so such a body never toasts. For example, {"code":5,"message":"x"}
                    // on a main host shows "x" unless matchesPath is true or 5 is an ignored code.
                    if (result.getResult().toString().startsWith("{")) {
                        JSONObject resultJson = new JSONObject(result.getResult().toString());
                        int code = resultJson.optInt("code");
                        String message = resultJson.optString("message");
                        if (!InterceptorUtil.matchesPath(data.url) && code != 0 && !StringUtils.isNull(message)) {
                            if (!InterceptorUtil.isIgnoredCode(code)) {
                                FrameworkDocker.getInstance().showToastAction(context, message);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Apart from the rn_request case, the result is always returned unchanged.
        return result;
    }

}
