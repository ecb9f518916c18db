package com.velmefen.seeyou.ui.activity.community.post;

/**
 * What a local post to upload tells the upload manager: the kind of upload (UPLOAD_TYPE_VIDEO for
 * a video) and, for a video, its original file, its cover and its compressed copy, which the
 * manager deletes once the post is published.
 */
public abstract class BaseLocalUploadEntity {

    public abstract int getUploadType();

    public abstract String getVideoOriginPath();

    public abstract String getVideoCoverPath();

    public abstract String getVideoCompressPath();
}
