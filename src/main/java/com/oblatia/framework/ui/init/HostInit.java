/*
 * Builds the map from each production base URL to the URL for the current environment. Each
 * environment method (dev, test, test-qa, pre-product, product) fills the caller's map through
 * putPrefixedHosts with its own prefix. All except product then override a few entries that do not
 * follow the prefix pattern. Each finally passes the same map to a HostInit2, which adds its
 * SERVER_ name keys next to these URL keys. addBaseHosts adds entries that are the same in every
 * environment, and addExtraHosts derives an entry from one already in the map, so it has to run
 * after an environment method. No method returns anything, and a later put for the same key
 * replaces the earlier value.
 */
package com.oblatia.framework.ui.init;

import com.oblatia.framework.http.host.IHostImpl;
import com.oblatia.framework.ui.http.AppHost;

import java.util.Map;

public class HostInit implements IHostImpl {

    /**
     * Gets every call after this class has written its own entries, so both classes write into one
     * map. Where HostInit2 writes a URL key that also appears here, such as the tools-node or pay
     * host, its value is the one that remains.
     */
    private HostInit2 delegate = new HostInit2();

    // 将线上域名映射为带环境前缀的域名
    private void putPrefixedHosts(Map<String, String> hostMap, String prefix) {
        hostMap.put("https://s.apphost.example", "https://" + prefix + "s.apphost.example");
        hostMap.put("https://h5.m.webhost.example", "https://" + prefix + "h5.m.webhost.example");
        hostMap.put("https://youwenyouda-api.apphost.example", "https://" + prefix + "youwenyouda-api.apphost.example");
        hostMap.put("https://data.apphost.example", "https://" + prefix + "data.apphost.example");
        hostMap.put("https://diaries.apphost.example", "https://" + prefix + "diaries.apphost.example");
        hostMap.put("https://news.apphost.example", "https://" + prefix + "news.apphost.example");
        hostMap.put("https://circle.apphost.example", "https://" + prefix + "circle.apphost.example");
        hostMap.put("https://community-feeds.apphost.example", "https://" + prefix + "community-feeds.apphost.example");
        hostMap.put("https://pushlog.apphost.example", "https://" + prefix + "pushlog.apphost.example");
        hostMap.put("https://coin.apphost.example", "https://" + prefix + "coin.apphost.example");
        hostMap.put("https://users.apphost.example", "https://" + prefix + "users.apphost.example");
        hostMap.put("https://friends.apphost.example", "https://" + prefix + "friends.apphost.example");
        hostMap.put("https://view.apphost.example", "https://" + prefix + "view.apphost.example");
        hostMap.put("https://ga.apphost.example", "https://" + prefix + "ga.apphost.example");
        hostMap.put("https://hawkeye.apphost.example", "https://" + prefix + "hawkeye.apphost.example");
        hostMap.put("https://news-node.apphost.example", "https://" + prefix + "news-node.apphost.example");
        hostMap.put("https://ad.apphost.example", "https://" + prefix + "ad.apphost.example");
        hostMap.put("https://main.wx.cloudhost.example/api", "https://" + prefix + "main.wx.cloudhost.example/api");
        hostMap.put("https://main.wx.cloudhost.example/api", "https://" + prefix + "main.wx.cloudhost.example/api");
        hostMap.put("https://tools-node.apphost.example", "https://" + prefix + "tools-node.apphost.example");
        hostMap.put("https://mp.webhost.example", "https://" + prefix + "mp.webhost.example");
        hostMap.put("https://pregnancy.apphost.example", "https://" + prefix + "pregnancy.apphost.example");
        hostMap.put("https://try.apphost.example", "https://" + prefix + "try.apphost.example");
        // Map keys are compared as exact strings, so this trailing-slash key is a separate entry
        // from the data host without the slash. A lookup with either form finds a value.
        hostMap.put("https://data.apphost.example/", "https://" + prefix + "data.apphost.example/");
        hostMap.put("https://gravidity.apphost.example", "https://" + prefix + "gravidity.apphost.example");
        hostMap.put("https://api.yunqi.shophost.example", "https://" + prefix + "api.yunqi.shophost.example");
        hostMap.put("https://tools.apphost.example", "https://" + prefix + "tools.apphost.example");
        // This external host is prefixed like the others. Only pre-product puts it back to the
        // unprefixed host; test, test-qa and dev keep the prefixed value.
        hostMap.put("https://api.ximalaya.com", "https://" + prefix + "api.ximalaya.com");
        hostMap.put("https://baby.apphost.example", "https://" + prefix + "baby.apphost.example");
        hostMap.put("https://pay.apphost.example", "https://" + prefix + "pay.apphost.example");
        hostMap.put("https://nodejs-user.apphost.example", "https://" + prefix + "nodejs-user.apphost.example");
        hostMap.put("https://try-api.apphost.example", "https://" + prefix + "try-api.apphost.example");
        hostMap.put("https://ad-ga.apphost.example", "https://" + prefix + "ad-ga.apphost.example");
        hostMap.put("https://onlyou-api.apphost.example", "https://" + prefix + "onlyou-api.apphost.example");
        hostMap.put("https://api-fegame.apphost.example", "https://" + prefix + "api-fegame.apphost.example");
        hostMap.put("https://bfe.webhost.example", "https://" + prefix + "bfe.webhost.example");
        hostMap.put("https://svideo.apphost.example", "https://" + prefix + "svideo.apphost.example");
        hostMap.put("https://ab.apphost.example", "https://" + prefix + "ab.apphost.example");
        hostMap.put("https://jingqi.shophost.example", "https://" + prefix + "jingqi.shophost.example");
        hostMap.put("https://pregnancy.apphost.example", "https://" + prefix + "pregnancy.apphost.example");
        hostMap.put("https://myyq.apphost.example", "https://" + prefix + "myyq.apphost.example");
        hostMap.put("https://api-bbj.webhost.example", "https://" + prefix + "api-bbj.webhost.example");
        hostMap.put("https://applet.apphost.example", "https://" + prefix + "applet.apphost.example");
        hostMap.put("https://beautify.apphost.example", "https://" + prefix + "beautify.apphost.example");
        hostMap.put("https://beautify-ga.apphost.example", "https://" + prefix + "beautify-ga.apphost.example");
        hostMap.put("https://tools.healthhost.example", "https://" + prefix + "tools.healthhost.example");
        hostMap.put("https://gather.apphost.example", "https://" + prefix + "gather.apphost.example");
        hostMap.put("https://common.apphost.example", "https://" + prefix + "common.apphost.example");
        hostMap.put("https://api-youpin.webhost.example", "https://" + prefix + "api-youpin.webhost.example");
        hostMap.put("https://kl.apphost.example", "https://" + prefix + "kl.apphost.example");
        hostMap.put("https://coin-api.shophost.example", "https://" + prefix + "coin-api.shophost.example");
      	hostMap.put("https://config-service.apphost.example", "https://" + prefix + "config-service.apphost.example");
        // From here on several keys come from AppHost getters instead of literals. The key is
        // whatever the getter returns when this runs, while the value is always a fixed host name
        // plus the prefix.
        hostMap.put(AppHost.getServicesImHost(), "https://" + prefix + "services-im.apphost.example");
        hostMap.put(AppHost.getTequanHost(), "https://" + prefix +"tequan.apphost.example");
        hostMap.put(AppHost.getHaHost(), "https://" + prefix +"ha.apphost.example");
        hostMap.put("https://common.shophost.example", "https://" + prefix +"common.shophost.example");
        hostMap.put(AppHost.getChatHost(), "https://" + prefix +"chat.apphost.example");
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

        hostMap.put("https://view.apphost.example/help",
                hostMap.get("https://view.apphost.example") + "/help");
        // Called after the help entry is added; HostInit2 reads the same view entry to build its
        // SERVER_EXPLAIN value.
        delegate.addExtraHosts(hostMap);
    }

