// Stand-in for the NetEase Qiyu/NIM SDK (com.qiyukf): uploads one file to the NOS object store.
// That store is the SDK maker's server and is not reachable from this device, so an upload reads
// nothing and ends at once: onCanceled when it was cancelled first, else onFailure with no HTTP
// answer (code 0), as the SDK's uploader reports a store it cannot reach.
package com.qiyukf.basesdk.net.http.upload.core;

import android.content.Context;

import com.qiyukf.basesdk.net.http.upload.model.CallRet;
import com.qiyukf.basesdk.net.http.upload.model.Callback;
import com.qiyukf.basesdk.net.http.upload.model.WanNOSObject;

import java.io.File;

public class NosUploader {
    private final Object extra;
    private final File file;
    private Callback callback;
    private volatile boolean canceled;

    public NosUploader(Context context, String uploadToken, String bucketName, String objectName, File file,
                       Object extra, String uploadContext, boolean httpsEnabled, WanNOSObject nosObject) {
        this.file = file;
        this.extra = extra;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void cancel() {
        canceled = true;
    }

    public void upload() {
        if (callback == null) {
            return;
        }
        if (canceled) {
            callback.onCanceled(new CallRet(extra, 0, "canceled"));
        } else {
            callback.onFailure(new CallRet(extra, 0, "no upload server reachable for " + file.getName()));
        }
    }
}
