/*
 * Sends exposure records. buildExposureParams makes the request parameters for a page, and
 * postExposureRecords serializes records to a JSON array with Gson. postExposure wraps the array
 * as exposure_list and posts it through EcoHttpManager on a ThreadUtil background task.
 */
package com.oblatia.ecobase.manager;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.oblatia.ecobase.entitys.ExposureRecordDo;
import com.oblatia.ecobase.http.EcoHttpManager;
import com.oblatia.sdk.common.taskold.ThreadUtil;

import java.util.List;
import java.util.TreeMap;

/**
 * 曝光指令
 */
public class EcoExposureManager {
    private Gson gson = new Gson();

    private static class Instatnce {
        public static EcoExposureManager instance = new EcoExposureManager();
    }

    public static EcoExposureManager getInstance() {
        return Instatnce.instance;
    }

    private EcoExposureManager() {
    }


    public TreeMap<String, String> buildExposureParams(String pagePath) {
        // TreeMap keeps the parameters ordered by key, so "action" comes before "page_path".
        TreeMap<String, String> params = new TreeMap<>();
        params.put("action", "exposure");
        params.put("page_path", pagePath);
        return params;
    }

    public void postExposure(Context context, final TreeMap<String, String> params, final String exposureStr) {
        ThreadUtil.addTaskForTodaySaleIoMsg(context, false, "", new ThreadUtil.ITasker() {
            @Override
            public Object onExcute() {
                // The string is inserted raw, so it must already be a JSON array; for example
                // "[{…}]" becomes {"exposure_list":[{…}]}.
                String exposureJson = "{\"exposure_list\":" + exposureStr + "}";
                EcoHttpManager.getInstance().requestPostMap(context, params, exposureJson);
                return null;
            }

            // The result is ignored, so the caller gets no report of success or failure.
            @Override
            public void onFinish(Object o) {

            }
        });
    }

    public void postExposureRecords(Context context, final TreeMap<String, String> params, List<ExposureRecordDo> exposureRecords) {
        // The TypeToken gives Gson the generic list type for serialization.
        String exposureJson = exposureRecords != null ? gson.toJson(exposureRecords, new TypeToken<List<ExposureRecordDo>>() {
        }.getType()) : "";
        postExposure(context, params, exposureJson);
    }
}
