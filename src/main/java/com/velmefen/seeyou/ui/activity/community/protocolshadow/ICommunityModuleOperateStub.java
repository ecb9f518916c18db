/*
 * Declares, under the @ProtocolShadow name CommunityModuleOperateStub, a set of operations reached
 * through that name: login, search, message, person, skin, sale, web view and feedback jumps,
 * topic sharing, banner and ad click handling, photo preview and the home red point. Callers
 * depend only on these signatures, so changing a method's name or parameters here changes what
 * every implementation of the interface must provide.
 */
package com.velmefen.seeyou.ui.activity.community.protocolshadow;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.velmefen.seeyou.ui.activity.community.model.TopicModel;
import com.quavolix.crsdk.model.CRModel;
import com.oblatia.app.common.skin.OnNotifationListener;
import com.oblatia.framework.summer.ProtocolShadow;
import com.oblatia.framework.ui.listener.OnFollowListener;
import com.oblatia.framework.ui.listener.OnPhotoHDListener;
import com.oblatia.framework.ui.listener.OnWebViewListener;
import com.oblatia.framework.ui.model.CommunityBannerModel;
import com.oblatia.framework.ui.views.RoundedImageView;

@ProtocolShadow("CommunityModuleOperateStub")
public interface ICommunityModuleOperateStub {

    void addReadCommunity(String url);

    /**
     * The list position travels with the topic and the bp string, so the caller passes where in
     * its own list the shared topic sits.
     */
    void shareTopic(Context mContext, TopicModel topicModel, String bp, int position);

    void jumpToLogin(Context mContext, boolean isThirdLogin);

    /**
     * Takes two views from the caller's screen, a home icon and a back button, along with the
     * activity.
     */
    void startSearchActivity(Activity activity, View homeIcon, View leftBack);

    void stopRedPointTask();

    void jumpToMsgFragmentActivity(Context context, boolean fromHomeActivity);

    void jumpToGlobalSearchResultActivity(Activity activity, String key, int type);

    /**
     * 热推中的帖子跳转逻辑
     *
     * @param activity
     * @param mModel
     * @param referUrl
     * @param listener
     */
    void handleBannerItemClick(Activity activity, CommunityBannerModel mModel, String referUrl, OnNotifationListener listener);

    /**
     * 热推中的帖子跳转逻辑
     *
     * @param activity
     * @param mModel
     * @param referUrl
     */
    void handleBannerItemClick(Context activity, CommunityBannerModel mModel, String referUrl);

    void jumpToPersonActivity(Context context, int userId, int from,
                              String personIconUrl, OnFollowListener mListener);

    void showMyPhoto(Activity activity, RoundedImageView ivTopicImage, int position, boolean deletable, OnPhotoHDListener onPhotoHDListener);

    void handleHideHomeRedPointEvent();

    void jumpTodaySaleActivityNoTabHasBtn(Context mContext);

    void jumpTodaySaleActivityNoTab(Context context, int type, String color);

    void jumpToNewSkinFragmentActivity(Context mContext, int type);

    void jumpToNickNameActivity(Context mContext);

    void jumpToSetHospital(Context mContext, String from);

    /**
     * 广告点击 跳转
     *
     * @param context
     * @param cRModel
     */
    void handleClickAD(Context context, CRModel cRModel);

    void jumpToUseUcoinActivity(Context context);

    void jumpToFeedBackActivity(Context context);

    void jumpToWebview(Context context, String url, String category_name, boolean isYouLike, OnWebViewListener listener);

    /**
     * The only method here with a return value; every other method returns nothing.
     */
    boolean isNeedGotoBindPhone(Activity mContext);

    void jumpToSkinDetailActivity(Context context, boolean isFix, int skinPosition, int skinId,
                                  int tryType);

}
