package com.oblatia.framework.imageuploader;

/**
 * Helpers of the uploaders: the size of one part of a multipart upload and the content type of a
 * media type.
 */
public class ImageUploaderUtil {

    /** One part of a multipart upload: 512 KB. */
    private static final long BLOCK_SIZE = 512 * 1024;

    public static long getBlockSize() {
        return BLOCK_SIZE;
    }

    /**
     * The content type a media type always has, or null when it depends on the file (pictures come
     * as jpeg, png, gif, webp...).
     */
    public static String getMimeType(int mediaType) {
        if (mediaType == ImageUploaderMediaType.DB.value()) {
            return "application/octet-stream";
        }
        return null;
    }
}
