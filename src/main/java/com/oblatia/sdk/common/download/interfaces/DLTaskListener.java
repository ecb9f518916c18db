/*
 * Download callbacks with empty defaults, so subclasses override only what they need; onConnect
 * returns true unless overridden.
 */
package com.oblatia.sdk.common.download.interfaces;

import java.io.File;

public class DLTaskListener {

    public void onFinish(File localFile) {}

    public void onProgress(int pro) {}

    public void onStart(String baseUrl, String realUrl) {}

    public void onPause(int progress){}

    public void onError(String url){}

    public boolean onConnect(int responseCode, String cacheUrl){return true;}

}
