/*
 * Uploads local files to object storage through a two-step flow: it first fetches temporary
 * credentials from a server, then starts an asynchronous OSS upload with them, and it can fall
 * back to a backup uploader when a failure allows it. The public entry points check the model and
 * params and give the media type a default. requestToken then runs the token request on a
 * background handler and posts the outcome to a callback handler. On success, an ITasker
 * continuation checks size limits and already-uploaded files, builds an OSSManager and starts the
 * upload. Progress and completion callbacks report to a wrapping listener, which sends
 * backup-eligible failures to a lazily started HandlerThread and then delivers the final result on
 * the main looper.
 */
package com.oblatia.framework.imageuploader;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.OSSResult;
import com.oblatia.framework.http.VelmefenProtocol;
import com.oblatia.framework.http.LingganDataWrapper;
import com.oblatia.framework.imageuploader.oblatia.OblatiaImageUploader;
import com.oblatia.framework.imageuploader.oblatia.OblatiaUploadParams;
import com.oblatia.framework.imageuploader.oss.OSSConfig;
import com.oblatia.framework.imageuploader.oss.OSSManager;
import com.oblatia.framework.imageuploader.oss.OSSTokenResult;
import com.oblatia.framework.imageuploader.qiniu.UnUploadPicModel;
import com.oblatia.framework.imageuploader.result.ImageUploaderResult;
import com.oblatia.framework.imageuploader.result.ImageUploaderTask;
import com.oblatia.framework.quicdroid.QUICAndroid;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * @path com.oblatia.framework.imageuploader.OSSImageUploader
 */
public class OSSImageUploader extends AbstractImageUploader {
    private static final String TAG = "OSSImageUploader";
    /**
     * Created lazily by getOssManager and used only for token requests; each upload builds its own
     * OSSManager instead.
     */
    private OSSManager ossManager;
    /**
     * Holds the application context, not the caller's, so a short-lived Context passed to the
     * constructor is not kept alive.
     */
    private Context context;
    private VelmefenProtocol protocol;
    /**
     * uploadThread and uploadHandler are created once by startUploadThread and shared by the
     * backup uploads of every call made on this instance.
     */
    private HandlerThread uploadThread;
    private Handler uploadHandler;

    /**
     * Fails fast with a RuntimeException on a null context or config, so later code can use
     * context and protocol without checks.
     */
    public OSSImageUploader(Context context, ImageUploaderConfig config) {
        if (context == null) {
            throw new RuntimeException("context can not be null");
        }
        if (config == null) {
            throw new RuntimeException("ImageUploaderConfig can not be null");
        }
        this.context = context.getApplicationContext();
        // Only the protocol is read from the config; it is passed to every OSSManager and to the
        // backup uploader.
        protocol = config.getProtocol();
    }

    /**
     * Every upload call wraps the caller's listener this way, so failures marked backup-enabled
     * can be intercepted and retried on the backup server before the caller hears of them.
     */
    private ImageUploaderResultListener createResultListener(UnUploadPicModel model, UploadParams params, ImageUploaderResultListener listener) {
        return new ImageUploaderResultListenerImp(model, params, listener);
    }

    /**
     * Lazy initialisation without synchronisation; in this file it is only called from the
     * background handler inside requestToken.
     */
    private OSSManager getOssManager() {
        if (ossManager == null) {
            ossManager = new OSSManager(context, protocol);
        }
        return ossManager;
    }

