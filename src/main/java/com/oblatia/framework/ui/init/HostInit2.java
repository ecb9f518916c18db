/*
 * Fills the same map as HostInit with environment-specific addresses under SERVER_ name keys. It
 * also rewrites a set of URL keys that HostInit writes, and because HostInit calls it afterwards,
 * its values for those keys are the ones that remain. Each environment method calls
 * putPrefixedServers with its prefix and then overrides a few entries. addBaseHosts adds fixed
 * name entries. addExtraHosts derives SERVER_EXPLAIN from the view URL entry, which must already
 * be in the map.
 */
package com.oblatia.framework.ui.init;

import com.oblatia.framework.http.host.IHostImpl;
import com.oblatia.framework.ui.http.AppHost;

import java.util.Map;

public class HostInit2 implements IHostImpl {

    // 按服务名或域名写入带环境前缀的地址
    private void putPrefixedServers(Map<String, String> hostMap, String prefix) {
        hostMap.put("SERVER_S", "https://" + prefix + "s.apphost.example");
        hostMap.put("SERVER_YOUZIJIE", "https://" + prefix + "h5.m.webhost.example");
        hostMap.put("SERVER_DATA", "https://" + prefix + "data.apphost.example");
        hostMap.put("SERVER_CALENDAR", "https://" + prefix + "diaries.apphost.example");
        hostMap.put("SERVER_NEWS", "https://" + prefix + "news.apphost.example");
        hostMap.put("SERVER_COMMUNITY", "https://" + prefix + "circle.apphost.example");
        hostMap.put("SERVER_PRODUCT", "https://" + prefix + "coin.apphost.example");
        hostMap.put("SERVER_FRIEND", "https://" + prefix + "users.apphost.example");
        hostMap.put("SERVER_DYNAMIC", "https://" + prefix + "friends.apphost.example");
        hostMap.put("SERVER_VIEW", "https://" + prefix + "view.apphost.example");
        hostMap.put("SERVER_GA", "https://" + prefix + "ga.apphost.example");
        hostMap.put("SERVER_HAWKEYE", "https://" + prefix + "hawkeye.apphost.example");
        hostMap.put("SERVER_NEWS_NODE", "https://" + prefix + "news-node.apphost.example");
        hostMap.put("SERVER_AD", "https://" + prefix + "ad.apphost.example");
        // From here the keys are URLs again, not SERVER_ names. These writes land on keys the URL
        // table also uses, and because they happen later, they decide the final values.
        hostMap.put("https://main.wx.cloudhost.example/api", "https://" + prefix + "main.wx.cloudhost.example/api");
        hostMap.put("https://tools-node.apphost.example", "https://" + prefix + "tools-node.apphost.example");
        hostMap.put("https://mp.webhost.example", "https://" + prefix + "mp.webhost.example");
        hostMap.put("https://gravidity.apphost.example", "https://" + prefix + "gravidity.apphost.example");
        hostMap.put("https://try.apphost.example", "https://" + prefix + "try.apphost.example");
        hostMap.put("https://data.apphost.example/", "https://" + prefix + "data.apphost.example/");
        hostMap.put("https://gravidity.apphost.example", "https://" + prefix + "gravidity.apphost.example");
        hostMap.put("https://api.yunqi.shophost.example", "https://" + prefix + "api.yunqi.shophost.example");
        hostMap.put("https://tools.apphost.example", "https://" + prefix + "tools.apphost.example");
        hostMap.put("https://api.ximalaya.com", "https://" + prefix + "api.ximalaya.com");
        hostMap.put("https://baby.apphost.example", "https://" + prefix + "baby.apphost.example");
        hostMap.put("https://pay.apphost.example", "https://" + prefix + "pay.apphost.example");
        hostMap.put("https://nodejs-user.apphost.example", "https://" + prefix + "nodejs-user.apphost.example");
        // HostInit's fill has no search entry, so this URL key comes only from here.
        hostMap.put("https://search.apphost.example", "https://" + prefix + "search.apphost.example");
        // As in the URL table, these keys are whatever the AppHost getters return when this runs,
        // and the values are fixed host names plus the prefix.
        hostMap.put(AppHost.getTequanHost(), "https://" + prefix +"tequan.apphost.example");
        hostMap.put(AppHost.getHaHost(), "https://" + prefix +"ha.apphost.example");
        hostMap.put("https://common.shophost.example", "https://" + prefix +"common.shophost.example");
        hostMap.put(AppHost.getChatHost(), "https://" + prefix +"chat.apphost.example");
        hostMap.put("https://community-feeds.apphost.example", "https://" + prefix + "community-feeds.apphost.example");
        hostMap.put(AppHost.getLinkHost(), "https://" + prefix +"link.apphost.example");
        hostMap.put(AppHost.getMmsHost(), "https://" + prefix +"mms.apphost.example");
        hostMap.put(AppHost.getFbHost(), "https://" + prefix +"fb.apphost.example");
        hostMap.put(AppHost.getSubHost(), "https://" + prefix +"sub.apphost.example");
        hostMap.put(AppHost.getMmonitorHost(), "https://" + prefix +"mmonitor.webhost.example");
        hostMap.put(AppHost.getWomenHealthHost(), "https://" + prefix +"women-health.apphost.example");
        hostMap.put(AppHost.getStreamflowHost(), "https://" + prefix +"streamflow.apphost.example");
        hostMap.put(AppHost.getMgoHost(), "https://" + prefix +"mgo.apphost.example");

    }

