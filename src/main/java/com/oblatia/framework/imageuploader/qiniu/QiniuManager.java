/*
 * Uploads pictures to Qiniu storage in two stages: a background task fetches upload tokens from
 * the API.QINIU_TOKEN_GET endpoint for models that lack them, then each named picture is passed to
 * the Qiniu UploadManager. Tokens are written back into the caller's UnUploadPicModel objects, so
 * models that already hold tokens skip the server request. Results reach the listener per file as
 * onProcess with a percentage and then onSuccess or onFail, each keyed by the local file path. If
 * the token fetch fails, every model with a file path gets onFail.
 */
package com.oblatia.framework.imageuploader.qiniu;

import android.content.Context;
import android.text.TextUtils;

import com.oblatia.framework.imageuploader.ImageUploaderResultListener;
import com.oblatia.framework.imageuploader.result.ImageUploaderResult;
import com.oblatia.sdk.common.http.HttpBizProtocol;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.exception.HttpException;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.LogUtils;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadOptions;

import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QiniuManager {
    private static final String TAG = "QiniuManager";
    private Context mContext;
    /**
     * Created in the constructor; uploadFileReally recreates it if it has become null.
     */
    private com.qiniu.android.storage.UploadManager mUploadManager;
    /**
     * Needed for the token request; when it is null, fillPicToken returns false and every picture
     * fails with the token error.
     */
    private HttpBizProtocol protocol;

    public QiniuManager(Context context, HttpBizProtocol protocol) {
        mContext = context;
        this.protocol = protocol;
        mUploadManager = new com.qiniu.android.storage.UploadManager();
    }

    /**
     * 上传图片
     *
     * @param listUploadImage 待上传的图片
     * @param listener        上传结果回调
     */
    public void uploadFile(final List<UnUploadPicModel> listUploadImage,
                           final ImageUploaderResultListener listener) {
        // onExcute does the token work and returns a Boolean; onFinish receives that value and
        // either starts the uploads or reports the failure.
        ThreadUtil.addTaskMsg(mContext, "", new ThreadUtil.ITasker() {
            @Override
            public Object onExcute() {
                LogUtils.log(TAG, "开始获取token");
                // The server is asked only when some model has an empty token. An empty list
                // counts as having tokens, so it returns true and onFinish loops over nothing.
                if (!hasToken(listUploadImage)) {// 缺少token时先获取
                    if (fillPicToken(listUploadImage)) {
                        return true;
                    }
                } else {
                    return true;
                }

                return false;
            }

            @Override
            public void onFinish(Object result) {
                // The cast relies on onExcute returning only true or false.
                if ((Boolean) result) {
                    LogUtils.log(TAG, "获取token成功,开始上传图片");
                    for (int i = 0; i < listUploadImage.size(); i++) {
                        LogUtils.log(TAG, "上传文件名:" + listUploadImage.get(i).strFileName + "-->文件状态:" + listUploadImage.get(i).status + "-->文件路径:" + listUploadImage.get(i).strFilePathName);
                        // 如果文件名为空则不进行上传
                        if (!TextUtils.isEmpty(listUploadImage.get(i).strFileName)) {
                            uploadFileReally(listUploadImage.get(i), listener);
                        }
                    }
                } else {
                    LogUtils.log(TAG, "获取token失败");
                    for (int i = 0; i < listUploadImage.size(); i++) {
                        // On token failure, models without a file path are skipped; the others
                        // each get onFail with error code "0".
                        if (!TextUtils.isEmpty(listUploadImage.get(i).strFilePathName)) {
                            if (listener != null) {
                                ImageUploaderResult uploaderResult = new ImageUploaderResult();
                                uploaderResult.setSuccess(false);
                                uploaderResult.setFilePath(listUploadImage.get(i).strFilePathName);
                                uploaderResult.setErrorMessage("获取token失败");
                                uploaderResult.setErrorCode("0");
                                listener.onFail(uploaderResult);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * 上传单张图片
     */
    private void uploadFileReally(final UnUploadPicModel model, final ImageUploaderResultListener listener) {
        try {
            if (mUploadManager == null) {
                mUploadManager = new com.qiniu.android.storage.UploadManager();
            }
            final String strFileName = model.strFileName;
            final String strToken = model.strToken;
            // The local path is the source, the file name is the storage key and the model's token
            // authorizes the put; the outcome arrives later in complete.
            mUploadManager.put(model.getStrFilePathName(), strFileName,
                    strToken, new UpCompletionHandler() {
                        @Override
                        public void complete(String strFileNameTwo,
                                             ResponseInfo info, JSONObject res) {
                            handleUploadImageResult(strFileNameTwo, info, res, model, listener);
                        }
                    }, new UploadOptions(null, null, false, new UpProgressHandler() {
                        @Override
                        public void progress(String s, double v) {
                            // Zero progress is not reported; otherwise the fraction is scaled to a
                            // whole percent, and the cast truncates, so 0.456 becomes 45.
                            if (listener != null && v != 0) {
                                listener.onProcess(model.strFilePathName, (int) (v * 100));
                            }
                        }
                    }, null));
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                ImageUploaderResult uploaderResult = new ImageUploaderResult();
                uploaderResult.setSuccess(false);
                uploaderResult.setFilePath(model.strFilePathName);
                uploaderResult.setErrorMessage(e.toString());
                uploaderResult.setErrorCode("0");
                listener.onFail(uploaderResult);
            }
        }

    }

    /**
     * 处理上传图片之后的响应信息
     */
    private void handleUploadImageResult(String strFileNameTwo,
                                         ResponseInfo info, JSONObject res, UnUploadPicModel model,
                                         ImageUploaderResultListener listener) {
        try {
            LogUtils.logDetail(TAG, strFileNameTwo + ",\r\n " + info + ",\r\n " + res);
            // A null ResponseInfo is treated as a failure with code 0 and an empty message.
            if (info != null && info.isOK()) {
                LogUtils.log(TAG, "上传图片成功：" + model.strFilePathName + "-->statusCode:" + info.statusCode);
                if (listener != null) {
                    ImageUploaderResult uploaderResult = new ImageUploaderResult();
                    uploaderResult.setSuccess(true);
                    uploaderResult.setFilePath(model.strFilePathName);
                    listener.onSuccess(uploaderResult);
                }
            } else {
                int errcode = 0;
                String msg = "";
                if (info != null) {
                    errcode = info.statusCode;
                    msg = info.error;
                }
                if (listener != null) {
                    ImageUploaderResult uploaderResult = new ImageUploaderResult();
                    uploaderResult.setSuccess(false);
                    uploaderResult.setFilePath(model.strFilePathName);
                    uploaderResult.setErrorMessage(msg);
                    // The HTTP status is passed as text, so a status of 401 becomes "401".
                    uploaderResult.setErrorCode(errcode + "");
                    listener.onFail(uploaderResult);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns false for a null list or if any model has an empty token. An unnamed model never
     * receives a token, so a list containing one always triggers a fresh token request.
     */
    private boolean hasToken(List<UnUploadPicModel> listUploadImage) {
        if (listUploadImage == null) return false;
        if (listUploadImage != null && listUploadImage.size() > 0) {
            for (UnUploadPicModel model : listUploadImage) {
                if (TextUtils.isEmpty(model.strToken)) {
                    return false;
                }
            }
        }
        return true;
    }

    private boolean fillPicToken(List<UnUploadPicModel> listUploadImage) {
        try {
            LogUtils.log(TAG, "填充token");
            // Collects the non-empty file names with a trailing comma, so names a and b give the
            // scope "a,b,".
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < listUploadImage.size(); i++) {
                if (!TextUtils.isEmpty(listUploadImage.get(i).strFileName)) {
                    builder.append(listUploadImage.get(i).strFileName);
                    builder.append(",");
                }
            }

            if (protocol != null) {
                try {
                    String strUrl = API.QINIU_TOKEN_GET.getUrl();
                    strUrl += "?scope=" + builder.toString();
                    HttpHelper helper = new HttpHelper();
                    HttpResult result = helper.execute(strUrl, 0, protocol, null);
                    if (result.isSuccess()) {
                        if (result.getResult() != null) {
                            // The body is read as a JSON array of token strings, one for each
                            // named picture, in list order.
                            JSONArray jsonArray = new JSONArray(result.getResult().toString());
                            if (jsonArray.length() > 0) {
                                // Tokens are assigned in order to the named pictures; unnamed
                                // pictures were left out of the scope, so they are skipped here.
                                // More tokens than named pictures throws, which the outer catch
                                // turns into false.
                                int k = 0;
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    LogUtils.log(TAG, i + "获取token成功");
                                    while (TextUtils.isEmpty(listUploadImage.get(k).strFileName)) {
                                        k++;
                                    }
                                    listUploadImage.get(k++).strToken = jsonArray.getString(i);
                                }
                            }
                        }
                        // A successful response with a null body or an empty array still returns
                        // true; the uploads then go ahead with those models' tokens left empty.
                        return true;
                    } else {
                        return false;
                    }
                } catch (HttpException e) {
                    e.printStackTrace();
                    return false;
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Reached when protocol is null or after the outer catch.
        return false;
    }


}
