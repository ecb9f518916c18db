/*
 * Answers community-module requests by sending them to this app's own screens and helpers, or by
 * returning fixed defaults; the class carries the @Protocol name CommunityModuleOperateStub.
 * Navigation methods build a LoginConfig, an Intent or a GlobalJumpModel and hand it to an
 * activity launcher. Query methods read a dimension resource, the login state or the result of a
 * bind-phone check. Both handleBannerItemClick overloads copy a CommunityBannerModel into a
 * GlobalJumpModel, have GlobalJumpManager turn it into an Intent and start it, and differ in the
 * counting flag and source tag they set. No state is kept between calls, so the methods can be
 * called in any order.
 */
package com.oblatia.youzijie.protocol;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.velmefen.seeyou.ui.activity.community.model.TopicModel;
import com.velmefen.seeyou.ui.activity.user.NicknameActivity;
import com.velmefen.seeyou.ui.activity.user.controller.UserPhotoManager;
import com.velmefen.seeyou.ui.activity.user.login.LoginActivity;
import com.velmefen.seeyou.ui.activity.user.login.LoginConfig;
import com.oblatia.app.common.eventold.UtilEventDispatcher;
import com.oblatia.app.common.skin.OnNotifationListener;
import com.oblatia.app.common.util.Helper;
import com.oblatia.ecobase.manager.EcoUserManager;
import com.oblatia.ecobase.ui.EcoWebViewActivity;
import com.oblatia.ecobase.utils.EcoActivityCtrl;
import com.oblatia.framework.base.FrameworkApplication;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.summer.Protocol;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.ui.listener.OnFollowListener;
import com.oblatia.framework.ui.listener.OnPhotoHDListener;
import com.oblatia.framework.ui.listener.OnWebViewListener;
import com.oblatia.framework.ui.model.CommunityBannerModel;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.views.RoundedImageView;
import com.oblatia.framework.ui.webview.WebViewActivity;
import com.oblatia.framework.ui.webview.WebViewParams;
import com.oblatia.youzijie.R;
import com.oblatia.youzijie.controller.BindPhoneController;
import com.oblatia.youzijie.data.GlobalJumpModel;
import com.oblatia.youzijie.manager.GlobalJumpManager;
import com.oblatia.youzijie.message.IMessageinFunction;
import com.oblatia.youzijie.ui.main.MainActivity;
import com.oblatia.youzijie.ui.my.MyProfileActivity;

import java.util.HashMap;
import java.util.List;

@Protocol("CommunityModuleOperateStub")
public class CommunityModuleOperateStub {

    /**
     * The passed context is not used; the dimension is read through the framework's application
     * context. getDimension returns pixels as a float and the cast drops any fraction, so 126.7
     * becomes 126.
     */
    public int getBottomTabHeight(Context activity) {
        return (int) QuavolixFramework.getContext().getResources().getDimension(R.dimen.dp_value_48);
    }

    public String getYimeiCityId() {
        return "";
    }

    public int getIdentifyModelValue() {
        return 0;
    }

    public void shareTopic(Context activity, TopicModel topic, String url, int canBan) {
    }

    public void shareTopic(Context activity, TopicModel topic, String title, int canBan, HashMap<String, String> selectImgParams) {

    }

    public void shareTopicVideoToMyTalk(int topicId, int forumId, String title, String content, String imageUrl,
                                        String videoUrl, int duration) {
    }

    public void jumpToWebviewOutside(Context activity, String url) {
        WebViewActivity.enterActivityOutside(activity, url);
    }

    public void jumpToGlobalSearchResultActivity(Activity activity, String keyword, int uri) {
    }

    public boolean isMkiiCommunityStyleOpen() {
        return false;
    }

    public void startSearchActivity(Activity activity, View titleBarFlSearch, Bundle bundle) {
    }

    public void startSearchActivity(Activity activity, View titleBarFlSearch, View titleBarTvSearch) {
    }

    public void startSearchActivity(Activity activity, View flSearch, View tvSearch, Bundle bundle) {
    }

    public void loadSearchGiveWords(int index, View currentPageView) {
    }

    public boolean personalizedRecommendOpen() {
        return false;
    }

    /**
     * Nothing is finished here; isFinish is only copied into LoginConfig.bEnterMain before
     * LoginActivity opens with that config.
     */
    public void jumpToLogin(Context context, boolean isFinish) {
        LoginConfig config = new LoginConfig();
        config.bEnterMain = isFinish;
        LoginActivity.enterActivity(context, config);
    }

