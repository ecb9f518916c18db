package com.oblatia.eco_youpin.model;

import java.io.Serializable;

/**
 * One marketing activity of a goods detail or an order price (the "activity" and "activity_list"
 * arrays). type 4 is a gift activity, type 1 one that order prices skip; activity_range 2 has no
 * page of its own to open.
 */
public class PreferentialModel implements Serializable {

    private long id;
    private int type;
    private int sub_activity_type;
    private String name;
    private String description;
    private String tag;
    private int activity_range;
    public String redirect_url;

    public long getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public int getSub_activity_type() {
        return sub_activity_type;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getTag() {
        return tag;
    }

    public int getActivity_range() {
        return activity_range;
    }
}
