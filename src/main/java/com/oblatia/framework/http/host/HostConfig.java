/*
 * Keeps the global map from host key to URL and fills it for the current environment. initHosts
 * clears hostMap and then asks the registered IHostImpl for base hosts, the set for the current
 * environment, and extra hosts, in that order, so later entries replace earlier ones with the same
 * key. setHostImpl has to be called first, or the map stays empty. The instance keeps the host
 * switch preference that APIBase checks, and upgrades http values to https in maps added through
 * putHosts.
 */
package com.oblatia.framework.http.host;

import android.content.Context;

import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.io.FastPersistenceDAO;
import com.oblatia.framework.io.SharedPreferencesUtil;
import com.oblatia.framework.io.SharedPreferencesUtilEx;
import com.oblatia.sdk.core.LogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HostConfig {
    private static final String TAG = "HostConfig";
    private static HostConfig instance;
    private final Context context;
    private static IHostImpl hostImpl;
    private SharedPreferencesUtilEx prefs;
    public static final String HTTPS_USE_FILE = "FILE_https_use";
    public static final String HOST_SWITCH_FILE = "FILE_host_switch";

    public HostConfig(Context context) {
        this.context = context;
        prefs = new SharedPreferencesUtilEx(context, "host_status_sp", false);
    }

    /**
     * Not synchronized. The first context passed is kept and later ones are ignored.
     */
    public static HostConfig getInstance(Context context) {
        if (instance == null) {
            instance = new HostConfig(context);
        }
        return instance;
    }

    /**
     * Static and mutable, and read by APIBase.getUrl. initHosts clears it and putHosts adds to it.
     */
    public static Map<String, String> hostMap = new HashMap<>();

    /**
     * 初始化Host地址, 会把当前环境的对应的Host加载进来
     */
    public static Map<String, String> initHosts(Context context) {
        hostMap.clear();
        ConfigManager.Environment environment = ConfigManager.getInstance(context).getEnvironment();
        if (hostImpl != null) {
            hostImpl.addBaseHosts(hostMap);
        }
        if (environment == ConfigManager.Environment.PRE_PRODUCT) {
            if (hostImpl != null) {
                hostImpl.addPreProductHosts(hostMap);
            }
        } else if (environment == ConfigManager.Environment.TEST) {
            if (hostImpl != null) {
                hostImpl.addTestHosts(hostMap);
            }
        } else if (environment == ConfigManager.Environment.DEV) {
            if (hostImpl != null) {
                hostImpl.addDevHosts(hostMap);
            }
        } else if (environment == ConfigManager.Environment.TEST_QA) {
            if (hostImpl != null) {
                hostImpl.addTestQaHosts(hostMap);
            }
        } else {
            if (hostImpl != null) {
                hostImpl.addProductHosts(hostMap);
            }
        }
        if (hostImpl != null) {
            hostImpl.addExtraHosts(hostMap);
        }
        LogUtils.i(TAG, "initHost Finish; size: " + hostMap.size());
        return hostMap;
    }

    public static void setHostImpl(IHostImpl hostImpl) {
        HostConfig.hostImpl = hostImpl;
    }

    public void putHosts(Map<String, String> map) {
        // The https rewrite runs before the merge, and incoming entries replace existing keys.
        map = applyHttpsUse(map);
        hostMap.putAll(map);
    }

    public boolean isHostSwitchOn() {
        if (prefs != null)
            return prefs.getBoolean("host_switch_status", false);
        return false;
    }

    public void setHostSwitchOn(boolean isShow) {
        if (prefs != null)
            prefs.putBoolean("host_switch_status", isShow);
    }

    public Map<String, String> applyHttpsUse(Map<String, String> map) {
        boolean httpsUse = SharedPreferencesUtil.getBoolean(context, "https_use_status", false);
        if (httpsUse) {
            List<String> httpsUseBlockedKey = FastPersistenceDAO.getList(context, HTTPS_USE_FILE, String.class);
            if (httpsUseBlockedKey == null) {
                return map;
            }
            for (Map.Entry<String, String> entry : map.entrySet()) {
                String host = entry.getValue();
                boolean isBlockedHost = false;
                for (String keyword : httpsUseBlockedKey) {
                    if (host.contains(keyword)) {
                        isBlockedHost = true;
                        break;
                    }
                }
                if (isBlockedHost) {
                    entry.setValue(host.replace("http://", "https://"));
                }
            }
        }
        return map;
    }
}
