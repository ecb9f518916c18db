/*
 * Gives APM code the platform app id, user id, client string, product flag and application
 * context, each read from framework singletons, and uploads zip files through ImageUploader.
 * postZip wraps the file in an upload model, sends it with fixed parameters and passes the outcome
 * to the caller's UploadCallback, which may be null.
 */
package com.oblatia.framework.ui.apm;

import android.content.Context;

import com.oblatia.common.apm.interfaces.IApmDepend;
import com.oblatia.common.apm.push.UploadCallback;
import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.imageuploader.ImageUploadListener;
import com.oblatia.framework.imageuploader.ImageUploader;
import com.oblatia.framework.imageuploader.ImageUploaderMediaType;
import com.oblatia.framework.imageuploader.ImageupLoaderType;
import com.oblatia.framework.imageuploader.UploadParams;
import com.oblatia.framework.imageuploader.qiniu.UnUploadPicModel;
import com.oblatia.framework.summer.Protocol;
import com.oblatia.framework.ui.biz.BizHelper;
import com.oblatia.framework.util.ChannelUtil;

import java.io.File;

/**
 * APM 依赖实现，提供客户端信息并负责上传 zip 文件
 */
@Protocol("IApmDepend_Key")
public class ApmDependImpl implements IApmDepend {

    public int getPlatFormAppId() {
        return BizHelper.getInstance().getPlatFormAppId();
    }

    public int getUid() {
        // The helper's user id is cast to int to fit the interface's return type.
        return (int) BizHelper.getInstance().getUserId();
    }

    public String getClient() {
        return ChannelUtil.getClient(QuavolixFramework.getContext());
    }

    public boolean isProduct() {
        return ConfigManager.getInstance(QuavolixFramework.getContext()).isProduct();
    }

    public Context getContext() {
        return QuavolixFramework.getAppContext();
    }

    public void postZip(File file, final UploadCallback callback) {

        final String fileName = file.getName();

        UnUploadPicModel model = new UnUploadPicModel();
        model.strFileName = file.getName();
        model.strFilePathName = file.getAbsolutePath();

        // Every zip is sent with the same settings: OSS upload type, DB media type and retry on
        // failure.
        UploadParams m = UploadParams.newBuilder()
                // 设置上传类型为OSS
                .setUploadType(ImageupLoaderType.OSS.value())
                // 设置媒体类型为DB
                .setMediaType(ImageUploaderMediaType.DB)
                // 设置失败重传
                .setRetryOnFail(true).build();

        ImageUploader.getInstance().uploadFile(model, m, new ImageUploadListener() {
            @Override
            public void onSuccess(String path) { // 上传成功回调

                // Success reports the local file name captured above, not the path the uploader
                // returns.
                if (null != callback) {
                    callback.onSuccess(fileName);
                }
            }

            // Progress updates are ignored and never reach the callback.
            @Override
            public void onProcess(String id, int progress) { // 上传进度回调

            }

            @Override
            public void onFail(String id, String code, String errMsg) { // 上传失败回调
                if (null != callback) {
                    // Only the upload id is passed on; the error code and message are dropped.
                    callback.onFail(id);
                }
            }
        });
    }

}
