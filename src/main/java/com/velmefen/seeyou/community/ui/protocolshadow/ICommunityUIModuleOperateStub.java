/*
 * Declares what the community UI module calls on the host app through
 * ProtocolInterpreter.getDefault().create(ICommunityUIModuleOperateStub.class), the way
 * CommunityUIOperateDispatcher does. The @ProtocolShadow key ties it to the forwarder that
 * implements these calls. Several calls come in query and action or getter and setter pairs, so
 * callers pick the right member of a pair.
 */
package com.velmefen.seeyou.community.ui.protocolshadow;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.velmefen.seeyou.community.ui.views.sendpanel.SendPanelManager;
import com.velmefen.seeyou.ui.activity.community.model.CommunityFeedModel;
import com.velmefen.seeyou.ui.activity.community.model.TopicModel;
import com.oblatia.framework.summer.ProtocolShadow;
import com.oblatia.framework.ui.listener.OnFollowListener;
import com.oblatia.framework.ui.photo.PreviewUiConfig;
import com.oblatia.period.base.listener.PublishCommunitySmallVideoListener;

/**
 * What the community UI module asks of the host app, under the key of its generated forwarder
 * (summer.data.impl.ICommunityUIModuleOperateStub): the methods that forwarder implements.
 */
@ProtocolShadow("CommunityUIModuleOperateStub")
public interface ICommunityUIModuleOperateStub {

    /**
     * Paired with removeSmallVideoPublishListener, which takes the same listener type.
     */
    void addSmallVideoPublishListener(PublishCommunitySmallVideoListener handler);

    void clearADData();

    boolean isOpenPersonalRecommend();

    void clearOldSDCardSVideoCacheFile();

    /**
     * CommunityUIOperateDispatcher.shouldHidePanel negates this: over the comment detail's mask
     * the send panel stays open behind the feedback guide.
     */
    boolean isTopicCommentDetailMaskActivity(Activity activity);

    boolean personalizedRecommendOpen();

    void loadTabMenuAd(Activity context, ViewGroup adView, long forumId);

    void jumpToNickNameActivity(Context mContext);

    /**
     * CommunityUIOperateDispatcher.showBindPhoneDialog calls this only for its effect and drops
     * the boolean; isNeedBindPhone is the plain query.
     */
    boolean isNeedGotoBindPhone(Activity context);

    void jumpToPublishNoteActivity(CommunityFeedModel feedsModel);

    boolean isProductApk();

    void addMuchClickViewWhiteList(View view);

    /**
     * Paired with getCurrentUserError; CommunityUIOperateDispatcher exposes the pair as setStatus
     * and getStatus.
     */
    void setCurrentUserError(int currentUserError);

    /**
     * CommunityUIOperateDispatcher.getStatus returns this unchanged: 2 means the account is
     * cancelled, 3 banned from talking.
     */
    int getCurrentUserError();

    void start2SearchResultActivity(Context context, int circleId, String from, int forumIds);

    String getHeadUrl();

    void jumpToPersonActivity(Context mContext, int userId, int source, String psUuid,
                              OnFollowListener onFollowListener);

    int getLastIdentifyModel();

    boolean isNewMineTab();

    int getCurrentIdentifyModel();

    /**
     * CommunityUIOperateDispatcher.isPhoneNotBound returns this unchanged.
     */
    boolean isNeedBindPhone(Activity context);

    boolean isNewType();

    void startOpenSmallVideo(String path, Activity activity, int id, String pic, String uuid, int videotype);

    void enterCommunityBlockActivity(Context context, int type);

    void doubtfulValiRedirect(Context context, boolean isNext, boolean isScanAnythingFilesThenPuttingIn);

    int getCurrentModel();

    int getRealPos(BaseAdapter adapter, int position);

    void retryPublish();

    void jumpToPublishTopicActivity(Context context, int type, String defaultTopic, TopicModel topicModel);

    /**
     * CommunityUIOperateDispatcher.showLoginDialog passes its isFinish flag as the second
     * argument.
     */
    void jumpToLogin(Context context, boolean isQaUrl);

    /**
     * While this is true, CommunityUIOperateDispatcher.isKeyboardChangeBlocked makes the panel
     * ignore the keyboard showing and hiding.
     */
    boolean isTopicVideoVideoIsFullScreen();

    void jumpToPreviewImageActivity(Context mContext, PreviewUiConfig uiConfig);

    void sendCommunityComment(Activity activity, CommunityFeedModel data, SendPanelManager panelMgr,
                              SendPanelManager.SendContent item);

    boolean isV790CommunityFeedsStyle();

    String getH265AndNetOptValue();

    void removeSmallVideoPublishListener(PublishCommunitySmallVideoListener handler);

    int getPregnancyDays();
}
