package com.oblatia.framework.download;

import android.content.Context;

/**
 * Hears every download of the DownloadManager on the main thread from the moment it is made until
 * destory() is called.
 */
public abstract class DownloadReceiver {

    protected final Context context;

    public DownloadReceiver(Context context) {
        this.context = context;
        DownloadManager.getInstance().register(this);
    }

    public abstract void onReceive(DownloadStatus status, DownloadConfig config);

    public void destory() {
        DownloadManager.getInstance().unregister(this);
    }
}
