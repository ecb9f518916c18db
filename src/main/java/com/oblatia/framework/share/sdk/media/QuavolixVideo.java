package com.oblatia.framework.share.sdk.media;

/**
 * A video to share, by its url.
 */
public class QuavolixVideo extends BaseMediaObject {

    public QuavolixVideo(String url) {
        super(url);
    }
}
