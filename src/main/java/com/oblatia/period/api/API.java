/*
 * Describes HTTP endpoints as a host, a relative path and a method code, and each construction
 * ensures the shared HostConfig.hostMap holds a pregnancy server host under
 * PREGNANCY_SERVER_HOST_KEY.
 */
package com.oblatia.period.api;

import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.http.host.APIBase;
import com.oblatia.framework.http.host.HostConfig;
import com.oblatia.framework.ui.http.AppHost;

public class API extends APIBase {
    /**
     * 推荐论坛列表
     */
    public static API forumRecommendApi = new API(AppHost.getDataHost(), "/forum_recommend", 0);

    public static API linksApi = new API(AppHost.getLinkHost(), "/links/index.html?url=", 7);

    public final static String PREGNANCY_SERVER_HOST_KEY = "HOST_KEY_PREGNANY_SERVER";

    public API(String mainUrl, String relativeUrl, int method) {
        super(mainUrl, relativeUrl, method);
        // Register the pregnancy server host once, picking the test host in test environments
        if (!HostConfig.hostMap.containsKey(PREGNANCY_SERVER_HOST_KEY)) {
            if (ConfigManager.getInstance(QuavolixFramework.getContext())
                    .isTestEnv()) {
                HostConfig.hostMap.put(PREGNANCY_SERVER_HOST_KEY, "https://test-view.period.example");
            } else {
                HostConfig.hostMap.put(PREGNANCY_SERVER_HOST_KEY, "https://view.period.example");
            }
        }
    }
}
