package com.oblatia.framework.share.sdk;

/**
 * Told how a share to a platform ended.
 */
public interface QuavolixShareListener {
    void onResult(SHARE_MEDIA platform);

    void onError(SHARE_MEDIA platform, Throwable t);

    void onCancel(SHARE_MEDIA platform);
}
