package com.velmefen.seeyou.account.protocol.impl;

import com.oblatia.framework.summer.ProtocolShadow;

import java.io.File;

/**
 * What the app-update screens ask of the background-task module through Summer (protocol
 * "RxAndroidStub"): start or cancel a tagged download request, and work out a downloaded file's MD5
 * off the main thread, read back once the runnable is called.
 */
@ProtocolShadow("RxAndroidStub")
public interface IRxAppUpdateProtocal {

    void cleanRequest(String tag);

    void doGetApkMD5(File file, Runnable runnable);

    void doStartRequest(String tag, Runnable firstTask, Runnable secondTask);

    String getMD5ResultString();
}
