package com.umeng.socialize.utils;

import android.content.Context;
import com.umeng.socialize.bean.SHARE_MEDIA;

/** Stand-in for the Umeng social SDK 4.x: no platform client here, so nothing is shared and no one is signed in. */
public class OauthHelper {
    /** No platform authorisation is ever stored here. */
    public static boolean isAuthenticated(Context context, SHARE_MEDIA platform) {
        return false;
    }
}
