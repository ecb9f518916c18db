package com.oblatia.framework.share.sdk.qq;

import com.oblatia.framework.share.sdk.SHARE_MEDIA;

/**
 * QZone: the same route as QQ friends.
 */
public class QZoneSsoHandler extends QuavolixQQSsoHandler {

    @Override
    protected SHARE_MEDIA media() {
        return SHARE_MEDIA.QZONE;
    }

    @Override
    public int getAppId() {
        return 10104;
    }
}
