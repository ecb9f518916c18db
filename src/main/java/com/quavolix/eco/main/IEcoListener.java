package com.quavolix.eco.main;

import android.app.Activity;
import android.content.Context;

import com.oblatia.app.common.model.LoginListener;
import com.oblatia.app.common.model.O2OUCoinModel;
import com.oblatia.framework.ui.views.RoundedImageView;
import com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView;

import org.json.JSONObject;

/**
 * Callbacks into the host app that the eco module needs for guides, counts, navigation, login and
 * web views.
 */
public interface IEcoListener {

    /**
     * 是否显示过某个Guide
     *
     * @param activity         当前Activity
     * @param temptZipFilePath Guide对应的key
     * @return
     */
    boolean isGuideShown(Activity activity, String temptZipFilePath);

    /**
     * 显示侧滑菜单的Guide
     *
     * @param activity
     * @param forceShow 强制显示
     */
    void showSlidMenu(Activity activity, boolean forceShow);

    /**
     * 获取未读消息数
     *
     * @return
     */
    int getUnreadCount(Context context);

    /**
     * 获取金额
     *
     * @param context
     * @return
     */
    O2OUCoinModel getO2OUCoinModel(Context context);

    /**
     * Cached variant of getO2OUCoinModel, per its name; whether it can return null is up to the
     * implementation.
     */
    O2OUCoinModel getO2OUCoinModelCache(Context context);

    /**
     * 获取购物车数
     *
     * @return
     */
    int getCartCount(Context context);

    /**
     * 调用电商中转页
     *
     * @param activity
     */
    void openEcoPage(Activity activity);

    /**
     * 调用电商中转页
     *
     * @param activity
     * @param type     int
     */
    void openEcoPageWithType(Activity activity, int type);

    /**
     * 调用电商中转页
     *
     * @param activity
     * @param type
     * @param name
     * @param sourceParam
     * @param fromType
     * @param className
     * @param pmId
     */
    void openEcoPageWithParams(Activity activity, int type, String name, String sourceParam, int fromType, String className, int pmId);

    /**
     * 设置电商角标数
     *
     * @param context
     * @param count
     */
    void setBadgeCount(Context context, int count);

    /**
     * 预加载webView
     *
     * @param activity
     * @param webView
     * @param isEndWithTag
     * @param type
     * @param extra
     */
    void loadWebView(Activity activity, CustomWebView webView, boolean isEndWithTag, int type, Object extra);

    String getEcoString(Context context);

    /**
     * 显示头像
     *
     * @param activity
     */
    void showAvatar(Activity activity, RoundedImageView imageView);

    /**
     * 调用电商登录
     *
     * @param activity
     */
    void requestLogin(Activity activity, LoginListener loginListener);

    /**
     * 处理跳转链接
     *
     * @param activity
     * @param source
     * @param obj
     */
    boolean handleRedirect(Activity activity, int source, JSONObject obj);

    /**
     * 判断用户是否已经登录
     *
     * @param context
     * @return
     */
    boolean isLoggedIn(Context context);

    /**
     * 获取电商fragment
     *
     * @param context
     * @return
     */
    Object getEcoFragment(Context context);
}
