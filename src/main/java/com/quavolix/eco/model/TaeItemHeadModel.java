/*
 * Reads a header entry from JSON through StringUtil, not the StringUtils used by the other models.
 * It fills an id, a picture, width and height, and link and redirect settings.
 */
package com.quavolix.eco.model;

import com.oblatia.app.common.util.StringUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class TaeItemHeadModel implements Serializable {
    public int id;
    public String picture;
    /**
     * width and height are kept as strings, so callers must parse them before doing any
     * arithmetic.
     */
    public String width;
    public String height;
    public int link_type;
    public String link_value;
    public String redirect_url;
    public int redirect_type;
    public int shop_type;

    public TaeItemHeadModel(JSONObject jsonObject) {
        // One try block covers every read, so an exception leaves the later fields at 0 or null
        // while the object is still created.
        try {
            id = StringUtil.getInt(jsonObject, "id");
            picture = StringUtil.getString(jsonObject, "picture");
            width = StringUtil.getString(jsonObject, "width");
            height = StringUtil.getString(jsonObject, "height");
            link_type = StringUtil.getInt(jsonObject, "link_type");
            link_value = StringUtil.getString(jsonObject, "link_value");
            redirect_url = StringUtil.getString(jsonObject, "redirect_url");
            redirect_type = StringUtil.getInt(jsonObject, "redirect_type");
            shop_type = StringUtil.getInt(jsonObject, "shop_type");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
