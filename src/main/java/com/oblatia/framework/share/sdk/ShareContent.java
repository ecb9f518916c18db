/*
 * A plain mutable holder that ShareAction fills and SimpleShareContent reads. The deprecated media
 * and video single slots sit beside the images and videos lists, and type defaults to 0.
 */
package com.oblatia.framework.share.sdk;

import com.oblatia.framework.share.sdk.media.MeetyouediaObject;

import java.io.File;
import java.util.List;

public class ShareContent {

    /** 标题 */
    public String title;
    public String text;
    public String targetUrl;

    @Deprecated
    public MeetyouediaObject media;
    @Deprecated
    public MeetyouediaObject video;

    public List<MeetyouediaObject> images;
    public List<MeetyouediaObject> videos;

    public File file;
    public MeetyouediaObject mediaObject;
    public String pageUrl;

    /** 分享类型 */
    public int type  = 0;
}
