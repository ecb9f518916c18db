/*
 * Declares only void callbacks: each passes the implementer a Context or Activity plus the ids,
 * tags, url or model it needs, and the implementer carries out the screen change or display.
 * jumpToWebview is the only one that takes a listener, an OnWebViewListener, so the caller can
 * hear from the web screen.
 */
package com.oblatia.app.common.eventold;

import android.app.Activity;
import android.content.Context;

import com.oblatia.framework.ui.listener.OnWebViewListener;
import com.oblatia.framework.ui.model.CommunityBannerModel;
import com.velmefen.seeyou.ui.activity.period.model.HomeMessageModel;

/**
 * What the app shell does for UtilEventDispatcher's dispatches: screen lifecycle, going back to
 * the main screen, and the jumps to community, skin, sale, web, login and message screens that
 * the common modules cannot start themselves.
 */
public interface IUtilEventDispatchListener {
    void activityOnRestart(Activity activity);

    void activityOnResume(Activity activity, boolean isFront);

    void activityOnStop(Activity activity);

    /**
     * The parameter is a Context despite its name, so an implementer that needs an Activity has to
     * check the type first.
     */
    void backToMainActivity(Context activity);

    void handleBannerItemClick(Context context, CommunityBannerModel banner, String switchStr);

    void hideWMMsg(Activity activity);

    void showMessageBox(HomeMessageModel model, boolean animate);

    void hideMessageBox(HomeMessageModel model);

    void jumpCommunityBlock(Context context, int blockId);

    void jumpCommunityHelp(Context context, int helpId);

    /**
     * The community block is named by a String tag here but by an int id in jumpCommunityBlock.
     */
    void jumpCommunityRank(Context context, String block_tag);

    void jumpSpecialTopicActivity(Context context, int position, int topicId);

    void jumpToExpressionActivity(Context context);

    void jumpToExpressionDetailActivity(Context context, int index);

    void jumpToFeedBackActivity(Context context);

    void jumpToNewSkinFragmentActivity(Context context, int index);

    /**
     * Three int arguments in a row (skinId, skinTypeId, position): swapped values still compile,
     * so callers must keep this order.
     */
    void jumpToSkinDetailActivity(Context context, boolean from_wal_news, int skinId, int skinTypeId, int position);

    void jumpToUseUcoinActivity(Context context);

    void jumpToWebview(Context context, String url, String title, boolean hasHeadView, OnWebViewListener listener);

    void jumpTodaySaleActivityNoTab(Context context, int skinId, String from);

    void jumpTodaySaleActivityNoTabHasBtn(Context context);

    void jumpTopicDetailActivity(Context context, String topicId, int position);

    void jumpToLogin(Context context, boolean isTransparent);

    void jumpToMessage(Context context);

    void setBindingQQUserName(Context context, String userName);

    void setBindingSinaUserName(Context context, String userName);
}
