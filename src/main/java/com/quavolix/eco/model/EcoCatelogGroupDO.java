/*
 * Serializable group record with an id, name, icon, a subcategory display flag and a list of
 * EcoCatelogCategoryDO entries, each exposed through a getter and a setter.
 */
package com.quavolix.eco.model;

import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;
import java.util.List;

public class EcoCatelogGroupDO implements Serializable{
    public static ChangeQuickRedirect changeQuickRedirect;
    private int id;
    private String name;
    private String icon;
    private boolean is_show_subcategory;
    /**
     * This stays null until setCategory_list is called, and the getter hands back the stored
     * reference itself.
     */
    private List<EcoCatelogCategoryDO> category_list;

    public List<EcoCatelogCategoryDO> getCategory_list() {
        return category_list;
    }

    public void setCategory_list(List<EcoCatelogCategoryDO> category_list) {
        this.category_list = category_list;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * The getter is named after the field itself, with no get or is prefix added.
     */
    public boolean is_show_subcategory() {
        return is_show_subcategory;
    }

    public void setIs_show_subcategory(boolean is_show_subcategory) {
        this.is_show_subcategory = is_show_subcategory;
    }


}
