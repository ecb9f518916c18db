package com.velmefen.seeyou.ui.activity.community.model;

import java.io.Serializable;
import java.util.List;

/** A page of a circle's topic list and its pinned topics. */
public class CommunityTopicListModel implements Serializable {
    private static final long serialVersionUID = 1L;

    public List<CommunityFeedModel> topics;
    public List<TopicModel> top_topics;
}
