/*
 * Carries jumps from the pregnancy tool pages into community pages, each method starting one
 * activity: topic detail with the string id converted by StringUtils.toInt, a block by its int id,
 * or the pregnancy variant of circle search results.
 */
package com.velmefen.seeyou.ui.activity.community.protocolshadow;

import android.content.Context;

import com.velmefen.seeyou.ui.activity.community.block.CommunityBlockActivity;
import com.velmefen.seeyou.ui.activity.community.search.search_result.SearchResultActivity;
import com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailActivity;
import com.oblatia.framework.summer.Protocol;
import com.oblatia.sdk.core.StringUtils;

/**
 * 怀孕万事屋跳转
 */
@Protocol("PregnancyTool2Community")
public class PregnancyTool2CommunityImp {

    public void jumpToTopic(Context mContext, String topicId, int fId) {
        TopicDetailActivity.enterActivity(mContext, StringUtils.toInt(topicId));
    }

    public void jumpToBlock(Context mContext, int fId, boolean isVolunteer, boolean isAdmin) {
        CommunityBlockActivity.enterActivity(mContext, fId);
    }

    /**
     * key and type reach SearchResultActivity unchanged, the same as the pregnancy home jump.
     */
    public void jumpToSearchCircleResult(Context context, String key, int type) {
        SearchResultActivity.enterActivityForPregnancy(context, key, type);
    }
}
