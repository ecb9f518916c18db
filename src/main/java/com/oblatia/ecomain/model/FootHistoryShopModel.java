package com.oblatia.ecomain.model;

import java.io.Serializable;

/**
 * One goods item of the browsing history; userSelected is the page's check state.
 */
public class FootHistoryShopModel implements Serializable {
    private String foot_id;
    private String item_id;
    private String name;
    private boolean userSelected;

    public String getFoot_id() {
        return foot_id;
    }

    public String getItem_id() {
        return item_id;
    }

    public String getName() {
        return name;
    }

    public boolean isUserSelected() {
        return userSelected;
    }

    public void setUserSelected(boolean userSelected) {
        this.userSelected = userSelected;
    }
}
