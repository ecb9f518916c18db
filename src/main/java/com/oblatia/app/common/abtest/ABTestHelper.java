/*
 * Static access to stored A/B test configuration. JSON kept in ABTestPref is parsed with Gson into
 * a map from alias name to ABTestAlias and cached in cachedBean; hasAlias, getAlias and
 * getAliasExpStatus all read through getBean. saveBean writes the JSON first and then reparses it,
 * so the cache matches what is stored. A comma-joined set of local experiment ids is merged, saved
 * and cached in cachedLocalExp. reset clears only the preferences and leaves both in-memory caches
 * as they are.
 */
package com.oblatia.app.common.abtest;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.oblatia.app.common.abtest.bean.ABTestBean;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.sdk.core.StringUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.HashSet;

public class ABTestHelper {
    /**
     * Null means nothing has been loaded yet; getBean then reloads it lazily from preferences.
     */
    private static ABTestBean cachedBean;
    private static String cachedLocalExp = "";

    public static void reset(@NonNull Context context) {
        ABTestPref.getInstance(context).clear();
    }

    public static boolean hasAlias(Context context, String alias) {
        ABTestBean bean = getBean(context);
        if (bean != null && bean.alias != null) {
            return bean.alias.containsKey(alias);
        }
        return false;
    }

    public static ABTestBean.ABTestAlias getAlias(Context context, String alias) {
        ABTestBean bean = getBean(context);
        if (bean != null && bean.alias != null) {
            return bean.alias.get(alias);
        }
        return null;
    }

    /**
     * Returns 0 when there is no bean, no alias map, no such key, or the key maps to null.
     */
    public static int getAliasExpStatus(Context context, String alias) {
        ABTestBean bean = getBean(context);
        if (bean != null && bean.alias != null && bean.alias.containsKey(alias)) {
            ABTestBean.ABTestAlias abTestAlias = bean.alias.get(alias);
            if (abTestAlias == null) {
                return 0;
            } else {
                return abTestAlias.getABTestExpStatus();
            }
        }
        return 0;
    }

    /**
     * When the stored JSON is empty, null is returned without caching, so each later call reads
     * the preferences again. When parsing fails, the cache holds a bean with a null alias map and
     * is never retried.
     */
    public static synchronized ABTestBean getBean(@NonNull Context context) {
        if (cachedBean == null) {
            String json = ABTestPref.getInstance(context).getBeanJson();
            if (TextUtils.isEmpty(json)) {
                return null;
            }
            parseBean(context, json);
        }
        return cachedBean;
    }

    public static String getLocalExp() {
        // Only a non-empty value is cached, so an empty local set is reread from preferences on
        // every call.
        if (!StringUtils.isNullOrEmpty(cachedLocalExp)) {
            return cachedLocalExp;
        }
        HashSet<String> localExpSet = ABTestPref.getInstance(QuavolixFramework.getContext()).getLocalExpSet();
        if (localExpSet == null || localExpSet.size() == 0) {
            return "";
        }
        cachedLocalExp = ABTestPref.getInstance(QuavolixFramework.getContext()).joinSet(localExpSet);
        return cachedLocalExp;
    }

    public static void saveBean(@NonNull Context context, String json) {
        ABTestPref.getInstance(context).saveBeanJson(json);
        parseBean(context, json);
    }

    /**
     * expids must be non-null, since split would throw otherwise. Example: "a,b" merged with a
     * stored "b,c" gives {a,b,c}, joined in HashSet order.
     */
    public static void saveLocalExp(String expids) {
        String[] expArray = expids.split(",");
        HashSet<String> localExpSet = ABTestPref.getInstance(QuavolixFramework.getContext()).getLocalExpSet();
        if (localExpSet != null && expArray != null) {
            for (String itemStr : expArray) {
                if (!localExpSet.contains(itemStr)) {
                    localExpSet.add(itemStr);
                }
            }
        }
        // The cache takes the joined string even when it is empty and was therefore not written.
        cachedLocalExp = ABTestPref.getInstance(QuavolixFramework.getContext()).saveLocalExpSet(localExpSet);
    }

    private static void parseBean(Context context, String json) {
        if (TextUtils.isEmpty(json)) {
            cachedBean = null;
            return;
        }
        try {
            // The bean is assigned before parsing, so after a parse exception cachedBean is
            // non-null with a null alias map. The JSON must be an object keyed by alias name, as
            // the TypeToken requires.
            cachedBean = new ABTestBean();
            Gson gson = new Gson();
            Type type = new TypeToken<HashMap<String, ABTestBean.ABTestAlias>>() {
            }.getType();
            HashMap<String, ABTestBean.ABTestAlias> aliases = gson.fromJson(json, type);
            cachedBean.alias = aliases;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
