/*
 * Listener for upload progress, given as current and total counts, and for the final success,
 * failure or cancellation outcome.
 */
package com.qiyukf.basesdk.net.http.upload.model;

public interface Callback {
    void onProcess(Object obj, long current, long total);

    void onSuccess(CallRet ret);

    void onFailure(CallRet ret);

    void onCanceled(CallRet ret);

    void onUploadContextCreate(Object obj, String bucketName, String objectName);
}
