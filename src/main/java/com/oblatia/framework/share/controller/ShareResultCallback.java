package com.oblatia.framework.share.controller;

import com.oblatia.framework.share.ShareType;

/**
 * Follows one share: started, done, failed (with the platform's code and message), or the
 * platform's edit page closed.
 */
public interface ShareResultCallback {
    void onStart(ShareType shareType);

    void onSuccess(ShareType shareType);

    void onFailed(ShareType shareType, int code, String message);

    void onEditViewDisappear(ShareType shareType);
}
