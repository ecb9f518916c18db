/*
 * Database row that records how a topic detail page was being viewed: topic id, total scroll
 * offset, reply id, filter and order, title, related-topic count and visibility, mode, and the
 * expanded state and click position of the hot reviews. mSaveTime is set to the creation time in
 * milliseconds, and isExpired compares it with the current time using a lifetime given in seconds.
 * All state sits in private fields behind getters and setters.
 */
package com.velmefen.seeyou.ui.activity.community.model;

import com.oblatia.sdk.common.database.BaseDO;

import java.util.Calendar;

/**
 * 帖子详情页滚动数据数据库缓存model
 *
 *
 */
public class TopicDetailRecordDO extends BaseDO {
    private int mTopicId = 0;//topic id
    private int mScrolledY = 0;//总体滚动高度
    /**
     * Starts at -1, while the other ints start at 0 and mode starts at 1.
     */
    private int review_id = -1;//楼中楼回复，某个主题下id..
    private String mFilterBy = "";
    private String mOrderBy = "";
    private String mTitle = "全部";//记录改变的加载的主题类型
    /**
     * Taken once when the object is created. Later setter calls do not refresh it, so callers must
     * use setSaveTime to reset the age.
     */
    private long mSaveTime = System.currentTimeMillis();//数据缓存时间
    private int mRecTopicNum = 0;//"相关话题"的数据显示长度
    private boolean isShowRecommendTopics = false;//是否展示相关话题

    private int mode = 1;

    //置顶的热门评论的信息
    private boolean isHotReviewsExpanded;
    /**
     * Restored together with mClickHotReviewPositionFromTop to put the list back at the item and
     * pixel offset it showed before the user left.
     */
    private int mClickHotReviewPosition;//用户点击热门评论回复后回来需要的position
    private int mClickHotReviewPositionFromTop;//用户点击热门评论回复后回来需要的top

    // cacheTime 单位为秒
    public boolean isExpired(long cacheTime) {
        // The lifetime is converted from seconds to milliseconds and added to the save time. For
        // example, mSaveTime 1,000,000 with cacheTime 60 expires once now passes 1,060,000. With
        // cacheTime 0 the record is expired as soon as the clock moves past mSaveTime, and a
        // negative cacheTime makes it expired even earlier.
        return (mSaveTime + cacheTime * 1000) < Calendar.getInstance().getTimeInMillis();
    }

    public int getTopicId() {
        return mTopicId;
    }

    public void setTopicId(int mTopicId) {
        this.mTopicId = mTopicId;
    }

    public int getScrolledY() {
        return mScrolledY;
    }

    public void setScrolledY(int mScrolledY) {
        this.mScrolledY = mScrolledY;
    }

    public int getReview_id() {
        return review_id;
    }

    public void setReview_id(int review_id) {
        this.review_id = review_id;
    }

    public String getFilterBy() {
        return mFilterBy;
    }

    public void setFilterBy(String mFilterBy) {
        this.mFilterBy = mFilterBy;
    }

    public String getOrderBy() {
        return mOrderBy;
    }

    public void setOrderBy(String mOrderBy) {
        this.mOrderBy = mOrderBy;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public long getSaveTime() {
        return mSaveTime;
    }

    public void setSaveTime(long mSaveTime) {
        this.mSaveTime = mSaveTime;
    }

    public int getRecTopicNum() {
        return mRecTopicNum;
    }

    public void setRecTopicNum(int mRecTopicNum) {
        this.mRecTopicNum = mRecTopicNum;
    }

    public boolean isShowRecommendTopics() {
        return isShowRecommendTopics;
    }

    public void setShowRecommendTopics(boolean isShowRecommendTopics) {
        this.isShowRecommendTopics = isShowRecommendTopics;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public boolean isHotReviewsExpanded() {
        return isHotReviewsExpanded;
    }

    public void setHotReviewsExpanded(boolean isHotReviewsExpanded) {
        this.isHotReviewsExpanded = isHotReviewsExpanded;
    }

    public int getClickHotReviewPosition() {
        return mClickHotReviewPosition;
    }

    public void setClickHotReviewPosition(int mClickHotReviewPosition) {
        this.mClickHotReviewPosition = mClickHotReviewPosition;
    }

    public int getClickHotReviewPositionFromTop() {
        return mClickHotReviewPositionFromTop;
    }

    public void setClickHotReviewPositionFromTop(int mClickHotReviewPositionFromTop) {
        this.mClickHotReviewPositionFromTop = mClickHotReviewPositionFromTop;
    }
}
