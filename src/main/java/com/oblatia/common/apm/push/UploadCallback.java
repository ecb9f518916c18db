package com.oblatia.common.apm.push;

/**
 * The result of an APM zip upload (IApmDepend.postZip): the uploaded file's name, or the id of the
 * upload that failed.
 */
public interface UploadCallback {

    void onSuccess(String fileName);

    void onFail(String id);
}
