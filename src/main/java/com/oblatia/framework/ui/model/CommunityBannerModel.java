/*
 * Holds one banner parsed from a JSON object: its image, link target, forum and topic ids, linked
 * special area and skin. The JSON constructor reads every key through opt methods, so a missing
 * key gives 0 for numbers and an empty string for text instead of throwing. The flags isHomeType,
 * is_joined, bInAddCircle and bSendToServer are not read from JSON; the second constructor sets
 * bInAddCircle.
 */
package com.oblatia.framework.ui.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * banner类型
 */
public class CommunityBannerModel implements Serializable {

    /**
     * Fixed so that serialized banners stay readable while the class keeps a compatible shape.
     */
    private static final long serialVersionUID = -454503292237692865L;
    public int id;
    public int type;
    public int forum_id;
    public int topic_id;
    public String image;
    public String url;
    public String icon;
    public boolean isHomeType = false;// 是否为首页类型banner
    public int attr_id; // 关联特殊专区id
    public String attr_text; // 关联特殊专区名称
    public boolean is_joined;
    public int user_id;
    public String keyword;
    public int linktype;// 链接跳转类型
    public int skin_id;//关联皮肤ID
    public String redirect_url; // 跳转地址
    public boolean bInAddCircle;
    public boolean bSendToServer = false;// 是否已发送给服务器

    /**
     * A null json makes the first opt call throw, which is caught and leaves every field at its
     * default.
     */
    public CommunityBannerModel(JSONObject json) {
        try {

            id = json.optInt("id");
            image = json.optString("image");
            icon = json.optString("icon");

            type = json.optInt("type");
            url = json.optString("url");
            forum_id = json.optInt("forum_id");
            topic_id = json.optInt("topic_id");
            
            attr_id = json.optInt("attr_id");
            attr_text = json.optString("attr_text");

            linktype = json.optInt("linktype");

            attr_id = json.optInt("attr_id");
            attr_text = json.optString("attr_text");
            keyword = json.optString("keyword");
            user_id = json.optInt("user_id");
            skin_id = json.optInt("skin_id");
            
            redirect_url = json.optString("redirect_url");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        // Includes only id, image, type, forum_id, topic_id and url.
        return id + "  image->" + image + "  type->" + type + "  forum_id->" + forum_id + "  topic_id->" + topic_id + "  url->" + url;
    }

    /**
     * Parses the JSON first, then records the flag.
     */
    public CommunityBannerModel(JSONObject json, boolean bInAddCircle) {
        this(json);
        this.bInAddCircle = bInAddCircle;
    }

    /**
     * Leaves every field at its Java default for callers that fill the fields directly.
     */
    public CommunityBannerModel() {

    }

}
