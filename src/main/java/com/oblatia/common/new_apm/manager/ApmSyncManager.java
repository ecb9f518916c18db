/*
 * Periodically uploads the APM records stored in the local database and deletes the ones the
 * server accepted. start() schedules a daemon Timer whose task calls handleSync(). handleSync()
 * loads every stored bean, calls readRow() on each and passes the list to uploadBeans().
 * TraceError beans are sent one at a time to the error host through uploadTraceError(), and all
 * other beans are packed into one JSON array and posted to the stats host. A record is deleted
 * only after its own request succeeds, so failed records stay stored and are tried again on the
 * next tick.
 */
package com.oblatia.common.new_apm.manager;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.oblatia.common.new_apm.commom.ApmHost;
import com.oblatia.common.new_apm.db.ApmBean;
import com.oblatia.common.new_apm.db.ApmDao;
import com.oblatia.common.new_apm.db.ApmDbFactory;
import com.oblatia.sdk.common.http.mountain.HttpResult;
import com.oblatia.sdk.common.http.mountain.Mountain;
import com.oblatia.sdk.common.http.mountain.RequestBuilder;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApmSyncManager {
    /**
     * Value of ApmBean.format, compared case-insensitively, that marks the bean's data as a JSON
     * array rather than a JSON object.
     */
    public static final String ACTIONS_ARRAY = "actionsArray";
    private Context context;
    /**
     * Null until start() runs, and also the guard that stops the task from being scheduled twice.
     */
    private Timer timer;

    public ApmSyncManager(Context context) {
        this.context = context;
    }

    /** Uploads every minute; the first upload a minute after the start. */
    private static final long SYNC_INTERVAL_MS = 60 * 1000L;

    /** Starts the uploads of the stored records, on the timer's own thread. */
    public synchronized void start() {
        // A second start() call does nothing, so only one timer thread ever uploads.
        if (timer != null) {
            return;
        }
        // A daemon thread, so the timer does not keep the process alive; handleSync runs here, off
        // the main thread.
        timer = new Timer("apm-sync", true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handleSync();
            }
        }, SYNC_INTERVAL_MS, SYNC_INTERVAL_MS);
    }

    /**
     * Builds one batch from every non-TraceError bean and posts it. TraceError beans are sent
     * right away inside the loop, each with its own request and deletion. Synchronized on this
     * manager, like uploadTraceError, whose nested call re-enters the same monitor.
     */
    private synchronized void uploadBeans(List<ApmBean> list) {
        try {
            JSONArray jsonArray = new JSONArray();
            for (ApmBean bean : list) {
                if (bean.kind != null && bean.kind.equalsIgnoreCase("TraceError")) {
                    uploadTraceError(true, bean);
                    continue;
                }
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("type", bean.type);
                JSONArray actionsArray = null;
                // Example: format "actionsArray" with data [{"a":1}] yields an entry whose actions
                // is [[{"a":1}]], the parsed array nested one level inside actionsArray.
                if (!StringUtils.isEmpty(bean.format) && bean.format.equalsIgnoreCase(ACTIONS_ARRAY)) {
                    actionsArray = new JSONArray();
                    JSONArray jsonArr = null;
                    try {
                        if (!TextUtils.isEmpty(bean.data)) {
                            jsonArr = new JSONArray(bean.data);
                            actionsArray.put(jsonArr);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Empty or unparsable data leaves out the actions key, but the entry is still
                    // sent with its type alone; the object branch below behaves the same way.
                    if (jsonArr != null)
                        jsonObject.put("actions", actionsArray);
                } else {
                    JSONObject actionObj = null;
                    try {
                        if (!TextUtils.isEmpty(bean.data)) {
                            actionObj = new JSONObject(bean.data);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (actionObj != null)
                        jsonObject.put("actions", actionObj);
                }
                jsonArray.put(jsonObject);
            }

            String json = jsonArray.toString();
            RequestBuilder rb = Mountain.create(ApmHost.getStatsHost(), null).newRequest().method("POST")
                    .path("/stats/data").cache(false).body(json);
            // An exception from execute() leaves result null, which the check below treats the
            // same as a failed response.
            HttpResult result = null;
            try {
                result = rb.build().execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (result != null && result.isSuccess()) {
                ApmDao dao = ApmDbFactory.getInstance(context).getDao();
                // Deletes only the beans in this list, so rows saved after getAll() are kept for
                // the next run. TraceError beans are skipped because uploadTraceError already
                // deleted each one after its own successful upload.
                for (ApmBean bean : list) {
                    if (bean.kind != null && bean.kind.equalsIgnoreCase("TraceError")) {
                        continue;
                    }
                    dao.delete(bean);
                }
                LogUtils.log("ApmTag", "上传成功，删除本地数据，删除后剩余：" + dao.getCount());
            } else {
                //上传失败
                LogUtils.log("ApmTag", "上传失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on each timer tick. It returns at once when called on the main thread, since it reads
     * the database and makes network calls synchronously.
     */
    private void handleSync() {
        try {
            LogUtils.log("ApmTag", "====handleSync====");
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                //不能主线程
                LogUtils.log("ApmTag", "====handleSync====，主线程，return;");
                return;
            }
            ApmDao dao = ApmDbFactory.getInstance(context).getDao();
            List<ApmBean> list = dao.getAll();
            if (list == null || list.size() == 0) {
                LogUtils.log("ApmTag", "当前无数据，return;");
                return;
            }
            LogUtils.log("ApmTag", "同步数量为：" + list.size());
            for (ApmBean bean : list) {
                // Prepares each bean before upload; uploadBeans then reads kind, type, format and
                // data from it.
                bean.readRow();
            }
            uploadBeans(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传TraceError类型
     */
    public synchronized void uploadTraceError(boolean isLocal, ApmBean bean) {
        // Posts bean.data unchanged as the body to the error host's /error path. With isLocal
        // true, a successful upload also deletes the bean from the database; with isLocal false
        // nothing is deleted. Failures are only logged and leave the bean in place.
        try {
            String json = bean.data;
            RequestBuilder rb = Mountain.create(ApmHost.getErrorHost(), null).newRequest().method("POST")
                    .path("/error").cache(false).body(json);
            HttpResult result = null;
            try {
                result = rb.build().execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (result != null && result.isSuccess()) {
                //上传成功
                LogUtils.log("ApmTag", "doUploadTraceError 上传成功");
                if (isLocal) {
                    //删除本地数据
                    ApmDao dao = ApmDbFactory.getInstance(context).getDao();
                    dao.delete(bean);
                    int count = dao.getCount();
                    LogUtils.log("ApmTag", "doUploadTraceError 删除本地数据id:" + bean.id + ",删除后剩余：" + count);
                }
            } else {
                //上传失败
                LogUtils.log("ApmTag", "doUploadTraceError 上传失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void release() {
    }

}
