package com.velmefen.seeyou.ui.activity.community.special_topic;

import com.velmefen.seeyou.ui.activity.community.model.TopicModel;

import java.io.Serializable;
import java.util.List;

/** A special topic page: its name, its categories and a page of its topics (view_style 1: no pictures). */
public class SpecialTopicModel implements Serializable {
    private static final long serialVersionUID = 1L;

    public String name;
    public int view_style;
    public List<SpecialCategoryModel> cate;
    public List<TopicModel> list;
}
