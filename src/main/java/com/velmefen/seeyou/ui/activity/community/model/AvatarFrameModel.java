/*
 * Holds an avatar frame decoration's id and image url.
 */
package com.velmefen.seeyou.ui.activity.community.model;

import android.support.annotation.Keep;

import java.io.Serializable;

@Keep
public class AvatarFrameModel implements Serializable {
    public long id;
    public String url;
}
