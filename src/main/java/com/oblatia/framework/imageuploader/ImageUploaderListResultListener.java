package com.oblatia.framework.imageuploader;

import com.oblatia.framework.imageuploader.result.ImageUploaderListResult;

/**
 * Hears a batch of uploads: each file's progress with the batch's, then the results of all files.
 */
public interface ImageUploaderListResultListener {

    void onProcess(String filePath, int process, int totalProcess);

    void onResult(ImageUploaderListResult result);
}
