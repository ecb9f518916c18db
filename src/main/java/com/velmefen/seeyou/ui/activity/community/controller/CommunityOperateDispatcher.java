/*
 * Forwards community-page actions such as logins, profile and web pages, messages, banners, ads,
 * skins, sharing and red dots to other modules through one lazily created instance. Most methods
 * ask ProtocolInterpreter.getDefault() for an ICommunityModuleOperateStub implementation, or an
 * IMessageFunction one for messages, on every call. They pass their arguments through unchanged
 * and return that call's result where there is one. The search and special-topic helpers instead
 * may start SearchCircleOverAllActivity directly or open a path on the "oblatia" scheme through
 * QuavolixDilutions with a JSON parameter string. jumpToSetHospital2 records an analytics event
 * before forwarding. No state is kept apart from the singleton reference.
 */
package com.velmefen.seeyou.ui.activity.community.controller;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.velmefen.seeyou.ui.activity.community.model.TopicModel;
import com.velmefen.seeyou.ui.activity.community.protocolshadow.ICommunityModuleOperateStub;
import com.velmefen.seeyou.ui.activity.community.protocolshadow.IMessageFunction;
import com.velmefen.seeyou.ui.activity.community.search.SearchCircleOverAllActivity;
import com.velmefen.seeyou.ui.activity.community.util.AppPlatformUtils;
import com.quavolix.crsdk.model.CRModel;
import com.oblatia.app.common.skin.OnNotifationListener;
import com.oblatia.app.common.util.Helper;
import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.statistics.AnalysisClickAgent;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.ui.listener.OnFollowListener;
import com.oblatia.framework.ui.listener.OnPhotoHDListener;
import com.oblatia.framework.ui.listener.OnWebViewListener;
import com.oblatia.framework.ui.model.CommunityBannerModel;
import com.oblatia.framework.ui.views.RoundedImageView;
import com.oblatia.framework.util.Base64Str;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通过协议接口中转调用其他module的跳转方法。
 */
public class CommunityOperateDispatcher {
    /**
     * Holds the lazily created singleton. It is volatile so that a thread which sees it non-null
     * under the double-checked locking in getInstance() also sees a fully constructed object.
     */
    private static volatile CommunityOperateDispatcher getInstance;

    public static CommunityOperateDispatcher getInstance() {
        // The outer check avoids the lock once the instance exists. The second check, inside the
        // class lock, stops two threads that both saw null from each creating an instance.
        if (getInstance == null) {
            synchronized (CommunityOperateDispatcher.class) {
                if (getInstance == null) {
                    getInstance = new CommunityOperateDispatcher();
                }
            }
        }
        return getInstance;
    }

    /**
     * 跳转到登录
     */
    public void jumpToLogin2(Context context, boolean isHideClose) {
        // Like the other forwarding methods, this resolves the stub anew on each call rather than
        // caching it, so whatever ProtocolInterpreter returns at that moment handles the request.
        ProtocolInterpreter.getDefault().create(ICommunityModuleOperateStub.class).jumpToLogin(context, isHideClose);
    }

    /**
     * 跳转到设置昵称的页面
     *
     * @param context
     */
    public void jumpToNickNameActivity2(Context context) {
        ProtocolInterpreter.getDefault().create(ICommunityModuleOperateStub.class).jumpToNickNameActivity(context);
    }

    /**
     * 跳转到webview
     *
     * @param context
     * @param url
     * @param from
     */
    public void jumpToWebview2(Context context, String url, String from, boolean isDelCahce, OnWebViewListener listener) {
        ProtocolInterpreter.getDefault().create(ICommunityModuleOperateStub.class).jumpToWebview(context, url, from, isDelCahce, listener);
    }

    /**
     * 跳转到个人中心
     *
     * @param context
     * @param type
     * @param userId        用户Id
     * @param nickName
     * @param onFollowLisnt
     */
    public void jumpToPersonActivity2(Context context, int type, int userId, String nickName, OnFollowListener onFollowLisnt) {
        ProtocolInterpreter.getDefault().create(ICommunityModuleOperateStub.class).jumpToPersonActivity(context, type, userId, nickName, onFollowLisnt);
    }

