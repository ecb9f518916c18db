package com.oblatia.framework.imageuploader.result;

import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;

/**
 * A running upload, which can be cancelled while its OSS request is on the way.
 */
public class ImageUploaderTask {

    private OSSAsyncTask ossTask;
    private boolean canceled;

    public void setOssTask(OSSAsyncTask ossTask) {
        this.ossTask = ossTask;
        if (canceled && ossTask != null) {
            ossTask.cancel();
        }
    }

    public void cancel() {
        canceled = true;
        if (ossTask != null) {
            ossTask.cancel();
        }
    }

    public boolean isCanceled() {
        return canceled || (ossTask != null && ossTask.isCanceled());
    }
}
