package com.velmefen.seeyou.ui.activity.community.model;

import java.io.Serializable;

/** A text subject of the hot-subject card. */
public class HotTopicItemModel implements Serializable {
    private static final long serialVersionUID = 1L;

    public int subject_id;
    public String name;
    public String redirect_uri;
    public String icon;
}
