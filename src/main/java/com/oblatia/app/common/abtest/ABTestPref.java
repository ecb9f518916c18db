/*
 * Preference store for A/B test data under the name "pref_abtest", kept as a lazily created
 * singleton. It holds the raw bean JSON, a comma-separated list of local experiment ids and an
 * offline flag through the PrefBase helpers. The timestamp goes through SharedPreferencesUtil
 * under a key that ends with the app version name, so after a version change it reads as unset
 * ("0").
 */
package com.oblatia.app.common.abtest;

import android.content.Context;
import android.support.annotation.NonNull;

import com.oblatia.framework.io.PrefBase;
import com.oblatia.framework.io.SharedPreferencesUtil;
import com.oblatia.framework.util.PackageUtil;
import com.oblatia.sdk.core.StringUtils;

import java.util.HashSet;

public class ABTestPref extends PrefBase {
    private static final String TAG = "ABTestPref";
    private static ABTestPref instance;
    private static final String PREF_NAME = "pref_abtest";
    private static final String KEY_BEAN = "ABTestBean";
    private static final String KEY_LOCAL_EXP = "ABTestBean_Local_Exp";
    private static final String KEY_IS_OFFLINE = "key_is_offline";
    private static final String KEY_TIMESTAMP = "abtest_timestamp_new_version";


    private ABTestPref(@NonNull Context context) {
        super(context);
        setPrefName(PREF_NAME);
    }

    /**
     * Only the first caller's context is used, reduced to its application context; later calls
     * ignore the argument.
     */
    public static ABTestPref getInstance(Context context) {
        if (null == instance) {
            synchronized (ABTestPref.class) {
                if (null == instance) {
                    instance = new ABTestPref(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public void saveTimestamp(String value) {
        try {
            // Appending the version name gives each app version its own slot; failures are printed
            // and the value is not saved.
            SharedPreferencesUtil.saveString(KEY_TIMESTAMP + PackageUtil.getVersionName(context), value, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setOffline(boolean flag) {
        putBoolean(KEY_IS_OFFLINE, flag);
    }

    /**
     * HashSet转换String
     */
    public String joinSet(HashSet<String> contentSet) {
        // Example: {"a","b"} gives "a,b" or "b,a" depending on HashSet order; a null or empty set
        // gives "".
        StringBuffer newsb = new StringBuffer();
        if (contentSet != null) {
            for (String contentId : contentSet) {
                if (newsb.length() != 0) {
                    newsb.append(",");
                }
                newsb.append(contentId);
            }
        }
        return newsb.toString();
    }

    public String getBeanJson() {
        return getString(KEY_BEAN, "");
    }

    public boolean isOffline() {
        return getBoolean(KEY_IS_OFFLINE, false);
    }

    /**
     * Never returns null; a missing or empty stored value yields an empty set, and "a,b" yields
     * {a,b}.
     */
    public HashSet<String> getLocalExpSet() {
        String localExpStr = getString(KEY_LOCAL_EXP, "");
        HashSet<String> localExpSet = new HashSet<>();
        if(!StringUtils.isNullOrEmpty(localExpStr)){
            String[] itemArray = localExpStr.split(",");
            for (String itemStr : itemArray) {
                localExpSet.add(itemStr);
            }
        }
        return localExpSet;
    }

    /**
     * Returns "0" when the value is missing, empty or throws; isTimestampUnset depends on this
     * sentinel.
     */
    public String getTimestamp() {
        try {
            String value = SharedPreferencesUtil.getString(KEY_TIMESTAMP + PackageUtil.getVersionName(context), context);
            if (!StringUtils.isNullOrEmpty(value)) {
                return value;
            } else {
                return "0";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "0";
    }

    public boolean isTimestampUnset() {
        return getTimestamp().equalsIgnoreCase("0");
    }

    public void saveBeanJson(String value) {
        putString(KEY_BEAN, value);
    }

    /**
     * HashSet转换String并保存
     */
    public String saveLocalExpSet(HashSet<String> contentSet) {
        String localExp = joinSet(contentSet);
        // An empty join is not written, so emptying the set never overwrites the stored list; the
        // joined string is returned either way.
        if(!StringUtils.isNullOrEmpty(localExp)){
            putString(KEY_LOCAL_EXP, localExp);
        }
        return localExp;
    }
}
