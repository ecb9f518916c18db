package com.umeng.socialize.media;

/**
 * Stand-in for the Umeng social SDK 4.x: no platform client here, so nothing is shared and no one is signed in.
 * <p>
 * Text, title, link and picture to share on one platform.
 */
public abstract class BaseShareContent implements UMediaObject {
    private String shareContent;
    private String title;
    private String targetUrl;
    private UMImage shareImage;

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void setShareImage(UMImage shareImage) {
        this.shareImage = shareImage;
    }

    public void setShareMedia(UMImage image) {
        this.shareImage = image;
    }
}
