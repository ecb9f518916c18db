package com.velmefen.seeyou.ui.activity.community.model;

import java.io.Serializable;

/** A circle category tab; bSelected marks the one shown. */
public class TabCategoryModel implements Serializable {
    private static final long serialVersionUID = 1L;

    public int id;
    public String name;
    public boolean bSelected;
}
