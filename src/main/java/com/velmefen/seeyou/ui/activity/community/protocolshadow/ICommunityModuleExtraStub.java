package com.velmefen.seeyou.ui.activity.community.protocolshadow;

import android.app.Activity;
import android.content.Context;

import com.oblatia.framework.summer.ProtocolShadow;
import com.oblatia.framework.ui.listener.OnMsgCountListener;

/**
 * What the community asks of the app about the user and its switches (deleting, following up,
 * hot reviews, topic cache, binding the phone), answered by the app's "CommunityModuleExtraStub".
 */
@ProtocolShadow("CommunityModuleExtraStub")
public interface ICommunityModuleExtraStub {

    void getMsgCount(Context context, int tab, OnMsgCountListener listener);

    boolean getIsParseShuoshuoUrl(Context context);

    int getUserLevel(Context context);

    boolean getCanDelTopic(Context context);

    int getCanDelTopicTimes(Context context);

    boolean getCanDelReview(Context context);

    int getCanDelReviewTimes(Context context);

    boolean getShouldModeYqTransformCommunity(Context context);

    boolean getShouldModeNotYqTransformCommunity(Context context);

    int getPregnancyDays();

    boolean hasPregnancyTopicFeeds();

    boolean getCanFollowupTopic(Context context);

    boolean getHotReviewStatus(Context context);

    int getHotReviewDefaultCount(Context context);

    boolean isHomeFeedsShowTime(Context context);

    int getFeedsBottomContentType(Context context);

    int getTopicCacheHourTime(Context context);

    boolean getTopicCacheHourTimeStatus(Context context);

    boolean isNeedBindPhone(Activity activity);

    String getCopyRightTail(Context context);

    /** Whether published pictures carry the watermark. */
    boolean isOpenPublishWatermark();

    /** The key of the community home's feed ads. */
    String getHomeAdStyleParam();

    /** The user's period date (the period mode's date sent with the feeds). */
    String getPeriodDate();

    /** The user's period state sent with the feeds beside the period date. */
    int getInfo();

    boolean isAssistFunctionEnabled();

    boolean isShowClose();

    boolean isDefaultFeedEnabled();

    boolean isSpecialIdentityFeedEnabled();
}
