/*
 * Sends GA events for home-page modules. buildHomeParams makes a fresh map with page name index,
 * the channel id and the module, and the public wrappers fill in defaults before reaching
 * trackExposureInternal. That method picks the EcoGaManager send call by type and, when a view is
 * given, tags the view so it reports only once.
 */
package com.oblatia.ecobase.statistics.ga;

import android.view.View;

import com.oblatia.ecobase.R;
import com.oblatia.sdk.core.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class HomeGaUtils {

    /**
     * Common modules are copied last, so on a shared key they override index, the channel id or
     * the module.
     */
    public static Map<String, Object> buildHomeParams(int homepageModule) {
        Map<String, Object> params = new HashMap<>();
        params.put(GaPageManager.KEY_PAGE_NAME, "index");
        params.put("yzj_channel_id", GaPageManager.getInstance().getYzjChannelId());
        params.put(GaPageManager.KEY_HOMEPAGE_MODULE, homepageModule);
        if (GaPageManager.getInstance().getCommonModules() != null) {
            params.putAll(GaPageManager.getInstance().getCommonModules());
        }
        return params;
    }

    public static void trackHomeExposure(View view, int homepageModule, int type) {
        trackExposure(view, homepageModule, type, "homepage_module");
    }

    public static void trackExposure(View view, int homepageModule, int type, String eventName) {
        trackExposureWithParams(view, homepageModule, type, eventName, null);
    }

    public static void trackExposureWithParams(View view, int homepageModule, int type, String eventName, Map<String, Object> extraParams) {
        trackExposureInternal(view, homepageModule, type, eventName, extraParams, null);
    }

    /**
     * key is passed on only for types 2 and 3; a null view skips the once-per-view check and sends
     * on every call.
     */
    public static void trackExposureInternal(View view, int homepageModule, int type,
                                             String eventName, Map<String, Object> extraParams, String key) {
        Map<String, Object> params = buildHomeParams(homepageModule);
        if (view == null) {
            if (extraParams != null) {
                params.putAll(extraParams);
            }
            // Type 1 sends an exposure, 2 or 3 a pending event with key, and any other value goes
            // to sendActionEvent with the type itself, e.g. 5 gives sendActionEvent(5, ...).
            if (type == 1) {
                EcoGaManager.getInstance().sendExposureEvent(eventName, params);
            } else if (type == 2 || type == 3) {
                EcoGaManager.getInstance().sendEventWithPending(eventName, params, key);
            } else {
                EcoGaManager.getInstance().sendActionEvent(type, eventName, params);
            }
            return;
        }
        try {
            // 同一个view只上报一次
            if (view.getTag(R.id.view_ga_exposure_tag) == null) {
                if (extraParams != null) {
                    params.putAll(extraParams);
                }
                if (type == 1) {
                    // 曝光事件单独处理
                    EcoGaManager.getInstance().sendExposureEvent(eventName, params);
                } else if (type == 2 || type == 3) {
                    EcoGaManager.getInstance().sendEventWithPending(eventName, params, key);
                } else {
                    EcoGaManager.getInstance().sendActionEvent(type, eventName, params);
                }
                view.setTag(R.id.view_ga_exposure_tag, true);
            }
        } catch (Exception e) {
            LogUtils.printException("Exception", e);
        }
    }

}
