package com.oblatia.framework.share.sdk.media;

import android.content.Context;

import java.io.File;

/**
 * A picture to share: an http(s) url, or a file on the device (a path or a file:// url).
 */
public class QuavolixImage extends BaseMediaObject {

    public QuavolixImage(Context context, String url) {
        super(url);
    }

    public boolean isNetworkImage() {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    public boolean isLocal() {
        return url != null && !isNetworkImage();
    }

    /** The file of a local picture. */
    public File getLocalFile() {
        if (url == null) {
            return null;
        }
        return new File(url.startsWith("file://") ? url.substring("file://".length()) : url);
    }

    public File getFile() {
        return getLocalFile();
    }
}