    /**
     * 跳转消息界面
     *
     * @param context
     * @param isSended
     */
    public void jumpToMsgFragmentActivity2(Context context, boolean isSended) {
        ProtocolInterpreter.getDefault().create(ICommunityModuleOperateStub.class).jumpToMsgFragmentActivity(context, isSended);
    }

    /**
     * 查看头像大图
     *
     * @param activity
     * @param imageView
     * @param hdImageId      高清图片id
     * @param isLocalHdImage
     * @param onPhotoHDListener
     */
    public void showMyPhoto2(Activity activity, RoundedImageView imageView, int hdImageId, boolean isLocalHdImage, OnPhotoHDListener onPhotoHDListener) {
        ProtocolInterpreter.getDefault().create(ICommunityModuleOperateStub.class).showMyPhoto(activity, imageView, hdImageId, isLocalHdImage, onPhotoHDListener);
    }

    /**
     * 处理点击banner
     *
     * @param activity        上下文
     * @param banner          跳转的banner
     * @param currentActivity
     */
    public void handleBannerItemClick2(Activity activity, CommunityBannerModel banner, String currentActivity, OnNotifationListener onNotifationListener) {
        ProtocolInterpreter.getDefault().create(ICommunityModuleOperateStub.class).handleBannerItemClick(activity, banner, currentActivity, onNotifationListener);
    }

    // 设置医院
    public void jumpToSetHospital2(Context context, String Posttitle) {
        // The click event is logged against the application context before the jump is forwarded.
        // A null context throws here, before anything is forwarded.
        AnalysisClickAgent.onEvent(context.getApplicationContext(), "ttq-djszyy");
        ProtocolInterpreter.getDefault().create(ICommunityModuleOperateStub.class).jumpToSetHospital(context, Posttitle);
    }

    // 判断用户是重新登录是否需要绑定手机
    public boolean isNeedGotoBindPhone2(Activity activity) {
        // The answer comes straight from the other module; this class adds no default or check.
        return ProtocolInterpreter.getDefault().create(ICommunityModuleOperateStub.class).isNeedGotoBindPhone(activity);
    }

    /**
     * 点击广告
     *
     * @param context
     * @param crmodel
     */
    public void handleClickAD2(Context context, CRModel crmodel) {
        ProtocolInterpreter.getDefault().create(ICommunityModuleOperateStub.class).handleClickAD(context, crmodel);
    }

    /**
     * 通知消息模块发送消息
     *
     * @param msg
     */
    @SuppressWarnings("unused")
    public void sendMessage2(String msg) {
        // The message is turned into bytes with the platform default charset, Base64-encoded and
        // wrapped back into a String. The receiver therefore gets the encoded text rather than msg
        // itself, and a null msg throws NullPointerException.
        ProtocolInterpreter.getDefault().create(IMessageFunction.class).sendMessage(new String(Base64Str.encode(msg.getBytes())));
    }


