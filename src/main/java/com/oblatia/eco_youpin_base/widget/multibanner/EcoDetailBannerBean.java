/*
 * Serializable data for one slide of the detail banner: a type code matching one of the two
 * constants, an image URL, a video URL, a pixel width and height, and an optional shop id.
 */
package com.oblatia.eco_youpin_base.widget.multibanner;

import java.io.Serializable;

public class EcoDetailBannerBean implements Serializable {

    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_IMAGE = 2;

    public int type = 2;/*1视频 2图片*/
    public String imageUrl;/*图片链接*/
    public String videoUrl;/*视频链接*/
    public int width;
    public int height;
    public String shopId;

    public EcoDetailBannerBean(int type, String imageUrl, String videoUrl, int width, int height) {
        this.type = type;
        this.imageUrl = imageUrl;
        this.videoUrl = videoUrl;
        this.width = width;
        this.height = height;
    }

    /**
     * Same as the five-argument constructor but also stores shopId; the shorter form leaves shopId
     * null.
     */
    public EcoDetailBannerBean(int type, String imageUrl, String videoUrl, int width, int height, String shopId) {
        this.type = type;
        this.imageUrl = imageUrl;
        this.videoUrl = videoUrl;
        this.width = width;
        this.height = height;
        this.shopId = shopId;
    }
}
