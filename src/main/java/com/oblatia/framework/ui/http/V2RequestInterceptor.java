/*
 * Adds the app's common headers and dynamic parameters to outgoing requests for the app's own
 * domains, and shows a toast when a v1 or v2 JSON response carries a nonzero code with a message.
 * onRequest uses the domain check and the request type to decide whether to call addCommonHeaders
 * and whether to copy the JSON body into params. addCommonHeaders reads framework singletons for
 * tokens, channel, version, AB-test and privacy switches, and it mostly adds a header only when
 * the caller has not set one. onResponse first asks InterceptorUtil, through buildInterceptorData,
 * whether the URL should be handled, and only then parses the body. Both callbacks swallow
 * exceptions and always hand back the object they were given.
 */
package com.oblatia.framework.ui.http;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.oblatia.framework.abtest.ABTestDocker;
import com.oblatia.framework.common.BizResult;
import com.oblatia.framework.common.ClientId;
import com.oblatia.framework.entry.FrameworkDocker;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.http.DomainManager;
import com.oblatia.framework.http.HttpCommomHeaderController;
import com.oblatia.framework.http.InterceptorUtil;
import com.oblatia.framework.http.OAIDManager;
import com.oblatia.framework.normal.NormalManager;
import com.oblatia.framework.ui.statinfoaes.StatInfoAesManager;
import com.oblatia.framework.ui.utils.URLUtil;
import com.oblatia.framework.util.ChannelUtil;
import com.oblatia.framework.util.MyAppInfoUtils;
import com.oblatia.framework.util.PackageUtil;
import com.oblatia.framework.util.UrlUtil;
import com.oblatia.sdk.common.http.Interceptor.HttpInterceptor;
import com.oblatia.sdk.common.http.mountain.RequestBuilder;
import com.oblatia.sdk.common.http.mountain.RequestBuilderExecutor;
import com.oblatia.sdk.common.http.mountain.Response;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.Iterator;

import org.json.JSONObject;

public class V2RequestInterceptor implements RequestBuilderExecutor {

    /**
     * Passed from onRequest as the flag to addCommonHeaders; it starts true, so a UA built there
     * gets the URLUtil suffix.
     */
    private boolean isLogEable = true;
    private static final String TAG = "V2RequestInterceptor";

