/*
 * Fetches door configuration over HTTP, stores each returned entry by type and notifies the
 * callbacks registered in DoorHelper. loadAsync or refresh starts a DoorTask on the shared thread
 * pool. Its background step calls fetchDoorData, which clears stored entries when the saved
 * timestamp is "0" and then asks DoorNetWokManager to send the request, and passes the response
 * text to saveDoorData. When the task ends, the post callback runs on the main thread and an
 * operation is dispatched through ExtendOperationController. The singleton and the context it
 * keeps are static and shared by all callers.
 */
package com.oblatia.app.common.door.controller;

import android.content.Context;
import android.os.AsyncTask;

import com.oblatia.app.common.door.DoorCallback;
import com.oblatia.app.common.door.DoorCommonController;
import com.oblatia.app.common.door.DoorHelper;
import com.oblatia.app.common.door.DoorPref;
import com.oblatia.app.common.util.ExtendOperationController;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.core.StringUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 配置控制器，负责请求以及分发回调
 */
public class DoorNetWokController {

    private DoorNetWokManager manager;
    private static Context appContext;
    private static DoorNetWokController instance;

    private DoorNetWokController(Context appContext) {
        // This writes the static field, so the context from the first getInstance call is the one
        // every later fetch and save uses.
        this.appContext = appContext;
        manager = new DoorNetWokManager(appContext);
    }

    /**
     * 分发回调
     */
    private void dispatchCallbacks(HashMap<String, JSONObject> result) {
        // Runs on the DoorTask background thread, so callbacks are called off the main thread, and
        // only for keys present in this response.
        Iterator<Map.Entry<String, DoorCallback>> iterator = DoorHelper.callbacks.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, DoorCallback> entry = iterator.next();
            String itemKey = entry.getKey();
            DoorCallback callback = entry.getValue();
            if (result.containsKey(itemKey)) {
                callback.onResult(result.get(itemKey));
            }
        }
    }

    public static DoorNetWokController getInstance(Context appContext) {
        if (instance == null) {
            instance = new DoorNetWokController(appContext);
        }
        return instance;
    }

    /**
     * Being synchronized keeps two fetches, including the manager's retry sleeps, from running at
     * once on this instance.
     */
    public synchronized HttpResult fetchDoorData() {
        String timeStamp = DoorCommonController.getInstance().getNewVersionTimestamp(appContext);
        // With "0", every stored entry is removed before the request, so stale entries are
        // dropped.
        if ("0".equals(timeStamp)) {
            DoorHelper.clearPrefs(appContext);
        }
        return manager.request(timeStamp);
    }

    public synchronized HttpResult fetchFromUrl(String url) {
        String timeStamp = DoorCommonController.getInstance().getNewVersionTimestamp(appContext);
        if ("0".equals(timeStamp)) {
            DoorHelper.clearPrefs(appContext);
        }
        return manager.doRequest(url, timeStamp);
    }

    /**
     * 存储返回的data数据
     * 由于返回的是:
     * data:[
     * {
     * type:xxx
     * ......
     * }
     * ]
     * type为唯一标识
     */
    public void saveDoorData(Context context, String data) {
        JSONArray dataArray;
        HashMap<String, JSONObject> result = new HashMap<>();
        try {
            dataArray = new JSONArray(data);
            for (int i = 0, length = dataArray.length(); i < length; i++) {
                JSONObject dataObject = dataArray.getJSONObject(i);
                // For [{"type":"a","data":{}},{"data":{}}] only the first element is saved, under
                // key "a", with its whole object as text; the second has no type and is skipped.
                String dataType = dataObject.optString(DoorHelper.KEY_TYPE);
                if (!StringUtils.isEmpty(dataType)) {
                    result.put(dataType, dataObject);
                    DoorPref.saveString(dataType, dataObject.toString(), context);
                }
            }

            // An exception on any element stops the loop: earlier entries stay saved, but no
            // callback is dispatched.
            dispatchCallbacks(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void refresh() {
        loadAsync(null, null);
    }

    public void loadAsync(Callback preCallback, Callback postCallback) {
        DoorTask task = new DoorTask(preCallback, postCallback);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    class DoorTask extends AsyncTask<Void, Void, Void> {
        private final Callback preCallback;
        private final Callback postCallback;

        public DoorTask(Callback preCallback, Callback postCallback) {
            this.preCallback = preCallback;
            this.postCallback = postCallback;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Because the controller already exists, getInstance returns this same controller.
            HttpResult result = DoorNetWokController.getInstance(appContext).fetchDoorData();
            if ((result != null) && (result.getResult() != null)) {
                // The result text is expected to be a JSON array; saveDoorData drops anything else
                // through its catch.
                String resultStr = result.getResult().toString();
                saveDoorData(appContext, resultStr);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (postCallback != null) {
                postCallback.call();
            }

            ExtendOperationController.getInstance().dispatchOperation(-4082, "");
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the thread that called loadAsync, before the background fetch begins.
            if (preCallback != null) {
                preCallback.call();
            }
        }
    }
}
