/*
 * Adapts a NosUploader to Runnable so an executor can run it: run starts the upload, and cancel
 * forwards to the same uploader.
 */
package com.qiyukf.basesdk.net.http.upload.wrapper2;

import com.qiyukf.basesdk.log.NimLog;
import com.qiyukf.basesdk.net.http.upload.core.NosUploader;
import com.qiyukf.basesdk.net.http.upload.model.Callback;
import com.qiyukf.basesdk.net.http.upload.util.Util;

public class UploadTask implements Runnable {
    private static final String LOGTAG = Util.makeLogTag(UploadTask.class);

    private NosUploader uploader;

    public UploadTask(NosUploader uploader, Callback callback)
    {
        this.uploader = uploader;
        // The callback is attached before any run call, so the uploader already has it when the
        // upload starts.
        uploader.setCallback(callback);
    }

    public void cancel()
    {
        NimLog.d(LOGTAG, "uploading is canceling");
        uploader.cancel();
    }

    @Override
    public void run()
    {
        uploader.upload();
    }
}
