/*
 * Keeps a reader's place in a topic as private fields behind getters and setters, plus a public
 * userId, stored as a row through BaseDO. Nothing here fills or checks a value, including
 * saveTime, which stays 0 until setSaveTime is called.
 */
package com.velmefen.seeyou.ui.activity.community.model;

import com.oblatia.sdk.common.database.BaseDO;

/**
 * Where a reader left a topic: the comment and scroll offset, the filter, order and view mode,
 * and whether the recommendations were open; one row per user and topic.
 */
public class TopicDetailReadHistoryModel extends BaseDO {
    private static final long serialVersionUID = 1L;

    /**
     * The only public field; the rest are reached through their accessors.
     */
    public long userId;
    /**
     * Exposed as getTopicId and setTopicId without the m prefix, so bean-style readers see a
     * topicId property.
     */
    private int mTopicId;
    private int review_id;
    private int scrolledY;
    /**
     * filterBy and orderBy are free strings; nothing here limits them to known values.
     */
    private String filterBy;
    private String orderBy;
    private int mode;
    private int recTopicNum;
    /**
     * Defaults to false until setShowRecommendTopics is called.
     */
    private boolean showRecommendTopics;
    private long saveTime;

    public int getTopicId() {
        return mTopicId;
    }

    public void setTopicId(int topicId) {
        this.mTopicId = topicId;
    }

    public int getReview_id() {
        return review_id;
    }

    public void setReview_id(int review_id) {
        this.review_id = review_id;
    }

    public int getScrolledY() {
        return scrolledY;
    }

    public void setScrolledY(int scrolledY) {
        this.scrolledY = scrolledY;
    }

    public String getFilterBy() {
        return filterBy;
    }

    public void setFilterBy(String filterBy) {
        this.filterBy = filterBy;
    }

    public String getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getRecTopicNum() {
        return recTopicNum;
    }

    public void setRecTopicNum(int recTopicNum) {
        this.recTopicNum = recTopicNum;
    }

    public boolean isShowRecommendTopics() {
        return showRecommendTopics;
    }

    public void setShowRecommendTopics(boolean showRecommendTopics) {
        this.showRecommendTopics = showRecommendTopics;
    }

    public long getSaveTime() {
        return saveTime;
    }

    public void setSaveTime(long saveTime) {
        this.saveTime = saveTime;
    }
}
