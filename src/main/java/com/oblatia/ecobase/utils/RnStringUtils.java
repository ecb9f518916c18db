/*
 * Turns a JSON object string into an Android Bundle for a React Native page, seeding fixed page
 * and env entries and then copying each top-level key whose value is a string, number or boolean.
 */
package com.oblatia.ecobase.utils;

import android.os.Bundle;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class RnStringUtils {

    public static ChangeQuickRedirect changeQuickRedirect;

    public static Bundle jsonToBundle(String data) {
        if (PatchProxy.isSupport(new Object[]{data}, null, changeQuickRedirect, true, 1614, new Class[]{String.class}, Bundle.class)) {
            return (Bundle) PatchProxy.accessDispatch(new Object[]{data}, null, changeQuickRedirect, true, 1614, new Class[]{String.class}, Bundle.class);
        }
        Bundle bundle = new Bundle();

        // These defaults go in first, so a JSON key named page or env replaces them.
        bundle.putString("page", "OrderConfirm");
        bundle.putString("env", BuildTypeUtils.getBuildType());

        try {
            // Text that is not a JSON object throws here and lands in the catch, so the bundle
            // comes back with only page and env.
            JSONObject jsonObject = new JSONObject(data);

            Iterator<String> it = jsonObject.keys();

            while (it.hasNext()) {
                String key = it.next();
                // Nested objects, arrays and JSONObject.NULL match no branch below and are
                // skipped.
                Object obj = jsonObject.get(key);

                if (obj instanceof String) {
                    bundle.putString(key, (String) obj);
                } else if (obj instanceof Integer) {
                    bundle.putInt(key, (int) obj);
                } else if (obj instanceof Boolean) {
                    bundle.putBoolean(key, (boolean) obj);
                } else if (obj instanceof Double) {
                    bundle.putDouble(key, (double) obj);
                } else if (obj instanceof Float) {
                    // A Float is widened and stored with putDouble.
                    bundle.putDouble(key, (float) obj);
                } else if (obj instanceof Long) {
                    bundle.putLong(key, (long) obj);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bundle;
    }
}
