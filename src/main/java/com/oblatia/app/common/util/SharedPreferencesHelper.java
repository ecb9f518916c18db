/*
 * Copies settings on demand from the legacy SharedPreferencesUtil store into per-name
 * SharedPreferencesUtilEx stores. Each static getter reads the new store when it holds the key.
 * Otherwise it reads the legacy value under the same key, writes it into the new store and returns
 * it. Stores come from the singleton's getUtil, which keeps them behind soft references and
 * recreates any the garbage collector has cleared. A null store makes every getter return the
 * caller's default without touching either store.
 */
package com.oblatia.app.common.util;

import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.io.SharedPreferencesUtil;
import com.oblatia.framework.io.SharedPreferencesUtilEx;
import com.oblatia.sdk.core.StringUtils;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * @desc 配置项辅助类
 */
@Deprecated
public class SharedPreferencesHelper {

    /**
     * The holder is initialised on the first getInstance call, and JVM class-initialisation
     * locking gives one instance across threads.
     */
    private static class Holder {
        static SharedPreferencesHelper instance = new SharedPreferencesHelper();
    }

    public static SharedPreferencesHelper getInstance() {
        return Holder.instance;
    }

    /**
     * @param key
     * @return
     * @desc 判断sp中是否存在对应key
     */
    private static boolean hasKey(SharedPreferencesUtilEx sp, String key) {
        if (null != sp && sp.contains(QuavolixFramework.getContext(), key)) {
            return true;
        }
        return false;
    }

    /**
     * Touched only from getUtil and the private methods it calls, so the synchronized getUtil
     * guards every access.
     */
    private HashMap<String, SoftReference<SharedPreferencesUtilEx>> softCache = new HashMap<String, SoftReference<SharedPreferencesUtilEx>>();

    private SharedPreferencesHelper() {

    }

    private SharedPreferencesUtilEx createUtil(String utilKey) {
        SharedPreferencesUtilEx util = new SharedPreferencesUtilEx(QuavolixFramework.getContext(), utilKey);
        cacheUtil(utilKey, util);
        return util;
    }

    public static boolean getBoolean(SharedPreferencesUtilEx sp, String key,
                                     boolean defValue) {
        if (null == sp) {
            return defValue;
        }
        // 先判断sp中存在某个key
        if (hasKey(sp, key)) {
            return sp.getBoolean(key, defValue);
        } else {
            // 如果不存在，则从SharedPreferencesUtil读取并写入sp
            boolean value = SharedPreferencesUtil.getBoolean(
                    QuavolixFramework.getContext(), key, defValue);
            sp.putBoolean(key, value);
            return value;
        }
    }

    /**
     * The legacy getInt, getLong and getString take the key before the context, unlike the legacy
     * getBoolean; keep this order when editing.
     */
    public static int getInt(SharedPreferencesUtilEx sp, String key, int defValue) {
        if (null == sp) {
            return defValue;
        }
        // 先判断sp中存在某个key
        if (hasKey(sp, key)) {
            return sp.getInt(key, defValue);
        } else {
            // 如果不存在，则从SharedPreferencesUtil读取并写入sp
            int value = SharedPreferencesUtil.getInt(key,
                    QuavolixFramework.getContext(), defValue);
            sp.putInt(key, value);
            return value;
        }
    }

    public static long getLong(SharedPreferencesUtilEx sp, String key,
                               long defValue) {
        if (null == sp) {
            return defValue;
        }
        // 先判断sp中存在某个key
        if (hasKey(sp, key)) {
            return sp.getLong(key, defValue);
        } else {
            // 如果不存在，则从SharedPreferencesUtil读取并写入sp
            long value = SharedPreferencesUtil.getLong(key,
                    QuavolixFramework.getContext(), defValue);
            sp.putLong(key, value);
            return value;
        }
    }

    public static String getString(SharedPreferencesUtilEx sp, String key) {
        return getStringWithDefault(sp, key, "");
    }

    public static String getStringWithDefault(SharedPreferencesUtilEx sp, String key, String defValue) {
        if (null == sp) {
            return defValue;
        }
        // 先判断sp中存在某个key
        if (hasKey(sp, key)) {
            return sp.getString(key, defValue);
        } else {
            // 如果不存在，则从SharedPreferencesUtil读取并写入sp
            String value = SharedPreferencesUtil.getString(key,
                    QuavolixFramework.getContext());
            // An empty legacy value falls back to defValue, and the chosen value is written to the
            // new store: legacy "" with default "x" stores and returns "x".
            if (!StringUtils.isEmpty(value)) {
                defValue = value;
            }
            sp.putString(key, defValue);
            return defValue;
        }
    }

    private void cacheUtil(String name, SharedPreferencesUtilEx util) {
        if (util != null) {
            SoftReference<SharedPreferencesUtilEx> su = new SoftReference<SharedPreferencesUtilEx>(util);
            softCache.put(name, su);
        }
    }

    public synchronized SharedPreferencesUtilEx getUtil(String utilKey) {
        SharedPreferencesUtilEx util = null;

        try {
            // A cleared soft reference makes get() return null. The stale entry is then removed,
            // and a new store is created and cached under the same key.
            SoftReference<SharedPreferencesUtilEx> su = softCache.get(utilKey);
            util = (su != null ? su.get() : null);
            if (util == null) {
                softCache.remove(utilKey);
            }
            if (util == null) {
                util = createUtil(utilKey);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // If the lookup throws, a new store is still created and returned.
            util = createUtil(utilKey);
        }
        return util;
    }
}
