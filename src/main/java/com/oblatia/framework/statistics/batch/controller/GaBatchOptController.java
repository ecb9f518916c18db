/*
 * Uploads stored analytics records from GaDAO to the "/batch" endpoint on a dedicated background
 * HandlerThread. triggerUpload posts one message, and the handler runs doUploadBatch, which calls
 * uploadPendingBatch repeatedly, first for normal-host records and then for TCP-host records.
 * uploadPendingBatch reads and converts the rows, and uploadBatch posts them. On success,
 * uploadBatch deletes the sent rows, queues any it failed to delete in pendingBeans, and reports
 * whether more rows remain. Progress is reported to GaTempController throughout.
 */
package com.oblatia.framework.statistics.batch.controller;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.oblatia.framework.entry.FrameworkDocker;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.meetyouwatcher.QuavolixWatcher;
import com.oblatia.framework.statistics.GAHttpBizProtocol;
import com.oblatia.framework.statistics.GaConstant;
import com.oblatia.framework.statistics.GaExceptionManager;
import com.oblatia.framework.statistics.batch.db.GaBean;
import com.oblatia.framework.statistics.batch.db.GaDAO;
import com.oblatia.framework.summer.IConfig;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.sdk.common.http.HttpBizProtocol;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.JsonRequestParams;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Ga 批量同步逻辑控制器
 */
public class GaBatchOptController {
    private static final String TAG = "GaBatchOptController-GaTemp";
    /**
     * Holds records that were uploaded but could not be deleted. The list lives across calls and
     * is retried after the next successful upload. The synchronized wrapper matters because
     * uploadPendingBatch is public and can run from threads other than the batch thread.
     */
    private List<GaBean> pendingBeans = Collections.synchronizedList(new ArrayList<GaBean>());
    private HandlerThread batchThread;
    private Handler batchHandler;

