package com.oblatia.framework.imageuploader;

import java.util.List;

/**
 * Hears a batch of uploads: the batch's progress in percent, then success or the failed paths.
 */
public interface ImageUploaderTotalListener {

    void onProcess(int process);

    void onSuccess();

    void onFail(List<String> failPaths, String code, String message);
}