    @Override
    public void addExtraHosts(Map<String, String> hostMap) {

        hostMap.put("SERVER_EXPLAIN",
                hostMap.get("https://view.apphost.example") + "/help");
    }

    @Override
    public void addPreProductHosts(Map<String, String> hostMap) {
        putPrefixedServers(hostMap, "yf-");
        // These puts replace values written by the fill just above. SERVER_S takes the dot-form yf
        // host, and SERVER_GA and the ximalaya, baby and pay URL keys go back to the production
        // hosts.
        hostMap.put("SERVER_S", "https://yf.s.apphost.example");
        hostMap.put("SERVER_YOUZIJIE", "https://test.h5.m.webhost.example");
        hostMap.put("SERVER_GA", "https://ga.apphost.example");
        hostMap.put("https://main.wx.cloudhost.example/api", "https://commerce.wx.cloudhost.example");
        hostMap.put("https://main.wx.cloudhost.example/api", "https://main-1.wx.cloudhost.example/api");
        hostMap.put("https://api.ximalaya.com", "https://api.ximalaya.com");
        hostMap.put("https://baby.apphost.example", "https://baby.apphost.example");
        hostMap.put("https://pay.apphost.example", "https://pay.apphost.example");
        hostMap.put("https://nodejs-user.apphost.example", "https://yf-nodejs-user.apphost.example");
    }

    @Override
    public void addTestHosts(Map<String, String> hostMap) {
        putPrefixedServers(hostMap, "test-");
        // SERVER_S and SERVER_YOUZIJIE use fixed test hosts rather than test-s or test-h5 forms.
        hostMap.put("SERVER_S", "https://test.s.apphost.example");
        hostMap.put("SERVER_YOUZIJIE", "https://test.h5.m.webhost.example");
        hostMap.put("https://main.wx.cloudhost.example/api", "https://test.wx.webhost.example/api");
        hostMap.put("https://main.wx.cloudhost.example/api", "https://main-1.wx.cloudhost.example/api");
    }

    @Override
    public void addProductHosts(Map<String, String> hostMap) {
        putPrefixedServers(hostMap, "");
    }

    @Override
    public void addTestQaHosts(Map<String, String> hostMap) {
        putPrefixedServers(hostMap, "test-qa-");
        // The test-qa fill is overridden so that s and h5 point at the same test hosts that test
        // and dev use.
        hostMap.put("SERVER_S", "https://test.s.apphost.example");
        hostMap.put("SERVER_YOUZIJIE", "https://test.h5.m.webhost.example");

        hostMap.put("https://main.wx.cloudhost.example/api", "https://test.wx.webhost.example/api");
        hostMap.put("https://main.wx.cloudhost.example/api", "https://main-1.wx.cloudhost.example/api");
    }

    @Override
    public void addBaseHosts(Map<String, String> hostMap) {
        // These are fixed name entries matching HostInit's identity URL entries. No fill writes
        // these keys, so the call order relative to the environment methods does not matter.
        hostMap.put("SERVER_OBLATIA", "https://www.webhost.example");
        hostMap.put("SERVER_WEIXIN_API", "https://api.weixin.qq.com");
    }

    @Override
    public void addDevHosts(Map<String, String> hostMap) {
        putPrefixedServers(hostMap, "dev-");
        // Dev keeps the dev- prefix elsewhere but shares these test hosts.
        hostMap.put("SERVER_S", "https://test.s.apphost.example");
        hostMap.put("SERVER_YOUZIJIE", "https://test.h5.m.webhost.example");
        hostMap.put("https://main.wx.cloudhost.example/api", "https://test.wx.webhost.example/api");
        hostMap.put("https://main.wx.cloudhost.example/api", "https://main-1.wx.cloudhost.example/api");
    }



}
