package com.velmefen.seeyou.ui.activity.community.hottopic.model;

/**
 * A request for a page of a hot subject's topics: the subject, the page, the last topic id seen
 * (-1 for none), and for the "hot" tab the time the tab was entered.
 */
public class HotTopicHttpParams {
    public int topicId;
    public int page = 1;
    public int max_tid = -1;
    public String enterTime;
    public boolean isNewTab;
}
