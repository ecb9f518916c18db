package com.oblatia.framework.download;

import android.content.Context;

/**
 * Told of every download's state changes (on the main thread) from its creation until
 * {@link #destory()}; receivers compare config.url with their own.
 */
public abstract class DownloadReceiver {
    protected final Context context;

    public DownloadReceiver(Context context) {
        this.context = context;
        DownloadManager.getInstance().addReceiver(this);
    }

    public abstract void onReceive(DownloadStatus downloadStatus, DownloadConfig downloadConfig);

    public void destory() {
        DownloadManager.getInstance().removeReceiver(this);
    }
}
