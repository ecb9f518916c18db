/*
 * Carries jumps from the pregnancy home into community pages: joining or leaving a block goes
 * through the BlockController singleton, and the topic, block and circle-search jumps each start
 * one community activity.
 */
package com.velmefen.seeyou.ui.activity.community.protocolshadow;

import android.app.Activity;
import android.content.Context;

import com.velmefen.seeyou.ui.activity.community.block.CommunityBlockActivity;
import com.velmefen.seeyou.ui.activity.community.controller.BlockController;
import com.velmefen.seeyou.ui.activity.community.search.search_result.SearchResultActivity;
import com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailActivity;
import com.oblatia.framework.summer.Callback;
import com.oblatia.framework.summer.Protocol;
import com.oblatia.sdk.core.StringUtils;

/**
 * 怀孕后首页跳转
 */
@Protocol("PregnancyHome2Community")
public class PregnancyHome2CommunityImp {

    /**
     * joinBlock picks join or quit; both calls receive the same activity, bp, type and callBack,
     * so callBack is handed on in either case.
     */
    public void operateForum(Activity activity, int type, String bp, boolean joinBlock, Callback callBack) {
        if (joinBlock) {
            BlockController.getInstance().joinBlock(activity, bp, type, callBack);
        } else {
            BlockController.getInstance().quitBlock(activity, bp, type, callBack);
        }
    }

    /**
     * The string id is turned into an int by StringUtils.toInt before TopicDetailActivity opens
     * it.
     */
    public void jumpToTopic(Context mContext, String topicId, int fId) {
        TopicDetailActivity.enterActivity(mContext, StringUtils.toInt(topicId));
    }

    public void jumpToBlock(Context mContext, int fId, boolean isVolunteer, boolean isAdmin) {
        CommunityBlockActivity.enterActivity(mContext, fId);
    }

    /**
     * Uses the pregnancy-specific entry of SearchResultActivity, passing key and type through
     * unchanged.
     */
    public void jumpToSearchCircleResult(Context context, String key, int type) {
        SearchResultActivity.enterActivityForPregnancy(context, key, type);
    }
}
