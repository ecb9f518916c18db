package com.oblatia.app.common.support;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands the shared modules the host app's beans: its {@link UtilSaver} (account, configuration and
 * state values) and its {@link LocalSocialService}. The app registers its own; until it does, the
 * app's classes named below are made on first use.
 */
public class BeanManager {

    private static final String TAG = "BeanManager";

    /** The app's implementation of each bean type, by class name. */
    private static final Map<Class<?>, String> DEFAULT_BEANS = new HashMap<>();

    static {
        DEFAULT_BEANS.put(UtilSaver.class, "com.oblatia.youzijie.proxy.UtilSaverProxy");
        DEFAULT_BEANS.put(LocalSocialService.class, "com.oblatia.youzijie.proxy.SocialServiceProxy");
    }

    private static final Map<Class<?>, Object> BEANS = new HashMap<>();

    public static synchronized <T> void register(Class<T> type, T bean) {
        BEANS.put(type, bean);
    }

    /** The bean registered for type, else a new instance of the app's class for it, else null. */
    public static synchronized <T> T getBean(Class<T> type) {
        Object bean = BEANS.get(type);
        if (bean == null && DEFAULT_BEANS.containsKey(type)) {
            try {
                bean = Class.forName(DEFAULT_BEANS.get(type)).newInstance();
                BEANS.put(type, bean);
            } catch (Exception e) {
                Log.w(TAG, "no bean for " + type.getName() + ": " + e);
            }
        }
        return type.cast(bean);
    }

    public static UtilSaver getInstance() {
        return getBean(UtilSaver.class);
    }

    public static UtilSaver getUtilSaver() {
        return getInstance();
    }

    public static UtilSaver getAppConfig() {
        return getInstance();
    }

    /** The social SDK service the app builds for activity, or null when the app has none. */
    public static Object getSocialService(Activity activity) {
        LocalSocialService service = getBean(LocalSocialService.class);
        return service == null ? null : service.createSocialService(activity);
    }
}
