/*
 * Holds the app's service base URLs as constants with a getter for each, and rewrites request URLs
 * to suit the current environment. rewriteUrlForEnv reads ConfigManager to choose a path. Outside
 * production, it maps a URL's host through HostConfig.hostMap, or it prefixes the host with
 * getEnvPrefix after stripEnvPrefix removes any existing marker. In production, it can strip a
 * stray marker when a config-center flag is on. replaceHostFromSwitch is a separate step that
 * swaps a URL's scheme and host for a stored replacement; it loads the switch state and map once
 * per process into the three static fields. Both methods fall back to the URL as it stands when
 * anything throws.
 */
package com.oblatia.framework.ui.http;

import android.content.Context;
import android.net.Uri;

import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.http.DomainManager;
import com.oblatia.framework.http.host.HostConfig;
import com.oblatia.framework.io.FastPersistenceDAO;
import com.oblatia.framework.ui.configcenter.ConfigCenterSDK;
import com.oblatia.sdk.core.LogUtils;

import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class AppHost {

    private static final String TAG = "AppHost";

    /**
     * Set true by the first replaceHostFromSwitch call that has both a context and a URL. Nothing
     * here resets it, so the switch and the map are read only once, and a later change to either
     * is not seen until a new process.
     */
    private static boolean hostSwitchLoaded = false;
    private static boolean hostSwitchEnabled = false;
    private static HashMap<String, String> hostSwitchMap;

    @Deprecated
     public  static final String mpHost = "https://mp.mainsite.example";

    @Deprecated
     public  static final String pushLogHost = "https://pushlog.appsvc.example";

    @Deprecated
     public  static final String toolsHealthHost = "https://tools.healthsvc.example";

    /**
     * A flag string, not a URL, even though it sits among the hosts.
     */
    @Deprecated
     public  static final String qaTestFlag = "SERVER_QA_TEST";

    @Deprecated
     public  static final String commonHost = "https://common.appsvc.example";

    @Deprecated
     public  static final String youwenyoudaApiHost = "https://youwenyouda-api.appsvc.example";

    @Deprecated
     public  static final String configServiceHost = "https://config-service.appsvc.example";

    @Deprecated
     public  static final String searchHost = "https://search.appsvc.example";

    @Deprecated
     public  static final String tequanHost = "https://tequan.appsvc.example";

    @Deprecated
     public  static final String pregnancyHost = "https://pregnancy.appsvc.example";

    @Deprecated
     public  static final String tryHost = "https://try.appsvc.example";

    /**
     * Differs from dataHost only by the trailing slash, so appending a path that starts with "/"
     * gives a double slash.
     */
    @Deprecated
     public  static final String dataSlashHost = "https://data.appsvc.example/";

    @Deprecated
     public  static final String gravidityHost = "https://gravidity.appsvc.example";

    @Deprecated
     public  static final String ximalayaApiHost = "https://api.ximalaya.com";

    @Deprecated
     public  static final String babyHost = "https://baby.appsvc.example";

    @Deprecated
     public  static final String payHost = "https://pay.appsvc.example";

    @Deprecated
     public  static final String yunqiApiHost = "https://api.yunqi.mallsvc.example";

    @Deprecated
     public  static final String nodejsUserHost = "https://nodejs-user.appsvc.example";

    @Deprecated
     public  static final String adGaHost = "https://ad-ga.appsvc.example";

    @Deprecated
     public  static final String svideoHost = "https://svideo.appsvc.example";

    @Deprecated
     public  static final String tryApiHost = "https://try-api.appsvc.example";

    @Deprecated
     public  static final String abHost = "https://ab.appsvc.example";

    @Deprecated
     public  static final String jingqiHost = "https://jingqi.mallsvc.example";

    @Deprecated
     public  static final String commonMallHost = "https://common.mallsvc.example";

    /**
     * Same value as pregnancyHost, and no getter returns it.
     */
    @Deprecated
     public  static final String pregnancyLegacyHost = "https://pregnancy.appsvc.example";

    @Deprecated
     public  static final String myyqHost = "https://myyq.appsvc.example";

    @Deprecated
     public  static final String bbjApiHost = "https://api-bbj.mainsite.example";

    public AppHost() {
    }

    @Deprecated
     public  static final String onlyouApiHost = "https://onlyou-api.appsvc.example";
    @Deprecated
     public  static final String appletHost = "https://applet.appsvc.example";
    @Deprecated
     public  static final String fegameApiHost = "https://api-fegame.appsvc.example";
    @Deprecated
     public  static final String beautifyHost = "https://beautify.appsvc.example";
    @Deprecated
     public  static final String bfeHost = "https://bfe.mainsite.example";
    @Deprecated
     public  static final String beautifyGaHost = "https://beautify-ga.appsvc.example";

    @Deprecated
    public  static final String diariesHost  ="https://diaries.appsvc.example";

    @Deprecated
    public  static final String gatherHost = "https://gather.appsvc.example";
    @Deprecated
    public  static final String usersHost = "https://users.appsvc.example";

    @Deprecated
    public  static final String youpinApiHost = "https://api-youpin.mainsite.example";

    @Deprecated
    public  static final String newsHost = "https://news.appsvc.example";
    @Deprecated
    public  static final String klHost = "https://kl.appsvc.example";
    @Deprecated
    public  static final String dataHost = "https://data.appsvc.example";
    @Deprecated
    public  static final String coinApiHost = "https://coin-api.mallsvc.example";
    @Deprecated
    public  static final String circleHost = "https://circle.appsvc.example";
    @Deprecated
    public  static final String servicesImHost = "https://services-im.appsvc.example";
    @Deprecated
    public  static final String communityFeedsHost = "https://community-feeds.appsvc.example";
    /**
     * Private constants like this one can be reached only through their getters below.
     */
    private static final String scHost = "https://sc.appsvc.example";

    @Deprecated
    public  static final String shortHost = "https://s.appsvc.example";

    private static final String haHost = "https://ha.appsvc.example";

    @Deprecated
    public  static final String coinHost = "https://coin.appsvc.example";

    private static final String chatHost = "https://chat.appsvc.example";
    @Deprecated
    public  static final String friendsHost = "https://friends.appsvc.example";
    private static final String linkHost = "https://link.appsvc.example";
    @Deprecated
    public  static final String weixinApiHost = "https://api.weixin.qq.com";
    private static final String subHost = "https://sub.appsvc.example";
    /**
     * Carries a path, so it is viewHost plus "/help" rather than a bare host.
     */
    @Deprecated
    public  static final String viewHelpHost = "https://view.appsvc.example/help";

    public static final String mmsHost = "https://mms.appsvc.example";

    @Deprecated
    public  static final String viewHost = "https://view.appsvc.example";

    public static final String fbHost = "https://fb.appsvc.example";

    public static final String mgoHost = "https://mgo.appsvc.example";

    @Deprecated
    public  static final String wwwHost = "https://www.mainsite.example";

    private static final String mmonitorHost = "https://mmonitor.mainsite.example";

    @Deprecated
    public  static final String gaHost = "https://ga.appsvc.example";

    @Deprecated
    public static final String h5Host = "https://h5.m.mainsite.example";
    private static final String womenHealthHost = "https://women-health.appsvc.example";
    @Deprecated
    public  static final String hawkeyeHost = "https://hawkeye.appsvc.example";
    private static final String streamflowHost = "https://streamflow.appsvc.example";
    @Deprecated
    public  static final String newsNodeHost = "https://news-node.appsvc.example";
    @Deprecated
    public  static final String adHost = "https://ad.appsvc.example";
    /**
     * Includes an "/api" path, and has the same value as wxJaeappLegacyHost.
     */
    @Deprecated
    public  static final String wxJaeappApiHost = "https://wxapp.minihost.example/api";
    @Deprecated
    public  static final String toolsHost = "https://tools.appsvc.example";
    @Deprecated
    public  static final String toolsNodeHost = "https://tools-node.appsvc.example";
    @Deprecated
    public  static final String wxJaeappLegacyHost = "https://wxapp.minihost.example/api";

    /**
     * Returns url adjusted to the current ConfigManager environment. A null url comes back null,
     * and every exception is caught inside, so callers get a string back rather than an exception.
     */
    public static String rewriteUrlForEnv(String url) {
        try {
            // 非正式环境：按域名映射表替换，或给域名加上当前环境前缀
            if (!ConfigManager.getInstance(QuavolixFramework.getContext()).isProduct()) {
                // Keys and values are full URLs. Only their hosts are used: a key host is matched
                // against the request host, and the value host is substituted for it.
                final Map<String, String> hostMap = HostConfig.hostMap;
                // The URL passes through untouched in any of these cases: there is no map; the URL
                // is null or not http; it carries the "noModify" marker; it contains "192.168" or
                // "10.0" anywhere; DomainManager does not count it as an app domain; or it is on
                // the mall domain. So an empty hostMap also turns off the prefixing below, not
                // just the mapping.
                if (hostMap == null || hostMap.size() == 0 || url == null || !url.startsWith("http") || url.contains("noModify") || url.contains("192.168") || url.contains("10.0") || !DomainManager.getInstance().isAppDomainUrl(url) || url.contains("mallsvc.example")) {
                    return url;
                }
                // The first entry whose key host matches ends the method. If several keys share a
                // host, which one applies depends on the map's iteration order.
                Iterator hostIterator = hostMap.entrySet().iterator();
                URL urlObj = new URL(url);
                while (hostIterator.hasNext()) {
                    Map.Entry<String, String> next = (Map.Entry<String, String>) hostIterator.next();
                    String keyUrl = next.getKey().trim();
                    String value = next.getValue().trim();
                    // Entries whose key or value lacks an http scheme are skipped. A malformed one
                    // makes new URL throw, which ends the whole method through the catch and
                    // returns the input.
                    if (keyUrl.startsWith("http") && value.startsWith("http")) {
                        URL valueUrlObj = new URL(value);
                        URL keyUrlObj = new URL(keyUrl);
                        if (stripEnvPrefix(urlObj.getHost()).equalsIgnoreCase(keyUrlObj.getHost())) {
                            // The value's host replaces every literal occurrence of the request's
                            // own host text, so a prefixed host is swapped whole. The scheme and
                            // path are kept from url.
                            return url.replace(urlObj.getHost(), valueUrlObj.getHost());
                        }
                    }
                }
                if (!DomainManager.getInstance().isAppDomainUrl(url)) {
                    return url;
                }
                URL newUrl = new URL(url);
                String host = newUrl.getHost();
                String hostWithoutTest = stripEnvPrefix(host);
                url = url.replaceAll(host, getEnvPrefix() + hostWithoutTest);
            } else {
                // 正式环境：按配置去掉误带的环境前缀
                if (ConfigCenterSDK.getSharedInstance().getBoolean(QuavolixFramework.getContext(), "apptech", "fixurl", "isfix")) {
                    String host = Uri.parse(url).getHost();
                    if (host.startsWith("test-qa-")) {
                        url = url.replaceAll("test-qa-", "");
                    } else if (host.startsWith("test-")) {
                        url = url.replaceAll("test-", "");
                    } else if (host.startsWith("dev-")) {
                        url = url.replaceAll("dev-", "");
                    } else if (host.startsWith("yf-")) {
                        url = url.replaceAll("yf-", "");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Also covers a null host from Uri.parse. The URL returned is whatever url held when
            // the exception was thrown, which in the non-production branch is still the input.
            return url;
        }

        return url;
    }

    /**
     * Maps the environment to its host marker, checking test, pre-production, dev and TEST_QA in
     * that order; the first check that holds wins. Returns null when none of the four holds.
     */
    public static String getEnvPrefix() {
        if (ConfigManager.getInstance(QuavolixFramework.getContext()).isTest()) {
            return "test-";
        } else if (ConfigManager.getInstance(QuavolixFramework.getContext()).isPreProduct()) {
            return "yf-";
        } else if (ConfigManager.getInstance(QuavolixFramework.getContext()).isDev()) {
            return "dev-";
        } else if (ConfigManager.getInstance(QuavolixFramework.getContext()).getEnvironment() == ConfigManager.Environment.TEST_QA) {
            return "test-qa-";
        }
        return null;
    }

    /**
     * Removes the first environment marker found, testing test-qa-, test-, test., yf-, yf. and
     * dev- in that order, so "test-qa-news" is not cut to "qa-news" by the test- check. Markers
     * match anywhere in the host, and split keeps only the text between the first occurrence and
     * the next. A host that is only a marker, or a null host, throws inside the try, and the host
     * comes back as given.
     */
    public static String stripEnvPrefix(String host) {
        try {
            if (host.contains("test-qa-")) {
                host = host.split("test-qa-")[1];
            } else if (host.contains("test-")) {
                host = host.split("test-")[1];
            } else if (host.contains("test.")) {
                host = host.split("test.")[1];
            } else if (host.contains("yf-")) {
                host = host.split("yf-")[1];
            } else if (host.contains("yf.")) {
                host = host.split("yf.")[1];
            } else if (host.contains("dev-")) {
                host = host.split("dev-")[1];
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return host;
    }

    /**
     * 自动替换域名
     */
    public static String replaceHostFromSwitch(String url) {
        // A null context or url returns url before the one-time load. The load therefore waits for
        // the first call that has both.
        try {
            Context context = QuavolixFramework.getContext();
            if (context == null || url == null)
                return url;

            // The class lock makes the first-call load run once even across threads. If the switch
            // is off at that moment, the stored map is never read.
            synchronized (AppHost.class) {
                if (!hostSwitchLoaded) {
                    hostSwitchLoaded = true;
                    hostSwitchEnabled = HostConfig.getInstance(context).isHostSwitchOn();
                    if (hostSwitchEnabled) {
                        // The map is read under the name "FILE_host_switch", and the cast assumes
                        // a string-to-string HashMap comes back.
                        hostSwitchMap = (HashMap<String, String>) FastPersistenceDAO.getObject(context, "FILE_host_switch", HashMap.class);
                    }
                }
            }

            if (!hostSwitchEnabled || hostSwitchMap == null)
                return url;

            Set<String> set = hostSwitchMap.keySet();
            Uri uri = Uri.parse(url);
            String oldHost = uri.getHost();
            // URLs with no parsable host, such as relative ones, pass through.
            if (oldHost == null)
                return url;

            String oldBaseUrl = uri.getScheme() + "://" + oldHost;
            for (String host : set) {
                // Keys must equal the parsed host exactly, including case. The loop acts as a
                // lookup and returns on the first match.
                if (host.equals(oldHost)) {
                    String newBaseUrl = hostSwitchMap.get(host);
                    // A key mapped to null leaves the URL unchanged.
                    if (newBaseUrl == null)
                        return url;
                    url = url.replace(oldBaseUrl, newBaseUrl);
                    // The whole rewritten URL, not just its base, is passed to
                    // DomainManager.addDomain.
                    DomainManager.getInstance().addDomain(url);
                    LogUtils.i("AppHost", String.format("replace Host==> oldHost: %s, newHost: %s", oldBaseUrl, newBaseUrl));
                    return url;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return url;
    }

    /**
     * The getters below each return one constant as is; for the private constants they are the
     * only way in.
     */
    public static String getFbHost(){
        return AppHost.fbHost;
    }

    public static String getUsersHost(){
        return AppHost.usersHost;
    }

    public static String getGaHost() {
        return AppHost.gaHost;
    }

    public static String getGatherHost() {
        return AppHost.gatherHost;
    }

    public static String getHaHost() {
        return AppHost.haHost;
    }

    public static String getHawkeyeHost() {
        return AppHost.hawkeyeHost;
    }

    public static String getToolsHealthHost() {
        return AppHost.toolsHealthHost;
    }

    public static String getWxJaeappApiHost() {
        return AppHost.wxJaeappApiHost;
    }

    public static String getKlHost() {
        return AppHost.klHost;
    }

    public static String getLinkHost() {
        return AppHost.linkHost;
    }

    public static String getWwwHost() {
        return AppHost.wwwHost;
    }

    public static String getMgoHost() {
        return AppHost.mgoHost;
    }
    public static String getMmonitorHost() {
        return AppHost.mmonitorHost;
    }
    public static String getMyyqHost() {
        return AppHost.myyqHost;
    }

    public static String getMpHost() {
        return AppHost.mpHost;
    }

    public static String getNewsHost() {
        return AppHost.newsHost;
    }

    public static String getNewsNodeHost() {
        return AppHost.newsNodeHost;
    }

    public static String getNodejsUserHost() {
        return AppHost.nodejsUserHost;
    }

    public static String getMmsHost() {
        return AppHost.mmsHost;
    }

    public static String getOnlyouApiHost() {
        return AppHost.onlyouApiHost;
    }

    /**
     * Returns onlyouApiHost, the same value getOnlyouApiHost returns.
     */
    public static String getOnlyouApiAltHost() {
        return AppHost.onlyouApiHost;
    }

    public static String getPayHost() { return AppHost.payHost; }

    public static String getGravidityHost() { return AppHost.gravidityHost; }

    public static String getPregnancyHost() { return AppHost.pregnancyHost; }
    /**
     * Returns pregnancyHost, exactly as getPregnancyHost does.
     */
    public static String getPregnancyAltHost() { return AppHost.pregnancyHost; }

    public static String getYunqiApiHost() { return AppHost.yunqiApiHost; }

    public static String getCoinHost() { return AppHost.coinHost; }

    public static String getPushLogHost() { return AppHost.pushLogHost; }

    public static String getXimalayaApiHost() { return AppHost.ximalayaApiHost; }

    public static String getQaTestFlag() { return AppHost.qaTestFlag; }

    public static String getShortHost() { return AppHost.shortHost; }

    public static String getDataSlashHost() { return AppHost.dataSlashHost; }

    public static String getScHost() { return AppHost.scHost; }

    public static String getAdGaHost() { return AppHost.adGaHost; }

    public static String getSearchHost() { return AppHost.searchHost; }

    public static String getAbHost() { return AppHost.abHost; }

    public static String getServicesImHost() { return AppHost.servicesImHost; }

    public static String getAdHost() { return AppHost.adHost; }

    public static String getStreamflowHost() { return AppHost.streamflowHost; }

    public static String getFegameApiHost() { return AppHost.fegameApiHost; }

    public static String getSubHost() { return AppHost.subHost; }

    public static String getAppletHost() { return AppHost.appletHost; }

    public static String getSvideoHost() { return AppHost.svideoHost; }

    public static String getBabyHost() { return AppHost.babyHost; }

    public static String getTequanHost() { return AppHost.tequanHost; }

    public static String getBbjApiHost() { return AppHost.bbjApiHost; }

    public static String getToolsHost() { return AppHost.toolsHost; }

    public static String getBeautifyHost() { return AppHost.beautifyHost; }

    public static String getToolsNodeHost() { return AppHost.toolsNodeHost; }

    public static String getBeautifyGaHost() { return AppHost.beautifyGaHost; }

    public static String getTryHost() { return AppHost.tryHost; }

    public static String getBfeHost() { return AppHost.bfeHost; }

    public static String getTryApiHost() { return AppHost.tryApiHost; }

    public static String getDiariesHost() { return AppHost.diariesHost; }

    public static String getViewHost() { return AppHost.viewHost; }

    public static String getConfigServiceHost() { return AppHost.configServiceHost; }

    public static String getWeixinApiHost() { return AppHost.weixinApiHost; }

    public static String getChatHost() { return AppHost.chatHost; }

    public static String getWomenHealthHost() { return AppHost.womenHealthHost; }

    public static String getCommonHost() { return AppHost.commonHost; }

    public static String getCoinApiHost() { return AppHost.coinApiHost; }

    public static String getCommonMallHost() { return AppHost.commonMallHost; }

    public static String getYoupinApiHost() { return AppHost.youpinApiHost; }

    public static String getCircleHost() { return AppHost.circleHost; }

    public static String getYouwenyoudaApiHost() { return AppHost.youwenyoudaApiHost; }

    public static String getCommunityFeedsHost() { return AppHost.communityFeedsHost; }

    public static String getJingqiHost() { return AppHost.jingqiHost; }

    public static String getDataHost() { return AppHost.dataHost; }

    public static String getH5Host() { return AppHost.h5Host; }

    public static String getFriendsHost() { return AppHost.friendsHost; }

    public static String getWxJaeappLegacyHost() { return AppHost.wxJaeappLegacyHost; }

    public static String getViewHelpHost() { return AppHost.viewHelpHost; }
}
