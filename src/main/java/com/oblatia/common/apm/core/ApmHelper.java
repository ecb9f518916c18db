/*
 * Gives callers one shared entry point for recording metrics. Each onEvent overload wraps its bean
 * in a new PostTask tagged with a numeric code, and PostTask uses that code to pick the table the
 * bean is written to. The single instance comes from getInstance, which reads it from
 * SingletonHolder.
 */
package com.oblatia.common.apm.core;

import com.oblatia.common.apm.db.dbpref.DbBean;
import com.oblatia.common.apm.db.eventpref.EventBean;
import com.oblatia.common.apm.db.exception.ExceptionBean;
import com.oblatia.common.apm.db.networkpref.HttpBean;
import com.oblatia.common.apm.db.patchpref.PatchBean;
import com.oblatia.common.apm.db.uipref.UIBean;
import com.oblatia.common.apm.db.webperf.WebViewBean;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Queue;

public class ApmHelper {
    private static ApmHelper sInstance;
    /**
     * Per-key timing queues; the methods shown here neither fill nor read them.
     */
    private HashMap<String, Queue<Long>> startTimes = new HashMap<>();
    private HashMap<String, Queue<Long>> endTimes = new HashMap<>();
    private HashMap<String, Queue<Long>> durationTimes = new HashMap<>();
    //记录httptimes
    Queue<Long> httpTimes = new LinkedList<Long>();
    Queue<Long> webViewTimes = new LinkedList<>();
    Queue<Long> dbTimes = new LinkedList<>();
    HashMap<String, String> stringCache = new HashMap<>();


    public static ApmHelper getInstance() {
        return SingletonHolder.instance;
    }

    // Each bean type is persisted by PostTask under its own type code
    public void onEvent(HttpBean httpBean) {
        new PostTask(httpBean, 1).execute();
    }

    public void onEvent(WebViewBean bean) {
        new PostTask(bean, 2).execute();
    }

    public void onEvent(DbBean bean) {
        new PostTask(bean, 3).execute();
    }

    /**
     * Exceptions use code 5 and UI beans use code 4, so the codes do not follow the order of these
     * methods. Each code has to match the case in PostTask.doInBackground that casts to the same
     * bean class.
     */
    public void onEvent(ExceptionBean bean) {
        new PostTask(bean, 5).execute();
    }

    public void onEvent(UIBean bean) {
        new PostTask(bean, 4).execute();
    }

    public void onEvent(PatchBean bean) {
        new PostTask(bean, 6).execute();
    }

    public void onEvent(EventBean bean){
        new PostTask(bean, 7).execute();
    }

    /**
     * The JVM initializes this holder only when getInstance first reads it, so ApmHelper is built
     * once and lazily, without explicit locking.
     */
    private static class SingletonHolder {
        private final static ApmHelper instance = new ApmHelper();
    }
}
