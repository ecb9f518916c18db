package com.oblatia.framework.share.sdk.media;

/**
 * Media with a thumbnail picture, as videos and music are shown in a share card.
 */
public abstract class BaseMediaObject extends MeetyouediaObject {

    private QuavolixImage thumb;

    protected BaseMediaObject(String url) {
        super(url);
    }

    public void setThumb(QuavolixImage thumb) {
        this.thumb = thumb;
    }

    public QuavolixImage getThumbImage() {
        return thumb;
    }

    /** The thumbnail's url when it is on the network. */
    public String getThumbUrl() {
        return thumb != null && thumb.isNetworkImage() ? thumb.getUrl() : null;
    }
}
