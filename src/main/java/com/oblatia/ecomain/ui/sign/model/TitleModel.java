/*
 * Serializable title entry: an id, a name, two int icons, an image URL, a redirect URL and a
 * red-point flag. The type field picks among the three TYPE constants and starts as TYPE_NORMAL.
 */
package com.oblatia.ecomain.ui.sign.model;

import android.support.annotation.Keep;

import java.io.Serializable;

@Keep
public class TitleModel implements Serializable {
    public long id;
    public String name;
    public int normalIcon;
    public int selectIcon;
    public static int TYPE_NORMAL = 1;//普通文字（不需配置）
    public static int TYPE_ICON = 2;//纯ICOn icon需配置
    public static int TYPE_IMAGE = 3;//图片
    public int type = TYPE_NORMAL;
    public String imageUrl;
    public String redirectUrl;

    public boolean isShowRedPoint;
}
