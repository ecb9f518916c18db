/*
 * Shared constants for the photo helpers: the log tag, the camera and album menu labels, a string
 * key, and the unset and default counts.
 */
package com.oblatia.framework.ui.photo.view.helper;

public class PhotoConstants {
    public static final String logTag = "BucketOverviewActivity";
    public static final String takePhotoText="拍照";
    public static final String pickFromAlbumText="从手机相册选择";
    public static final String paperKey="pregrany_paper";
    public static final int unsetValue=-1;
    public static final int defaultCount = 1;
}
