package com.oblatia.framework.share.sdk.media;

/**
 * A piece of music to share, by its url.
 */
public class QuavolixMusic extends BaseMediaObject {

    public QuavolixMusic(String url) {
        super(url);
    }
}
