package com.velmefen.seeyou.ui.activity.community.model;

import java.io.Serializable;

/** The circle a topic was moved to. */
public class ChangeTopicBlockResultModel implements Serializable {
    private static final long serialVersionUID = 1L;

    public int forum_id;
    public String forum_name;
}
