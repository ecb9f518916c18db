/*
 * Global HTTP interceptor that shapes outgoing requests and inspects responses. interceptRequest
 * adapts the protocol and fills common, statistics, user-agent, device, mode and OAID headers into
 * data.headers. It also appends params to the URL when encoding is enabled and turns an rn_request
 * header into a flag in data.extras. interceptResult reads that flag to blank the error message of
 * failed RN requests. For API or web URLs, it parses JSON bodies and shows the server message as a
 * toast for non-zero codes. Exceptions in these steps are printed, and the data or result is still
 * passed on.
 */
package com.oblatia.framework.ui.http;

import android.content.Context;

import com.oblatia.framework.common.BizResult;
import com.oblatia.framework.entry.FrameworkDocker;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.http.CompatParams;
import com.oblatia.framework.http.HttpCommomHeaderController;
import com.oblatia.framework.http.InterceptorUtil;
import com.oblatia.framework.http.VelmefenProtocol;
import com.oblatia.framework.http.OAIDManager;
import com.oblatia.framework.normal.NormalManager;
import com.oblatia.framework.ui.statinfoaes.StatInfoAesManager;
import com.oblatia.framework.ui.utils.URLUtil;
import com.oblatia.framework.util.ChannelUtil;
import com.oblatia.framework.util.UrlUtil;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.Interceptor.HttpInterceptor;
import com.oblatia.sdk.common.http.volley.HttpContext;
import com.oblatia.sdk.common.http.volley.toolbox.HttpUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * V2Interceptor
 * Http拦截器
 */
public class V2Interceptor extends HttpInterceptor {

    private static final String TAG = "V2Interceptor";

    private static final String RN_REQUEST_KEY = "rn_request";
    private static final String HOME_TYPE_KEY = "hometype";
    private static final String STAT_INFO_KEY = "statinfo";

    /**
     * 需要使用上下文取客户端的相关信息
     */
    private Context context;

    public static final int ERROR_CODE_11000110 = 11000110;
    public static final int ERROR_CODE_11001103 = 11001103;
    public static final int ERROR_CODE_13102401 = 13102401;
    public static final int ERROR_CODE_11001304 = 11001304;
    public static final int ERROR_CODE_11005010 = 11005010;
    /**
     * Nothing in this class changes this field, so both user-agent suffix blocks always go on to
     * their inner checks.
     */
    private boolean appendClientSuffix = true;

    public V2Interceptor(Context context) {
        this.context = context;
    }

