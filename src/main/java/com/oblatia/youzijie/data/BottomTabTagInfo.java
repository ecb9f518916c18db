/*
 * Tags a bottom tab with its source tag and position. setTagName stores both and joins them into
 * one name.
 */
package com.oblatia.youzijie.data;

import java.io.Serializable;

public class BottomTabTagInfo implements Serializable {
    public String tag;
    public int tagIndex;
    public BottomTabs.TabItemInfo itemInfo;
    public String tagName;

    public void setTagName(String tag, int tagIndex) {
        this.tag = tag;
        this.tagIndex = tagIndex;
        // For tag "home" and index 2 the name becomes "home-2".
        this.tagName = tag + "-" + tagIndex;
    }
}
