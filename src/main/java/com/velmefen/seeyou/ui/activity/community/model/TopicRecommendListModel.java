package com.velmefen.seeyou.ui.activity.community.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The topics (and goods) recommended under a topic. */
public class TopicRecommendListModel implements Serializable {
    private static final long serialVersionUID = 1L;

    /** How many topics there are in all; may differ from list.size(). */
    public int num;
    public List<TopicRecommendModel> list = new ArrayList<>();
}
