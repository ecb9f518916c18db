package com.oblatia.framework.ui.widgets.switchbutton.ui;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * Small helpers of the image views.
 */
public class Util {
    /** A local path as a file Uri; a url or content Uri as it is. */
    public static Uri toUri(Context context, String url) {
        if (url == null) {
            return Uri.EMPTY;
        }
        if (url.startsWith("/")) {
            return Uri.fromFile(new File(url));
        }
        return Uri.parse(url);
    }
}
