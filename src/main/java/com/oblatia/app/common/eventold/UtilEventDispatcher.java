/*
 * Forwards UI navigation and lifecycle requests to one IUtilEventDispatchListener held by a
 * process-wide singleton, so callers can trigger screens without referring to the code that opens
 * them. setListener must be called first; until then, or after the listener is set to null, every
 * dispatch method returns without doing anything. Only the three activity lifecycle dispatches and
 * dispatchHideWMMsg catch and print exceptions thrown by the listener; the other methods let them
 * reach the caller.
 */
package com.oblatia.app.common.eventold;

import android.app.Activity;
import android.content.Context;

import com.oblatia.framework.ui.listener.OnWebViewListener;
import com.oblatia.framework.ui.model.CommunityBannerModel;
import com.velmefen.seeyou.ui.activity.period.model.HomeMessageModel;

@Deprecated
public class UtilEventDispatcher {

    private static UtilEventDispatcher instance;
    /**
     * Only one listener is held; setListener replaces any earlier one rather than adding to it.
     */
    private IUtilEventDispatchListener listener;

    /**
     * synchronized, so concurrent first calls still create a single instance.
     */
    public static synchronized UtilEventDispatcher getInstance() {
        if (instance == null) {
            instance = new UtilEventDispatcher();
        }
        return instance;
    }

    /**
     * The try/catch keeps a listener failure from reaching the caller; the exception is printed
     * and the call returns normally.
     */
    public void dispatchActivityRestart(Activity activity) {
        try {
            if (listener != null)
                listener.activityOnRestart(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dispatchActivityResume(Activity activity, boolean isFront) {
        try {
            if (listener != null)
                listener.activityOnResume(activity, isFront);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dispatchActivityStop(Activity activity) {
        try {
            if (listener != null)
                listener.activityOnStop(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This method has no try/catch, so an exception from the listener propagates to the caller, as
     * it does in the navigation forwards below.
     */
    public void dispatchBackToMain(Context activity) {
        if (listener != null)
            listener.backToMainActivity(activity);
    }

    public void dispatchBannerClick(Context context,
                                    CommunityBannerModel banner, String switchStr) {
        if (listener != null)
            listener.handleBannerItemClick(context, banner, switchStr);
    }

    public void dispatchHideWMMsg(Activity activity) {
        try {
            if (listener != null)
                listener.hideWMMsg(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the unread-message box for the given messages; the listener decides where it appears.
     */
    public void showMessageBox(HomeMessageModel model, boolean animate) {
        if (listener != null)
            listener.showMessageBox(model, animate);
    }

    /**
     * Passes the model straight through; the listener decides which box it refers to and how it is
     * hidden.
     */
    public void hideMessageBox(HomeMessageModel model) {
        if (listener != null)
            listener.hideMessageBox(model);
    }

    public void dispatchJumpCommunityBlock(Context context, int blockId) {
        if (listener != null)
            listener.jumpCommunityBlock(context, blockId);
    }

    public void dispatchJumpCommunityHelp(Context context, int helpId) {
        if (listener != null)
            listener.jumpCommunityHelp(context, helpId);
    }

    public void dispatchJumpCommunityRank(Context context, String block_tag) {
        if (listener != null)
            listener.jumpCommunityRank(context, block_tag);
    }

    public void dispatchJumpSpecialTopic(Context context, int position,
                                         int topicId) {
        if (listener != null)
            listener.jumpSpecialTopicActivity(context, position, topicId);
    }

    public void dispatchJumpExpression(Context context) {
        if (listener != null)
            listener.jumpToExpressionActivity(context);
    }

    public void dispatchJumpExpressionDetail(Context context, int index) {
        if (listener != null)
            listener.jumpToExpressionDetailActivity(context, index);
    }

    public void dispatchJumpFeedBack(Context context) {
        if (listener != null)
            listener.jumpToFeedBackActivity(context);
    }

    public void dispatchJumpNewSkinFragment(Context context, int index) {
        if (listener != null)
            listener.jumpToNewSkinFragmentActivity(context, index);
    }

    /**
     * All five arguments are passed through unchanged and in the same order.
     */
    public void dispatchJumpSkinDetail(Context context, boolean from_wal_news,
                                       int skinId, int skinTypeId, int position) {
        if (listener != null)
            listener.jumpToSkinDetailActivity(context, from_wal_news, skinId,
                    skinTypeId, position);
    }

    public void dispatchJumpUcoin(Context context) {
        if (listener != null)
            listener.jumpToUseUcoinActivity(context);
    }

    /**
     * The parameter named listener is the web view callback handed on to the dispatch listener, so
     * the field has to be reached through this.listener.
     */
    public void dispatchJumpWebview(Context context, String url, String title,
                                    boolean hasHeadView, OnWebViewListener listener) {
        if (this.listener != null)
            this.listener.jumpToWebview(context, url, title, hasHeadView,
                    listener);
    }

    public void dispatchJumpTodaySaleNoTab(Context context, int skinId,
                                           String from) {
        if (listener != null)
            listener.jumpTodaySaleActivityNoTab(context, skinId, from);
    }

    public void dispatchJumpTodaySaleNoTabHasBtn(Context context) {
        if (listener != null)
            listener.jumpTodaySaleActivityNoTabHasBtn(context);
    }

    public void dispatchJumpTopicDetail(Context context, String topicId,
                                        int position) {
        if (listener != null)
            listener.jumpTopicDetailActivity(context, topicId, position);
    }

    public void dispatchJumpLogin(Context context, boolean isTransparent) {
        if (listener != null)
            listener.jumpToLogin(context, isTransparent);
    }

    public void dispatchJumpMessage(Context context) {
        if (listener != null)
            listener.jumpToMessage(context);
    }

    /**
     * Passing null turns every dispatch into a no-op; the reference is kept by the static
     * singleton, so it stays reachable for the life of the process unless it is replaced or
     * cleared.
     */
    public void setListener(IUtilEventDispatchListener listener) {
        this.listener = listener;
    }

    public void dispatchBindingQQUserName(Context context, String userName) {
        if (listener != null)
            listener.setBindingQQUserName(context, userName);
    }

    public void dispatchBindingSinaUserName(Context context, String userName) {
        if (listener != null)
            listener.setBindingSinaUserName(context, userName);
    }
}
