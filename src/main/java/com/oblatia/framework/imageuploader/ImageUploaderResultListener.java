package com.oblatia.framework.imageuploader;

import com.oblatia.framework.imageuploader.result.ImageUploaderResult;

/**
 * Hears one file's upload with its whole result.
 */
public interface ImageUploaderResultListener {

    void onSuccess(ImageUploaderResult result);

    void onFail(ImageUploaderResult result);

    void onProcess(String filePath, int process);
}
