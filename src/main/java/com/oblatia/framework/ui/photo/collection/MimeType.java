package com.oblatia.framework.ui.photo.collection;

/**
 * Media store MIME types, as the picker sorts pictures from videos.
 */
public class MimeType {

    public static boolean isVideo(String mimeType) {
        return mimeType != null && mimeType.startsWith("video/");
    }
}
