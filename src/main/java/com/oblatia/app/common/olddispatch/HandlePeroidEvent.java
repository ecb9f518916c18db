package com.oblatia.app.common.olddispatch;

import android.app.Activity;
import android.content.Context;

import com.oblatia.framework.summer.ProtocolShadow;
import com.oblatia.framework.ui.listener.OnWebViewListener;
import com.oblatia.framework.ui.model.CommunityBannerModel;

/**
 * Deprecated contract tagged with the protocol name "handleDispatch". Each method receives the
 * Context or Activity it should act on. Keep method names and parameter lists in step with
 * whatever is bound to that name, because callers depend on this exact shape.
 */
@Deprecated
@ProtocolShadow("handleDispatch")
public interface HandlePeroidEvent {

    /**
     * 应用活跃
     *
     * @param activity
     */
    void activityOnResume(Activity activity, boolean onlyAbstractApplication);

    /**
     * 应用进入非活跃/后台
     *
     * @param activity
     */
    void activityOnStop(Activity activity);

    /**
     * 应用活跃
     *
     * @param activity
     */
    void activityOnRestart(Activity activity);

    /**
     * 跳转webview界面
     *
     * @param context
     * @param title
     * @param url
     */
    void jumpToWebview(Context context, String title, String url, boolean canAppUse, OnWebViewListener listener);

    /**
     * 跳转社区专题
     *
     * @param context
     * @param id
     */
    void jumpSpecialTopicActivity(Context context, int id, int type);

    /**
     * 跳转到更多推荐
     *
     * @param context
     */
    void jumpCommunityHelp(Context context, int type);

    /**
     * 跳转NewSkinFragmentActivity
     *
     * @param context
     */
    void jumpToNewSkinFragmentActivity(Context context, int type);

    /**
     * 跳转至注册/登录页面
     *
     * @param context
     * @param isBindPhone
     */
    void jumpToLogin(Context context, boolean isBindPhone);

    /**
     * 跳转至ucoin页面
     *
     * @param context
     */
    void jumpToUseUcoinActivity(Context context);

    /**
     * 跳转至皮肤详情页面
     *
     * @param context
     * @param isFromUserSkin
     * @param id
     * @param pos
     * @param uId
     */
    void jumpToSkinDetailActivity(Context context, boolean isFromUserSkin, int id, int pos, int uId);

    /**
     * 跳转community理由界面
     *
     * @param context
     * @param id
     */
    void jumpCommunityBlock(Context context, int id);

    /**
     * 跳转到今日特卖
     *
     * @param context
     * @param id
     * @param path
     */
    void jumpTodaySaleActivityNoTab(Context context, int id, String path);

    /**
     * 跳转到今日特卖,有返回按钮
     *
     * @param context
     */
    void jumpTodaySaleActivityNoTabHasBtn(Context context);

    /**
     * 跳转社区排行
     *
     * @param context
     * @param str
     */
    void jumpCommunityRank(Context context, String str);

    /**
     * 跳转至消息中心
     *
     * @param context
     */
    void jumpToMessage(Context context);

    /**
     * 跳转至每日分享界面
     *
     * @param context
     */
    void jumpToExpressionActivity(Context context);

    /**
     * 跳转至分享详情界面
     *
     * @param context
     * @param id
     */
    void jumpToExpressionDetailActivity(Context context, int id);

    /**
     * 跳家回到主界面
     *
     * @param tab
     */
    void backToMainActivity(Context tab);

    /**
     * 设置QQ用户名
     *
     * @param context
     * @param name
     */
    void setBindingQQUserName(Context context, String name);

    /**
     * 设置sina用户名
     *
     * @param context
     * @param name
     */
    void setBindingSinaUserName(Context context, String name);


    /**
     * 退出应用时隐藏无名热线
     *
     * @param activity
     */
    void hideWMMsg(Activity activity);

    /**
     * Opens the feedback screen from the given Context. Nothing beyond the Context is passed.
     */
    void jumpToFeedBackActivity(Context context);

    /**
     * 跳转社区header点击逻辑处理
     *
     * @param mContext
     */
    void handleBannerItemClick(Context mContext, CommunityBannerModel model, String url);
}
