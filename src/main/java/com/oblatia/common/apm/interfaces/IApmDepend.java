package com.oblatia.common.apm.interfaces;

import com.oblatia.common.apm.push.UploadCallback;
import com.oblatia.framework.summer.ProtocolShadow;

import java.io.File;

/**
 * What the APM agent needs from the app that hosts it: who and what it reports for, and the upload
 * of a zipped report. Answered by the "IApmDepend_Key" protocol.
 */
@ProtocolShadow("IApmDepend_Key")
public interface IApmDepend {

    int getPlatFormAppId();

    int getUid();

    String getClient();

    boolean isProduct();

    void postZip(File file, UploadCallback callback);
}
