/*
 * Uploads local image files through a lazily built OSSImageUploader, sends each file's outcome to
 * up to four kinds of listener and, for batches, combines per-file progress and status into one
 * completion callback. init must run first so the context, config and ImageUploaderDBManager
 * exist. Every public upload method ends in uploadInternal, which checks the model and then either
 * starts the upload directly or, when retry-at-next-start is set, stores the file in the database
 * on a work handler and uploads it from an upload handler. Each file gets an
 * ImageUploaderListenerImp that reports analytics, passes callbacks on and updates the progress
 * and status managers keyed by params.hashCode(), so all files sharing one params object share one
 * batch entry. resumeUploads sends again the stored records whose files still exist.
 */
package com.oblatia.framework.imageuploader;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.oblatia.framework.entry.FrameworkDocker;
import com.oblatia.framework.imageuploader.qiniu.UnUploadPicModel;
import com.oblatia.framework.imageuploader.result.ImageUploaderListResult;
import com.oblatia.framework.imageuploader.result.ImageUploaderResult;
import com.oblatia.framework.imageuploader.result.ImageUploaderTask;
import com.oblatia.framework.summer.IStat;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.sdk.common.task.TaskManager;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.sdk.core.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ImageUploader {
    private static final String TAG = "ImageUploader-Oss";
    /**
     * The single shared instance, created on the first getInstance call.
     */
    public static ImageUploader instance = null;
    
    /**
     * Set by init and null until then, so uploadInternal fails every upload made before init with
     * the empty-parameter failure.
     */
    Context context;
    /**
     * Built on demand by getDefaultUploader from context and config; init sets it back to null so
     * the next upload builds one with the new values.
     */
    private AbstractImageUploader uploader;

    private ImageUploaderConfig config;

    /**
     * Created only by init; while it is null, successful uploads skip deleting their record and
     * resumeUploads does nothing.
     */
    ImageUploaderDBManager dbManager;

    /**
     * Returned by isRetryAtNextAppStart; only the private setter changes it from false.
     */
    private boolean retryAtNextAppStart = false;
    
    /**
     * Per-file callback adapter handed to the uploader. It reports each success or failure to
     * analytics, passes it to the single-file listener and the result listener, and updates the
     * shared progress and status managers so the batch-level total and list listeners fire once,
     * when the whole batch ends. One instance is created per file, so its fields describe that
     * file and its batch.
     */
    class ImageUploaderListenerImp implements ImageUploaderResultListener{

        private ImageUploadListener listener;
        private ImageUploaderTotalListener totalListener;
        /**
         * The database record for this file; its file name goes into analytics, and it is deleted
         * on success when retry-at-next-start is set.
         */
        private UnUploadPicModel model;
        /**
         * Its hashCode is the key of the batch entries in ImageUploaderProgressManager and
         * ImageUploaderStatusManager, which the list-upload methods set up with the same params
         * before these listeners are created.
         */
        private UploadParams params;
        private int index; //当前上传文件的索引0,1,2,3等
        private ImageUploaderResultListener resultListener;
        private ImageUploaderListResultListener listResultListener;

        public ImageUploaderListenerImp(int index, UnUploadPicModel model,
                UploadParams params, ImageUploadListener listener,
                ImageUploaderTotalListener totalListener,
                ImageUploaderResultListener resultListener,
                ImageUploaderListResultListener listResultListener) {
            super();
            this.model = model;
            this.listener = listener;
            this.totalListener = totalListener;
            this.params = params;
            this.resultListener = resultListener;
            this.listResultListener = listResultListener;
            this.index = index;
        }

        /**
         * 更新进度
         * @param process
         */
        private void updateProgress(int index, String filePath, int process) {
            // Records this file's percentage in the progress manager and turns the batch's
            // combined progress into an overall percentage for the total and list listeners.
            // Example: if the manager reports current 150 and total 400, the overall value is
            // (int)(150 / 400.0 * 100) = 37; a current of 450 against 400 is first clamped to 400
            // and gives 100. Locks on this listener instance, which is unique per file.
            synchronized (this) {
                int hashCode = this.params.hashCode();
                ImageUploaderProgressManager.getInstance().updateProgress(hashCode, filePath,index, process);
                int currentProgress = ImageUploaderProgressManager.getInstance().getCurrentProgress(hashCode);
                int totalProgress = ImageUploaderProgressManager.getInstance().getTotalProgress(hashCode);

                // When current equals total, every file has finished, so the batch entry is
                // dropped; the values already read still produce the final 100.
                if (currentProgress == totalProgress) {
                    ImageUploaderProgressManager.getInstance().remove(hashCode);
                }
                if (currentProgress > totalProgress && totalProgress != 0) {
                    currentProgress = totalProgress;
                }
                int process2 = (int) ((currentProgress / (totalProgress * 1.0F)) * 100);

                if (this.totalListener != null) {
                    this.totalListener.onProcess(process2);
                }
                if (listResultListener != null) {
                    // The list listener receives both this file's own percentage and the batch
                    // percentage.
                    listResultListener.onProcess(filePath, process, process2);
                }
                LogUtils.i(TAG, "===>currentProgress:" + currentProgress
                        + "===>totalProgress:" + totalProgress + "==》hashCode："
                        + hashCode + "==>process:" + process);
            }
        }

        /**
         * 更新上传状态，全部结束时回调
         * @param result
         */
        private void updateStatus(final ImageUploaderResult result) {
            // Stores this file's result in the status manager and sends one combined outcome once
            // the batch is decided. A successful file leads to the success callbacks only when all
            // files succeeded, and to the failure callbacks when it was the last one outstanding
            // after another file failed. A failed file leads to the failure callbacks once every
            // file has finished. Locks on the outer ImageUploader, so results from all batches are
            // handled one at a time, and releaseProgress drops both batch entries after the final
            // callbacks.
            try {
                synchronized (ImageUploader.this) {
                    int hashCode = this.params.hashCode();
                    ImageUploaderStatusManager.getInstance().updateStatus(hashCode, result);
                    if (result.isSuccess()) {
                        if (ImageUploaderStatusManager.getInstance().isAllSuccess(
                                this.params.hashCode())) {
                            LogUtils.i(TAG, "===>updateStatus 全部成功");
                            // Each listener call has its own try, so an exception from one still
                            // lets the other listener and releaseProgress run.
                            try {
                                if (this.totalListener != null) {
                                    this.totalListener.onSuccess();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                if (this.listResultListener != null) {
                                    List<ImageUploaderResult> successs = ImageUploaderStatusManager
                                            .getInstance()
                                            .getResults(this.params.hashCode(), true);
                                    ImageUploaderListResult resultList = new ImageUploaderListResult();
                                    resultList.setSuccess(true);
                                    resultList.setSuccessList(successs);
                                    this.listResultListener.onResult(resultList);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Releasing only after the callbacks keeps the status entry readable
                            // by getResults while they run.
                            releaseProgress(hashCode);
                        } else if (ImageUploaderStatusManager.getInstance().isAllFinished(
                                this.params.hashCode())) {
                            // Reached when this last outstanding file succeeded but another file
                            // in the batch failed, so the batch is still reported as failed.
                            LogUtils.i(TAG, "===>updateStatus 全部完成");
                            try {
                                if (this.totalListener != null) {
                                    // The code passed here is always "0"; the message comes from
                                    // the result of whichever file finished last.
                                    this.totalListener
                                            .onFail(
                                                    ImageUploaderStatusManager
                                                            .getInstance()
                                                            .getFailPaths(
                                                                    this.params
                                                                            .hashCode()),
                                                    "0",
                                                    result == null ? ""
                                                            : result.getMessage() + "");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                if (this.listResultListener != null) {
                                    List<ImageUploaderResult> successs = ImageUploaderStatusManager
                                            .getInstance()
                                            .getResults(this.params.hashCode(), true);
                                    List<ImageUploaderResult> fails = ImageUploaderStatusManager
                                            .getInstance().getResults(this.params.hashCode(),
                                                    false);
                                    ImageUploaderListResult resultList = new ImageUploaderListResult();
                                    // The list result carries both the successful and the failed
                                    // per-file results.
                                    resultList.setSuccess(false);
                                    resultList.setSuccessList(successs);
                                    resultList.setFailList(fails);
                                    this.listResultListener.onResult(resultList);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            releaseProgress(hashCode);
                        }

                    } else {
                        // A failed file ends the batch only if it was the last one outstanding;
                        // earlier failures wait in the status manager.
                        if (ImageUploaderStatusManager.getInstance().isAllFinished(
                                this.params.hashCode())) {
                            LogUtils.i(TAG, "===>updateStatus 没有全部成功");
                            try {
                                if (this.totalListener != null) {
                                    this.totalListener
                                            .onFail(
                                                    ImageUploaderStatusManager
                                                            .getInstance()
                                                            .getFailPaths(
                                                                    this.params
                                                                            .hashCode()),
                                                    "0",
                                                    result == null ? ""
                                                            : result.getMessage() + "");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                if (this.listResultListener != null) {
                                    List<ImageUploaderResult> successs = ImageUploaderStatusManager
                                            .getInstance()
                                            .getResults(this.params.hashCode(), true);
                                    List<ImageUploaderResult> fails = ImageUploaderStatusManager
                                            .getInstance().getResults(this.params.hashCode(),
                                                    false);
                                    ImageUploaderListResult resultList = new ImageUploaderListResult();
                                    resultList.setSuccess(false);
                                    resultList.setSuccessList(successs);
                                    resultList.setFailList(fails);
                                    this.listResultListener.onResult(resultList);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            releaseProgress(hashCode);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * Per-file failure: reports analytics with the retry counters and OSS channel carried in
         * the result, passes the failure to the single-file and result listeners, then updates
         * batch status. The analytics report is submitted as a local task, so it does not hold up
         * the listeners.
         */
        @Override
        public void onFail(ImageUploaderResult result) {
            if (result != null) {
                // The name is empty when there is no model; the media type is worked out from
                // params.
                reportGaUploadFail(this.model != null ? this.model.getStrFileName() : "", result.getFilePath(), 
                        result.getCode(), result.getMessage(), result.getDomain(), OSSImageUploader.getMediaType(this.params), 
                        result.getOssChannel(), result.getTokenRetry(), result.getOssRetry(), result.getEcsRetry());
            }
            if (this.listener != null) {
                this.listener.onFail(result.getFilePath(), result.getCode(),
                        result.getMessage());
            }
            if (this.resultListener != null) {
                this.resultListener.onFail(result);
            }
            updateStatus(result);
        }

        @Override
        public void onProcess(String filePath, int process) {
            if (this.listener != null) {
                this.listener.onProcess(filePath, process);
            }
            
            if (this.totalListener != null || this.listResultListener != null) {
                updateProgress(this.index,filePath, process);
            }
            if (this.resultListener != null) {
                this.resultListener.onProcess(filePath, process);
            }

        }

        /**
         * Per-file success: reports analytics, removes the database record when
         * retry-at-next-start is set, gives the single-file listener either the URL or the file
         * path, passes on the full result, then updates batch status.
         */
        @Override
        public void onSuccess(ImageUploaderResult result) {
            if (result != null) {
                reportGaUploadSuccess(result, this.model != null ? this.model.getStrFileName() : "", OSSImageUploader.getMediaType(this.params));
            }
            // On the main thread the database work moves to a local task, so the listeners may run
            // before the record is deleted; on any other thread it runs inline first.
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                TaskManager.getInstance().submitLocal("opt", new Runnable() {
                    @Override
                    public void run() {
                        // Only retry uploads were stored by uploadInternal, so only they have a
                        // record to delete.
                        if (params.isRetryAtNextAppStartIfFail() && model != null && dbManager != null) {
                            dbManager.delete(model);
                            List<UnUploadPicModel> all = dbManager.queryAll();
                            LogUtils.log(TAG, "上传成功后，删除数据库数据，未上传成功的数据有："
                                    + (all != null ? all.size() : 0));
                        }
                    }
                });
            } else {
                if (params.isRetryAtNextAppStartIfFail() && model != null && dbManager != null) {
                    dbManager.delete(model);
                    List<UnUploadPicModel> all = dbManager.queryAll();
                    LogUtils.log(TAG, "上传成功后，删除数据库数据，未上传成功的数据有："
                            + (all != null ? all.size() : 0));
                }
            }
            if (this.listener != null) {
                // isReturnUrl decides whether the listener receives the uploaded URL or the local
                // file path.
                if (this.params.isReturnUrl()) {
                    this.listener.onSuccess(result.getUrl());
                } else {
                    this.listener.onSuccess(result.getFilePath());
                }
            }
            if (this.resultListener != null) {
                    this.resultListener.onSuccess(result);
            }
            updateStatus(result);
        }
    }

    /**
     * Lazily creates the shared instance; synchronized so two concurrent first calls cannot create
     * two instances.
     */
    public static synchronized ImageUploader getInstance() {
        if (instance == null) {
            instance = new ImageUploader();
        }

        return instance;
    }

    /**
     * Checks one file and starts its upload, returning a task to the caller. A null model, a
     * missing context or no uploader fails at once through notifyFail with analytics, and so does
     * a path naming a file that does not exist. With retry-at-next-start the model is stored and
     * uploaded later on handler threads, and the caller receives the new empty task created here.
     * Otherwise the uploader's own task is returned, from uploadFileTask when isUseTask is set and
     * from uploadFileWithRetry otherwise. i is the file's index within its batch.
     */
    private ImageUploaderTask uploadInternal(final int i,
            UnUploadPicModel model, final UploadParams params,
            final ImageUploadListener listener,
            final ImageUploaderTotalListener totalListener,
            final ImageUploaderResultListener resultListener,
            final ImageUploaderListResultListener listResultListener) {
        ImageUploaderTask task = new ImageUploaderTask();
        if (model == null || context == null || getUploader(params) == null) {
            notifyFail(
                    params.hashCode(),
                    listener,
                    totalListener,
                    resultListener,
                    listResultListener,
                    model != null ? model.getStrFileName() : "",
                    model != null ? model.getStrFilePathName() : "",
                    "0",
                    "参数为空",
                    OSSImageUploader.getMediaType(params), true);
            return task;
        }
        // A file name set in params replaces the model's own, so every file of a batch that shares
        // one params object gets that same name.
        if (params != null && !StringUtils.isEmpty(params.getFileName())) {
            model.setStrFileName(params.getFileName());
        }
        // An empty path skips the existence check and goes on to the uploader.
        if (!StringUtils.isEmpty(model.getStrFilePathName())
                && !new File(model.getStrFilePathName()).exists()) {
            notifyFail(
                    params.hashCode(),
                    listener,
                    totalListener,
                    resultListener,
                    listResultListener,
                    model != null ? model.getStrFileName() : "",
                    model != null ? model.getStrFilePathName() : "",
                    "0",
                    "文件不存在",
                    OSSImageUploader.getMediaType(params), true);
            return task;
        }

        // Final copy so the anonymous runnables can capture the model.
        final UnUploadPicModel model2 = model;
        if (params != null && params.isRetryAtNextAppStartIfFail()) {
            // Database writes and network checks run on the work handler, not on the calling
            // thread, and this method returns before they do.
            ImageLoaderHandler.getInstance().getWorkHandler().post(new Runnable() {

                @Override
                public void run() {
                    if (params.isRetryAtNextAppStartIfFail() && dbManager != null) {
                        LogUtils.log(TAG, "RetryAtNextAppStartIfFail 为true 插入数据库");
                        List<UnUploadPicModel> needInsert = new ArrayList<UnUploadPicModel>();
                        needInsert.add(model2);
                        // Status 0 marks the record as stored but not yet uploading; the path
                        // match below sets it to 1.
                        model2.status = 0;
                        dbManager.save(needInsert);
                    }
                    // Because && binds tighter than ||, this holds either when the network is
                    // ignored and a database exists, or when the network is not ignored, the
                    // device is online on Wi-Fi and an uploader exists.
                    if ((params.isIgnoreNetwork() && dbManager != null)
                            || (!params.isIgnoreNetwork()
                                    && NetWorkStatusUtils
                                            .isNetworkOnline(context) && NetWorkStatusUtils
                                        .isWifiConnected(context))
                            && getUploader(params) != null) {
                        // 要重试 更新数据库
                        LogUtils.log(TAG, "RetryAtNextAppStartIfFail 为true "
                                + "符合网络条件，开始更新数据库状态");
                        // A fresh query is searched by file path for the record just stored; the
                        // first match is marked with status 1 and the whole list is saved back.
                        List<UnUploadPicModel> all = dbManager.queryList();
                        if (all != null) {
                            UnUploadPicModel model = null;
                            for (UnUploadPicModel item : all) {
                                if (item.getStrFilePathName() != null
                                        && model2.getStrFilePathName() != null
                                        && item.getStrFilePathName().equals(
                                                model2.getStrFilePathName())) {
                                    item.status = 1;
                                    dbManager.save(all);
                                    model = item;
                                    break;
                                }
                            }
                            // Stays null when no stored record has the same path, which leads to
                            // the failure below that skips analytics.
                            final UnUploadPicModel resultModel = model;
                            // The upload runs on a separate upload handler and uses the stored
                            // record, not the caller's model.
                            ImageLoaderHandler.getInstance().getUploadHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    if (resultModel != null) {
                                        LogUtils.log(
                                                TAG,
                                                "RetryAtNextAppStartIfFail 为true "
                                                        + "符合网络条件，开始上传:"
                                                        + resultModel
                                                                .getStrFileName());
                                        if (params.isUseTask()) {
                                            (getUploader(params))
                                                    .uploadFileTask(
                                                            resultModel,
                                                            params,
                                                            new ImageUploaderListenerImp(
                                                                    i,
                                                                    resultModel,
                                                                    params,
                                                                    listener,
                                                                    totalListener,
                                                                    resultListener,
                                                                    listResultListener));
                                        } else {
                                            (getUploader(params))
                                                    .uploadFileWithRetry(
                                                            resultModel,
                                                            params,
                                                            new ImageUploaderListenerImp(
                                                                    i,
                                                                    resultModel,
                                                                    params,
                                                                    listener,
                                                                    totalListener,
                                                                    resultListener,
                                                                    listResultListener));
                                        }
                                    } else {
                                        LogUtils.error(
                                                TAG,
                                                "RetryAtNextAppStartIfFail 为true 失败！！");
                                        // reportGa is false, so this failure reaches the listeners
                                        // but not analytics.
                                        notifyFail(
                                                params.hashCode(),
                                                listener,
                                                totalListener,
                                                resultListener,
                                                listResultListener,
                                                model2 != null ? model2
                                                        .getStrFileName() : "",
                                                model2 != null ? model2
                                                        .getStrFilePathName()
                                                        : "",
                                                "0",
                                                "不符合上传条件",
                                                OSSImageUploader
                                                        .getMediaType(params),
                                                false);

                                    }
                                }
                            });
                        } else {
                            // With no query result nothing is uploaded and no listener is called;
                            // only the batch entries are released.
                            releaseProgress(params.hashCode());
                        }
                    } else {
                        // With network checks on and no Wi-Fi, the stored record keeps status 0
                        // for resumeUploads and no listener is told.
                        LogUtils.log(TAG, "RetryAtNextAppStartIfFail 为true "
                                + "不符合网络条件，中止上传");
                        return;
                    }
                }
            });
        } else if (params != null && params.isUseTask()) {
            // Without retry, the upload starts directly and the uploader's task is returned.
            task = (getUploader(params)).uploadFileTask(model2, params,
                    new ImageUploaderListenerImp(i, model2, params, listener,
                            totalListener, resultListener, listResultListener));
        } else {
            task = (getUploader(params))
                    .uploadFileWithRetry(
                            model2,
                            params,
                            new ImageUploaderListenerImp(i, model2, params,
                                    listener, totalListener, resultListener,
                                    listResultListener));
        }
        return task;
    }

    /**
     * Single-file path shared by the one-file upload methods: index 0 and no list listener.
     */
    private ImageUploaderTask uploadFileWithListeners(UnUploadPicModel model, UploadParams params,
            ImageUploadListener listener, ImageUploaderTotalListener totalListener,
            ImageUploaderResultListener resultListener) {
        return uploadInternal(0, model, params, listener, totalListener, resultListener, null);
    }

    /**
     * Returns the last segment of a path or URL, for example "a/b/c.jpg" gives "c.jpg".
     * String.split drops trailing empty strings, so "a/b/" gives "b". A string made only of
     * slashes splits to an empty array, the index throws, and the catch returns an empty name.
     */
    private String getFileName(String url) {
        try {
            if (TextUtils.isEmpty(url)) {
                return "";
            }
            String[] urls = url.split("/");
            if (urls != null) {
                String fileName = urls[urls.length - 1];
                LogUtils.debug("获取文件名为：" + fileName);
                return fileName;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Every branch returns the same lazily built default uploader, whatever uploader type params
     * carries, and so does a null params.
     */
    final AbstractImageUploader getUploader(UploadParams params) {
        if (params != null && params.getUploaderType() == ImageupLoaderType.QINIU.value()) {
            return getDefaultUploader();
        } else if (params != null && params.getUploaderType() == ImageupLoaderType.OSS.value()) {
            return getDefaultUploader();
        } else {
            return getDefaultUploader();
        }
    }

    /**
     * Built on first use from the context and config stored by init; init clears it, so after a
     * new init the next call builds one with the new values.
     */
    private AbstractImageUploader getDefaultUploader() {
        if (uploader == null) {
            uploader = new OSSImageUploader(context, config);
        }
        return uploader;
    }

    /**
     * Passes a failure description to FrameworkDocker; any exception it throws is caught and
     * printed, so reporting cannot break the upload callbacks.
     */
    private void reportOssFail(UploadParams params, UnUploadPicModel model, String title, String body){
        try {
            FrameworkDocker.getInstance().onOssFail(params, model, title, body);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Builds the failure analytics properties on a local task, sends them as the /oss_upload_fail
     * event, then passes the same properties as JSON to reportOssFail. Null strings become empty.
     * fileSize is added only when the path names an existing file, so a missing file gives no size
     * key.
     */
    private void reportGaUploadFail(final String name, final String filePath, final String code,
            final String message, final String domain, final int uploadType,
            final int ossChannel, final int tokenRetry, final int ossRetry, final int ecsRetry) {
        TaskManager.getInstance().submitLocal("handleGaUploadFail", new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, Object> properties = new HashMap<String, Object>();
                    properties.put("name", name == null ? "" : name);
                    properties.put("uploadType", uploadType);
                    properties.put("code", code == null ? "" : code);
                    properties.put("message", message == null ? "" : message);
                    properties.put("domain", domain == null ? "" : domain);
                    properties.put("filePath", filePath == null ? "" : filePath);
                    if (!StringUtils.isEmpty(filePath)) {
                        File file = new File(filePath);
                        if (file.exists()) {
                            properties.put("fileSize", file.length());
                        }
                    }
                    properties.put("ossChannel", ossChannel);
                    properties.put("tokenRetry", tokenRetry);
                    properties.put("ossRetry", ossRetry);
                    properties.put("ecsRetry", ecsRetry);
                    
                    ProtocolInterpreter.getDefault().create(IStat.class).onEventGa("/oss_upload_fail", properties);
                    LogUtils.log(TAG, "handleGaUploadFail ");
                    
                    // The JSON body is built from the same map, so it holds every property,
                    // including fileSize when present.
                    JSONObject jobj = new JSONObject(properties);
                    reportOssFail(null, null, "上传失败", jobj.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends the /oss_upload_success event on the caller's thread, unlike the failure report, which
     * is submitted as a task. The retry counters and OSS channel come from the result, and any
     * exception, including one from a null result, is only printed.
     */
    private void reportGaUploadSuccess(ImageUploaderResult result, String name, int uploadType) {
        try {
            HashMap<String, Object> properties = new HashMap<String, Object>();
            properties.put("name", name == null ? "" : name);
            properties.put("uploadType", uploadType);
            String filePath = result.getFilePath() != null ? result.getFilePath() : "";
            if (!StringUtils.isEmpty(filePath)) {
                File file = new File(filePath);
                if (file.exists()) {
                    properties.put("fileSize", file.length());
                }
            }
            properties.put("tokenRetry", result.getTokenRetry());
            properties.put("ossRetry", result.getOssRetry());
            properties.put("ecsRetry", result.getEcsRetry());
            properties.put("ossChannel", result.getOssChannel());
            ProtocolInterpreter.getDefault().create(IStat.class)
                    .onEventGa("/oss_upload_success", properties);
            LogUtils.log(TAG, "handleGaUploadSuccess ");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores context and config, then creates the database manager and clears the uploader. A null
     * config, or one without params, throws a RuntimeException after context and config are
     * already stored, leaving dbManager and uploader as they were.
     */
    private void initUploader(Context context, ImageUploaderConfig config) {
        this.context = context;
        this.config = config;
        if (config != null && config.getParams() != null) {
            this.dbManager = new ImageUploaderDBManager(this.context);
            this.uploader = null;
        } else {
            throw new RuntimeException("imageUploaderConfig params error");
        }
    }

    /**
     * Reports a failure found before any upload started to every non-null listener. The
     * single-file listener receives path, code and message, the result listener a failed result,
     * the total listener a one-element failure list, and the list listener a failed list result
     * without per-file lists. It then releases the progress and status entries for hashCode, which
     * the other files of the batch share.
     */
    final void notifyFail(int hashCode, ImageUploadListener listener,
            ImageUploaderTotalListener totalListener,
            ImageUploaderResultListener resultListener,
            ImageUploaderListResultListener listResultListener, String name,
            String filePath, String code, String message,
            int uploadType, boolean reportGa) {
        try {
            if (reportGa) {
                // The retry counters and OSS channel are zero because no upload attempt was made.
                reportGaUploadFail(name, filePath, code, message, "", uploadType,0 ,0, 0, 0);
            }
            if (listener != null) {
                listener.onFail(filePath, code, message);
            }

            if (resultListener != null) {
                ImageUploaderResult result = new ImageUploaderResult();
                result.setSuccess(false);
                result.setMessage(message);
                result.setErrorMessage(message);
                result.setCode(code);
                result.setFilePath(filePath);
                resultListener.onFail(result);
            }

            if (totalListener != null) {
                List<String> fails = new ArrayList<String>();
                fails.add(filePath);
                totalListener.onFail(fails, code, message);
            }
            if (listResultListener != null) {
                ImageUploaderListResult result = new ImageUploaderListResult();
                result.setSuccess(false);
                result.setCode(code);
                result.setMessage(message);
                listResultListener.onResult(result);
            }
            releaseProgress(hashCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops both the progress and the status entry for one batch key; exceptions are caught and
     * printed.
     */
    final void releaseProgress(int hashCode) {
        try {
            ImageUploaderProgressManager.getInstance().remove(hashCode);
            ImageUploaderStatusManager.getInstance().remove(hashCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setRetryAtNextAppStart(boolean retryAtNextAppStart) {
        this.retryAtNextAppStart = retryAtNextAppStart;
    }

    /**
     * Must run before any upload; initUploader describes what it sets and when it throws.
     */
    public void init(Context context, ImageUploaderConfig config) {
        initUploader(context, config);
    }

    public boolean isRetryAtNextAppStart() {
        return retryAtNextAppStart;
    }

    /**
     * 重新上传数据库中未上传成功且文件仍存在的记录
     */
    public void resumeUploads() {
        // On an IO task, loads all stored records, drops those whose file no longer exists, sets
        // status to 0, clears the token, and rewrites the table with the remaining records.
        // onFinish then uploads them as one batch with retry-at-next-start set and network checks
        // on. Example: three records, one of whose files was deleted, leave two records in the
        // table and two uploads.
        try {
            ThreadUtil.addTaskForIoMsg(context, "", new ThreadUtil.ITasker() {
                @Override
                public Object onExcute() {
                    if (dbManager == null) {
                        return null;
                    }
                    List<UnUploadPicModel> all = dbManager.queryAll();
                    if (all != null) {
                        Iterator<UnUploadPicModel> iterator = all.iterator();
                        while (iterator.hasNext()) {
                            UnUploadPicModel item = iterator.next();
                            if (!StringUtils.isEmpty(item.getStrFilePathName())
                                    && !new File(item.getStrFilePathName()).exists()) {
                                // Records with an empty path are kept; only a record naming a
                                // missing file is removed.
                                iterator.remove();
                            }
                        }
                        for (UnUploadPicModel m : all) {
                            m.status = 0;
                            // Clearing the stored token means the record no longer carries the
                            // token from its earlier attempt.
                            m.setStrToken("");
                        }
                    }
                    // Deleting everything and then inserting the list stores both the removals and
                    // the reset fields.
                    dbManager.deleteAll();
                    dbManager.insertAll(all);
                    return all;
                }

                @Override
                public void onFinish(Object o) {
                    if (o != null) {
                        List<UnUploadPicModel> all = (List<UnUploadPicModel>) o;
                        // Retry is set, so uploadInternal stores each record again and uploads
                        // only on Wi-Fi; no listener is passed, so the outcomes reach only
                        // analytics and the database.
                        ImageUploader.this.uploadFiles(all,
                                UploadParams.newBuilder().setIgnoreNetwork(false).setRetryAtNextAppStartIfFail(true).build(),
                                null);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Deprecated
    public void initLegacy(Context context, ImageUploaderConfig config) {

    }

    @Deprecated
    public void uploadFile(UnUploadPicModel unUploadPicModel, UploadParams params,
            ImageUploadListener listener) {
        // Null params are replaced with default-built params so that hashCode and the flags can be
        // read.
        uploadFileWithListeners(unUploadPicModel,
                params == null ? UploadParams.newBuilder().build() : params, listener, null, null);
    }

    @Deprecated
    public void uploadFileWithResult(UnUploadPicModel unUploadPicModel, UploadParams params,
            ImageUploadListener listener, ImageUploaderResultListener resultListener) {
        uploadFileWithListeners(unUploadPicModel,
                params == null ? UploadParams.newBuilder().build() : params, listener, null, resultListener);
    }

    /**
     * Builds a model from a bare path and names it after the path's last segment.
     */
    @Deprecated
    public void uploadFilePath(String strimg, UploadParams params,
            ImageUploaderResultListener resultListener) {
        UnUploadPicModel model = new UnUploadPicModel();
        model.setStrFilePathName(strimg);
        model.setStrFileName(getFileName(strimg));
        uploadFileWithListeners(model,
                params == null ? UploadParams.newBuilder().build() : params, null, null, resultListener);
    }

    @Deprecated
    public void uploadFiles(List<UnUploadPicModel> list, UploadParams params,
            ImageUploadListener listener) {
        uploadFileListTasks(list, params, listener, null);
    }

    @Deprecated
    public void uploadFilesWithTotal(List<UnUploadPicModel> list, UploadParams params,
            ImageUploadListener listener, ImageUploaderTotalListener totalListener) {
        uploadFileListTasks(list, params, listener, totalListener);
    }

    @Deprecated
    public void uploadFilesWithResult(List<UnUploadPicModel> list, UploadParams params,
            ImageUploaderResultListener resultListener,
            ImageUploaderTotalListener totalListener) {
        uploadFileListWithResult(list, params, resultListener, totalListener);
    }

    @Deprecated
    public List<ImageUploaderTask> uploadFilesTasks(List<UnUploadPicModel> list,
            UploadParams params, ImageUploadListener listener) {
        return uploadFileListTasks(list, params, listener, null);
    }

    /**
     * Uploads each model as its own task with one shared params object, so the whole list forms
     * one batch. An empty or null list fails the single-file listener with an empty path and
     * message. Progress and status entries are set up only when a total listener is given, since
     * only that listener receives batch progress and completion here. Tasks are returned in list
     * order.
     */
    @Deprecated
    public List<ImageUploaderTask> uploadFileListTasks(List<UnUploadPicModel> list,
            UploadParams params, ImageUploadListener listener,
            ImageUploaderTotalListener totalListener) {
        List<ImageUploaderTask> retTaskList = new ArrayList<ImageUploaderTask>();
        if (list == null || list.size() == 0) {
            if (listener != null) {
                listener.onFail("", "0", "");
            }
            return retTaskList;
        }
        // Null params are replaced before hashCode is taken, so the batch key comes from the
        // default params.
        if(params == null){
            params = UploadParams.newBuilder().build();
        }
        if (totalListener != null) {
            List<String> filepaths = new ArrayList<String>();
            for (UnUploadPicModel m : list) {
                filepaths.add(m.getStrFilePathName());
            }
            // Both managers receive the full path list before any upload starts, so the status
            // checks can tell when every file has finished.
            ImageUploaderProgressManager.getInstance().init(params.hashCode(), filepaths);
            ImageUploaderStatusManager.getInstance().init(params.hashCode(), filepaths);
        }
        // The index i lets the progress manager credit each progress update to its own file.
        for (int i = 0; i < list.size(); i++) {
            ImageUploaderTask task = uploadInternal(i,list.get(i), params, listener,
                    totalListener, null, null);
            if (task != null) {
                retTaskList.add(task);
            }
        }
        return retTaskList;
    }

    /**
     * Batch upload that reports through per-file results and one combined list result. An empty or
     * null list sends a failure with code "0" to both listeners. Batch entries are set up only
     * when a list listener is given.
     */
    public List<ImageUploaderTask> uploadFileListResults(
            List<UnUploadPicModel> list, UploadParams params,
            ImageUploaderResultListener resultListener, 
            ImageUploaderListResultListener listResultListener) {
        List<ImageUploaderTask> retTaskList = new ArrayList<ImageUploaderTask>();
        if (list == null || list.size() == 0) {
            if (resultListener != null) {
                ImageUploaderResult result = new ImageUploaderResult();
                result.setSuccess(false);
                result.setMessage("uploadFile list can not be null");
                result.setCode("0");
                resultListener.onFail(result);
            }
            if (listResultListener != null) {
                ImageUploaderListResult result = new ImageUploaderListResult();
                result.setSuccess(false);
                result.setCode("0");
                result.setMessage("uploadFile list can not be null");
                listResultListener.onResult(result);
            }
            return retTaskList;
        }
        if(params == null){
            params = UploadParams.newBuilder().build();
        }
        if (listResultListener != null) {
            List<String> filepaths = new ArrayList<String>();
            for (UnUploadPicModel m : list) {
                filepaths.add(m.getStrFilePathName());
            }
            ImageUploaderProgressManager.getInstance().init(params.hashCode(), filepaths);
            ImageUploaderStatusManager.getInstance().init(params.hashCode(), filepaths);
        }
        for (int i = 0; i < list.size(); i++) {
            ImageUploaderTask task = uploadInternal(i,list.get(i), params, null,
                    null, resultListener, listResultListener);
            if (task != null) {
                retTaskList.add(task);
            }
        }
        return retTaskList;
    }

    @Deprecated
    public boolean hasPendingUploads(List<UnUploadPicModel> list) {
        return false;
    }

    /**
     * Same batch flow as uploadFileListTasks, with the result listener per file and the total
     * listener for the batch; an empty list fails only the result listener.
     */
    @Deprecated
    public List<ImageUploaderTask> uploadFileListWithResult(List<UnUploadPicModel> list,
            UploadParams params,
            ImageUploaderResultListener resultListener,
            ImageUploaderTotalListener totalListener) {
        List<ImageUploaderTask> retTaskList = new ArrayList<ImageUploaderTask>();
        if (list == null || list.size() == 0) {
            if (resultListener != null) {
                ImageUploaderResult result = new ImageUploaderResult();
                result.setSuccess(false);
                result.setMessage("uploadFile list can not be null");
                result.setCode("0");
                resultListener.onFail(result);
            }
            return retTaskList;
        }
        if(params == null){
            params = UploadParams.newBuilder().build();
        }
        if (totalListener != null) {
            List<String> filepaths = new ArrayList<>();
            for (UnUploadPicModel m : list) {
                filepaths.add(m.getStrFilePathName());
            }
            ImageUploaderProgressManager.getInstance().init(params.hashCode(), filepaths);
            ImageUploaderStatusManager.getInstance().init(params.hashCode(), filepaths);
        }
        for (int i = 0; i < list.size(); i++) {
            ImageUploaderTask task = uploadInternal(i,list.get(i), params, null,
                    totalListener, resultListener, null);
            if (task != null) {
                retTaskList.add(task);
            }
        }
        return retTaskList;
    }

    @Deprecated
    public ImageUploaderTask uploadFileTask(UnUploadPicModel unUploadPicModel,
            UploadParams params, ImageUploadListener listener) {
        return uploadFileWithListeners(unUploadPicModel,
                params == null ? UploadParams.newBuilder().build() : params, listener, null, null);
    }

    @Deprecated
    public ImageUploaderTask uploadFileTaskWithResult(UnUploadPicModel unUploadPicModel,
            UploadParams params, ImageUploadListener listener,
            ImageUploaderResultListener resultListener) {
        return uploadFileWithListeners(unUploadPicModel,
                params == null ? UploadParams.newBuilder().build() : params, listener, null, resultListener);
    }

    /**
     * Like uploadFilePath but returns the task; for a retry-at-next-start upload it is the empty
     * task created by uploadInternal.
     */
    public ImageUploaderTask uploadFilePathTask(String strimg, UploadParams params,
            ImageUploaderResultListener resultListener) {
        UnUploadPicModel model = new UnUploadPicModel();
        model.setStrFilePathName(strimg);
        model.setStrFileName(getFileName(strimg));
        return uploadFileWithListeners(model,
                params == null ? UploadParams.newBuilder().build() : params, null, null, resultListener);
    }

    /**
     * 将数据库中记录的状态重置为0
     */
    @Deprecated
    public void resetUploadStatus() {
        // Sets every stored record's status to 0 and rewrites the table, on a local task when
        // called on the main thread and inline otherwise; init must already have created
        // dbManager.
        try {
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                TaskManager.getInstance().submitLocal("opt", new Runnable() {
                    @Override
                    public void run() {
                        List<UnUploadPicModel> data = dbManager.queryAll();
                        if (data != null) {
                            for (UnUploadPicModel m : data) {
                                if (m != null) {
                                    m.status = 0;
                                }
                            }
                            dbManager.deleteAll();
                            dbManager.insertAll(data);
                        }
                    }
                });
            } else {
                List<UnUploadPicModel> data = dbManager.queryAll();
                if (data != null) {
                    for (UnUploadPicModel m : data) {
                        if (m != null) {
                            m.status = 0;
                        }
                    }
                    dbManager.deleteAll();
                    dbManager.insertAll(data);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Deprecated
    public void setListenerLegacy(boolean isListenImg, final ImageUploadListener listener){

    }

    @Deprecated
    public void initCompat(Context context,ImageUploaderConfig config) {

    }
}
