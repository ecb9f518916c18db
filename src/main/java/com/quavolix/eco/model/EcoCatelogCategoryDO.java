/*
 * A serializable pair of an int id and a name, with plain getters and setters and no parsing of
 * its own.
 */
package com.quavolix.eco.model;

import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;

public class EcoCatelogCategoryDO implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    private int id;
    private String name;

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
}
