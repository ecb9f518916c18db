package com.velmefen.seeyou.ui.activity.community.model;

import java.io.Serializable;

/** A circle category in the category list (id -1 for "all"); bSelected marks the one shown. */
public class CirclecategorySummaryModel implements Serializable {
    private static final long serialVersionUID = 1L;

    public int id;
    public String name;
    public boolean bSelected;
}
