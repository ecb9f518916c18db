/*
 * Exposes community actions to other modules under the protocol name PregnancyHomeCommunityStub:
 * following or unfollowing a forum, and opening the topic detail, block, search result and publish
 * screens. Each jump method forwards straight to a static start method on the target activity. The
 * forum method goes through the CommunityController singleton and does nothing unless the login
 * check passes.
 */
package com.velmefen.seeyou.ui.activity.community.protocolshadow;

import android.app.Activity;
import android.content.Context;

import com.velmefen.seeyou.ui.activity.community.block.CommunityBlockActivity;
import com.velmefen.seeyou.ui.activity.community.controller.CommunityController;
import com.velmefen.seeyou.ui.activity.community.publish.PregnancyPublishActivity;
import com.velmefen.seeyou.ui.activity.community.search.search_result.SearchResultActivity;
import com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailActivity;
import com.oblatia.framework.summer.Callback;
import com.oblatia.framework.summer.Protocol;
import com.oblatia.sdk.core.StringUtils;

import java.util.List;

/**
 *
 * 孕期首页社区接口
 * 
 */
@Protocol(value = "PregnancyHomeCommunityStub")
public class PregnancyHomeCommunityStub {
    /**
     * 关注或者取关社区
     * 
     */
    public void operateForum(Activity aty, int forum_id, String mPageName, boolean isFollow,Callback callback) {
        if (CommunityController.getInstance().checkLogin(aty)) {
            // isFollow is the current state, so true means the user already follows the forum and
            // this call unfollows it; the same callback is handed on in either branch.
            if (isFollow) {
                CommunityController.getInstance().unfollowForum(aty, mPageName, forum_id,callback);
            } else {
                CommunityController.getInstance().followForum(aty, mPageName, forum_id,callback);
            }
        }
    }
    
    /**
     * 话题详情
     * 
     * @param context
     * @param topic_id
     * @param sort
     */
    public void jumpToTopic(Context context, String topic_id, int sort) {
        // The topic id arrives as a string and is converted with StringUtils.toInt before starting
        // the detail screen.
        TopicDetailActivity.start(context, StringUtils.toInt(topic_id));
    }

    /**
     * 社区板块
     * 
     * @param context
     * @param block_id
     * @param is_follow
     * @param is_recomment_follow_more
     */
    public void jumpToBlock(Context context, int block_id, boolean is_follow, boolean is_recomment_follow_more) {
        CommunityBlockActivity.start(context, block_id);
    }
    
    /**
     * 搜索社区，圈子结果页面
     */
    public void jumpToSearchCircleResult(Context context,String key,int type){
        SearchResultActivity.start(context,key,type);
    }

    /**
     *  发布
     *
     *  @param aty
     */
    public void jumpToPregnancyPublishActivity(Context aty, int type, String tid, Object topic, boolean canNotChange, int listType, String tag_id, String topicName, List<String> mSelectedPhotos, Callback mCallback,int mode,int source_page){
        PregnancyPublishActivity.start(aty, type, tid, null, canNotChange, listType, tag_id, topicName, mSelectedPhotos,mCallback,mode,source_page);
    }

}