    public void jumpToMsgFragmentActivity(Context context, boolean isFromMainActivity) {
        // A signed-in user gets the message screen from the IMessageinFunction implementation that
        // ProtocolInterpreter creates, opened with the application context rather than the
        // caller's.
        if (EcoUserManager.getInstance().isLogin()) {
            ProtocolInterpreter.getDefault().create(IMessageinFunction.class).showMessageActivity(context.getApplicationContext(), null);
        } else {
            // A guest sees a toast shown with the framework application context and is then sent
            // to login, so the message screen never opens for them.
            ToastUtils.showToast(FrameworkApplication.getContext(), R.string.login_if_youwant_something);
            LoginActivity.enterActivity(context);

        }
    }

    public void jumpToNewSkinFragmentActivity(Context context, int tabPosition) {
    }

    public void jumpToTipsDetailActivity(Context context, int from_type, String code, String id, String url, int type,
                                         String oldTodaysaleTabId, List<String> tabTitles) {
    }

    public void jumpToDynamicDetailActivity(Context context, int topic_id, int group_id, int select_first_comment) {
    }

    public void jumpToSetHospital(Context context, String channel) {
    }

    public void jumpToNickNameActivity(Context context) {
        Helper.startActivityFromAnyContext(context, NicknameActivity.class);
    }

    /**
     * MyProfileActivity.toPersonalIntent takes from before userId, the reverse of this method's
     * parameter order, so keep the two in step when editing.
     */
    public void jumpToPersonActivity(Context context, int userId, int from, String userName, OnFollowListener onFollowListener) {
        MyProfileActivity.toPersonalIntent(context, from, userId, onFollowListener);
    }

    public void handleHideHomeRedPointEvent() {
    }

    public void stopRedPointTask() {
    }

    public boolean isThirdTabVideoOpen() {
        return false;
    }

    public boolean isThirdTabSmallVideoOpen() {
        return false;
    }

    public void addReadCommunity(String eventSource) {
    }

    public void showMyPhoto(Activity activity, RoundedImageView targetView, int sex, boolean isBoy, OnPhotoHDListener onPhotoHDListener) {
        UserPhotoManager.getInstance().showMyPhoto(activity, targetView, sex, onPhotoHDListener);

    }

    public void switch2CommunityTabAndRefresh() {
    }

    public void switch2CommunityTab() {
    }

