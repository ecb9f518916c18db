/*
 * Callers on any thread hand an event to onEvent, which copies the parameters and fixes the
 * batched-or-immediate choice at call time. A single-thread executor then runs record, so records
 * are built, numbered and stored or sent one at a time, in the order they were submitted.
 * setConfig can swap the config at any moment, but an event already queued keeps the choice made
 * when it was posted. Failures inside record are logged and dropped.
 */
package com.oblatia.framework.statistics;

import android.content.Context;

import com.oblatia.framework.statistics.batch.controller.GaBatchOptController;
import com.oblatia.framework.statistics.batch.db.GaBean;
import com.oblatia.framework.statistics.batch.db.GaDAO;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.JsonRequestParams;
import com.oblatia.sdk.core.LogUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * GA/BI statistics. Each event becomes a GaBean (session, user, mode, page, A/B data) with its path
 * and attributes. Batched paths are stored in the GA table and sent by GaBatchOptController; paths the
 * config excludes from batching, and every path in real-time mode, are posted at once to the GA host
 * (GaConstant) for that path. Nothing is recorded while the config is disabled.
 */
public class GaController {
    public static final String TAG = "GaController";
    static final String PAGE_PATH = "/page";
    static final String FRAGMENT_VISIBLE_PATH = "/fragment_visible";
    static final String FRAGMENT_GONE_PATH = "/fragment_gone";
    static final String CRASH_PATH = "/crash";
    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully built
     * controller.
     */
    private static volatile GaController instance;

    private final Context context;
    /**
     * One worker thread keeps records in submission order and off the caller's thread.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Numbers records from 1 upward in the order the executor reaches them, across batched and
     * immediate records alike.
     */
    private final AtomicInteger order = new AtomicInteger();
    private GaConfig config = new GaConfig();
    private DoorGaConfig doorConfig;
    private GaUploadRealTimeListener uploadListener;

    private GaController(Context context) {
        // Keeps the application context when there is one, so the long-lived singleton does not
        // hold the calling screen.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Only the context of the first call is kept; later arguments are ignored.
     */
    public static GaController getInstance(Context context) {
        if (instance == null) {
            synchronized (GaController.class) {
                if (instance == null) {
                    instance = new GaController(context);
                }
            }
        }
        return instance;
    }

    public GaConfig getConfig() {
        return config;
    }

    /**
     * A null config is ignored and the current one stays.
     */
    public void setConfig(GaConfig config) {
        if (config != null) {
            this.config = config;
        }
    }

    /** The GA switches from the config centre; GA counts as ready once they have arrived. */
    public void setDoorConfig(DoorGaConfig doorConfig) {
        this.doorConfig = doorConfig;
    }

    public boolean isReady() {
        return doorConfig != null;
    }

    public void setUploadListener(GaUploadRealTimeListener listener) {
        this.uploadListener = listener;
    }

    public void onEvent(String path, Map<String, ?> params) {
        // With the config disabled or a null path, the event is dropped before anything is queued.
        if (!config.enabled || path == null) {
            return;
        }
        // Copied now so that later changes to the caller's map do not reach the queued record; a
        // null map becomes an empty one.
        final HashMap<String, Object> copy = params == null ? new HashMap<String, Object>() : new HashMap<String, Object>(params);
        // Example: with realtimeUpload false and shouldReport true, the record is stored for
        // batching; with realtimeUpload true, it is sent at once whatever shouldReport says.
        final boolean batched = !config.realtimeUpload && config.shouldReport(path);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                record(path, copy, batched);
            }
        });
    }

    public void reportPage(Map<String, Object> params) {
        onEvent(PAGE_PATH, params);
    }

    public void reportFragmentVisible(HashMap<String, Object> params) {
        onEvent(FRAGMENT_VISIBLE_PATH, params);
    }

    public void reportFragmentGone(HashMap<String, Object> params) {
        onEvent(FRAGMENT_GONE_PATH, params);
    }

    public void uploadCrash(String crashInfo) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("crash_info", crashInfo);
        onEvent(CRASH_PATH, params);
    }

    private void record(String path, HashMap<String, Object> params, boolean batched) {
        try {
            GaBean bean = GaBean.createBean(context, System.currentTimeMillis(), params);
            bean.path = path;
            bean.attributes = new JSONObject(params).toString();
            // The first record gets "1" and the next "2".
            bean._order = String.valueOf(order.incrementAndGet());
            if (batched) {
                // Batched: the row is stored and the batch sender is prompted; nothing is posted
                // from here.
                GaDAO.getInstance(context).addGa(bean);
                GaBatchOptController.getInstance().triggerUpload();
                return;
            }
            List<GaBean.GaRemote> records = new ArrayList<>();
            records.add(bean.convertRemote());
            HashMap<String, Object> data = new HashMap<>();
            data.put("data", records);
            JsonRequestParams body = new JsonRequestParams(data);
            // Immediate: a data list holding this one record is posted to the URL built for this
            // path.
            String url = GaConstant.buildUrl(context, path);
            GAHttpBizProtocol protocol = new GAHttpBizProtocol(context);
            protocol.populateDefaultHeaders();
            new HttpHelper().execute(url, 1, protocol, body);
            // The listener gets the URL, headers and body that were handed to the request.
            if (uploadListener != null) {
                uploadListener.onUpload(path, url, protocol.getHeaders(), body.toString());
            }
        } catch (Exception e) {
            // Any failure is only logged; the event is lost and the executor keeps running.
            LogUtils.i(TAG, "GA record failed: " + e.getMessage());
        }
    }
}
