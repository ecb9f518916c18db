package com.quavolix.crsdk.manager;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.quavolix.crsdk.model.ReportType;
import com.quavolix.crsdk.util.SPUtil;
import com.oblatia.sdk.common.task.TaskManager;
import com.oblatia.sdk.wrapper.task.HttpRunnable;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Batches reports (the ad stock of shown positions) per ReportType: an item is kept until the
 * type's count is reached or its interval has passed since the last report, then the batch is
 * sent; items the type excludes from caching go out at once. Pending items are kept in the app's
 * preferences while the app is in the background and loaded again at start.
 */
public enum ReportManager {
    INSTANCE;

    private static boolean sUseNewStockReport = true;

    private final Map<ReportType, List<Object>> mItems = new EnumMap<>(ReportType.class);
    private final Map<ReportType, Long> mLastTimes = new EnumMap<>(ReportType.class);
    private final Map<ReportType, List<Object>> mSending = new EnumMap<>(ReportType.class);

    public static boolean useNewStockReport() {
        return sUseNewStockReport;
    }

    public static void setUseNewStockReport(boolean use) {
        sUseNewStockReport = use;
    }

    private synchronized List<Object> items(ReportType type) {
        List<Object> list = mItems.get(type);
        if (list == null) {
            list = new ArrayList<>();
            mItems.put(type, list);
        }
        return list;
    }

    public void addReportItem(Context context, ReportType type, Object item) {
        if (!type.isValidType(item) || !type.isNeedReport(item)) {
            return;
        }
        if (type.isRealTimeReportItem(item)) {
            List<Object> single = new ArrayList<>();
            single.add(item);
            send(type, single);
            return;
        }
        List<Object> list = items(type);
        boolean due;
        synchronized (this) {
            if (type.exist(item, list)) {
                return;
            }
            list.add(item);
            due = list.size() >= type.getCountToReport() || type.isTimeToReport(mLastTimes.get(type));
        }
        if (due) {
            flush(type);
        }
    }

    private void flush(ReportType type) {
        List<Object> batch;
        synchronized (this) {
            batch = new ArrayList<>(items(type));
            List<Object> sending = mSending.get(type);
            if (sending == null) {
                sending = new ArrayList<>();
                mSending.put(type, sending);
            }
            batch.removeAll(sending);
            sending.addAll(batch);
        }
        if (!batch.isEmpty()) {
            send(type, batch);
        }
    }

    private void send(final ReportType type, final List<Object> batch) {
        TaskManager.getInstance().submit("ad_report_" + type.name(), new HttpRunnable() {
            @Override
            public void run() {
                try {
                    if (type.doReport(batch)) {
                        synchronized (ReportManager.this) {
                            items(type).removeAll(batch);
                            mLastTimes.put(type, System.currentTimeMillis());
                        }
                    }
                } finally {
                    synchronized (ReportManager.this) {
                        List<Object> sending = mSending.get(type);
                        if (sending != null) {
                            sending.removeAll(batch);
                        }
                    }
                }
            }
        });
    }

    /** The app came back: sends every batch whose interval has passed. */
    public void forground(Context context) {
        for (ReportType type : ReportType.values()) {
            if (type.isTimeToReport(mLastTimes.get(type))) {
                flush(type);
            }
        }
    }

    /** The app went to the background: keeps the pending items. */
    public synchronized void background(Context context) {
        for (ReportType type : ReportType.values()) {
            SPUtil.setAppParam(context, type.getDataKey(), JSON.toJSONString(items(type)));
            Long last = mLastTimes.get(type);
            SPUtil.setAppParam(context, type.getTimeKey(), last == null ? 0L : last);
        }
    }

    /** Loads the items kept by background, once at start. */
    public synchronized void loadAll(Context context) {
        for (ReportType type : ReportType.values()) {
            Object data = SPUtil.getAppParam(context, type.getDataKey(), "");
            if (data instanceof String && !((String) data).isEmpty()) {
                try {
                    List<?> kept = JSON.parseArray((String) data, type.getDataType());
                    List<Object> list = items(type);
                    for (Object item : kept) {
                        if (!type.exist(item, list)) {
                            list.add(item);
                        }
                    }
                } catch (Exception e) {
                    // a damaged copy is dropped
                }
            }
            Object last = SPUtil.getAppParam(context, type.getTimeKey(), 0L);
            if (last instanceof Long && (Long) last > 0) {
                mLastTimes.put(type, (Long) last);
            }
        }
    }
}