    @Override
    public void addPreProductHosts(Map<String, String> hostMap) {
        putPrefixedHosts(hostMap, "yf-");
        hostMap.put("https://s.apphost.example", "https://yf.s.apphost.example");
        hostMap.put("https://h5.m.webhost.example", "https://test.h5.m.webhost.example");
        // This entry and the ximalaya, baby and pay entries below map to themselves, so
        // pre-product keeps the production hosts for them.
        hostMap.put("https://ga.apphost.example", "https://ga.apphost.example");
        hostMap.put("https://main.wx.cloudhost.example/api", "https://commerce.wx.cloudhost.example");
        hostMap.put("https://main.wx.cloudhost.example/api", "https://main-1.wx.cloudhost.example/api");
        hostMap.put("https://api.ximalaya.com", "https://api.ximalaya.com");
        hostMap.put("https://baby.apphost.example", "https://baby.apphost.example");
        hostMap.put("https://pay.apphost.example", "https://pay.apphost.example");
        // HostInit2 runs last and writes the same values for the URL keys it shares with this
        // method, so the final URL entries match the ones set here.
        delegate.addPreProductHosts(hostMap);
    }

    @Override
    public void addTestHosts(Map<String, String> hostMap) {
        putPrefixedHosts(hostMap, "test-");
        hostMap.put("https://s.apphost.example", "https://test.s.apphost.example");
        hostMap.put("https://h5.m.webhost.example", "https://test.h5.m.webhost.example");
        hostMap.put("https://main.wx.cloudhost.example/api", "https://test.wx.webhost.example/api");
        hostMap.put("https://main.wx.cloudhost.example/api", "https://main-1.wx.cloudhost.example/api");
        delegate.addTestHosts(hostMap);
    }

