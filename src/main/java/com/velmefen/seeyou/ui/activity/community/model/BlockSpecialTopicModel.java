/*
 * Serializable holder for a special-topic entry. Its JSON constructor reads id, type and attr_id
 * as ints and name, icon and url as strings through StringUtils getters. Any exception during
 * parsing is printed and swallowed, so the object is still created.
 */
package com.velmefen.seeyou.ui.activity.community.model;

import com.oblatia.sdk.core.StringUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class BlockSpecialTopicModel implements Serializable {
    /**
     * The fixed serialVersionUID keeps serialized instances readable as long as this value stays
     * the same.
     */
    public static final long serialVersionUID = 6693445545230074L;

    public BlockSpecialTopicModel() {
    }

    public BlockSpecialTopicModel(JSONObject jsonObject) {
        // If one read throws, the fields assigned before it keep their values and the rest stay at
        // 0 or null.
        try {
            this.id = StringUtils.getInt(jsonObject, "id");
            this.name = StringUtils.getString(jsonObject, "name");
            this.icon = StringUtils.getString(jsonObject, "icon");
            this.type = StringUtils.getInt(jsonObject, "type");
            this.url = StringUtils.getString(jsonObject, "url");
            this.attr_id = StringUtils.getInt(jsonObject, "attr_id");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //专题ID
    public int id;
    //topic名称
    public String name;
    //icon
    public String icon;
    public int type;
    public String url;
    public int attr_id;
}
