/*
 * Integer codes for the kinds of upload resource: 0 file, 1 picture, 2 audio.
 */
package com.qiyukf.basesdk.net.http.upload.protocol;

public interface UploadResourceType {
    public static final int RESOURCE_TYPE_AUDIO = 2;
    public static final int RESOURCE_TYPE_FILE = 0;
    public static final int RESOURCE_TYPE_PIC = 1;
}
