package com.velmefen.seeyou.ui.activity.community.model;

import java.io.Serializable;

/** How the recommended-circles card of the feed is titled and how many circles it shows. */
public class RecForumConfig implements Serializable {
    private static final long serialVersionUID = 1L;

    public String rec_forum_title;
    public String rec_forum_num;
}