    /**
     * MainActivity is opened with the extra uri-call-path set to /circles. FLAG_ACTIVITY_CLEAR_TOP
     * closes any activities stacked above an existing MainActivity so that instance receives the
     * intent.
     */
    public void changeToThirdTab(Activity activity) {
        // With a null activity, the framework's application context builds the intent instead.
        Intent intent = new Intent(activity == null ? QuavolixFramework.getContext() : activity, MainActivity.class);
        intent.putExtra("uri-call-path", "/circles");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, so that
        // flag is added only in the null branch; addFlags keeps the CLEAR_TOP set earlier by
        // setFlags.
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            QuavolixFramework.getContext().startActivity(intent);
        } else {
            activity.startActivity(intent);
        }
    }

    /**
     * Copies banner fields one by one into a new GlobalJumpModel. bInAddCircle is first set to
     * false and later overwritten with the banner's own value, so the banner's value is the one
     * that is sent.
     */
    public void handleBannerItemClick(Context activity, CommunityBannerModel mBanner, String source) {
        GlobalJumpModel jumpModel = new GlobalJumpModel();
        jumpModel.type = mBanner.type;
        jumpModel.forum_id = mBanner.forum_id;
        jumpModel.topic_id = mBanner.topic_id;
        jumpModel.bInAddCircle = false;
        jumpModel.user_id = mBanner.user_id;
        jumpModel.skin_id = mBanner.skin_id;
        jumpModel.id = mBanner.id;
        // For type 37 a non-empty keyword takes the place of attr_text: keyword "shoes" with
        // attr_text "x" sends "shoes", while an empty or null keyword falls back to "x". Every
        // other type always sends attr_text.
        if (mBanner.type == 37) {
            if (!TextUtils.isEmpty(mBanner.keyword)) {
                jumpModel.attr_text = mBanner.keyword;
            } else {
                jumpModel.attr_text = mBanner.attr_text;
            }
        } else {
            jumpModel.attr_text = mBanner.attr_text;
        }

        jumpModel.attr_id = mBanner.attr_id;
        jumpModel.bFromNotify = false;
        jumpModel.bInAddCircle = mBanner.bInAddCircle;
        // This overload asks for a server count keyed by the banner id as a string, so id 12 gives
        // "12", and tags the jump with the fixed source "type".
        jumpModel.bSendCountToServer = true;
        jumpModel.send_count_to_server_id = mBanner.id + "";
        jumpModel.source = "type";
        jumpModel.url = mBanner.url;
        // Called only after every field is filled, so any change it makes to attr_id or attr_text
        // is not overwritten by a later assignment.
        jumpModel.handleFixAttrIdAndAttrText();
        // 底层自动进行处理跳转
        Intent i = GlobalJumpManager.getInstance().getJumpIntent(activity, jumpModel, null);
        GlobalJumpManager.getInstance().startActivitySafely(activity, i);
    }

    /**
     * Builds the same model as the Context overload, but the jump is not counted on the server and
     * is tagged with the source skin_boutique_fragment.
     */
    public void handleBannerItemClick(Activity activity, CommunityBannerModel mBanner, String from, OnNotifationListener onNotifationListener) {
        GlobalJumpModel jumpModel = new GlobalJumpModel();
        jumpModel.type = mBanner.type;
        jumpModel.forum_id = mBanner.forum_id;
        jumpModel.topic_id = mBanner.topic_id;
        jumpModel.bInAddCircle = false;
        jumpModel.user_id = mBanner.user_id;
        jumpModel.skin_id = mBanner.skin_id;
        jumpModel.id = mBanner.id;
        if (mBanner.type == 37) {
            if (!TextUtils.isEmpty(mBanner.keyword)) {
                jumpModel.attr_text = mBanner.keyword;
            } else {
                jumpModel.attr_text = mBanner.attr_text;
            }
        } else {
            jumpModel.attr_text = mBanner.attr_text;
        }

        jumpModel.attr_id = mBanner.attr_id;
        jumpModel.bFromNotify = false;
        jumpModel.bInAddCircle = mBanner.bInAddCircle;
        jumpModel.bSendCountToServer = false;
        jumpModel.send_count_to_server_id = mBanner.id + "";
        jumpModel.source = "skin_boutique_fragment";
        jumpModel.url = mBanner.url;
        jumpModel.handleFixAttrIdAndAttrText();
        // 底层自动进行处理跳转
        Intent i = GlobalJumpManager.getInstance().getJumpIntent(activity, jumpModel, null);
        GlobalJumpManager.getInstance().startActivitySafely(activity, i);
    }

    /**
     * is_income_filter is passed on as withUseWebTitle. Night handling is fixed to not ignored,
     * refresh is fixed to off and the title bar is always shown.
     */
    public void jumpToWebview(Context context, String gotoUrl, String title, boolean is_income_filter, OnWebViewListener onWebViewListener) {
        EcoWebViewActivity.enterActivity(context,
                WebViewParams.newBuilder().withUrl(gotoUrl).withTitle(title).withUseWebTitle(is_income_filter).withIgnoreNight(false)
                        .withRefresh(false).withShowTitleBar(true).build());
    }

    public void jumpToSkinDetailActivity(Context context, boolean isJishi, int skinId, int tabPos, int type) {

    }

    public void jumpTodaySaleActivityNoTabHasBtn(Context context) {
        EcoActivityCtrl.getInstance().jumpToTodaySaleNoTabHasBtn(context);
    }

    public void jumpTodaySaleActivityNoTab(Context context, int position, String code) {
        EcoActivityCtrl.getInstance().jumpToTodaySaleNoTab(context);
    }

    public void jumpToUseUcoinActivity(Context context) {
        EcoActivityCtrl.getInstance().jumpToUseUcoin(context);
    }

    /**
     * enterBindPhone is called on every invocation, and its boolean result is returned as the
     * answer.
     */
    public boolean isNeedGotoBindPhone(Activity activity) {
        return BindPhoneController.getInstance().enterBindPhone(activity);
    }

    public void jumpToFeedBackActivity(Context context) {
        // Feedback navigation is sent as an event through UtilEventDispatcher; no activity is
        // started here.
        UtilEventDispatcher.getInstance().dispatchJumpFeedBack(context);
    }
}
