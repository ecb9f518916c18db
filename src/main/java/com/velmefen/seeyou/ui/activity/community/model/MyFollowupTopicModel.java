package com.velmefen.seeyou.ui.activity.community.model;

import com.velmefen.seeyou.ui.activity.community.mytopic.MyTopicModel;

/**
 * A topic I follow up; is_new marks unseen replies, is_deleted a topic taken down. The topic
 * fields (id, title, date, reviews, images) and the pick (isSelected) are MyTopicModel's, as the
 * batch-edit lists read them.
 */
public class MyFollowupTopicModel extends MyTopicModel {
    private static final long serialVersionUID = 1L;

    public String user_screen_name;
    public boolean is_new;
    public int is_deleted;
}
