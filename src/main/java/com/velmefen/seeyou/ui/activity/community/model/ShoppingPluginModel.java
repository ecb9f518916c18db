/*
 * Wraps a plugin type string and a button icon around the detailed card settings in info.
 */
package com.velmefen.seeyou.ui.activity.community.model;

import android.support.annotation.Keep;

import java.io.Serializable;

@Keep
public class ShoppingPluginModel implements Serializable {
    public String type;
    public String button_icon;

    public ShoppingPluginInfoModel info;

}
