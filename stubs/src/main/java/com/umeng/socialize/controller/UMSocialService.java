package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.UMediaObject;

/**
 * Stand-in for the Umeng social SDK 4.x: no platform client here, so nothing is shared and no one is signed in.
 * <p>
 * The social service of one descriptor. No platform client or sign-in service is here: shares,
 * sign-ins, profile reads and follows all fail; nothing is shared and nobody is signed in.
 */
public class UMSocialService {
    /** Status given for every share, profile read and follow: the platform cannot be reached. */
    public static final int STATUS_NO_PLATFORM = -1;
    private final SocializeEntity entity;
    private UMediaObject shareMedia;

    UMSocialService(String descriptor) {
        this.entity = new SocializeEntity(descriptor);
    }

    public SocializeConfig getConfig() {
        return SocializeConfig.GLOBAL;
    }

    public void setShareMedia(UMediaObject media) {
        this.shareMedia = media;
    }

    public void postShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
        if (listener != null) {
            listener.onStart();
            listener.onComplete(platform, STATUS_NO_PLATFORM, entity);
        }
    }

    public void doOauthVerify(Context context, SHARE_MEDIA platform, SocializeListeners.UMAuthListener listener) {
        if (listener != null) {
            listener.onStart(platform);
            listener.onError(new SocializeException(STATUS_NO_PLATFORM, platform + " client not installed"), platform);
        }
    }

    /** There is no stored authorisation, so removing it is done at once. */
    public void deleteOauth(Context context, SHARE_MEDIA platform, SocializeListeners.SocializeClientListener listener) {
        if (listener != null) {
            listener.onStart();
            listener.onComplete(200, entity);
        }
    }

    public void getPlatformInfo(Context context, SHARE_MEDIA platform, SocializeListeners.UMDataListener listener) {
        if (listener != null) {
            listener.onStart();
            listener.onComplete(STATUS_NO_PLATFORM, null);
        }
    }

    public void follow(Context context, SHARE_MEDIA platform, SocializeListeners.MulStatusListener listener, String... userIds) {
        if (listener != null) {
            listener.onStart();
            listener.onComplete(null, STATUS_NO_PLATFORM, entity);
        }
    }
}
