/*
 * Describes an image with its size, url, low-quality and expression flags, and a selection state.
 */
package com.velmefen.seeyou.ui.activity.community.model;

import android.support.annotation.Keep;

import java.io.Serializable;

@Keep
public class ImageLowModel implements Serializable {
    public int is_low = 0;
    public int is_expression;
    public long width;
    public long height;
    public String image_url;
    public boolean isSelect;
}
