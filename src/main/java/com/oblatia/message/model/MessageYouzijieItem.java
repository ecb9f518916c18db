/*
 * Serializable message item whose ten fields are read and written through plain getters and
 * setters, with no checks or conversion. Only uri, id, icon and title can be filled from JSON;
 * type, sn, userId, updated_date, uitype and avatar must be set one by one after construction.
 */
package com.oblatia.message.model;

import java.io.Serializable;

import org.json.JSONObject;

public class MessageYouzijieItem implements Serializable {

    private String title;

    private int type;

    private String uri;
    private String id;

    private String icon;
    private String sn;
    private int userId;
    private String updated_date;
    private int uitype;
    private String avatar;


    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }



    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }


    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getUpdated_date() {
        return updated_date;
    }

    public void setUpdated_date(String updated_date) {
        this.updated_date = updated_date;
    }

    public int getUitype() {
        return uitype;
    }

    public void setUitype(int uitype) {
        this.uitype = uitype;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * Reads only four keys. optString gives an empty string for a missing key, so these four are
     * never null after this constructor, while the other fields keep their defaults. The object
     * passed in must be non-null.
     */
    public MessageYouzijieItem(JSONObject object) {
        this.setUri(object.optString("uri"));
        this.setId(object.optString("id"));
        this.setIcon(object.optString("icon"));
        this.setTitle(object.optString("title"));

    }

    /**
     * Leaves every String field null and every int zero until the setters are called.
     */
    public MessageYouzijieItem() {

    }
}
