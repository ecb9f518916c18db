/*
 * Opens the cart or the order pages, making sure the user is logged in first. checkLogin either
 * opens the page at once or starts the login flow with this object as the listener. onSuccess then
 * opens the same page, so the target is reached either way. The constructor fixes which page to
 * open (isCart), the URL whose parameters supply the title and order status, and the pid used for
 * the cart.
 */
package com.oblatia.eco.tae.manager;

import android.content.Context;
import android.text.TextUtils;

import com.oblatia.app.common.model.LoginListener;
import com.oblatia.eco.tae.R;
import com.oblatia.ecobase.interaction.EcoProtocolHelper;
import com.oblatia.ecobase.manager.EcoUserManager;
import com.oblatia.ecobase.statistics.ga.GaPageManager;
import com.oblatia.ecobase.statistics.nodeevent.NodeEvent;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.framework.common.App;
import com.oblatia.framework.entry.QuavolixFramework;

import java.util.HashMap;

/**
 * 登录引导辅助类
 */
public class UserLoginHelper extends LoginListener {
    private boolean isCart;
    private String url;
    private String pid;

    /**
     * 登录辅助类的构造函数
     *
     * @param isCart 是否是购物车
     * @param url    跳转参数
     * @param pid    pid
     */
    public UserLoginHelper(boolean isCart, String url, String pid) {
        this.isCart = isCart;
        this.url = url;
        this.pid = pid;
    }

    private Context getContext() {
        return QuavolixFramework.getContext();
    }

    private void showMyCarts(Context context, String url, String pid) {
        // The title comes from the URL's parsed parameters and falls back to the cart string
        // resource when empty.
        String params = EcoProtocolHelper.parseParams(url);
        String title = EcoStringUtils.getTrimmedStringFromJson(params, "title");
        title = TextUtils.isEmpty(title) ? context.getResources().getString(R.string.pomelostreet_cart) : title;

        // The page view is reported before the cart opens.
        GaPageManager.getInstance().reportPageView(context, "bc_shopping");
        AliTaeHelper.showMyCarts(context, title, pid);
    }

    private void showMyOrders(Context context, String url) {
        String params = EcoProtocolHelper.parseParams(url);
        String title = EcoStringUtils.getTrimmedStringFromJson(params, "title");
        String orderStringStatus = EcoStringUtils.getTrimmedStringFromJson(params, "orderStatus");
        // orderStatus stays 0 unless the parameter is all digits. For example, 3 gives 3, while -1
        // or abc give 0.
        int orderStatus = 0;
        if (!TextUtils.isEmpty(orderStringStatus) && TextUtils.isDigitsOnly(orderStringStatus)) {
            orderStatus = Integer.parseInt(orderStringStatus);
        }

        title = TextUtils.isEmpty(title) ? context.getResources().getString(R.string.eco_order_title) : title;

        // Any URL containing my/order opens through showMyOrders; every other URL opens through
        // showMyOrdersList.
        if (url.contains("my/order")) {
            AliTaeHelper.showMyOrders(context, orderStatus, true, title);
        } else {
            AliTaeHelper.showMyOrdersList(context, orderStatus, true, title);
        }
    }

    public void checkLogin() {
        // When login is needed this returns false and nothing opens now; onSuccess carries on
        // after login.
        if (checkLogin(this)) {
            if (isCart) {
                showMyCarts(getContext(), url, pid);
            } else {
                showMyOrders(getContext(), url);
            }
        }
    }

    @Override
    public void onSuccess(int action, HashMap params) {
        super.onSuccess(action, params);
        //登录成功后的回调，形成闭环。
        if (isCart) {
            showMyCarts(getContext(), url, pid);
        } else {
            showMyOrders(getContext(), url);
        }
    }


    /**
     * 当前调用接口必须是登录状态，如果是未登录状态，将触发登录流程
     *
     * @return 调用结果
     */
    private boolean checkLogin(LoginListener listener) {
        // Login is needed only when App enables it and the user is not logged in; otherwise this
        // returns true at once. The login event is sent before the login flow starts, with the
        // given listener.
        if (App.isLoginEnabled() && !EcoUserManager.getInstance().isLogin2()) {
            NodeEvent.sendAction("login");
            EcoUserManager.getInstance().login(QuavolixFramework.getContext(), false, listener);
            return false;
        } else {
            return true;
        }
    }
}
