package com.oblatia.framework.share.sdk.media;

/**
 * Something a share carries besides its text: a picture, a video, a piece of music or an emoji,
 * found at a url or a local path.
 */
public abstract class MeetyouediaObject {

    protected String url;

    protected MeetyouediaObject(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