    @Override
    public HttpResult interceptResult(HttpInterceptor.InterceptorData data, HttpResult result) {
        try {
            // A null result makes isSuccess throw here; the exception is caught, and the null
            // check below returns the result.
            if (!result.isSuccess()) {
                // if is rn request
                if (data != null && data.extras != null && data.extras.containsKey(RN_REQUEST_KEY)) {
                    // The flag is the Boolean that interceptRequest puts into extras when the
                    // request carried an rn_request header of "true". A failed RN request gets
                    // "{}" as its error message and skips the toast logic below.
                    if ((boolean) data.extras.get(RN_REQUEST_KEY)) {
                        result.setErrorMsg(new JSONObject().toString());
                        return result;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (data == null || StringUtils.isEmpty(data.url)) {
            return result;
        }
        if (result == null || result.getResult() == null) {
            return result;
        }
        if (!InterceptorUtil.shouldIntercept(data)) {
            return result;
        }
        // Responses from URLs that are neither API nor web URLs are returned without parsing.
        boolean isApiUrl = UrlUtil.isApiUrl(data.url);
        boolean isWebUrl = UrlUtil.isWebUrl(data.url);


        if (isApiUrl || isWebUrl) {
            // Only bodies starting with '{' are parsed, so arrays and plain text pass through
            // without a toast.
            if (result.getResult().toString().startsWith("{")) {
                JSONObject obj;
                try {
                    obj = new JSONObject(result.getResult().toString());
                    // optInt gives 0 for a missing or non-numeric code, so such bodies never
                    // toast. Example: {"code":5,"message":"x"} shows "x" unless the path matches
                    // or code 5 is ignored.
                    int code = obj.optInt("code");
                    String msg = obj.optString("message");
                    if (InterceptorUtil.matchesPath(data.url)) {
                        return result;
                    }
                    if (code != 0 && !StringUtils.isEmpty(msg)) {
                        if (!InterceptorUtil.isIgnoredCode(code)){
                            FrameworkDocker.getInstance().showToastAction(context, msg);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    @Override
    public HttpInterceptor.InterceptorData interceptRequest(HttpInterceptor.InterceptorData data) {
        try {
            // 记录线程id，结束时校验是否仍在同一线程
            long oldTid = Thread.currentThread().getId();

            if (data == null || data.url == null || data.protocol == null) {
                return super.interceptRequest(data);
            }

            // This must run first: every later step branches on the type of the adapted protocol.
            data.protocol = CompatParams.adaptProtocol(data.url, data.protocol);

            if (data.protocol instanceof VelmefenProtocol) {
                VelmefenProtocol velmefenProtocol = (VelmefenProtocol) data.protocol;

                HttpCommomHeaderController.getInstance().applyRequestHeaders(data.url, velmefenProtocol.getHeaders(), null);

                // True when the protocol headers have no "sv" entry; passed to the statistics
                // builder as its options flag.
                boolean mutil = !velmefenProtocol.getHeaders().containsKey("sv");

                //处理stateInfo
                if (StatInfoAesManager.INSTANCE.isIgnoredHost(data.url)) {
                    // For ignored hosts any statinfo header is dropped. For every other host it is
                    // rebuilt from the current URL on each pass, so an earlier value is always
                    // replaced.
                    if (velmefenProtocol.getHeaders().containsKey(STAT_INFO_KEY)) {
                        velmefenProtocol.getHeaders().remove(STAT_INFO_KEY);
                    }
                } else {
                    if (velmefenProtocol.getHeaders().containsKey(STAT_INFO_KEY)) {
                        velmefenProtocol.getHeaders().remove(STAT_INFO_KEY);
                        velmefenProtocol.getHeaders().put(STAT_INFO_KEY, ChannelUtil.getStatisticInfoForUrlWithOptions(QuavolixFramework.getContext(), data.url, mutil));
                    } else {
                        velmefenProtocol.getHeaders().put(STAT_INFO_KEY, ChannelUtil.getStatisticInfoForUrlWithOptions(QuavolixFramework.getContext(), data.url, mutil));
                    }
                }
            }
            // 拼接 ua 的统计标识
            if (appendClientSuffix && data.protocol instanceof VelmefenProtocol) {
                VelmefenProtocol velmefenProtocol = (VelmefenProtocol) data.protocol;
                // The suffix goes onto the protocol's own user agent only when statistics are
                // enabled and the user agent is non-empty.
                if (velmefenProtocol.isStatEnabled()) {
                    if (!StringUtils.isNull(velmefenProtocol.getUserAgent())) {
                        // The "QuavoLixClient" check stops the suffix from being appended twice
                        // when a request is intercepted again.
                        if (!velmefenProtocol.getUserAgent().contains("QuavoLixClient")) {
                            velmefenProtocol.setUserAgent(velmefenProtocol.getUserAgent() + URLUtil.buildUserAgent(context));
                        }
                    }

                }
            }

            // For VelmefenProtocol this is the protocol's own header map, so writes below also
            // change the protocol. Otherwise it is whatever generate() returns.
            Map<String, String> headers;
            if (data.protocol instanceof VelmefenProtocol) {
                headers = ((VelmefenProtocol) data.protocol).getHeaders();

            } else {
                headers = data.protocol.generate();
            }
            // A missing user agent is filled with the default first, so the suffix step below has
            // a value to extend.
            if (!headers.containsKey(HttpContext.USER_AGENT_KEY)) {
                headers.put(HttpContext.USER_AGENT_KEY, HttpContext.DEFAULT_USER_AGENT);
            }
            // 拼接 ua 的统计标识
            if (appendClientSuffix) {
                // Same guarded suffix as above, now applied to the header map. The contains check
                // skips it when the header already carries the client marker.
                if (!StringUtils.isEmpty(headers.get(HttpContext.USER_AGENT_KEY))) {
                    if (data.protocol instanceof VelmefenProtocol) {
                        VelmefenProtocol velmefenProtocol = (VelmefenProtocol) data.protocol;
                        if (velmefenProtocol.isStatEnabled()) {
                            if (!headers.get(HttpContext.USER_AGENT_KEY).contains("QuavoLixClient")) {
                                String ua = headers.get(HttpContext.USER_AGENT_KEY) + URLUtil.buildUserAgent(context);
                                headers.remove(HttpContext.USER_AGENT_KEY);
                                headers.put(HttpContext.USER_AGENT_KEY, ua);
                            }
                        }
                    }
                }
            }

            // When device detection succeeds, its data becomes the "is-em" header; a value already
            // present is kept.
            BizResult<String> result = NormalManager.getInstance().detect(context);
            if (result != null && result.isSuccess() && !headers.containsKey("is-em")) {
                headers.put("is-em", result.getData());
            }
            // putAll lets protocol headers override same-named entries already in data.headers.
            // When data.headers is null it takes the map itself, so for VelmefenProtocol the later
            // young, hometype and OAID edits also land in the protocol's map.
            if (data.headers != null) {
                data.headers.putAll(headers);
            } else {
                data.headers = headers;
            }

            // 需要时把请求参数编码后拼接到 url 上
            if (data.requestParams != null && data.requestParams.isEncodeEnabled()) {
                // Params are copied into a new map before being appended to the URL with UTF-8;
                // the params object is not changed.
                Map<String, String> params = new HashMap<>();
                params.putAll(data.requestParams.getParams());
                data.url = HttpUtils.buildUrlWithParams(data.url, params, "UTF-8");
            }

            // An rn_request header equal to "true" in any case is moved out of the headers into
            // extras as Boolean true, which interceptResult checks. Any other value stays as a
            // header.
            if (data.headers != null && data.headers.containsKey(RN_REQUEST_KEY)) {
                String value = data.headers.get(RN_REQUEST_KEY);
                if (value.equalsIgnoreCase("true")) {
                    data.headers.remove(RN_REQUEST_KEY);
                    if (data.extras == null) {
                        data.extras = new HashMap<>();
                    }
                    data.extras.put(RN_REQUEST_KEY, true);
                }
            }
            // The young header is "1" only in young mode and absent otherwise; an existing young
            // value is kept in young mode.
            boolean isYoungMode = FrameworkDocker.getInstance().isYoungMode();
            if(isYoungMode){
                if(!data.headers.containsKey("young")) {
                    data.headers.put("young", "1");
                }
            } else {
                if(data.headers.containsKey("young")) {
                    data.headers.remove("young");
                }
            }

            // 根据 HttpConfig 的模式设置 hometype
            try {
                // Mode 1 adds hometype "1" unless one is present; any other mode removes it. The
                // separate try keeps a failure here from skipping the OAID step.
                int mode = HttpConfig.getMode();
                if (mode == 1) {
                    if (!data.headers.containsKey(HOME_TYPE_KEY)) {
                        data.headers.put(HOME_TYPE_KEY, "1");
                    }
                } else {
                    if (data.headers.containsKey(HOME_TYPE_KEY)) {
                        data.headers.remove(HOME_TYPE_KEY);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            OAIDManager.getInstance().putOaidIntoMap(data.headers);

            // A thread change during the steps above is only logged; the request still proceeds.
            if (oldTid != Thread.currentThread().getId()) {
                LogUtils.warn(TAG, "线程id不一致：" + data.url);
            }

        } catch (Exception e) {
            // An exception stops the remaining steps, but the partly updated data still goes to
            // the superclass.
            e.printStackTrace();
        }
        return super.interceptRequest(data);
    }

    @Override
    public String getKey() {
        return TAG;
    }

    @Override
    public int getPriority() {
        return Integer.MAX_VALUE;
    }
}
