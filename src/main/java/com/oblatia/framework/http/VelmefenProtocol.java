/*
 * Builds the common HTTP header map the app sends with its requests. Setters mostly store values
 * in fields, and buildHeaders, also reached through generate, reads them, falls back to app-wide
 * sources such as the channel, page path, framework mode and client id, and writes the result into
 * one headers map kept between builds. Three flags shape a build: headersEnabled limits it to the
 * transport headers and signature, while minimalParams and v2 leave out the platform, version,
 * channel and client group. Because the map is reused, a build must remove any key it no longer
 * wants, and clone gives each copy its own map.
 */
package com.oblatia.framework.http;

import android.content.Context;
import android.text.TextUtils;

import com.oblatia.framework.abtest.ABTestDocker;
import com.oblatia.framework.common.ClientId;
import com.oblatia.framework.entry.FrameworkDocker;
import com.oblatia.framework.summer.IStat;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.util.ChannelUtil;
import com.oblatia.framework.util.MyAppInfoUtils;
import com.oblatia.framework.util.PackageUtil;
import com.oblatia.meetyoucostplugin.Cost;
import com.oblatia.sdk.common.http.HttpBizProtocol;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能描述：自定义网络请求协议字段
 */
public class VelmefenProtocol implements HttpBizProtocol, Cloneable {

    private static final String KEY_VERSION = "version";  // 版本
    static final String KEY_V = "v";  // 版本
    static final String KEY_V1 = "v1";  // alpha版本

    static final String KEY_PLATFORM = "platform";  // 平台
    private static final String VALUE_ANDROID = "android";  // 平台

    private static final String KEY_CLIENT = "client";  // 客户端
    static final String KEY_DEVICE_ID = "device_id";

    static final String KEY_MYCLIENT = "myclient";
    static final String KEY_THEME_ID = "themeid";

    static final String KEY_EXP = "exp";// A/B测试参数

    static final String KEY_ISOL = "isol";// A/B测试隔离域参数

    static final String KEY_OAID = "oaid";

    public static final String HEADER_AUTHORIZATION = "Authorization";// 认证
    public static final String AUTH_PREFIX_XDS = "XDS "; // 3个字符+空格 = 4 byte
    public static final String HEADER_AUTHORIZATION_VIRTUAL = "Authorization-Virtual";// 认证
    public static final String AUTH_PREFIX_VDS = "VDS "; // 3个字符+空格 = 4 byte

    public static final String HEADER_CONTENT_SIGNATURE = "Content-Signature";// 带内容体的签名

    public static final String KEY_MODE = "mode";  // 模式
    public static final String KEY_SOURCE = "source";  // 来源

    public static final int AUTH_TYPE_NORMAL = 0; //Authorization
    public static final int AUTH_TYPE_VIRTUAL = 1; //Authorization-Virtual

    private static final String KEY_BUNDLE_ID = "bundleid";  // 包编号
    private static final String KEY_STAT_INFO = "statinfo";  // 后台数据统计

    public static final String KEY_UA = "ua";  // UA
    private static final String KEY_CHANNEL_ID = "channel_id"; // 渠道ID

    private static final String HEADER_ACCEPT = "Accept";
    private static final String VALUE_ACCEPT_ALL = "*/*";
    private static final String HEADER_ACCEPT_ENCODING = "Accept-Encoding";
    private static final String VALUE_GZIP_DEFLATE = "gzip, deflate";
    private static final String HEADER_CONNECTION = "Connection";
    private static final String VALUE_KEEP_ALIVE = "keep-alive";

    /**
     * Used for the package version and channel lookups when those values were not set.
     */
    protected Context context;
    protected String appId;
    //添加一些通用的token和用户信息
    protected String token;// token可能随时变化
    protected String versionName;
    protected String channel;
    protected String clientName;

