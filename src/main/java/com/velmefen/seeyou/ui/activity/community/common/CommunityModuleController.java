/*
 * Hooks the community module into lifecycle annotations. On module start it gives the event
 * receiver the framework context. When any of three named main activities resumes, it asks the
 * emoticon-rain controller for emoticons. It also exposes a cleanup of expired topic-detail
 * records and a static feed-cache clear.
 */
package com.velmefen.seeyou.ui.activity.community.common;

import com.velmefen.seeyou.ui.activity.community.controller.CommunityEventReceiver;
import com.velmefen.seeyou.ui.activity.community.controller.EmoticonRainController;
import com.velmefen.seeyou.ui.activity.community.presenter.CommunityFeedPresenter;
import com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailController;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.usopp.annotations.ActivityResumed;
import com.oblatia.usopp.annotations.ModuleApplication;
import com.oblatia.usopp.annotations.Usopp;

@Usopp( "Community" )
public class CommunityModuleController {
    @ModuleApplication
    public void init() {
        CommunityEventReceiver.getInstance().setContext(QuavolixFramework.getContext());
    }

    @ActivityResumed( "com.velmefen.seeyou.ui.activity.main.SeeyouActivity" )
    public void initEmoticonRainConf1() {
        // 表情雨
        EmoticonRainController.getInstance().requestEmoticons();
    }

    @ActivityResumed( "com.oblatia.pregnancy.ui.main.MainActivity" )
    public void initEmoticonRainConf2() {
        // 表情雨
        EmoticonRainController.getInstance().requestEmoticons();
    }

    @ActivityResumed( "com.oblatia.youzijie.ui.main.MainActivity" )
    public void initEmoticonRainConf3() {
        // 表情雨
        EmoticonRainController.getInstance().requestEmoticons();
    }

    public void initNotEmergent(){
        // 删除太旧的话题详情数据
        try {
            // Any exception from the cleanup is printed and swallowed, so a failed deletion never
            // reaches the caller.
            TopicDetailController.getInstance().deleteExpiredRecords();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void clearCache(){
        // Static, so it can be called without a controller instance; it forwards to the feed
        // presenter.
        CommunityFeedPresenter.clearCache();
    }



}
