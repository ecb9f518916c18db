/*
 * Keeps the static hostMap that APIBase.getUrl reads to turn host keys into base URLs. initHosts
 * clears and refills the map for the environment reported by ConfigManager. mergeHosts later
 * overlays server-supplied entries, first upgrading to https those whose URL contains a name from
 * a persisted list. It does this only when the "https_use_status" preference is on. The singleton
 * instance supplies the context that mergeHosts needs.
 */
package com.oblatia.framework.biz.http.host;

import android.content.Context;

import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.io.FastPersistenceDAO;
import com.oblatia.sdk.common.filestore.Pref;
import com.oblatia.sdk.core.LogUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class HostConfig {
    /**
     * Shared mutable static state: every initHosts call clears it, and mergeHosts adds to it or
     * overwrites it.
     */
    public static Map<String, String> hostMap = new HashMap<String, String>();
    private static final String TAG = "HostConfig";
    private final Context context;

    public static final String HTTPS_USE_FILE_KEY = "FILE_https_use";
    public static final String HOST_SWITCH_FILE_KEY = "FILE_host_switch";

    public HostConfig(Context context) {
        this.context = context;
    }

    private static HostConfig instance;

    /**
     * The instance is created on first call with that context; later calls return it and ignore
     * their argument.
     */
    public static HostConfig getInstance(Context context) {
        if (instance == null)
            instance = new HostConfig(context);
        return instance;
    }

    /**
     * 初始化Host
     * @return Host Map
     */
    public static Map<String, String> initHosts(Context context){
        // Clearing first drops any entries a previous mergeHosts added, so merges must be repeated
        // after a re-init.
        hostMap.clear();
        ConfigManager.Environment environment = ConfigManager.getInstance(context).getEnvironment();
        // These two hosts are the same in every environment.
        hostMap.put(HostKey.MAIN_SITE_HOST, "http://www.mainsite.example");
        hostMap.put(HostKey.WEIXIN_API_HOST, "https://api.weixin.qq.com");
        // PRE_PRODUCT and TEST have their own host sets; any other environment value falls through
        // to the production set.
        if (environment == ConfigManager.Environment.PRE_PRODUCT){
            //预生产环境
            hostMap.put(HostKey.S_HOST, "http://yf.s.apihost.example");
            hostMap.put(HostKey.H5_HOST, "http://test.h5.m.mainsite.example");
            hostMap.put(HostKey.DATA_HOST, "https://yf-data.apihost.example");
            hostMap.put(HostKey.CALENDAR_HOST, "http://yf-diaries.apihost.example");
            hostMap.put(HostKey.NEWS_HOST, "http://yf-news.apihost.example");
            hostMap.put(HostKey.COMMUNITY_HOST, "http://yf-circle.apihost.example");
            hostMap.put(HostKey.PRODUCT_HOST, "http://yf-coin.apihost.example");
            hostMap.put(HostKey.FRIEND_HOST, "https://yf-users.apihost.example");
            hostMap.put(HostKey.DYNAMIC_HOST, "http://yf-friends.apihost.example");
            hostMap.put(HostKey.VIEW_HOST, "http://yf-view.apihost.example");
            hostMap.put(HostKey.GA_HOST, "https://ga.apihost.example");
            hostMap.put(HostKey.HAWKEYE_HOST, "http://yf-hawkeye.apihost.example");
            hostMap.put(HostKey.NEWS_NODE_HOST, "https://yf-news-node.apihost.example");
        }else if(environment == ConfigManager.Environment.TEST){
            //测试环境
            hostMap.put(HostKey.S_HOST, "http://test.s.apihost.example");
            hostMap.put(HostKey.H5_HOST, "http://test.h5.m.mainsite.example");
            hostMap.put(HostKey.DATA_HOST, "https://test-data.apihost.example");
            hostMap.put(HostKey.CALENDAR_HOST, "http://test-diaries.apihost.example");
            hostMap.put(HostKey.NEWS_HOST, "http://test-news.apihost.example");
            hostMap.put(HostKey.PRODUCT_HOST, "http://test-coin.apihost.example");
            hostMap.put(HostKey.FRIEND_HOST, "https://test-users.apihost.example");
            hostMap.put(HostKey.COMMUNITY_HOST, "http://test-circle.apihost.example");
            hostMap.put(HostKey.DYNAMIC_HOST, "http://test-friends.apihost.example");
            hostMap.put(HostKey.VIEW_HOST, "http://test-view.apihost.example");
            hostMap.put(HostKey.GA_HOST, "https://test-ga.apihost.example");
            hostMap.put(HostKey.HAWKEYE_HOST, "http://test-hawkeye.apihost.example");
            hostMap.put(HostKey.NEWS_NODE_HOST, "https://test-news-node.apihost.example");
        } else {
            //正式环境
            hostMap.put(HostKey.S_HOST, "http://s.apihost.example");
            hostMap.put(HostKey.H5_HOST, "http://h5.m.mainsite.example");
            hostMap.put(HostKey.DATA_HOST, "https://data.apihost.example");
            hostMap.put(HostKey.CALENDAR_HOST, "http://diaries.apihost.example");
            hostMap.put(HostKey.NEWS_HOST, "http://news.apihost.example");
            hostMap.put(HostKey.COMMUNITY_HOST, "http://circle.apihost.example");
            hostMap.put(HostKey.PRODUCT_HOST, "http://coin.apihost.example");
            hostMap.put(HostKey.FRIEND_HOST, "https://users.apihost.example");
            hostMap.put(HostKey.DYNAMIC_HOST, "http://friends.apihost.example");
            hostMap.put(HostKey.VIEW_HOST, "http://view.apihost.example");
            hostMap.put(HostKey.GA_HOST, "https://ga.apihost.example");
            hostMap.put(HostKey.HAWKEYE_HOST, "http://hawkeye.apihost.example");
            hostMap.put(HostKey.NEWS_NODE_HOST, "https://news-node.apihost.example");
        }

        hostMap.put(HostKey.EXPLAIN_HOST, hostMap.get(HostKey.VIEW_HOST) + "/help");

        LogUtils.log(TAG, "initHost Finish; size: " + hostMap.size());

        return hostMap;
    }

    /**
     * 更新Host
     */
    public void mergeHosts(Map<String, String> newHostMap) {
        Map<String, String> merged_map = replaceWithHttps(newHostMap);
        hostMap.putAll(merged_map);
    }

    /**
     * 对Host做https替换操作
     *
     * @param originHostMap 原Host配置列表
     * @return 替换后的Host配置列表
     */
    public Map<String, String> replaceWithHttps(Map<String, String> originHostMap) {
        // The argument map is modified in place and returned, so the caller's map also ends up
        // with the https values.
        Map<String, String> retMap = originHostMap;
        if (Pref.getBoolean(context, "https_use_status", false)) {
            List<String> stringList = FastPersistenceDAO.getList(context, HTTPS_USE_FILE_KEY, String.class);
            if (stringList != null) {
                //判断每个URL是否需要替换Https
                Iterator<Map.Entry<String, String>> mapIterator = retMap.entrySet().iterator();
                while (mapIterator.hasNext()) {
                    Map.Entry<String, String> mapEntry = mapIterator.next();
                    String baseUrl = mapEntry.getValue();
                    boolean isShouldReplace = false;
                    for (String urlName : stringList) {
                        if (baseUrl.contains(urlName)) {
                            isShouldReplace = true;
                            break;
                        }
                    }

                    if (isShouldReplace) {
                        baseUrl = baseUrl.replace("http://", "https://");
                        mapEntry.setValue(baseUrl);
                    }
                }
            }
        }

        return retMap;
    }
}
