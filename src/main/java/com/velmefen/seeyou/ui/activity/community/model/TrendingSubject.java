package com.velmefen.seeyou.ui.activity.community.model;

import com.oblatia.period.base.feedback.NewsCloseFeedBackModel;

import java.io.Serializable;
import java.util.List;

/** The hot-subject card of the feed: an image subject or a list of text subjects, at a floor. */
public class TrendingSubject implements Serializable {
    private static final long serialVersionUID = 1L;

    public int id;
    public int type;
    public int position;
    public String bi_uri;
    public ImageSubject image_subject;
    public List<HotTopicItemModel> text_subject;
    public List<NewsCloseFeedBackModel> label;
}
