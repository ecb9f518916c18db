/*
 * Uploads a list of local files to Qiniu storage and reports each result to an
 * ImageUploadListener, keyed by the file's local path. uploadFile runs a task in two steps.
 * onExcute checks whether every model already carries a token and, if any lacks one, fillPicToken
 * fetches one token per named file from the server. onFinish then starts one Qiniu put per named
 * file. If the token step fails, no upload starts, and onFail with code "0" is sent for every
 * model that has a path. Tokens are written back into the shared model objects, so a later call
 * with the same models skips the request.
 */
package com.oblatia.framework.biz.util.qiniu;

import android.content.Context;
import android.text.TextUtils;

import com.oblatia.framework.imageuploader.ImageUploadListener;
import com.oblatia.framework.imageuploader.qiniu.API;
import com.oblatia.framework.imageuploader.qiniu.UnUploadPicModel;
import com.oblatia.sdk.common.exception.HttpException;
import com.oblatia.sdk.common.http.HttpBizProtocol;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.LogUtils;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QiniuManager {
    private static final String TAG = "QiniuManager";
    private Context mContext;
    /**
     * Created in the constructor and created again in uploadFileReally if it is ever null.
     */
    private UploadManager mUploadManager;
    /**
     * Passed to HttpHelper for the token request; when it is null, fillPicToken returns false and
     * every upload fails with the token error.
     */
    private HttpBizProtocol protocol;

    public QiniuManager(Context mContext, HttpBizProtocol protocol) {
        this.mContext = mContext;
        this.protocol = protocol;
        mUploadManager = new UploadManager();
    }

    /**
     * 上传文件的入口
     *
     * @param listUploadImage
     * @param listener
     */
    public void uploadFile(final List<UnUploadPicModel> listUploadImage, final ImageUploadListener listener) {
        // The Boolean returned by onExcute is what onFinish receives as result, so the cast there
        // always sees a Boolean.
        ThreadUtil.addTaskMsg(mContext, "", new ThreadUtil.ITasker() {

            @Override
            public Object onExcute() {
                LogUtils.d(TAG, "开始获取token");
                // 填充token
                boolean bool;
                // With an empty list, hasToken returns true, so no request is made and onFinish
                // loops over nothing.
                if (!hasToken(listUploadImage)) {
                    bool = fillPicToken(listUploadImage) == true ? true : false;
                } else {
                    bool = true;
                }
                return bool;
            }

            @Override
            public void onFinish(Object result) {
                if ((Boolean) result) {
                    LogUtils.d(TAG, "获取token成功,开始上传图片");
                    // 开始上传文件
                    for (int i = 0; i < listUploadImage.size(); i++) {
                        LogUtils.d(TAG, "上传文件名:" + listUploadImage.get(i).strFileName + "-->文件状态:" + listUploadImage.get(i).status + "-->文件路径:"
                                + listUploadImage.get(i).strFilePathName);
                        // Models with an empty strFileName get no upload and no callback at all;
                        // they were also left out of the token scope.
                        if (!TextUtils.isEmpty(listUploadImage.get(i).strFileName))
                            uploadFileReally(listUploadImage.get(i), listener);
                    }
                } else {
                    LogUtils.d(TAG, "获取token失败");
                    for (int i = 0; i < listUploadImage.size(); i++) {
                        // Unlike the success branch, this one checks the path, not the name, so
                        // nameless models with a path are also reported as failed.
                        if (!TextUtils.isEmpty(listUploadImage.get(i).strFilePathName))
                            if (listener != null)
                                listener.onFail(listUploadImage.get(i).strFilePathName, "0", "获取token失败");
                    }
                }
            }
        });
    }

    /**
     * Starts the upload of a single model using its own name as the storage key and its own token;
     * the result comes back later through the completion handler.
     */
    private void uploadFileReally(final UnUploadPicModel model, final ImageUploadListener listener) {
        try {
            if (mUploadManager == null)
                mUploadManager = new UploadManager();
            /**
             * fileKey 文件名
             */
            String fileKey = model.strFileName;
            String strToken = model.strToken;
            // The UploadOptions arguments give no extra params, no mime type, CRC checking off, a
            // progress handler and no cancellation signal.
            mUploadManager.put(model.getStrFilePathName(), fileKey, strToken, new UpCompletionHandler() {
                @Override
                public void complete(String key, ResponseInfo info, JSONObject response) {
                    handleUploadImageResult(key, info, response, model, listener);
                }
            }, new UploadOptions(null, null, false, new UpProgressHandler() {
                @Override
                public void progress(String key, double percent) {
                    // percent is a fraction, so 0.42 becomes 42; a zero value is skipped, so no 0%
                    // progress is ever reported.
                    if (listener != null && percent != 0)
                        listener.onProcess(model.strFilePathName, (int) (percent * 100));
                }
            }, null));
        } catch (Exception e) {
            // Only exceptions thrown while starting the put land here; they are reported as code
            // "0" with the exception text.
            e.printStackTrace();
            if (listener != null)
                listener.onFail(model.strFilePathName, "0", e.toString());
        }
    }

    private void handleUploadImageResult(String key, ResponseInfo info, JSONObject response, UnUploadPicModel model, ImageUploadListener listener) {
        try {
            LogUtils.i(TAG, key + ",\r\n " + info + ",\r\n " + response);
            // Success is decided only by info.isOK(); the response JSON is logged but not read.
            if (info != null && info.isOK()) {
                LogUtils.d(TAG, "上传图片成功：" + model.strFilePathName + "-->statusCode:" + info.statusCode);
                if (listener != null)
                    listener.onSuccess(model.strFilePathName);
            } else {
                // When info is null, the failure is reported as code "0" with an empty message;
                // for example, a 401 reply gives onFail(path, "401", info.error).
                int statusCode = 0;
                String strError = "";

                if (info != null)
                    statusCode = info.statusCode;
                if (info != null)
                    strError = info.error;
                if (listener != null)
                    listener.onFail(model.strFilePathName, statusCode + "", strError);
            }
        } catch (Exception e) {
            // Exceptions thrown by the listener's own callbacks are also caught here, printed and
            // otherwise dropped.
            e.printStackTrace();
        }
    }

    /**
     * Returns true only for a non-null list in which every model, named or not, has a non-empty
     * token; a null list gives false. A nameless model without a token therefore forces a token
     * request on each call.
     */
    private boolean hasToken(List<UnUploadPicModel> listUploadImage) {
        boolean bool = false;
        if (listUploadImage != null) {
            bool = true;
            if (listUploadImage != null && listUploadImage.size() > 0) {
                Iterator<UnUploadPicModel> iterator = listUploadImage.iterator();
                while (iterator.hasNext()) {
                    UnUploadPicModel model = iterator.next();
                    if (TextUtils.isEmpty(model.strToken)) {
                        bool = false;
                        break;
                    }
                }
            }
        }
        return bool;
    }

    /**
     * Builds the scope as the named files joined with commas, keeping a trailing comma (for
     * example "a.jpg,b.jpg,"), and sends one request for all of them.
     */
    private boolean fillPicToken(List<UnUploadPicModel> listUploadImage) {
        try {
            LogUtils.d(TAG, "填充token");
            // 获取上传图片前的token
            StringBuilder uploadTokens = new StringBuilder();
            // 拼接token的请求参数
            for (int i = 0; i < listUploadImage.size(); i++) {
                if (!TextUtils.isEmpty(listUploadImage.get(i).strFileName))
                    uploadTokens.append(listUploadImage.get(i).strFileName).append(",");

            }
            // 请求获取token的http
            if (protocol != null) {
                try {
                    String reqURL = API.QINIU_TOKEN_GET.getUrl() + "?scope=" + uploadTokens;
                    HttpResult result = new HttpHelper().execute(reqURL, 0, this.protocol, null);
                    // Any successful reply returns true, even if its result is null or an empty
                    // array; in that case the models keep empty tokens and the uploads still
                    // start.
                    if (result.isSuccess()) {
                        if (result.getResult() != null) {
                            JSONArray jsonArray = new JSONArray(result.getResult().toString());
                            if (jsonArray.length() > 0) {
                                int k = 0;
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // Tokens are matched to models by index, so the order of the
                                    // array must follow the list order. Nameless models are left
                                    // out of the scope, so they are skipped here. If the array
                                    // is longer than the named models, get throws, and the outer
                                    // catch returns false.
                                    while (TextUtils.isEmpty(listUploadImage.get(k).strFileName))
                                        k++;
                                    listUploadImage.get(k++).strToken = jsonArray.getString(i);
                                }
                            }
                        }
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
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

}
