/*
 * Holds one forum block's id, name and icon, plus a flag for whether it is selected.
 */
package com.velmefen.seeyou.ui.activity.community.model;

import android.support.annotation.Keep;

import java.io.Serializable;

@Keep
public class BlockBean implements Serializable {
    public int id;
    public String name;
    public String icon;
    public boolean isSelected;
}