    /**
     * Builds "package/versionName", e.g. "com.app/1.2.3", and appends URLUtil.buildUserAgent when
     * checkAdd is true; any failure, such as missing package info, yields an empty string instead
     * of throwing.
     */
    private String buildUserAgent(boolean checkAdd) {
        try {
            Context context = QuavolixFramework.getContext();
			String pkName = context.getPackageName();
			String versionName = context.getPackageManager().getPackageInfo(pkName, 0).versionName;
			String ua = pkName + "/" + versionName;
			if(checkAdd)ua+=URLUtil.buildUserAgent(QuavolixFramework.getContext());
            return ua;
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        return "";
    }

    /**
     * Common headers go only to URLs that DomainManager treats as app domains and that are not
     * dynamic requests. Everything runs inside one try, so a malformed body stops the param copy
     * but headers already added stay and the builder is still returned.
     */
    @Override
    public RequestBuilder onRequest(RequestBuilder requestBuilder) {
        try {
            String url = requestBuilder.getUrl().toString();
            // The thread id is captured before any work so that step 3 can log if processing ended
            // on a different thread.
            long id = Thread.currentThread().getId();
            boolean isInnerDomain = DomainManager.getInstance().isAppDomainUrl(url);
            // 1支持除了动态接口以外的的请求统一添加
            if (isInnerDomain && !requestBuilder.isDynamicRequest()) {
                addCommonHeaders(requestBuilder, url,isLogEable);
            }
            // 2支持动态参数服务参数和ab服务参数
            if (isInnerDomain && requestBuilder.hasDynamicParams()) {
                // The body must be a JSON object. Each top-level key becomes a request param with
                // its value read as a string, e.g. {"a":1} adds param a="1". A body that is not a
                // JSON object throws, and the outer catch swallows it.
                String body = requestBuilder.getBody();
                JSONObject object = new JSONObject(body);
                Iterator<String> keys = object.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    String value = object.getString(key);
                    requestBuilder.addParam(key, value);
                }
            }
            // 3线程id一致性
            if (id != Thread.currentThread().getId()) {
                LogUtils.log("V2RequestInterceptor", "线程id不一致：" + url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return requestBuilder;
    }

    /**
     * Only decides whether to show a toast; the response object is never modified.
     */
    @Override
    public Response onResponse(Response response) {
        if (response == null) {
            return response;
        }
        try {
            String url = response.request().url().toString();
            // A null URL or method gives null here, and then the shouldIntercept gate is skipped
            // rather than failing.
            HttpInterceptor.InterceptorData interceptorData = buildInterceptorData(url, response.request().method());
            if (interceptorData != null) {
                if (!InterceptorUtil.shouldIntercept(interceptorData)) {
                    return response;
                }
            }
            // Only v1 or v2 API URLs whose body starts with "{" are parsed; anything else is
            // returned untouched.
            boolean isUrlA = UrlUtil.isV1Url(url);
            boolean isUrlB = UrlUtil.isV2Url(url);
            if (!isUrlA && !isUrlB) {
                return response;
            }
            if (response.getBodyString() == null) {
                return response;
            }
            if (!response.getBodyString().startsWith("{")) {
                return response;
            }
            com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(response.getBodyString());
            // A missing code defaults to 0 and a missing message to empty, and either default ends
            // processing below without a toast.
            int code = 0;
            if (jsonObject.containsKey("code")) {
                code = jsonObject.getInteger("code");
            }
            String message = "";
            if (jsonObject.containsKey("message")) {
                message = jsonObject.getString("message");
            }
            // Paths that InterceptorUtil matches are exempt from the toast, even when they carry
            // an error code.
            if (InterceptorUtil.matchesPath(interceptorData.url)) {
                return response;
            }
            // A toast needs both a nonzero code and a non-empty message. For example,
            // {"code":401,"message":"x"} passes this check, while {"code":0,"message":"x"} returns
            // here.
            if (code == 0 || StringUtils.isEmpty(message)) {
                return response;
            }
            // Ignored codes never toast. Otherwise a Boolean true tag on the response suppresses
            // the toast, and a null, false or non-Boolean tag lets it show with the server's
            // message.
            if (!InterceptorUtil.isIgnoredCode(code)) {
                Object isShowToast = response.getTag();
                if (isShowToast != null && isShowToast instanceof Boolean) {
                    if ((boolean) isShowToast) {
                        return response;
                    }
                }
                FrameworkDocker.getInstance().showToastAction(QuavolixFramework.getContext(), message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Returns the largest int as this executor's level; HttpSignMountainInterceptor uses one less.
     */
    @Override
    public int level() {
        return Integer.MAX_VALUE;
    }

    /**
     * Header names and fixed values used by addCommonHeaders. The authorization values are built
     * as prefix plus token, e.g. "XDS " followed by the real token.
     */
    private static final String SIGNATURE_HEADER = "Content-Signature";
    private static final String MODE_HEADER = "mode";
    private static final String SOURCE_HEADER = "source";
    private static final String ACCEPT_HEADER = "Accept";
    private static final String ACCEPT_ALL = "*/*";
    private static final String CONNECTION_HEADER = "Connection";
    private static final String KEEP_ALIVE = "keep-alive";
    private static final String UA_HEADER = "ua";
    private static final String USER_AGENT_HEADER = "User-Agent";
    private static final String VERSION_HEADER = "version";
    private static final String V_HEADER = "v";
    private static final String V1_HEADER = "v1";
    private static final String PLATFORM_HEADER = "platform";
    private static final String ANDROID_VALUE = "android";
    private static final String CLIENT_HEADER = "client";
    private static final String DEVICE_ID_HEADER ="device_id";
    private static final String MYCLIENT_HEADER = "myclient";
    private static final String BUNDLE_ID_HEADER = "bundleid";
    private static final String STATINFO_HEADER = "statinfo";
    private static final String CHANNEL_ID_HEADER = "channel_id";
    private static final String HOMETYPE_HEADER = "hometype";
    private static final String EXP_HEADER = "exp";
    private static final String ISOL_HEADER = "isol";
    private static final String AUTHORIZATION_HEADER="Authorization";
    private static final String XDS_PREFIX="XDS ";
    private static final String AUTHORIZATION_VIRTUAL_HEADER = "Authorization-Virtual";
    private static final String VDS_PREFIX = "VDS ";
    /**
     * 添加公共参数
     *
     * @param requestBuilder 请求构建器
     * @param url 请求地址
     * @param isUseNewSvV5 是否在UA后追加客户端标识
     */
    public void addCommonHeaders(RequestBuilder requestBuilder, String url,boolean isUseNewSvV5) {
        // Most headers are added only when absent, so values set by the caller win. exp, isol,
        // young, the forced recomm value and both open-person headers are removed and rewritten
        // whenever their condition holds. version and v are added without checking for non-v1/v2
        // URLs.
        if (requestBuilder == null) {
            return;
        }
        try {
            // 添加缺省header
            if (StringUtils.isNull(requestBuilder.getHeaders().get(ACCEPT_HEADER))) {
                requestBuilder.addHeader(ACCEPT_HEADER, ACCEPT_ALL);
            }
            if (StringUtils.isNull(requestBuilder.getHeaders().get(CONNECTION_HEADER))) {
                requestBuilder.addHeader(CONNECTION_HEADER, KEEP_ALIVE);
            }
            if (StringUtils.isNull(requestBuilder.getHeaders().get(MYCLIENT_HEADER))) {
                String client = ChannelUtil.getChannel(QuavolixFramework.getContext());
                if (client == null) client = "";
                requestBuilder.addHeader(MYCLIENT_HEADER, client);
            }
            if (StringUtils.isNull(requestBuilder.getHeaders().get(SOURCE_HEADER))) {
                String source = ChannelUtil.getSourceTag();
                if (source == null) source = "";
                requestBuilder.addHeader(SOURCE_HEADER, source);
            }
            /**
             * 添加Token，优先使用Real Token
             */
            String realToken = FrameworkDocker.getInstance().getRealToken();
            String virtualToken = "";
            if(!StringUtils.isNull(realToken) && StringUtils.isNull(requestBuilder.getHeaders().get(AUTHORIZATION_HEADER))){
                realToken = XDS_PREFIX+realToken;
                requestBuilder.addHeader(AUTHORIZATION_HEADER,realToken);
            }else{
                virtualToken = FrameworkDocker.getInstance().getVirtualToken();
                if(!StringUtils.isNull(virtualToken) && StringUtils.isNull(requestBuilder.getHeaders().get(AUTHORIZATION_VIRTUAL_HEADER))){
                    virtualToken = VDS_PREFIX+virtualToken;
                    requestBuilder.addHeader(AUTHORIZATION_VIRTUAL_HEADER,virtualToken);
                }
            }
            // Mode 1 sets hometype to "1" when absent, and any other mode strips it. Errors from
            // HttpConfig are caught here so the remaining headers are still added.
            try {
                int homeType = HttpConfig.getMode();
                if (homeType == 1) {
                    if (StringUtils.isNull(requestBuilder.getHeaders().get(HOMETYPE_HEADER))) {
                        requestBuilder.removeHeader(HOMETYPE_HEADER);
                        requestBuilder.addHeader(HOMETYPE_HEADER, "" + HttpConfig.getMode());
                    }
                } else {
                    requestBuilder.removeHeader(HOMETYPE_HEADER);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 是否v1、v2链接
            boolean isV1Url = UrlUtil.isV1Url(url);
            boolean isV2Url = UrlUtil.isV2Url(url);

            // header 赋值
            if (StringUtils.isNull(requestBuilder.getHeaders().get(MODE_HEADER))) {
                requestBuilder.putHeader(MODE_HEADER, FrameworkDocker.getInstance().getMode());
            }
            // 非GA链接
            if (url != null && !url.contains("ga.stats.example")) {
                // 添加ua头部
                if (StringUtils.isNull(requestBuilder.getHeaders().get(UA_HEADER))) {
                    // If the caller already set ua and it lacks the "ExampleClient/" marker, the
                    // URLUtil suffix is appended and the header is replaced. A value that already
                    // contains the marker is left as is.
                    requestBuilder.addHeader(UA_HEADER, buildUserAgent(isUseNewSvV5));
                } else {
                    // 已自定义UA的，追加客户端标识
                    String userAgent = requestBuilder.getHeaders().get(UA_HEADER);
                    if (!StringUtils.isNull(userAgent) && !userAgent.contains("ExampleClient/")) {
                        userAgent = userAgent + URLUtil.buildUserAgent(QuavolixFramework.getContext());
                        requestBuilder.removeHeader(UA_HEADER);
                        requestBuilder.addHeader(UA_HEADER, userAgent);
                    }
                }
                // 添加User-Agent头部
                if (StringUtils.isNull(requestBuilder.getHeaders().get(USER_AGENT_HEADER))) {
                    requestBuilder.addHeader(USER_AGENT_HEADER, buildUserAgent(isUseNewSvV5));
                } else {
                    // 已自定义UA的，追加客户端标识
                    String userAgent = requestBuilder.getHeaders().get(USER_AGENT_HEADER);
                    if (!StringUtils.isNull(userAgent) && !userAgent.contains("ExampleClient/")) {
                        userAgent = userAgent + URLUtil.buildUserAgent(QuavolixFramework.getContext());
                        requestBuilder.removeHeader(USER_AGENT_HEADER);
                        requestBuilder.addHeader(USER_AGENT_HEADER, userAgent);
                    }
                }
                // is-em carries the detection data only when detect returns a successful result
                // and the header is still unset.
                BizResult<String> result = NormalManager.getInstance().detect(QuavolixFramework.getContext());
                if (result != null) {
                    if (result.isSuccess()) {
                        if (StringUtils.isNull(requestBuilder.getHeaders().get("is-em"))) {
                            requestBuilder.addHeader("is-em", result.getData());
                        }
                    }
                }
                // 非v1、v2链接
                if (!isV1Url && !isV2Url) {
                    // 添加平台信息
                    if(StringUtils.isNull(requestBuilder.getHeaders().get(PLATFORM_HEADER))){
                        requestBuilder.addHeader(PLATFORM_HEADER, ANDROID_VALUE);
                    }
                    // v1 carries the raw version name when MyAppInfoUtils.needV1 says so, while
                    // version and v both carry the formatted form. A failure stops the remaining
                    // version headers without affecting the headers after this block.
                    try {
                        String versionStr = PackageUtil.getVersionName(QuavolixFramework.getContext());
                        // 传递v1参数
                        if (MyAppInfoUtils.needV1(versionStr)) {
                            requestBuilder.addHeader(V1_HEADER, versionStr);
                        }

                        versionStr = MyAppInfoUtils.formatVersion(versionStr);
                        requestBuilder.addHeader(VERSION_HEADER, versionStr);
                        requestBuilder.addHeader(V_HEADER, versionStr);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // channel_id and bundleid both take the same channel id value.
                    String channel = ChannelUtil.getChannelId(QuavolixFramework.getContext());
                    if (StringUtils.isNull(requestBuilder.getHeaders().get(CHANNEL_ID_HEADER))) {
                        requestBuilder.addHeader(CHANNEL_ID_HEADER, channel);
                    }
                    if (StringUtils.isNull(requestBuilder.getHeaders().get(BUNDLE_ID_HEADER))) {
                        requestBuilder.addHeader(BUNDLE_ID_HEADER, channel);
                    }
                    if (StringUtils.isNull(requestBuilder.getHeaders().get(CLIENT_HEADER))) {
                        requestBuilder.putHeader(CLIENT_HEADER, ClientId.getClientId());
                    }
                }
                // AB-test exp and isol replace any existing value when non-empty; empty values
                // leave the caller's headers alone.
                String exp = ABTestDocker.getInstance().getExp();
                String isol = ABTestDocker.getInstance().getIsol();
                if (!TextUtils.isEmpty(exp)) {
                    requestBuilder.removeHeader(EXP_HEADER);
                    requestBuilder.addHeader(EXP_HEADER, exp);
                }
                if (!TextUtils.isEmpty(isol)) {
                    requestBuilder.removeHeader(ISOL_HEADER);
                    requestBuilder.addHeader(ISOL_HEADER, isol);
                }
                // recomm is forced to "0" only when personal recommendation is off. The
                // open-person-ad and open-person-eb-recomm headers always send "1" when their
                // switch is on and "2" when it is off.
                if (!FrameworkDocker.getInstance().isOpenPersonalRecommand()) {
                    requestBuilder.removeHeader("recomm");
                    requestBuilder.addHeader("recomm", "0");
                }
                if (!FrameworkDocker.getInstance().isOpenAdRecommand()) {
                    requestBuilder.removeHeader("open-person-ad");
                    requestBuilder.addHeader("open-person-ad", "2");
                } else {
                    requestBuilder.removeHeader("open-person-ad");
                    requestBuilder.addHeader("open-person-ad", "1");
                }
                if (!FrameworkDocker.getInstance().isOpenEcoRecommend()) {
                    requestBuilder.removeHeader("open-person-eb-recomm");
                    requestBuilder.addHeader("open-person-eb-recomm", "2");
                } else {
                    requestBuilder.removeHeader("open-person-eb-recomm");
                    requestBuilder.addHeader("open-person-eb-recomm", "1");
                }
            }
            // 青少年模式添加young头部
            if (FrameworkDocker.getInstance().isYoungMode()) {
                requestBuilder.removeHeader("young");
                requestBuilder.putHeader("young", 1);
            } else {
                requestBuilder.removeHeader("young");
            }
            // oaid
            OAIDManager.getInstance().addOaidToBuilder(requestBuilder);
            // 全局公共参数
            HttpCommomHeaderController.getInstance().applyRequestBuilder(url, requestBuilder, null);
            // 统计信息
            if (StatInfoAesManager.INSTANCE.isIgnoredHost(url)) {
                // 忽略的host
                requestBuilder.removeHeader(STATINFO_HEADER);
                // Ignored hosts leave with statinfo removed even if the caller set it; oaid and
                // the global params have already been applied by this point.
                return;
            }
            String sv = requestBuilder.getHeaders().get("sv");
            boolean needSV = StringUtils.isNull(sv);
            // statinfo is added only when the URL-specific value is non-empty and the header is
            // unset. v1 and v2 URLs get it with the source fields removed by ChannelUtil.
            String statInfo = ChannelUtil.getStatisticInfoForUrl(QuavolixFramework.getContext(), url);
            if (StringUtils.isNotEmpty(statInfo) && StringUtils.isNull(requestBuilder.getHeaders().get(STATINFO_HEADER))) {
                if (!isV1Url && !isV2Url) {
                    requestBuilder.addHeader(STATINFO_HEADER, statInfo);
                } else {
                    requestBuilder.addHeader(STATINFO_HEADER, ChannelUtil.removeSourceFields(statInfo));
                }
            }
            return;
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Maps the HTTP method to a numeric type: POST 1, PUT 2, DELETE 3, HEAD 4, OPTIONS 5, TRACE 6,
     * PATCH 7, anything else 0. The comparison is case-sensitive, so "post" maps to 0. A null url
     * or method returns null.
     */
    private HttpInterceptor.InterceptorData buildInterceptorData(String url, String method) {
        if (url == null || method == null) {
            return null;
        }
        // 请求方式对应的类型，其他方式按GET处理
        int type = 0;
        if (method.equals("POST")) {
            type = 1;
        }
        if (method.equals("PUT")) {
            type = 2;
        }
        if (method.equals("DELETE")) {
            type = 3;
        }
        if (method.equals("HEAD")) {
            type = 4;
        }
        if (method.equals("OPTIONS")) {
            type = 5;
        }
        if (method.equals("TRACE")) {
            type = 6;
        }
        if (method.equals("PATCH")) {
            type = 7;
        }
        return new HttpInterceptor.InterceptorData(url, type, null, null);
    }
}
