package com.velmefen.seeyou.ui.activity.community.model;

import java.io.Serializable;

/** How many circles the community home shows before "more". */
public class CommunityForumConfig implements Serializable {
    private static final long serialVersionUID = 1L;

    public int show_forum_num;
}
