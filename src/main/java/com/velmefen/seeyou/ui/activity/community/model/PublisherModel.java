package com.velmefen.seeyou.ui.activity.community.model;

import java.io.Serializable;

/** The author of a feed or a read-history entry. */
public class PublisherModel implements Serializable {
    private static final long serialVersionUID = 1L;

    public String id;
    public String screen_name;
    public String avatar;

    public String getScreen_name() {
        return screen_name;
    }
}