    /**
     * A new instance has no thread yet, so construction starts the looper thread that runs every
     * upload message.
     */
    public GaBatchOptController() {
        if (batchThread == null) {
            batchThread = new HandlerThread("ga-batch-thread");
            batchThread.start();
            batchHandler = new Handler(batchThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // Catching here keeps one failed run from killing the looper, so later trigger
                    // messages are still handled.
                    try {
                        doUploadBatch(QuavolixFramework.getContext());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
        }
    }

    /**
     * The field is volatile so that a thread reading a non-null instance sees it fully built. The
     * second null check inside the lock stops two racing callers from each creating a controller
     * and thread.
     */
    private static volatile GaBatchOptController instance;

    public static GaBatchOptController getInstance() {
        if (instance == null) {
            synchronized (GaBatchOptController.class) {
                if (instance == null) {
                    instance = new GaBatchOptController();
                }
            }
        }
        return instance;
    }

    /**
     * Returns true only when the HTTP post succeeded, istaskDoUpload is true, and a fresh query
     * still finds rows for the same host. An empty list, a "0" uid, an HTTP failure, an exception
     * or an emptied table all yield false, which ends the caller's loop.
     */
    private boolean uploadBatch(Context context, String urlPath, List<GaBean> dbGaList, List<GaBean.GaRemote> gaRemoteList, boolean isTcpHost, GaDAO dao, boolean istaskDoUpload) {
        try {
            if (gaRemoteList != null) {
                LogUtils.i(TAG, "Ga List size= " + gaRemoteList.size() + " isTcpHost?" + isTcpHost + "  isFiexdOldData");
            }
            if (gaRemoteList == null || gaRemoteList.size() == 0) {
                return false;
            }
            HashMap<String, Object> data = new HashMap<>();
            data.put("data", gaRemoteList);
            JsonRequestParams params = new JsonRequestParams(data);
            String url = GaConstant.buildUrlWithTcp(context, urlPath, isTcpHost);
            LogUtils.debug(TAG, "开始同步: url=" + url);
            HttpBizProtocol protocol = createProtocol(context);
            // Reads the "-uid" header written in createProtocol. A user id of 0 means no request
            // is sent and the rows stay in the database for a later run.
            if ("0".equals(((GAHttpBizProtocol) protocol).getHeaders().get("-uid"))) {
                LogUtils.i(TAG, "Ga同步失败，uid为0，等待下一次");
                return false;
            }
            HttpResult result = new HttpHelper().execute(url, 1, protocol, params);
            if (HttpResult.isSuccess(result)) {
                LogUtils.debug(TAG, "Ga同步成功");
                try {
                    // 删除之前删除失败而遗留下来的数据
                    if (pendingBeans != null && pendingBeans.size() > 0) {
                        if (StringUtils.isNull(dao.deleteBeans(pendingBeans))) {
                            pendingBeans.clear();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String msg = null;
                // Deletes up to three times, sleeping 500 ms after each failure. For example,
                // fail, fail, succeed gives two sleeps and ends with msg empty. Three failures
                // leave the last failure message in msg for the check below.
                for (int i = 0; i < 3; i++) {
                    msg = dao.deleteBeans(dbGaList);
                    if (StringUtils.isNull(msg)) {
                        //删除成功
                        break;
                    } else {
                        LogUtils.warn(TAG, "删除失败：" + dbGaList.size() + " 重试删除：" + i + "  failMessage:" + msg);
                        Thread.sleep(500);
                    }
                }
                if (!StringUtils.isNull(msg)) {//删除失败了，后续处理
                    GaExceptionManager.getInstance().reportError("deleteAllList failMessage:" + msg);
                    // The rows remain uploaded but undeleted, so they are remembered here and
                    // removed after a later successful upload.
                    pendingBeans.addAll(dbGaList);
                }
                //检查是否还有剩余数据需要继续上传
                if (istaskDoUpload) {
                    // Re-queries the same host to decide whether the caller should keep looping.
                    // The remaining size goes to the callback as nextCount.
                    List<GaBean> gaList = dao.getGaList(isTcpHost);
                    List<GaBean.GaRemote> list = dao.convertToRemote(gaList);
                    if (list != null && list.size() > 0) {
                        GaTempController.getInstance().onBatchUploadSuccess(isTcpHost,dbGaList.size(),list.size());
                        return true;
                    }else{
                        // Nothing is left, so control falls through to the final return false.
                        GaTempController.getInstance().onBatchUploadSuccess(isTcpHost,dbGaList.size(),0);
                    }
                }
            } else {
                LogUtils.i(TAG, "Ga同步失败，等待下一次");
            }
        } catch (Exception e) {
            e.printStackTrace();
            GaExceptionManager.getInstance().reportError("uploadGa doPostException exception:" + e.getMessage());
        }
        return false;
    }

    /**
     * 依次上传普通和tcp批量数据，各自最多继续上传10次
     *
     * @param context
     */
    private void doUploadBatch(Context context) {
        try {
            int normalCount = 0;
            int tcpCount = 0;
            LogUtils.debug(TAG, "=》执行批量上传规则：doUploadGaBatchOpt isFiexdOldData");
            // The counter is checked before the callback. With data that never runs out, calls 1
            // to 11 all return true, and the eleventh raises the count to 11 and breaks. That
            // gives at most 11 uploads per host in one run. The normal host always finishes before
            // the TCP host starts.
            while (uploadPendingBatch(context, false, true)) {
                try {
                    if (++normalCount > 10) break;
                    GaTempController.getInstance().onBatchNotFinished(false);
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            while (uploadPendingBatch(context, true, true)) {
                try {
                    if (++tcpCount > 10) break;
                    GaTempController.getInstance().onBatchNotFinished(true);
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            GaExceptionManager.getInstance().reportError("doUpdateGaBatch Exception:" + e.getMessage());
        }
    }

    /**
     * Builds the request headers that uploadBatch inspects; the "-uid" header is what decides
     * whether a post is attempted. If setting headers throws, the error is reported and the partly
     * filled protocol is still returned.
     */
    private HttpBizProtocol createProtocol(Context context) {
        GAHttpBizProtocol httpBizProtocol = new GAHttpBizProtocol(context);
        try {
            httpBizProtocol.populateDefaultHeaders();
            httpBizProtocol.putHeader("-uid", String.valueOf(FrameworkDocker.getInstance().getUserId()));
            httpBizProtocol.putHeader("maintab", QuavolixWatcher.getInstance().getActivityWatcher().getCachedPageName());
        } catch (Exception e) {
            e.printStackTrace();
            GaExceptionManager.getInstance().reportError("getProtocol exception:" + e.getMessage());
        }
        return httpBizProtocol;
    }

    public void triggerUpload() {
        try {
            // Clearing queued messages first merges repeated triggers into a single pending run. A
            // run that is already executing is not interrupted, so a trigger arriving during it
            // queues exactly one more run.
            batchHandler.removeCallbacksAndMessages(null);
            batchHandler.sendEmptyMessage(0);
            LogUtils.debug(TAG, "=》触发doUploadGaBatchOpt");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断Ga批量同步功能是否被关闭
     *
     * @return
     */
    public boolean isBatchOptDisabled(Context context) {
        // Batching counts as disabled when no IConfig is available or the "disableGaBatchOpt"
        // status is set. An exception returns false, which treats batching as enabled.
        try {
            IConfig config = ProtocolInterpreter.getDefault().create(IConfig.class);
            if (config == null || config.getStatus(context, "disableGaBatchOpt")) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 上传数据库中的批量数据
     *
     * @param context
     * @return true  上传成功且还有剩余数据需要继续上传
     * false 其他情况
     */
    public synchronized boolean uploadPendingBatch(Context context, boolean isTcpHost, boolean isFiexdOldData) {
        // The method is synchronized on the controller, so uploads from the handler thread and
        // from outside callers never overlap. They would otherwise read and post the same rows.
        try {
            // When offline, it returns false before touching the database, so rows wait for a
            // later trigger.
            if (!NetWorkStatusUtils.isNetworkConnected(context)) {
                return false;
            }
            GaDAO dao = GaDAO.getInstance(context);
            List<GaBean> dbGaList = dao.getGaList(isTcpHost);
            if (dbGaList == null || dbGaList.size() == 0) {
                LogUtils.debug(TAG, "gaListOrign size is 0");
                return false;
            }
            List<GaBean.GaRemote> list = dao.convertToRemote(dbGaList);
            // isFiexdOldData becomes istaskDoUpload. When it is false, a successful upload still
            // returns false and performs no follow-up query.
            return uploadBatch(context, "/batch", dbGaList, list, isTcpHost, dao, isFiexdOldData);
        } catch (Exception e) {
            e.printStackTrace();
            GaExceptionManager.getInstance().reportError("uploadGa exception:" + e.getMessage());
        }
        return false;
    }

}
