/*
 * Adds the oaid value to request headers, but only when a switch read from the config center is
 * on; the switch is off until that read says otherwise. loadCollectSwitch reads the switch lazily
 * and caches it, and refreshCollectSwitch reads it again on demand. addOaidToBuilder and
 * putOaidIntoMap both check the switch first and leave the headers untouched when it is off. When
 * it is on, they set or clear the "oaid" header using the value from FrameworkDocker.
 */
package com.oblatia.framework.http;

import android.text.TextUtils;

import com.oblatia.framework.entry.FrameworkDocker;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.configcenter.ConfigCenterSDK;
import com.oblatia.sdk.common.http.mountain.RequestBuilder;
import com.oblatia.sdk.core.StringUtils;

import java.util.Map;

/**
 * <p>
 * Description： 请求统一注入oaid的辅助管理类，提供全局开关控制，默认不采集。
 * 开关由配置中心下发: "apptech" / "oaid" / "openCollect"
 *
 */
public class OAIDManager {

    /**
     * 单例
     */
    private static volatile OAIDManager instance;

    /**
     * 应用全局维度的oaid开关
     */
    private boolean configChecked = false;
    /**
     * Cached switch value, false until a config center read returns true.
     */
    private boolean collectEnabled = false;

    public static OAIDManager getInstance() {
        if (instance == null) {
            synchronized (OAIDManager.class) {
                if (instance == null) {
                    instance = new OAIDManager();
                }
            }
        }
        return instance;
    }

    /**
     * configChecked is set before the read, so the config center is queried only once here. If
     * that query throws, the switch stays false and this method never retries it; only
     * refreshCollectSwitch can change it afterwards.
     */
    private synchronized boolean loadCollectSwitch() {
        try {
            if (!configChecked) {
                configChecked = true;
                // 获取配置中心的oaid开关
                collectEnabled = ConfigCenterSDK.getSharedInstance().getBoolean(QuavolixFramework.getContext(), "apptech", "oaid", "openCollect");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return collectEnabled;
    }

    /**
     * 将oaid追加到请求Header中
     *
     * @param builder 请求参数对象
     */
    public void addOaidToBuilder(RequestBuilder builder) {
        if (!loadCollectSwitch()) {
            return;
        }
        // A non-empty oaid replaces any header already on the builder, because the remove runs
        // before the add. An empty oaid just removes the header.
        String paramOAID = FrameworkDocker.getInstance().getOaid();
        if (!StringUtils.isNull(paramOAID)) {
            builder.removeHeader("oaid");
            builder.addHeader("oaid", paramOAID);
        } else {
            builder.removeHeader("oaid");
        }
    }

    /**
     * 将oaid追加到请求Header中，oaid为空时移除
     *
     * @param headerMap header的map
     */
    public void putOaidIntoMap(Map<String, String> headerMap) {
        if (!loadCollectSwitch()) {
            return;
        }
        String paramOAID = FrameworkDocker.getInstance().getOaid();
        if (!TextUtils.isEmpty(paramOAID)) {
            // Unlike addOaidToBuilder, an oaid entry already in the map is kept, not replaced.
            if (!headerMap.containsKey("oaid")) {
                headerMap.put("oaid", paramOAID);
            }
        } else if (headerMap.containsKey("oaid")) {
            headerMap.remove("oaid");
        }
    }

    /**
     * refresh Collect Switch
     */
    public void refreshCollectSwitch() {
        // Reads the switch every time, whether or not loadCollectSwitch has run. If the read
        // fails, the previous value stays.
        try {
            // 获取配置中心的oaid开关
            collectEnabled = ConfigCenterSDK.getSharedInstance().getBoolean(QuavolixFramework.getContext(), "apptech", "oaid", "openCollect");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