    /**
     * 打开搜索小圈子页面
     */
    @SuppressWarnings("unused")
    public void openSearchCircle() {
        // The two search helpers branch in opposite directions: when AppPlatformUtils.isGlobalSearchEnabled() is false
        // this one opens SearchCircleOverAllActivity directly, otherwise it routes by URI with
        // from=2.
        if (!AppPlatformUtils.isGlobalSearchEnabled()) {
            // Starts the activity from the framework's global context, so no Activity is needed to
            // call this method.
            Helper.startActivityFromAnyContext(QuavolixFramework.getContext(), SearchCircleOverAllActivity.class);
        } else {
            try {
                JSONObject params = new JSONObject();
                params.put("from", 2);
                // The parameters are passed as a JSON string to the "oblatia" scheme,
                // "circles/search" path. A JSONException is only logged, so the navigation is
                // silently skipped.
                QuavolixDilutions.getInstance().openPath("oblatia", "circles/search", params.toString());
            } catch (JSONException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    /**
     * 跳转到搜索页面
     *
     * @param activity
     * @param v
     * @param searchBtn
     */
    public void startSearchActivity2(Activity activity, View v, View searchBtn) {
        // When global search is enabled, the other module decides how to open search using the
        // passed views. Otherwise the circle search screen is started directly and v and searchBtn
        // go unused.
        if (AppPlatformUtils.isGlobalSearchEnabled()) {
            ProtocolInterpreter.getDefault().create(ICommunityModuleOperateStub.class).startSearchActivity(activity, v, searchBtn);
        } else {
            Helper.startActivityFromAnyContext(activity, SearchCircleOverAllActivity.class);
        }
    }

    /**
     * 打开专题
     *
     * @param specialId
     */
    @SuppressWarnings("unused")
    public void openSpecial(int specialId) {
        // Builds a JSON object holding special_id; for example, 42 gives special_id 42. The
        // news/special path is then opened with its string form. A JSONException is only printed,
        // so nothing opens in that case.
        try {
            JSONObject params = new JSONObject();
            params.put("special_id", specialId);
            QuavolixDilutions.getInstance().openPath("oblatia", "news/special", params.toString());
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * 跳转皮肤详情
     */
    public void jumpToSkinDetailActivity2(Context context, boolean is, int url, int from, int activity_id) {
        // The int url, from and activity_id values are passed through exactly as given; nothing
        // here checks their ranges.
        ProtocolInterpreter.getDefault().create(ICommunityModuleOperateStub.class).jumpToSkinDetailActivity(context, is, url, from, activity_id);
    }

    /**
     * 跳转皮肤列表
     */
    void jumpToNewSkinFragmentActivity2(Context context, int from) {
        // This and the following jump helpers have package-private access, so only classes in the
        // controller package can call them.
        ProtocolInterpreter.getDefault().create(ICommunityModuleOperateStub.class).jumpToNewSkinFragmentActivity(context, from);
    }

    /**
     * 跳转意见反馈
     *
     * @param context
     */
    void jumpToFeedBackActivity2(Context context) {
        ProtocolInterpreter.getDefault().create(ICommunityModuleOperateStub.class).jumpToFeedBackActivity(context);
    }

    /**
     * 跳转到柚币使用页面
     *
     * @param context
     */
    void jumpToUseUcoinActivity2(Context context) {
        ProtocolInterpreter.getDefault().create(ICommunityModuleOperateStub.class).jumpToUseUcoinActivity(context);
    }

    /**
     * 跳转到活动 没有顶部岛tab 有右上角按钮
     *
     * @param context
     */
    void jumpTodaySaleActivityNoTabHasBtn2(Context context) {
        ProtocolInterpreter.getDefault().create(ICommunityModuleOperateStub.class).jumpTodaySaleActivityNoTabHasBtn(context);
    }

    /**
     * 跳转到活动 没有顶部岛tab
     *
     * @param context
     * @param urlid
     * @param url
     */
    void jumpTodaySaleActivityNoTab2(Context context, int urlid, String url) {
        ProtocolInterpreter.getDefault().create(ICommunityModuleOperateStub.class).jumpTodaySaleActivityNoTab(context, urlid, url);
    }

    /**
     * 处理点击banner
     *
     * @param context
     * @param banner
     * @param currentActivity
     */
    void handleBannerClick(Context context, CommunityBannerModel banner, String currentActivity) {
        // Uses the three-argument handleBannerItemClick overload with a plain Context and no
        // notification listener. handleBannerItemClick2, by contrast, needs an Activity and a
        // listener.
        ProtocolInterpreter.getDefault().create(ICommunityModuleOperateStub.class).handleBannerItemClick(context, banner, currentActivity);
    }

    /**
     * 分享话题
     *
     * @param context
     * @param topicModel
     * @param activity_name
     * @param type
     */
    public void shareTopic2(Context context, TopicModel topicModel, String activity_name, int type) {
        ProtocolInterpreter.getDefault().create(ICommunityModuleOperateStub.class).shareTopic(context, topicModel, activity_name, type);
    }

    /**
     * 隐藏首页过期的小红点
     */
    public void handleHideHomeRedPointEvent2() {
        // No red-dot state is kept here. Both red-dot methods only forward, so hiding dots and
        // stopping the polling are left entirely to the other module.
        ProtocolInterpreter.getDefault().create(ICommunityModuleOperateStub.class).handleHideHomeRedPointEvent();
    }

    /**
     * 停止小红点轮询
     */
    public void stopRedPointTask2() {
        ProtocolInterpreter.getDefault().create(ICommunityModuleOperateStub.class).stopRedPointTask();
    }
}
