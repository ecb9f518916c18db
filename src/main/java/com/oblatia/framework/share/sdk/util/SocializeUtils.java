/*
 * Static helpers that convert platform replies between Bundle, JSON text and Map<String, String>,
 * and that show or dismiss dialogs without letting an exception escape. Each conversion returns a
 * new map or bundle, which is empty when the input is null.
 */
package com.oblatia.framework.share.sdk.util;

import android.app.Dialog;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Turns what platforms hand back (bundles, JSON) into plain maps of strings.
 */
public class SocializeUtils {

    public static Map<String, String> bundleToMap(Bundle bundle) {
        Map<String, String> map = new HashMap<>();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                // Values of any type become strings through String.valueOf, so Integer 3 becomes
                // "3"; a null value stays null.
                map.put(key, value == null ? null : String.valueOf(value));
            }
        }
        return map;
    }

    /** An empty map for text that is not a JSON object. */
    public static Map<String, String> jsonToMap(String json) {
        Map<String, String> map = new HashMap<>();
        if (json == null) {
            return map;
        }
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // optString gives numbers and booleans as their text form.
                map.put(key, object.optString(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

    /** Shows the dialog unless its screen is already gone. */
    public static void safeShowDialog(Dialog dialog) {
        // A null dialog or one already showing is left alone.
        if (dialog == null || dialog.isShowing()) {
            return;
        }
        // A dialog whose owner activity is finishing is not shown; a dialog with no owner activity
        // is shown.
        if (dialog.getOwnerActivity() != null && dialog.getOwnerActivity().isFinishing()) {
            return;
        }
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void safeCloseDialog(Dialog dialog) {
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        try {
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Bundle mapToBundle(Map<String, String> map) {
        Bundle bundle = new Bundle();
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                // A null value is stored as a null string under its key.
                bundle.putString(entry.getKey(), entry.getValue());
            }
        }
        return bundle;
    }
}
