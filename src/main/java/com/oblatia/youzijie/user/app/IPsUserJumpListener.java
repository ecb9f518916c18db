/*
 * Declares the navigation calls for opening the user center page, optionally with a source
 * parameter, and the orders, coin and topic pages; each call is given the Context to start from.
 */
package com.oblatia.youzijie.user.app;

import android.content.Context;

public interface IPsUserJumpListener {
    /**
     * 跳转到我的页
     */
    void jumpToUserCenter(Context context);

    /**
     * 跳到我的页并将参数传入
     */
    void jumpToUserCenterWithTarget(Context context, String from);

    /**
     * 跳到我的订单
     */
    void jumpToOrders(Context context);

    /**
     * 跳到我的U币
     */
    void jumpToCoins(Context context);

    /**
     * 跳到我的话题
     */
    void jumpToTopics(Context context);
}
