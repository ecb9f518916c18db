/*
 * Lets a web page pick local photos, upload them and get back their remote URLs. handleChooseImage
 * opens the photo picker. Its compressed-path callback hands the chosen files to
 * handleUploadImage, which shows a cancelable progress dialog and starts the uploads. Each upload
 * success adds one URL to resultList. When the count reaches total, the URLs are sent to the page
 * as {"photos":[...]} under the stored uri and are also passed to the optional Callback. The
 * dialog listener and the upload listener share the cancel flag, the counter and the result list
 * as fields.
 */
package com.oblatia.framework.biz.ui.webview.impl;

import android.app.Activity;
import android.content.DialogInterface;

import com.oblatia.framework.ui.photo.PhotoActivity;
import com.oblatia.framework.ui.photo.listener.OnSelectPhotoListener;
import com.oblatia.framework.ui.photo.model.PhotoConfig;
import com.oblatia.framework.ui.photo.model.PhotoModel;
import com.oblatia.framework.ui.webview.OblaTiaJSBridgeUtil;
import com.oblatia.framework.imageuploader.ImageUploadListener;
import com.oblatia.framework.imageuploader.ImageUploader;
import com.oblatia.framework.imageuploader.ImageUploaderUtil;
import com.oblatia.framework.imageuploader.qiniu.UnUploadPicModel;
import com.oblatia.framework.ui.widgets.dialog.PhoneProgressDialog;
import com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 图片选择并上传能力
 *
 */
public class PhotoChooseController {
    private static final String TAG = "PhotoHandler";
    private int maxCount;
    private Activity mActivity;
    /**
     * Set when the progress dialog is cancelled and reset at the start of every upload batch; once
     * it is set, later successes add nothing and only close the dialog.
     */
    private boolean mIsCancle = false;
    /**
     * Number of files in the current batch, compared with resultList's size to detect that every
     * upload has succeeded.
     */
    private int total;
    private CustomWebView webView;
    private String uri;
    private ArrayList<String> resultList;
    /**
     * Package visible and null unless assigned; when set, it receives the same URL list that is
     * sent to the page.
     */
    Callback callback;

    public PhotoChooseController(Activity mActivity, CustomWebView webView, String uri, int maxCount) {
        this.mActivity = mActivity;
        this.webView = webView;
        this.uri = uri;
        this.maxCount = maxCount;
    }

    public void handleChooseImage() {

        OnSelectPhotoListener listener = new OnSelectPhotoListener() {

            @Override
            public void onResultSelect(List<PhotoModel> photoPath) {

            }

            @Override
            public void onResultSelectCompressPath(List<String> photoPath) {
                // A null or empty selection starts no upload and shows no dialog.
                if (photoPath != null && photoPath.size() > 0) {
                    handleUploadImage(photoPath);
                }
            }

            @Override
            public void onCancel() {
                LogUtils.debug(TAG, "openFileChooser cancle or fail,the cancle flag is:" + "isCancle");

            }
        };
        PhotoConfig config = new PhotoConfig(maxCount, false, 0L);
        PhotoActivity.enterActivity(mActivity.getApplicationContext(), new ArrayList<>(), config, listener);

    }

    /**
     * 图片上传
     */
    private void handleUploadImage(List<String> photoPath) {
        mIsCancle = false;
        PhoneProgressDialog.showDialog(mActivity, "正在上传", new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                // 标记本次请求为取消操作
                mIsCancle = true;
            }
        });
        resultList = new ArrayList<>();
        ArrayList<UnUploadPicModel> unUploadImageList = new ArrayList<UnUploadPicModel>();
        // With three paths, total is 3, so the page is answered only on the third success.
        total = photoPath.size();
        for (String path : photoPath) {
            UnUploadPicModel modle = new UnUploadPicModel();
            modle.strFilePathName = path;
            modle.strFileName = StringUtils.getFileName(path);
            unUploadImageList.add(modle);
        }

        ImageUploader.getInstance().uploadFiles(unUploadImageList, null, new ImageUploadListener() {

            @Override
            public void onSuccess(String fullPath) {
                if (!mIsCancle) {
                    // Only the file name of the uploaded path is used to build the URL, and each
                    // success appends, so results follow the order in which uploads finish rather
                    // than selection order.
                    String photoUrl = ImageUploaderUtil.getImageUrl(StringUtils.getFileName(fullPath));
                    resultList.add(photoUrl);
                    if (resultList.size() == total) {
                        ToastUtils.show(mActivity.getApplicationContext(), "上传成功");
                        // Example: two finished uploads produce {"photos":["u1","u2"]}, dispatched
                        // to webView with uri as its key.
                        OblaTiaJSBridgeUtil.getInstance().dispatchWait(webView, uri, getResult(resultList).toString());
                        if (callback != null) {
                            callback.onResult(resultList);
                        }
                    }
                }
                // Runs once every upload has succeeded, and on any success callback after a cancel.
                if (mIsCancle || resultList.size() == total) {
                    PhoneProgressDialog.dismissDialog(mActivity);
                }
            }

            @Override
            public void onProcess(String path, int progress) {
            }

            @Override
            public void onFail(String path, String errorCode, String reason) {
                // A failure closes the dialog and reports the reason, but resultList stays short
                // of total, so neither the page nor Callback receives anything for this batch.
                PhoneProgressDialog.dismissDialog(mActivity);
                ToastUtils.show(mActivity.getApplicationContext(), "上传失败：" + reason + "-" + path);
            }
        });

    }

    /**
     * Wraps the URL list as a "photos" array; if put throws, the exception is printed and an empty
     * object is returned.
     */
    private JSONObject getResult(ArrayList<String> photos) {
        JSONObject j = new JSONObject();
        try {
            j.put("photos", new JSONArray(photos));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return j;
    }

    public interface Callback {
        void onResult(ArrayList<String> photoUrls);
    }
}
