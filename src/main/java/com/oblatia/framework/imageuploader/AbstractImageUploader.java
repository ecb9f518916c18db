/*
 * Lets callers start uploads under many method names that all lead to two: uploadFileWithRetry for
 * one file and uploadFileList for several. upload, uploadSingle, uploadFile, uploadFileTask and
 * uploadFileAsync end in uploadFileWithRetry, directly or through upload. uploadList and
 * uploadFiles end in uploadFileList, which calls uploadFileWithRetry once per model. A subclass
 * must override upload or uploadFileWithRetry, because their defaults only call each other.
 */
package com.oblatia.framework.imageuploader;

import com.oblatia.framework.imageuploader.qiniu.UnUploadPicModel;
import com.oblatia.framework.imageuploader.result.ImageUploaderTask;

import java.util.ArrayList;
import java.util.List;

/**
 * An uploader of files. A subclass writes either the task calls (uploadFileWithRetry,
 * uploadFileTask) or the older plain ones (upload); each form hands on to the other, so both work
 * on every uploader.
 */
public abstract class AbstractImageUploader {

    public void upload(UnUploadPicModel model, UploadParams params, ImageUploaderResultListener listener) {
        uploadFileWithRetry(model, params, listener);
    }

    public void uploadSingle(UnUploadPicModel model, UploadParams params, ImageUploaderResultListener listener) {
        upload(model, params, listener);
    }

    public void uploadList(List<UnUploadPicModel> models, UploadParams params, ImageUploaderResultListener listener) {
        uploadFileList(models, params, listener);
    }

    /**
     * The task returned is made here after upload returns; upload itself does not build it.
     */
    public ImageUploaderTask uploadFileWithRetry(UnUploadPicModel model, UploadParams params, ImageUploaderResultListener listener) {
        upload(model, params, listener);
        return new ImageUploaderTask();
    }

    public ImageUploaderTask uploadFileTask(UnUploadPicModel model, UploadParams params, ImageUploaderResultListener listener) {
        return uploadFileWithRetry(model, params, listener);
    }

    public void uploadFile(UnUploadPicModel model, UploadParams params, ImageUploaderResultListener listener) {
        uploadFileWithRetry(model, params, listener);
    }

    public void uploadFileAsync(UnUploadPicModel model, UploadParams params, ImageUploaderResultListener listener) {
        uploadFileTask(model, params, listener);
    }

    public void uploadFiles(List<UnUploadPicModel> models, UploadParams params, ImageUploaderResultListener listener) {
        uploadFileList(models, params, listener);
    }

    /**
     * A null list gives an empty list. Otherwise there is one task per model, in list order, and
     * every model shares the same params and listener.
     */
    public List<ImageUploaderTask> uploadFileList(List<UnUploadPicModel> models, UploadParams params, ImageUploaderResultListener listener) {
        List<ImageUploaderTask> tasks = new ArrayList<>();
        if (models != null) {
            for (UnUploadPicModel model : models) {
                tasks.add(uploadFileWithRetry(model, params, listener));
            }
        }
        return tasks;
    }
}
