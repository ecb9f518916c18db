/*
 * Helpers for data coming from React Native: toQueryString flattens a ReadableMap into key=value
 * pairs, and isVersionSupported decides whether a module's locally stored version is at or below a
 * fixed supported version. The version check reads the stored string through SharedPreferencesUtil
 * under the module-name prefix and compares it part by part with a constant defined only for
 * youzibuy. Every case that cannot be compared returns true.
 */
package com.oblatia.ecobase.utils;

import android.content.Context;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.framework.io.SharedPreferencesUtil;
import com.oblatia.sdk.core.StringUtils;

/**
 * 用于解析rn数据的
 *
 */

public class RnParseUtils {
    public static ChangeQuickRedirect changeQuickRedirect;


    public static String toQueryString(ReadableMap map) {
        if (PatchProxy.isSupport(new Object[]{map}, null, changeQuickRedirect, true, 1612, new Class[]{ReadableMap.class}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{map}, null, changeQuickRedirect, true, 1612, new Class[]{ReadableMap.class}, String.class);
        }
        // A null map yields an empty string.
        String ret = "";
        if (map != null) {
            ReadableMapKeySetIterator it = map.keySetIterator();

            while (it.hasNextKey()) {
                String key = it.nextKey();
//                Boolean,Null,Number,String,Map,Array
                switch (map.getType(key)) {
                    // Null, Map and Array values match no case and are left out entirely.
                    case Boolean:
                        // Every included pair ends with &, so {a: true} yields a=true& with the
                        // trailing ampersand kept; values are appended as they are.
                        ret += key + "=" + map.getBoolean(key) + "&";
                        break;
                    case Number:
                        // Numbers are read as double, so 5 appears as 5.0.
                        ret += key + "=" + map.getDouble(key) + "&";
                        break;
                    case String:
                        ret += key + "=" + map.getString(key) + "&";
                        break;
                }
            }
        }
        return ret;
    }


    public static boolean isVersionSupported(Context context, String moduleName) {
        if (PatchProxy.isSupport(new Object[]{context, moduleName}, null, changeQuickRedirect, true, 1613, new Class[]{Context.class, String.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{context, moduleName}, null, changeQuickRedirect, true, 1613, new Class[]{Context.class, String.class}, Boolean.TYPE)).booleanValue();
        }
        // No module name means no restriction.
        if (StringUtils.isEmpty(moduleName)) {
            return true;
        }

        // Only the text before the first dot keys the stored version, e.g. youzibuy.main becomes
        // youzibuy; the name needs a dot, because indexOf returns -1 otherwise and substring then
        // throws.
        moduleName = moduleName.substring(0, moduleName.indexOf("."));
        String versionStr = SharedPreferencesUtil.getString(moduleName, context);
        // A module with no stored version counts as supported.
        if (StringUtils.isEmpty(versionStr)) {
            return true;
        }

        String[] currVersion = versionStr.split("\\.");
        String[] supportVersion = null;

        if (moduleName.equals("youzibuy")) {
            supportVersion = "1.3.59".split("\\.");
        }

        // Only three-part versions are compared; a module without a constant, or a stored value
        // such as 1.3, passes.
        if (supportVersion == null || supportVersion.length != 3 || currVersion.length != 3) {
            return true;
        }
        // The parts are compared in order, the first differing part deciding: 1.3.60 and 2.1.0
        // are both rejected. Non-numeric parts throw NumberFormatException.
        if (Integer.parseInt(supportVersion[0]) != Integer.parseInt(currVersion[0])) {
            return Integer.parseInt(supportVersion[0]) > Integer.parseInt(currVersion[0]);
        }
        if (Integer.parseInt(supportVersion[1]) != Integer.parseInt(currVersion[1])) {
            return Integer.parseInt(supportVersion[1]) > Integer.parseInt(currVersion[1]);
        }
        // Reached only with equal first and second parts: stored 1.3.59 passes since 59 >= 59,
        // while 1.2.99 has already passed on the second part.
        if (Integer.parseInt(supportVersion[2]) >= Integer.parseInt(currVersion[2])) {
            return true;
        }
        return false;
    }

}
