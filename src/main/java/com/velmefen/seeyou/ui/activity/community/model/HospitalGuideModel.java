package com.velmefen.seeyou.ui.activity.community.model;

import java.io.Serializable;

/** The hospital card of the community home: title, text and icon. */
public class HospitalGuideModel implements Serializable {
    private static final long serialVersionUID = 1L;

    public String title;
    public String content;
    public String icon;
}
