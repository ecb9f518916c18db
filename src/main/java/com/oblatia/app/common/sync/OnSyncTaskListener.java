package com.oblatia.app.common.sync;

/** Told how syncing the user's records to the server ends. */
public interface OnSyncTaskListener {
    void onFinish();

    void onFail();

    /** The server's result code of the sync. */
    void onResultCode(int code);
}
