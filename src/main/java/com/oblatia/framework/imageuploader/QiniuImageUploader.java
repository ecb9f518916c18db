/*
 * Maps the abstract uploader operations onto QiniuManager. Single and list uploads both become
 * one-element lists handed to uploadFile, so each picture makes its own token request and reports
 * to the listener separately.
 */
package com.oblatia.framework.imageuploader;

import android.content.Context;

import com.oblatia.framework.imageuploader.qiniu.QiniuManager;
import com.oblatia.framework.imageuploader.qiniu.UnUploadPicModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：七牛上传类
 */
public class QiniuImageUploader extends AbstractImageUploader {
    private QiniuManager qiniuManager;

    private static final String TAG = "QiniuImageUploader";

    /**
     * 构造方法
     */
    public QiniuImageUploader(Context context, ImageUploaderConfig imageUploaderConfig) {
        // Both null checks run before anything else, so a misconfigured uploader fails at
        // construction rather than on the first upload.
        if (context == null) {
            throw new RuntimeException("context can not be null");
        }
        if (imageUploaderConfig == null) {
            throw new RuntimeException("ImageUploaderConfig can not be null");
        }
        // Only the HTTP protocol is taken from the config; QiniuManager uses it for the token
        // request.
        qiniuManager = new QiniuManager(context, imageUploaderConfig.getHttpBizProtocol());
    }

    @Override
    public void upload(UnUploadPicModel unUploadPicModel, UploadParams uploadParams, ImageUploaderResultListener imageUploaderResultListener) {
        // Wrapping the one picture in a list lets it reuse the batch path in uploadFile, including
        // the token fetch.
        List<UnUploadPicModel> picModelList = new ArrayList<UnUploadPicModel>();
        picModelList.add(unUploadPicModel);
        qiniuManager.uploadFile(picModelList, imageUploaderResultListener);

    }

    @Override
    public void uploadList(List<UnUploadPicModel> unUploadPicModels, UploadParams uploadParams, ImageUploaderResultListener imageUploaderResultListener) {
        // A null or empty list returns without any listener callback, so the caller hears nothing
        // back.
        if (unUploadPicModels == null || unUploadPicModels.size() == 0) {
            return;
        }

        // Each picture goes through upload on its own, so three pictures mean three token requests
        // and three background tasks rather than one batch request.
        for (UnUploadPicModel unUploadPicModel : unUploadPicModels) {
            upload(unUploadPicModel, uploadParams, imageUploaderResultListener);
        }
    }

    @Override
    public void uploadSingle(UnUploadPicModel unUploadPicModel, UploadParams uploadParams, ImageUploaderResultListener imageUploaderResultListener) {
        upload(unUploadPicModel, uploadParams, imageUploaderResultListener);
    }
}
