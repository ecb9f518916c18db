/*
 * Wraps the content Uri of one picked video, fixed at construction, for a VideoSelectListener.
 */
package com.oblatia.framework.ui.photo;

import android.net.Uri;

/**
 * A video the user picked.
 */
public class VideoSelectModel {
    private final Uri uri;

    public VideoSelectModel(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }
}
