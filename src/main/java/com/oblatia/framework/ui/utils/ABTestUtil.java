/*
 * Recovers the UI A/B test attached to an activity's launching intent from one of two places. For
 * a uri call, it reads the "abtest" JSON object parsed from the "uri-call-all" extra. Otherwise it
 * uses a UiABTest stored directly under the "abtest" extra. Any exception gives null.
 */
package com.oblatia.framework.ui.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.quavolix.wukong.analytics.util.QuavolixBiUtil;
import com.oblatia.framework.ui.abtest.ui.UiABTest;
import com.oblatia.sdk.core.JSONUtils;

import java.util.HashMap;

public class ABTestUtil {

    public static UiABTest getAbTest(Activity activity) {
        try {
            UiABTest abTest = null;

            Intent intent = activity.getIntent();
            if (intent != null) {
                if (ProtocolUtil.hasUriCallParam(intent)) {
                    Bundle extras = intent.getExtras();

                    String data = extras.getString("uri-call-all");
                    HashMap<String, Object> gaExtra = QuavolixBiUtil.parseParams(data);
                    if (gaExtra != null) {
                        Object object = gaExtra.get("abtest");
                        // The entry is used only when parseParams produced a fastjson JSONObject;
                        // any other type leaves abTest null.
                        if (object != null && object instanceof JSONObject) {
                            JSONObject json = (JSONObject) object;
                            String exp_key = json.getString("exp_key");
                            String time_key = json.getString("time_key");
                            String work_params = json.getString("params");
                            HashMap<String, Object> work_map = null;
                            // A missing or empty params string leaves work_map null. For example,
                            // {"exp_key":"a","time_key":"t"} builds UiABTest("a", "t", null).
                            if (TextUtils.isEmpty(work_params) == false) {
                                work_map = JSONUtils.parseToMap(work_params);
                            }
                            abTest = new UiABTest(exp_key, time_key, work_map);
                        }
                    }


                } else {
                    Bundle extras = intent.getExtras();
                    if (extras != null) {
                        Object object = extras.get("abtest");
                        // Here the extra must already be a UiABTest instance; anything else is
                        // ignored.
                        if (object != null && object instanceof UiABTest) {
                            abTest = (UiABTest) object;
                        }
                    }
                }
            }
            // Null when the intent is missing or neither source holds a usable test.
            return abTest;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
