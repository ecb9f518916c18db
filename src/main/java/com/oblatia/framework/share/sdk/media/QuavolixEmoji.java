package com.oblatia.framework.share.sdk.media;

/**
 * An animated emoji to share, by its url.
 */
public class QuavolixEmoji extends BaseMediaObject {

    public QuavolixEmoji(String url) {
        super(url);
    }
}
