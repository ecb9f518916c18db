/*
 * Turns permission request outcomes into one analytics event. A single shared instance keeps the
 * latest results in a map. onRequestPermissionsResult replaces those results and reports them at
 * once, unless the caller marks the outcome as pending. In that case checkPermissions must be
 * called later; it re-reads each permission's current state from the system and reports then.
 * Reporting empties the map, so each batch of results is sent once.
 */
package com.oblatia.framework.ui.utils;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.statistics.AnalysisClickAgent;
import com.oblatia.meetyoucostplugin.Cost;
import com.oblatia.sdk.core.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * des: 系统PermissionsManager默认权限 ga统计需要分开放入
 */
public class PermissionsGaHelper {

    /**
     * Holder idiom: the instance is created the first time getInstance touches Holder.
     */
    private static class Holder {
        static PermissionsGaHelper instance = new PermissionsGaHelper();
    }

    public static PermissionsGaHelper getInstance() {
        return PermissionsGaHelper.Holder.instance;
    }

    private HashMap<String, Integer> permissionResults = new HashMap<>();
    private boolean pending;

    private PermissionsGaHelper() {
    }

    /**
     * Entries pair by index, so grantResults must be at least as long as permissions or the loop
     * throws. A permission listed twice keeps its last result.
     */
    public void onRequestPermissionsResult(String[] permissions, int[] grantResults,boolean pending) {
        this.pending = pending;
        permissionResults.clear();
        for (int i = 0; i < permissions.length; i++) {
            String key = permissions[i];
            int value = grantResults[i];
            permissionResults.put(key, value);
        }
        if (!pending) {
            reportResults();
        }
    }

    @Cost
    public void checkPermissions(){
        // Does nothing unless the last onRequestPermissionsResult passed pending=true. Resetting
        // pending at the end makes later calls no-ops until a new pending batch arrives.
        if (!pending) return;
        for (Map.Entry<String, Integer> item : permissionResults.entrySet()) {
            String key = item.getKey();
            Integer value = ContextCompat.checkSelfPermission(QuavolixFramework.getContext(), key);
            // Replacing the value of an existing key is not a structural change, so updating
            // inside the entrySet loop does not break the iteration.
            permissionResults.put(key, value);
        }
        reportResults();
        pending = false;
    }

    private void reportResults() {
        // Only one event is sent per batch. It is chosen by the first match in this order: read
        // storage, write storage, coarse location, fine location. For example, a batch holding
        // write storage and fine location reports only write storage. A batch with none of these
        // sends nothing but is still cleared.
        if (permissionResults.containsKey(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            AnalysisClickAgent.onEvent(QuavolixFramework.getContext(), "xctcdj",buildResultMap(Manifest.permission.READ_EXTERNAL_STORAGE));
        } else if (permissionResults.containsKey(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            AnalysisClickAgent.onEvent(QuavolixFramework.getContext(), "xctcdj",buildResultMap(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        } else if (permissionResults.containsKey(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            AnalysisClickAgent.onEvent(QuavolixFramework.getContext(), "dlwztc",buildResultMap(Manifest.permission.ACCESS_COARSE_LOCATION));
        } else if (permissionResults.containsKey(Manifest.permission.ACCESS_FINE_LOCATION)) {
            AnalysisClickAgent.onEvent(QuavolixFramework.getContext(), "dlwztc",buildResultMap(Manifest.permission.ACCESS_FINE_LOCATION));
        }
        permissionResults.clear();
    }

    private Map<String, String> buildResultMap(String key) {
        Map<String, String> map = new HashMap<>();
        // The stored Integer is unboxed for the comparison. Any value other than
        // PERMISSION_GRANTED (0), such as PERMISSION_DENIED (-1), gets the not-allowed label.
        String value = permissionResults.get(key) == PackageManager.PERMISSION_GRANTED ? "允许" : "不允许";
        map.put("来源", value);
        LogUtils.debug("PermissionsGaHelper", "key=" + key + " value=" + value);
        return map;
    }
}