    // 配置（可配置）
    protected String myClient;
    protected String source;
    protected String signature;
    protected String mode;
    private boolean statEnabled = true;
    private boolean headersEnabled = true;
    private boolean minimalParams = false;// 是否只添加最少参数
    private boolean v2 = false;// v2接口（url含"/v2"），不带平台、版本、渠道、客户端参数
    protected String oaid;
    protected String themeId;
    /**
     * Picks the header the token goes into: AUTH_TYPE_NORMAL writes Authorization, any other value
     * writes Authorization-Virtual.
     */
    protected int authType;//登陆验证类型
    protected String userAgent;
    /**
     * Shared by every build and returned as is by buildHeaders and getHeaders, so a caller that
     * changes the returned map changes what later builds start from.
     */
    protected HashMap<String, String> headers = new HashMap<>();

    public VelmefenProtocol(Context context) {
        this.context = context;
    }

    /**
     * Resolves the version once: when versionName is empty it is read from the package, an alpha
     * build also gets the untrimmed name under v1, and the trimmed name is stored so later calls
     * skip the lookup and never put v1 again. A version given through setAppVersion skips the
     * lookup, so no v1 is put. The channel is resolved the same lazy way and sent as both bundleid
     * and channel_id.
     */
    private void addBaseParams() {
        // 内部build明确平台
        headers.put(KEY_PLATFORM, VALUE_ANDROID);
        // 版本
        if (StringUtils.isNull(versionName)) {
            versionName = PackageUtil.getVersionName(context);
            if (MyAppInfoUtils.isAlphaVersion(versionName)) {
                headers.put(KEY_V1, versionName);
            }
            versionName = MyAppInfoUtils.trimVersionName(versionName);
        }
        headers.put(KEY_VERSION, versionName);
        headers.put(KEY_V, versionName);
        if (StringUtils.isNull(channel)) {
            channel = ChannelUtil.getChannelId(context);
        }
        // 包编号
        headers.put(KEY_BUNDLE_ID, channel);
        headers.put(KEY_CHANNEL_ID,channel);

        // Only an explicit client name is put here; buildHeaders puts the client id instead when
        // none is set.
        if (StringUtils.isNotEmpty(clientName)) {
            headers.put(KEY_CLIENT, clientName);
        }
    }

