/*
 * Feed entry that implements IFeedsModel. The topic id is the id field, the read flag is a plain
 * field set through setHasRead, and the type is derived from redirect_url. A URL that
 * CommunityController.isSpecialTopicUrl accepts maps to the SPECAIL_TOPIC history type; anything
 * else maps to TOPIC. Together with the topic id, this type forms the key used to look up reading
 * history. clone makes a field-by-field copy through Object.clone.
 */
package com.velmefen.seeyou.ui.activity.community.model;

import com.velmefen.seeyou.ui.activity.community.controller.CommunityController;
import com.oblatia.sdk.core.StringUtils;

import java.io.Serializable;
import java.util.List;

public class ModeCommunityFeedModel implements IFeedsModel, Serializable, Cloneable {
    public int id;
    public int forum_id;
    public String title;
    public String content;
    public String redirect_url;
    public String updated_date;
    public int total_review;
    public List<String> images;
    public List<BlockModel> recommendForums;//推荐版块
    public RecForumConfig mRecForumConfig;//推荐版块 配置项
    public PublisherModel publisher;
    public boolean hasRead;//是否已经阅读。true表示已阅读，false表示未阅读

    public boolean isSeparator;//是否是隔断
    public boolean isRecommendInfo;

    public boolean hasAddedCircle;//是否已加入圈子

    //小圈子
    public String circle_name;
    public String circle_icon;

    public ModeCommunityFeedModel() {

    }

    @Override
    public int getTopicId() {
        return id;
    }

    @Override
    public void setHasRead(boolean hasRead) {
        this.hasRead = hasRead;
    }

    @Override
    public int getType() {

        // The emptiness check runs first, so a null or empty redirect_url returns TOPIC without
        // calling isSpecialTopicUrl.
        if (!StringUtils.isEmpty(redirect_url) && CommunityController.isSpecialTopicUrl(redirect_url)) {
            return FeedsReadingHistoryDO.HistoryType.SPECAIL_TOPIC.value();
        } else {
            return FeedsReadingHistoryDO.HistoryType.TOPIC.value();
        }
    }

    @Override
    public Object clone() {
        ModeCommunityFeedModel o = null;
        try {
            // Object.clone is shallow: images, recommendForums, mRecForumConfig and publisher are
            // shared with the original. The class implements Cloneable, so the catch path, which
            // would return null, is not expected.
            o = (ModeCommunityFeedModel) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return o;
    }
}
