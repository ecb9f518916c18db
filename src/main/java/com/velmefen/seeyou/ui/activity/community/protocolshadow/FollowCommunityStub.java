/*
 * Opens community screens from the follow feed: a topic id arrives as a string and is converted
 * with StringUtils.toInt before TopicDetailActivity starts, while a block id is already an int and
 * goes straight to CommunityBlockActivity.
 */
package com.velmefen.seeyou.ui.activity.community.protocolshadow;

import android.content.Context;

import com.velmefen.seeyou.ui.activity.community.block.CommunityBlockActivity;
import com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailActivity;
import com.oblatia.framework.summer.Protocol;
import com.oblatia.sdk.core.StringUtils;

/**
 * 关注流中的跳转
 */
@Protocol("FollowCommunityStub")
public class FollowCommunityStub {
    public void enterTopicDetailActivity(Context mContext, String topicId) {
        TopicDetailActivity.enterActivity(mContext, StringUtils.toInt(topicId));
    }

    public void enterCommunityBlockActivity(Context mContext, int fId) {
        CommunityBlockActivity.enterActivity(mContext, fId);
    }

}
