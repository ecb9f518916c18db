package com.oblatia.framework.imageuploader.oblatia;

/**
 * Hears a multipart upload's progress, from 0 to 1.
 */
public interface OblatiaUploaderProgressListener {

    void onProgress(float progress);
}
