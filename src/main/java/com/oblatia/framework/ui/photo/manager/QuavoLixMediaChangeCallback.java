package com.oblatia.framework.ui.photo.manager;

import android.net.Uri;

/**
 * Told that the media store changed (a picture was taken or deleted).
 */
public class QuavoLixMediaChangeCallback {
    public void onMediaChange(Uri uri, long time, Object extraObj) {
    }
}