    /**
     * Drops the business headers and base params; keys not named here, such as Accept, session-id,
     * exp, isol, v1 and the recommendation flags, stay in the map.
     */
    private void clearHeaders() {
        try {
            headers.remove(HEADER_CONTENT_SIGNATURE);
            headers.remove(KEY_MYCLIENT);
            headers.remove(KEY_SOURCE);
            headers.remove(HEADER_AUTHORIZATION_VIRTUAL);
            headers.remove(HEADER_AUTHORIZATION);
            headers.remove(KEY_STAT_INFO);
            headers.remove(KEY_DEVICE_ID);
            headers.remove(KEY_MODE);
            headers.remove(KEY_THEME_ID);
            headers.remove(KEY_UA);

            headers.remove(KEY_PLATFORM);
            headers.remove(KEY_VERSION);
            headers.remove(KEY_V);
            headers.remove(KEY_CLIENT);
            headers.remove(KEY_BUNDLE_ID);
            headers.remove(KEY_CHANNEL_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 移除内部构建的通用参数，全部由外部设置
     */
    private void removeBaseParams() {
        try {
            headers.remove(KEY_PLATFORM);
            headers.remove(KEY_VERSION);
            headers.remove(KEY_V);
            headers.remove(KEY_CLIENT);
            headers.remove(KEY_BUNDLE_ID);
            headers.remove(KEY_CHANNEL_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void setMinimalParams(boolean minimalParams) {
        this.minimalParams = minimalParams;
        // Acts on the map at once as well as on later builds: true removes the base params now,
        // false adds them now, which may run the version and channel lookups.
        if (minimalParams) {
            removeBaseParams();
        } else {
            addBaseParams();
        }
    }

    /**
     * Marks a v2 request (V2Interceptor: its url holds "/v2"). Like the v1/v2 urls of
     * V2RequestInterceptor, it carries no platform, version, channel or client headers.
     */
    public void setV2(boolean v2) {
        this.v2 = v2;
        // Turning v2 off neither adds nor removes anything now; the base params come back on the
        // next build if minimalParams is also off.
        if (v2) {
            removeBaseParams();
        }
    }

    public void setStatEnabled(boolean statEnabled) {
        this.statEnabled = statEnabled;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    /** The version the version/v headers carry instead of the package's own. */
    public void setAppVersion(String versionName) {
        this.versionName = versionName;
    }

    /** The statistics info (statinfo header) some requests send along. */
    public void setStatisticInfo(String statisticInfo) {
        // Written into the map at once, as are device_name, user_identify and channel_info below,
        // rather than at build time; clearHeaders drops statinfo but keeps those three.
        headers.put(KEY_STAT_INFO, statisticInfo);
    }

    /* Headers that the guest login's protocol adds. */
    public void setDeviceName(String deviceName) {
        headers.put("device_name", deviceName);
    }

    public void setUserIdentify(String userIdentify) {
        headers.put("user_identify", userIdentify);
    }

    public void setChannelInfo(String channelInfo) {
        headers.put("channel_info", channelInfo);
    }

    public void setHeadersEnabled(boolean headersEnabled) {
        this.headersEnabled = headersEnabled;
        // Disabling clears the business headers at once; re-enabling restores nothing until the
        // next buildHeaders call.
        if (!headersEnabled) {
            clearHeaders();
        }
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setMyClient(String myClient) {
        this.myClient = myClient;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public void setReserved(String reserved) {

    }

    public void setThemeId(String themeId) {
        this.themeId = themeId;
    }

    public void setAuthType(int authType) {
        this.authType = authType;
        // Keeps only the header that fits the new type: switching to AUTH_TYPE_VIRTUAL drops a
        // stale Authorization entry, and the next build writes Authorization-Virtual as "VDS "
        // plus the token.
        if (authType == AUTH_TYPE_NORMAL) {
            headers.remove(HEADER_AUTHORIZATION_VIRTUAL);
        } else {
            headers.remove(HEADER_AUTHORIZATION);
        }
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public void addHeader(String key, String value) {
        headers.put(key, value);
    }

    @Override
    public VelmefenProtocol clone() {
        VelmefenProtocol clone = null;
        try {
            // super.clone copies each field by reference, so the headers map is replaced with a
            // fresh copy; without it, builds on the clone would write into the original's map. On
            // failure the exception is printed and null is returned.
            clone = (VelmefenProtocol) super.clone();
            clone.headers = new HashMap<>();
            clone.headers.putAll(headers);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return clone;
    }

    /**
     * 公共的Header
     */
    @Cost
    public Map<String, String> buildHeaders() {
        // Only logs; the build goes ahead with the missing values.
        if (StringUtils.isEmpty(token)
                ||StringUtils.isEmpty(mode)||
                StringUtils.isEmpty(oaid)){
            LogUtils.info("protocol params have empty value!!");
        }

        headers.put(HEADER_ACCEPT, VALUE_ACCEPT_ALL);
        headers.put(HEADER_ACCEPT_ENCODING, VALUE_GZIP_DEFLATE);
        headers.put(HEADER_CONNECTION, VALUE_KEEP_ALIVE);
        // 签名
        String contentSignature = getSignature();
        // An empty signature removes any Content-Signature left by an earlier build, so it is not
        // resent on a request that has none.
        if (StringUtils.isNotEmpty(contentSignature)) {
            headers.put(HEADER_CONTENT_SIGNATURE, contentSignature);
        } else {
            headers.remove(HEADER_CONTENT_SIGNATURE);
        }
        //业务域名下的参数
        if (!isHeadersEnabled()) {
            LogUtils.info("不是业务域名，不加任何參數");
            return headers;
        }

        // 客户端标识
        if (StringUtils.isNotEmpty(myClient)) {
            headers.put(KEY_MYCLIENT, myClient);
        } else {
            headers.put(KEY_MYCLIENT, ChannelUtil.getChannel(context));
        }
        // 来源统计
        if (StringUtils.isNotEmpty(source)) {
            headers.put(KEY_SOURCE, source);
        } else {
            headers.put(KEY_SOURCE, ChannelUtil.getPagePath());
        }

        // 登陆参数
        if (!StringUtils.isNull(token)) {
            if (authType == AUTH_TYPE_NORMAL) {
                headers.put(HEADER_AUTHORIZATION, AUTH_PREFIX_XDS + token);
            } else {
                headers.put(HEADER_AUTHORIZATION_VIRTUAL, AUTH_PREFIX_VDS + token);
            }
        } else {
            headers.remove(HEADER_AUTHORIZATION);
            headers.remove(HEADER_AUTHORIZATION_VIRTUAL);
        }

        // 环境
        if (StringUtils.isNotEmpty(mode)) {
            headers.put(KEY_MODE, mode);
        } else {
            // Falls back to the framework's mode, made a string by concatenation.
            headers.put(KEY_MODE, FrameworkDocker.getInstance().getMode() + "");
        }

        // 主题ID
        if (StringUtils.isNotEmpty(getThemeId())) {
            headers.put(KEY_THEME_ID, getThemeId());
        }

        // ua需要外部set进来
        if (!TextUtils.isEmpty(userAgent)) {
            headers.put(KEY_UA, userAgent);
        }

        // 会话ID放到session-id头中
        String sessionId = ProtocolInterpreter.getDefault().create(IStat.class).getSessionId();
        if (!TextUtils.isEmpty(sessionId)) {
            headers.put("session-id", sessionId);
        }

        // Base params go in only when neither minimalParams nor v2 is set; the client id fills in
        // when no client name was given.
        if (!isMinimalParams() && !v2) {
            addBaseParams();
            if (!StringUtils.isNotEmpty(clientName)) {
                headers.put(KEY_CLIENT, "" + ClientId.getClientId());
            }
        }

        // 各实验的对照信息
        String exp = ABTestDocker.getInstance().getExp();
        String isol = ABTestDocker.getInstance().getIsol();
        if (!TextUtils.isEmpty(exp)) {
            headers.put(KEY_EXP, exp);
        } else {
            headers.remove(KEY_EXP);
        }
        if (!TextUtils.isEmpty(isol)) {
            headers.put(KEY_ISOL, isol);
        } else {
            headers.remove(KEY_ISOL);
        }

        // 主动关闭协同过滤
        if (!FrameworkDocker.getInstance().isOpenPersonalRecommand()) {
            headers.put("recomm", "0");
        } else {
            headers.remove("recomm");
        }

        if (!FrameworkDocker.getInstance().isOpenAdRecommand()) {
            headers.put("open-person-ad", "2");
        } else {
            headers.put("open-person-ad", "1");
        }

        if (!FrameworkDocker.getInstance().isOpenEcoRecommend()) {
            headers.put("open-person-eb-recomm", "2");
        } else {
            headers.put("open-person-eb-recomm", "1");
        }

        return headers;
    }

    public String getToken() {
        return token;
    }

    @Override
    public Map<String, String> generate() {

        // Same as buildHeaders, including its writes to the shared map.
        return buildHeaders();
    }

    public String getChannel() {
        return channel;
    }

    public String getClientName() {
        return clientName;
    }

    public Context getContext() {
        return context;
    }

    public String getAppId() {
        return appId;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getMode() {
        return mode;
    }

    public String getMyClient() {
        return myClient;
    }

    public String getSource() {
        return source;
    }

    public String getOaid() {
        return oaid;
    }

    public String getThemeId() {
        return themeId;
    }

    public int getAuthType() {
        return authType;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public String getVersionName() {
        return versionName;
    }

    public boolean isMinimalParams() {
        return minimalParams;
    }

    public boolean isStatEnabled() {
        return statEnabled;
    }

    /**
     * The app's client mark is added to the user agent only where the common headers go: on the
     * app's own domains.
     */
    public boolean isAppendClientInfo() {
        return isHeadersEnabled();
    }

    public boolean isHeadersEnabled() {
        return headersEnabled;
    }

    String getSignature() {
        return signature;
    }
}
