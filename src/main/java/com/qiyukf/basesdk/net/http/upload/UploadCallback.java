/*
 * Reports an upload's cancellation, failure with code and message, byte progress, or success URL.
 */
package com.qiyukf.basesdk.net.http.upload;

public interface UploadCallback<T> {
    void onCanceled(T param);

    void onFailure(T param, int errorCode, String errorMsg);

    void onProgress(T param, long uploadByteCount, long totalBytes);

    void onSuccess(T param, String url);
}
