package com.oblatia.framework.share.sdk;

import java.util.Map;

/**
 * Told how a sign-in (or a profile read) with a platform ended; data holds what it handed back.
 */
public interface QuavolixAuthListener {
    void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data);

    void onError(SHARE_MEDIA platform, int action, Throwable t);

    void onCancel(SHARE_MEDIA platform, int action);
}
