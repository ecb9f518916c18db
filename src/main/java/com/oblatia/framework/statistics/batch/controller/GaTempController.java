/*
 * Keeps debug counters and log lines about stored and uploaded records. The enabled flag is read
 * once, at construction, from the debug setting in ConfigManager. When it is false, every callback
 * except onQueryOverLimit returns immediately and the counters never change. Each successful store
 * raises the counter for its host, and each successful batch upload subtracts the batch size. Each
 * counter therefore tracks roughly how many records are still waiting for that host.
 */
package com.oblatia.framework.statistics.batch.controller;

import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.statistics.batch.db.GaBean;
import com.oblatia.sdk.core.LogUtils;

/**
 * @ClassName com.oblatia.framework.statistics.batch.controller.GaTempController
 */

public class GaTempController {
    private static final String TAG = "GaTempController";
    private volatile int tcpBatchCount;
    private volatile int normalBatchCount;
    private boolean enabled = false;

    public GaTempController() {
        // Fixed for the life of the singleton, so changing the debug setting later has no effect
        // here.
        enabled = ConfigManager.getInstance(QuavolixFramework.getContext()).isDebug();
    }

    private static volatile GaTempController instance;

    public static GaTempController getInstance() {
        if (instance == null) {
            synchronized (GaTempController.class) {
                if (instance == null) {
                    instance = new GaTempController();
                }
            }
        }
        return instance;
    }

    public void onAddGaFail(GaBean item) {
        if (!enabled) return;
        if (item.isTcpHost == 1) {
            LogUtils.warn(TAG, "onAddGaFail：" + item.path);
        } else {
            LogUtils.warn(TAG, "onAddGaFail：" + item.path);
        }
    }

    /**
     * This is synchronized because ++ on a volatile field is not atomic. Stores arrive from
     * GaHelper callers while subtractions come from the upload thread.
     */
    public synchronized void onAddGaSuccess(GaBean item) {
        if (!enabled) return;
        if (item.isTcpHost == 1) {
            tcpBatchCount++;
            LogUtils.debug(TAG, "onAddGaSuccess TCP：" + item.path + " mTcpBatchCount:" + tcpBatchCount);
        } else {
            normalBatchCount++;
            LogUtils.debug(TAG, "onAddGaSuccess：NORMAL" + item.path + " mNormalBatchCount:" + normalBatchCount);
        }
    }


    /**
     * 批量数据尚未上传完毕
     *
     * @param isTcpHost
     */
    public void onBatchNotFinished(boolean isTcpHost) {
        if (!enabled) return;
        if (isTcpHost) {
            LogUtils.warn(TAG, "批量尚未上传完毕，需要继续上传isTcpHost True");
        } else {
            LogUtils.warn(TAG, "批量尚未上传完毕，需要继续上传isTcpHost False");
        }
    }

    /**
     * For example, 30 stored normal records and a 20-record batch leave normalBatchCount at 10,
     * logged alongside a nextCount of 10 if that many remain in the database.
     */
    public synchronized void onBatchUploadSuccess(boolean isTcpHost, int count, int nextCount) {
        if (!enabled) return;
        if (isTcpHost) {
            tcpBatchCount = tcpBatchCount - count;
            LogUtils.warn(TAG, "上传tcp批量数据成功，数量为：" + count + "->nextCount:" + nextCount + "->threadid:" + Thread.currentThread().getId());
        } else {
            normalBatchCount = normalBatchCount - count;
            LogUtils.warn(TAG, "上传普通批量数据成功，数量为：" + count + "->nextCount:" + nextCount + "->threadid:" + Thread.currentThread().getId());
        }
    }

    public void onTcpFail(String path) {
        if (!enabled) return;
        LogUtils.warn(TAG, "onTcpFail：" + path);
    }

    public void onTcpSuccess(String path) {
        if (!enabled) return;
        LogUtils.debug(TAG, "onTcpSuccess：" + path);
    }

    public void onQueryOverLimit() {
        // Not gated by enabled, so this warning is logged even outside debug.
        LogUtils.warn(TAG, "查询数据超过5000");
    }
}