    /**
     * Two-phase method: the network work runs on the loader's background handler, and the outcome
     * is judged on its callback handler. Only a fully successful token with server code 0 reaches
     * tasker.onFinish; every other case ends in listener.onFail.
     */
    private void requestToken(final UploadParams params, final UnUploadPicModel model, final ThreadUtil.ITasker tasker, final ImageUploaderResultListener listener) {
        ImageLoaderHandler.getInstance().getBackgroundHandler().post(new Runnable() {
            @Override
            public void run() {
                // Counts extra attempts only, so it stays 0 when the first request succeeds.
                int retryCount = 0;
                LogUtils.debug(TAG, "getTokenResult请求接口 :" + model.getStrFileName());
                HttpResult<LingganDataWrapper<OSSTokenResult>> result = null;
                try {
                    result = getOssManager().requestOssToken(new HttpHelper(), model.getStrFileName(), getMediaType(params), model.getExtraQueryParams());
                    if (null == result || result.isSuccess() == false) {
                        int i = 0;
                        retryCount = 0;
                        // Up to four retries with a 100 ms pause between them, so there are at
                        // most five requests. For example, if the first request and retries 1 and
                        // 2 fail and retry 3 succeeds, the loop breaks with retryCount 3; if
                        // everything fails, retryCount ends at 4.
                        while (i < 4) {
                            retryCount++;
                            LogUtils.debug(TAG, "oss_sts重试次数：" + retryCount);
                            try {
                                Thread.sleep(100);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            result = getOssManager().requestOssToken(new HttpHelper(), model.getStrFileName(), getMediaType(params), model.getExtraQueryParams());
                            if (null != result && result.isSuccess())
                                break;
                            i++;
                        }
                    }
                    // Replacing a null result with an empty HttpResult gives the callback below,
                    // and setErrorCode on the next line, a non-null object to work on.
                    if (result == null)
                        result = new HttpResult<LingganDataWrapper<OSSTokenResult>>();
                    // The error-code field is reused to carry the retry count to the callback;
                    // setTokenRetryCount and onFinish read it back with getErrorCode. When retries
                    // happened, this overwrites whatever error code the last request set.
                    if (retryCount > 0)
                        result.setErrorCode(retryCount);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final HttpResult<LingganDataWrapper<OSSTokenResult>> finalResult = result;
                ImageLoaderHandler.getInstance().getCallbackHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // First failure case: no result, HTTP failure, or no parsed payload.
                        // Because backupEnabled is not set here, the wrapped listener decides on
                        // the backup fallback from the default state of a new ImageUploaderResult.
                        if (finalResult == null || finalResult.isSuccess() == false || finalResult.getResult() == null || finalResult.getResult().data == null) {
                            ImageUploaderResult uploadResult = new ImageUploaderResult();
                            uploadResult.setSuccess(false);
                            StringBuilder sb = new StringBuilder();
                            // Two diagnostic layouts, chosen by whether the response body was
                            // parsed; a body gives the server code and message, and no body gives
                            // the transport code and message.
                            if (finalResult != null) {
                                try {
                                    if (finalResult.getResult() != null) {
                                        sb.append("statuscode:");
                                        sb.append(finalResult.getStatusCode());
                                        sb.append("\n");
                                        sb.append("resultCode:");
                                        sb.append(finalResult.getResult().getCode());
                                        sb.append("\n");
                                        sb.append("resultMessage:");
                                        sb.append(finalResult.getResult().getMessage());
                                        sb.append("\n");
                                        sb.append("errorcode:");
                                        sb.append(finalResult.getErrorCode());
                                        sb.append("\n");
                                        sb.append("errormessage:");
                                        sb.append(finalResult.getErrorMsg());
                                    } else {
                                        sb.append("statuscode:");
                                        sb.append(finalResult.getStatusCode());
                                        sb.append("\n");
                                        sb.append("code:");
                                        sb.append(finalResult.getCode());
                                        sb.append("\n");
                                        sb.append("message:");
                                        sb.append(finalResult.getErrorMessage());
                                        sb.append("\n");
                                        sb.append("errorcode:");
                                        sb.append(finalResult.getErrorCode());
                                        sb.append("\n");
                                        sb.append("errormessage:");
                                        sb.append(finalResult.getErrorMsg());
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            uploadResult.setErrorMessage("getTokenFail:" + sb.toString());
                            if (finalResult != null && finalResult.getResult() != null) {
                                uploadResult.setServerMessage(finalResult.getResult().getMessage());
                            }
                            // Code "0" marks a failure that has no server-side code.
                            uploadResult.setErrorCode("0");
                            uploadResult.setTokenRetryCount(finalResult != null ? finalResult.getErrorCode() : 0);
                            uploadResult.setFilePath(model != null ? model.getStrFilePathName() : "");
                            if (listener != null) {
                                listener.onFail(uploadResult);
                            }
                            LogUtils.info(TAG, "请求token失败:" + (model != null ? model.getStrFileName() : ""));
                        } else if (finalResult != null && finalResult.getResult() != null && finalResult.isSuccess() && finalResult.getResult().code != 0) {
                            ImageUploaderResult uploadResult = new ImageUploaderResult();
                            uploadResult.setSuccess(false);
                            StringBuilder sb = new StringBuilder();
                            try {
                                if (finalResult != null && finalResult.getResult() != null) {
                                    sb.append("statuscode:");
                                    sb.append(finalResult.getStatusCode());
                                    sb.append("\n");
                                    sb.append("resultCode:");
                                    sb.append(finalResult.getResult().code);
                                    sb.append("\n");
                                    sb.append("resultMessage:");
                                    sb.append(finalResult.getResult().message);
                                    sb.append("\n");
                                    sb.append("errorMessage:");
                                    sb.append(finalResult.getErrorCode());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            uploadResult.setErrorMessage("getTokenSuccessButCodeFail:" + sb.toString());
                            if (finalResult != null && finalResult.getResult() != null) {
                                uploadResult.setServerMessage(finalResult.getResult().getMessage());
                            }
                            uploadResult.setTokenRetryCount(finalResult != null ? finalResult.getErrorCode() : 0);
                            uploadResult.setErrorCode(finalResult.getResult().code + "");
                            uploadResult.setFilePath(model != null ? model.getStrFilePathName() : "");
                            // Backup is disabled because the server refused the request
                            // explicitly; the wrapped listener then passes this failure straight
                            // to the caller.
                            uploadResult.setBackupEnabled(false);
                            if (listener != null) {
                                listener.onFail(uploadResult);
                            }
                            LogUtils.info(TAG, "请求token失败2:" + (model != null ? model.getStrFileName() : ""));
                            return;
                        } else {
                            LogUtils.info(TAG, "请求token成功:" + (model != null ? model.getStrFileName() : ""));
                            if (tasker != null) {
                                tasker.onFinish(finalResult);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Precedence: the enum media type first, then a nonzero raw value, then IMAGE. For example, a
     * null enum with a raw value of 3 returns 3, and a null params returns the IMAGE value.
     */
    public static int getMediaType(UploadParams params) {
        if (null == params)
            return ImageUploaderMediaType.IMAGE.value();
        int mediaType = ImageUploaderMediaType.IMAGE.value();
        if (params.getMediaType() != null) {
            mediaType = params.getMediaType().value();
        } else if (params.getMediaTypeValue() != 0) {
            mediaType = params.getMediaTypeValue();
        }
        return mediaType;
    }

    /**
     * Returns true when the server already lists this file's key in existedFiles. In that case it
     * reports 100% progress and a success built from the token data, and the caller skips the
     * upload. It still returns true when the listener is null, so no upload starts either way.
     */
    private boolean checkExistedFile(OSSTokenResult tokenResult, final UnUploadPicModel model, ImageUploaderResultListener listener, int retryCount) {
        try {
            if (tokenResult == null || tokenResult.getExistedFiles() == null || model == null || model.getStrFileName() == null)
                return false;
            String[] existedFiles = tokenResult.getExistedFiles();
            for (String existed : existedFiles) {
                // Matching is exact and case-sensitive against the file key. An entry that is null
                // throws here, which the catch turns into false, so the upload then goes ahead.
                if (existed.equals(model.getStrFileName())) {
                    if (listener != null) {
                        listener.onProcess(model.getStrFilePathName(), 100);
                        ImageUploaderResult result = new ImageUploaderResult();
                        result.setSuccess(true);
                        result.setDomain(tokenResult.getDomain());
                        result.setBucketName(tokenResult.getBucketName());
                        result.setEndpoint(tokenResult.getEndpoint());
                        result.setAvatarCallback(tokenResult.getAvatarCallback());
                        result.setOssCallback(tokenResult.getOssCallback());
                        result.setTokenRetryCount(retryCount);
                        result.setFilePath(model.getStrFilePathName());
                        String picUrl = "";
                        // The URL base prefers the domain over the endpoint, and exactly one slash
                        // is ensured before the key: domain "cdn" and key "a.jpg" give
                        // "cdn/a.jpg", and "cdn/" gives the same result.
                        if (tokenResult.getDomain() != null) {
                            picUrl = tokenResult.getDomain();
                        } else {
                            picUrl = tokenResult.getEndpoint();
                        }
                        if (!picUrl.endsWith("/")) {
                            picUrl = picUrl + "/";
                        }
                        picUrl = picUrl + model.getStrFileName();
                        result.setUrl(picUrl);
                        listener.onSuccess(result);
                    }
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 通知上传失败
     */
    private void notifyUploadError(UploadParams params, ImageUploaderResultListener listener, UnUploadPicModel model, OSSRequest request, ClientException exception, ServiceException serviceException, int tokenRetryCount, int uploadRetryCount) {
        // Builds the failure from both OSS exception kinds. The client exception message comes
        // first, then ":" and the service message, so a service-only failure gives a message
        // starting with ":".
        if (listener != null) {
            try {
                ImageUploaderResult result = new ImageUploaderResult();
                result.setSuccess(false);
                result.setTokenRetryCount(tokenRetryCount);
                result.setUploadRetryCount(uploadRetryCount);
                result.setFilePath(model.getStrFilePathName());
                String msg = "";
                if (exception != null)
                    msg = msg + exception.getMessage();
                if (serviceException != null) {
                    // Service errors get an error code of the form "errorCode:requestId";
                    // client-only failures get "0".
                    result.setErrorCode(serviceException.getErrorCode() + ":" + serviceException.getRequestId());
                    msg = msg + ":" + serviceException.getMessage();
                    LogUtils.info(TAG, "ErrorCode:" + serviceException.getErrorCode());
                    LogUtils.info(TAG, "RequestId:" + serviceException.getRequestId());
                    LogUtils.info(TAG, "HostId:" + serviceException.getHostId());
                    LogUtils.info(TAG, "RawMessage:" + serviceException.getRawMessage());
                    serviceException.printStackTrace();
                } else {
                    result.setErrorCode("0");
                }

                // An empty combined message becomes "unknown error".
                result.setErrorMessage(StringUtils.isNull(msg) ? "unknown error" : msg);
                // A cancelled upload overrides the message and disables the backup, so a
                // cancellation is never retried on the backup server.
                if (isCanceled(exception)) {
                    result.setBackupEnabled(false);
                    result.setErrorMessage("取消上传");
                }
                listener.onFail(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Synchronised so that failures arriving at the same time create only one HandlerThread. If
     * creation throws, uploadHandler stays null and onFail skips posting the backup upload.
     */
    private synchronized void startUploadThread() {
        try {
            if (uploadThread == null) {
                uploadThread = new HandlerThread("meiyouimageuploader-thread");
                uploadThread.start();
                uploadHandler = new Handler(uploadThread.getLooper());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private boolean isCanceled(ClientException exception) {
        return exception != null && exception.isCanceledException();
    }

    /**
     * Delegates to the retry-capable path and discards the returned task, so the caller cannot
     * cancel it.
     */
    @Override
    public void uploadFile(UnUploadPicModel model, UploadParams params, ImageUploaderResultListener listener) {
        uploadFileWithRetry(model,params,listener);
    }

    @Override
    public void uploadFiles(List<UnUploadPicModel> models, UploadParams params, ImageUploaderResultListener listener) {
        // Same as uploadFileList, with the task list dropped.
        uploadFileList(models, params, listener);
    }

    /**
     * Each model starts its own independent token request and upload. All of them share one
     * listener, so callbacks may interleave and can be told apart by the result's file path. A
     * null list returns an empty list without calling the listener.
     */
    @Override
    public List<ImageUploaderTask> uploadFileList(List<UnUploadPicModel> models, UploadParams params, ImageUploaderResultListener listener) {
        List<ImageUploaderTask> list = new ArrayList();
        if (models == null) {
            LogUtils.info(TAG, "uploadFileList params can not be null");
            return list;
        }
        for (UnUploadPicModel model : models) {
            ImageUploaderTask task = uploadFileWithRetry(model,params,listener);
            if(task != null){
                list.add(task);
            }
        }
        return list;
    }

    @Override
    public void uploadFileAsync(UnUploadPicModel model, UploadParams params, ImageUploaderResultListener listener) {
        // Same as uploadFileTask, with the task dropped.
        uploadFileTask(model,params,listener);
    }

    /**
     * The simpler path: it has no size-limit check, no avatar branch and no OSS callback, and it
     * uses a default-configured OSSManager. The task returned at once is filled with its OSS task
     * only after the token arrives on the callback handler.
     */
    @Override
    public ImageUploaderTask uploadFileTask(UnUploadPicModel model, UploadParams params, ImageUploaderResultListener listener) {
        final ImageUploaderTask task = new ImageUploaderTask();
        final ImageUploaderResultListener wrappedListener = createResultListener(model, params, listener);
        // Validation failures go to the raw listener, not the wrapper, so they never trigger the
        // backup fallback and carry no file path.
        if (model == null || StringUtils.isNull(model.getStrFileName()) || StringUtils.isNull(model.getStrFilePathName()) || params == null) {
            LogUtils.info(TAG, "uploadFile params can not be null");
            if (listener != null) {
                ImageUploaderResult result = new ImageUploaderResult();
                result.setSuccess(false);
                result.setErrorMessage("uploadFile params can not be null");
                result.setErrorCode("0");
                listener.onFail(result);
            }
            return task;
        }
        // Sets the default by mutating the caller's params, so one params object shared by a batch
        // gets IMAGE on the first call.
        if (params.getMediaType() == null && params.getMediaTypeValue() == 0)
            params.setMediaType(ImageUploaderMediaType.IMAGE);
        requestToken(params, model, new ThreadUtil.ITasker() {
            @Override
            public void onFinish(Object result) {
                int retryCount = 0;
                try {
                    HttpResult<LingganDataWrapper<OSSTokenResult>> tokenResult = (HttpResult) result;
                    // The token retry count comes back through the error-code field set in
                    // requestToken.
                    retryCount = tokenResult.getErrorCode();
                    OSSTokenResult ossResult = tokenResult.getResult().data;
                    String key = ossResult.getAccessKeyId();
                    String key2 = ossResult.getAccessKeySecret();
                    String stsToken = ossResult.getSecurityToken();
                    String expiration = ossResult.getExpiration();
                    // Runs before any OSS client is built, so already-uploaded files cost only the
                    // token request.
                    if (checkExistedFile(ossResult, model, wrappedListener, retryCount))
                        return;
                    OSSManager manager = new OSSManager(context, protocol);
                    manager.setEndpoint(ossResult.getEndpoint());
                    OSSFederationToken authFederation = new OSSFederationToken(key, key2, stsToken, expiration);
                    // A bucket name in params overrides the one issued with the token; the same
                    // precedence is used for the success result.
                    String bucketName = !StringUtils.isEmpty(params.getBucketName()) ? params.getBucketName() : ossResult.getBucketName();
                    OSSAsyncTask asyncTask = manager.uploadFile(model.getStrFileName(), model.getStrFilePathName(), getMediaType(params), bucketName, authFederation, new OSSProgressCallbackEx(model, wrappedListener), new OSSCompletedCallbackExx(params, manager, model, wrappedListener, ossResult, retryCount));
                    if (asyncTask != null) {
                        if (task != null)
                            task.setOssTask(asyncTask);
                    }
                } catch (Exception e) {
                    // Any failure while reading the token or starting the upload is reported
                    // through the wrapped listener, so the backup fallback may still apply.
                    e.printStackTrace();
                    if (wrappedListener != null) {
                        ImageUploaderResult uploadResult = new ImageUploaderResult();
                        uploadResult.setSuccess(false);
                        uploadResult.setFilePath(model.getStrFilePathName());
                        uploadResult.setTokenRetryCount(retryCount);
                        uploadResult.setErrorMessage("oss_ssts部分异常：" + (e != null ? e.getMessage() : ""));
                        uploadResult.setErrorCode("0");
                        wrappedListener.onFail(uploadResult);
                    }
                }
            }

            @Override
            public Object onExcute() {
                return null;
            }
        }, wrappedListener);
        return task;
    }

    @Override
    public ImageUploaderTask uploadFileWithRetry(UnUploadPicModel model, UploadParams params, ImageUploaderResultListener listener) {
        final ImageUploaderTask task = new ImageUploaderTask();
        final ImageUploaderResultListener wrappedListener = createResultListener(model, params, listener);
        // Like uploadFileTask, this also rejects null params before they are changed below.
        if (model == null || StringUtils.isNull(model.getStrFileName()) || StringUtils.isNull(model.getStrFilePathName()) || params == null) {
            LogUtils.info(TAG, "uploadFile params can not be null");
            if (listener != null) {
                ImageUploaderResult result = new ImageUploaderResult();
                result.setSuccess(false);
                result.setErrorMessage("uploadFile params can not be null");
                result.setErrorCode("0");
                listener.onFail(result);
            }
            return task;
        }
        if (params.getMediaType() == null && params.getMediaTypeValue() == 0)
            params.setMediaType(ImageUploaderMediaType.IMAGE);

        requestToken(params, model, new ThreadUtil.ITasker() {
            @Override
            public void onFinish(Object result) {
                try {
                    HttpResult<LingganDataWrapper<OSSTokenResult>> tokenResult = (HttpResult) result;
                    int retryCount = tokenResult.getErrorCode();
                    LogUtils.debug(TAG, "tokenRetry Count: " + retryCount);
                    OSSTokenResult ossResult = tokenResult.getResult().data;
                    // Applies only when the server sends a positive limit. A file whose length is
                    // at or above the limit is rejected with both retry and backup disabled, so
                    // neither the caller nor the wrapper tries again.
                    if (null != ossResult && ossResult.getMax_file_size() > 0 && !StringUtils.isNull(model.getStrFilePathName())) {
                        File file = new File(model.getStrFilePathName());
                        if (file.exists() && file.length() >= ossResult.getMax_file_size()) {
                            if (wrappedListener != null) {
                                ImageUploaderResult uploadResult = new ImageUploaderResult();
                                uploadResult.setSuccess(false);
                                uploadResult.setFilePath(model.getStrFilePathName());
                                // Converts the limit to whole MB for the message. A limit of
                                // 10485760 bytes gives 10; anything under 1048576 gives 0, and the
                                // generic "over the limit" text is used instead.
                                int maxSize = (int) ossResult.getMax_file_size() / (1024 * 1024);
                                String msg = "图片大小须不超过" + maxSize + "M";
                                if (maxSize <= 0) {
                                    msg = "图片大小超过限制";
                                }
                                LogUtils.info(TAG, msg);
                                uploadResult.setErrorMessage(msg);
                                uploadResult.setErrorCode("0");
                                uploadResult.setRetryEnabled(false);
                                uploadResult.setBackupEnabled(false);
                                wrappedListener.onFail(uploadResult);
                            }
                            return;
                        }
                    }
                    String key = ossResult.getAccessKeyId();
                    String key2 = ossResult.getAccessKeySecret();
                    String stsToken = ossResult.getSecurityToken();
                    String expiration = ossResult.getExpiration();

                    if (checkExistedFile(ossResult, model, wrappedListener, retryCount)) {
                        LogUtils.info(TAG, "文件已存在：" + (model != null ? model.getStrFileName() : ""));
                        return;
                    }
                    // Bucket and endpoint override the OSSConfig defaults only when non-empty, so
                    // an empty value from the server leaves the config's own value in place.
                    OSSConfig config = new OSSConfig(context);
                    String bucketName = ossResult.getBucketName();
                    bucketName = !StringUtils.isEmpty(params.getBucketName()) ? params.getBucketName() : bucketName;
                    if (!TextUtils.isEmpty(bucketName))
                        config.setBucketName(bucketName);
                    if (!TextUtils.isEmpty(ossResult.getEndpoint()))
                        config.setEndpoint(ossResult.getEndpoint());
                    OSSManager manager = new OSSManager(context, protocol, config);
                    manager.setEndpoint(ossResult.getEndpoint());
                    OSSFederationToken authFederation = new OSSFederationToken(key, key2, stsToken, expiration);

                    // Avatar uploads pass the full params and use the token's avatar callback;
                    // other uploads use the token's general OSS callback. Both share the same
                    // progress and completion handlers.
                    if (params.isAvatar()) {
                        OSSAsyncTask asyncTask = manager.uploadAvatar(model.getStrFileName(), model.getStrFilePathName(), params, bucketName, ossResult.getAvatarCallback(), authFederation, new OSSProgressCallbackEx(model, wrappedListener), new OSSCompletedCallbackExx(params, manager, model, wrappedListener, ossResult, retryCount));
                        if (asyncTask != null) {
                            if (task != null)
                                task.setOssTask(asyncTask);
                        }
                    } else {
                        LogUtils.debug(TAG, "开始OSS上传：" + (model != null ? model.getStrFileName() : ""));
                        OSSAsyncTask asyncTask = manager.uploadFileWithCallback(model.getStrFileName(), model.getStrFilePathName(), getMediaType(params), bucketName, authFederation, ossResult.getOssCallback(), new OSSProgressCallbackEx(model, wrappedListener), new OSSCompletedCallbackExx(params, manager, model, wrappedListener, ossResult, retryCount));
                        if (asyncTask != null) {
                            if (task != null)
                                task.setOssTask(asyncTask);

                        }
                    }
                } catch (Exception e) {
                    // Unlike uploadFileTask, this failure does not record the token retry count.
                    e.printStackTrace();
                    if (wrappedListener != null) {
                        ImageUploaderResult uploadResult = new ImageUploaderResult();
                        uploadResult.setSuccess(false);
                        uploadResult.setFilePath(model.getStrFilePathName());
                        uploadResult.setErrorMessage("oss_ssts部分异常:" + (e != null ? e.getMessage() : ""));
                        uploadResult.setErrorCode("0");
                        wrappedListener.onFail(uploadResult);
                    }
                }
            }

            @Override
            public Object onExcute() {
                return null;
            }
        }, wrappedListener);
        return task;

    }

    /******************************内部类*********************************/
    private class ImageUploaderResultListenerImp implements ImageUploaderResultListener {
        /**
         * Fields of the wrapper put around each caller listener: it keeps the model and params so
         * that a backup upload can be rebuilt from them after an OSS failure.
         */
        private UnUploadPicModel model;
        private UploadParams params;
        private ImageUploaderResultListener listener;

        public ImageUploaderResultListenerImp(UnUploadPicModel model, UploadParams params, ImageUploaderResultListener listener) {
            this.model = model;
            this.params = params;
            this.listener = listener;
        }

        @Override
        public void onFail(final ImageUploaderResult result) {
            // A backup-enabled failure is not forwarded. It is re-posted to the shared upload
            // thread, and the caller then gets a single final outcome from uploadWithBackup.
            if (result != null && result.isBackupEnabled()) {
                //改用备用服务器上传
                startUploadThread();
                if (uploadHandler != null) {
                    uploadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            uploadWithBackup(result);
                        }
                    });
                }

                return;
            }
            if (listener != null) {
                listener.onFail(result);
            }
        }

        /**
         * Runs on the upload thread and blocks there, since backupUploader.upload returns the URL
         * directly. A non-empty URL means success. The outcome, built by reusing the failed OSS
         * result object, is posted to the main looper.
         */
        private synchronized void uploadWithBackup(final ImageUploaderResult uploadResult) {
            final OblatiaImageUploader backupUploader = new OblatiaImageUploader(protocol);
            OblatiaUploadParams mParams = new OblatiaUploadParams();
            mParams.setFileKey(model.getStrFileName());
            mParams.setLocalPath(model.getStrFilePathName());
            mParams.setPubType(getMediaType(params));
            mParams.setQuicEnabled(QUICAndroid.getInstance().isEnabled());
            // QUIC use follows the global QUICAndroid switch at the time of the call.
            final String uploadedUrl = backupUploader.upload(mParams);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (StringUtils.isNotEmpty(uploadedUrl)) {
                            uploadResult.setSuccess(true);
                            // Clears the OSS error fields and marks the backup uploader as type 1.
                            // The retry counts are set from the result's recorded values, and the
                            // backup's own retry count is added.
                            uploadResult.setErrorMessage(null);
                            uploadResult.setErrorCode(null);
                            uploadResult.setFilePath(model.getStrFilePathName());
                            uploadResult.setUrl(uploadedUrl);
                            uploadResult.setUploaderType(1);
                            uploadResult.setTokenRetryCount(uploadResult.getRecordedTokenRetryCount());
                            uploadResult.setUploadRetryCount(uploadResult.getRecordedUploadRetryCount());
                            uploadResult.setBackupRetryCount(backupUploader.getRetryCount());


                            if (listener != null) {
                                listener.onSuccess(uploadResult);
                            }
                        } else {
                            // When both uploaders failed and merging is allowed, the message
                            // becomes "ossMessage-backupMessage".
                            if (backupUploader != null && !StringUtils.isNull(backupUploader.getErrorMessage()) && uploadResult.shouldMergeErrorMessage()) {
                                uploadResult.setErrorMessage(uploadResult.getErrorMessage() + "-" + backupUploader.getErrorMessage());
                            }
                            uploadResult.setUploaderType(1);
                            uploadResult.setTokenRetryCount(uploadResult.getRecordedTokenRetryCount());
                            uploadResult.setUploadRetryCount(uploadResult.getRecordedUploadRetryCount());
                            uploadResult.setBackupRetryCount(backupUploader.getRetryCount());

                            if (listener != null) {
                                listener.onFail(uploadResult);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }

        @Override
        public void onProcess(String path, int process) {
            if (listener != null)
                listener.onProcess(path, process);
        }

        @Override
        public void onSuccess(ImageUploaderResult result) {
            if (listener != null)
                listener.onSuccess(result);
        }


    }

    /**
     * Converts OSS byte counts into a percentage for the listener, keyed by the model's local
     * path.
     */
    private class OSSProgressCallbackEx implements OSSProgressCallback {
        private ImageUploaderResultListener listener;
        private UnUploadPicModel model;

        public OSSProgressCallbackEx(UnUploadPicModel model, ImageUploaderResultListener listener) {
            this.listener = listener;
            this.model = model;
        }

        @Override
        public void onProgress(Object request, long currentSize, long totalSize) {
            if (listener != null) {
                // Float division gives a truncated percentage: 512 of 2048 bytes gives 25. With a
                // totalSize of 0, Java float rules give 0 when currentSize is 0 and
                // Integer.MAX_VALUE otherwise.
                int progress = (int) (currentSize / (totalSize * 1.f) * 100);
                listener.onProcess(model.getStrFilePathName(), progress);
            }
        }
    }

    /**
     * Turns OSS completion into an ImageUploaderResult. It keeps the token data for building the
     * URL and the manager for reading the upload retry count.
     */
    private class OSSCompletedCallbackExx implements OSSCompletedCallback {
        private UnUploadPicModel model;
        private OSSTokenResult tokenResult;
        private ImageUploaderResultListener listener;
        /**
         * This is the token retry count from requestToken, not the upload retry count, which is
         * read from the manager when the upload finishes.
         */
        private int retryCount = 0;
        private OSSManager manager;
        private UploadParams params;

        public OSSCompletedCallbackExx(UploadParams params, OSSManager manager, UnUploadPicModel model,
                                       ImageUploaderResultListener listener, OSSTokenResult tokenResult, int retryCount) {
            this.listener = listener;
            this.model = model;
            this.tokenResult = tokenResult;
            this.retryCount = retryCount;
            this.manager = manager;
            this.params = params;
        }

        @Override
        public void onFailure(OSSRequest request, ClientException exception, ServiceException serviceException) {
            // The manager's retry count is read at completion time, so it includes every upload
            // retry the manager made.
            notifyUploadError(params, listener, model, request, exception, serviceException, retryCount, manager.getRetryCount());
        }

        @Override
        public void onSuccess(OSSRequest request, OSSResult ossResult) {
            if (listener != null) {
                ImageUploaderResult result = new ImageUploaderResult();
                result.setSuccess(true);
                result.setDomain(tokenResult.getDomain());
                // Uses the same bucket precedence as the upload, so the reported bucket is the one
                // actually written to.
                result.setBucketName(StringUtils.isEmpty(params.getBucketName()) ? tokenResult.getBucketName() : params.getBucketName());
                result.setEndpoint(tokenResult.getEndpoint());
                result.setAvatarCallback(tokenResult.getAvatarCallback());
                result.setOssCallback(tokenResult.getOssCallback());
                result.setTokenRetryCount(retryCount);
                result.setUploadRetryCount(manager.getRetryCount());
                result.setFilePath(model.getStrFilePathName());

                String picUrl = "";
                if (tokenResult.getDomain() != null) {
                    picUrl = tokenResult.getDomain();
                } else {
                    picUrl = tokenResult.getEndpoint();
                }
                if (!picUrl.endsWith("/")) {
                    picUrl = picUrl + "/";
                }
                picUrl = picUrl + model.getStrFileName();
                result.setUrl(picUrl);
                listener.onSuccess(result);
            }
        }
    }
    /******************************end内部类*********************************/
}