    @Override
    public void addProductHosts(Map<String, String> hostMap) {
        // With the empty prefix each literal key maps to itself and no override follows. The
        // getter-keyed entries map to their fixed production host names.
        putPrefixedHosts(hostMap, "");
        delegate.addProductHosts(hostMap);
    }

    @Override
    public void addTestQaHosts(Map<String, String> hostMap) {
        // The map is filled with the test-qa prefix, but the s, h5 and wx entries below point at
        // the same hosts as the test environment.
        putPrefixedHosts(hostMap, "test-qa-");
        hostMap.put("https://s.apphost.example", "https://test.s.apphost.example");
        hostMap.put("https://h5.m.webhost.example", "https://test.h5.m.webhost.example");

        hostMap.put("https://main.wx.cloudhost.example/api", "https://test.wx.webhost.example/api");
        hostMap.put("https://main.wx.cloudhost.example/api", "https://main-1.wx.cloudhost.example/api");
        delegate.addTestQaHosts(hostMap);
    }

    @Override
    public void addBaseHosts(Map<String, String> hostMap) {
        // These are identity entries for the same hosts in every environment. No prefix fill
        // writes these keys, so calling this before or after an environment method leaves both
        // sets of entries intact.
        hostMap.put("https://www.webhost.example", "https://www.webhost.example");
        hostMap.put("https://api.weixin.qq.com", "https://api.weixin.qq.com");
        delegate.addBaseHosts(hostMap);
    }

    @Override
    public void addDevHosts(Map<String, String> hostMap) {
        // Dev gets the dev- prefix for most hosts but shares the test s, h5 and wx hosts set
        // below.
        putPrefixedHosts(hostMap, "dev-");
        hostMap.put("https://s.apphost.example", "https://test.s.apphost.example");
        hostMap.put("https://h5.m.webhost.example", "https://test.h5.m.webhost.example");
        hostMap.put("https://main.wx.cloudhost.example/api", "https://test.wx.webhost.example/api");
        hostMap.put("https://main.wx.cloudhost.example/api", "https://main-1.wx.cloudhost.example/api");
        delegate.addDevHosts(hostMap);
    }



}
