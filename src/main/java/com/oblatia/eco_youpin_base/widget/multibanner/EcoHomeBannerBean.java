/*
 * Plain data for one home banner entry: image, GIF and jump URLs, a type, two flags and four long
 * timestamps.
 */
package com.oblatia.eco_youpin_base.widget.multibanner;

public class EcoHomeBannerBean {

    public boolean enabled;
    public String imageUrl;
    public String gifUrl;
    public String jumpUrl;
    public int type;
    public boolean hasGif;
    public long startTime;
    public long endTime;
    public long createTime;
    public long updateTime;
}
