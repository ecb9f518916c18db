/*
 * Records statistics and analytics events, then opens the shopping cart or the order page. Each
 * public method first calls ensureController with "002", sends a path through sendPathWithContext
 * and logs a MobclickAgent event, and only then opens the target page, so the events are logged
 * before the page is shown. The class keeps no state besides a lazily created shared instance.
 */
package com.quavolix.eco.util;

import android.app.Activity;
import android.content.Context;

import com.velmefen.supportlib.BeanManager;
import com.quavolix.eco.ecotae.AliTaeUtil;
import com.quavolix.eco.main.EcoController;
import com.quavolix.eco.statistics.EcoStatisticsUtil;
import com.oblatia.framework.ui.webview.ShowAliTaeCustomTitleInfo;
import com.umeng.analytics.MobclickAgent;

/**
 * activity 跳转的处理类
 * 
 */
public class EcoActivityCtrl {

	private static EcoActivityCtrl instance;

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static EcoActivityCtrl getInstance() {
		if (null == instance) {
			instance = new EcoActivityCtrl();
		}
		return instance;
	}

	/**
	 * type 0：购物车；1：我的购物车
	 * @param activity
	 * @param type
	 * @param openMode 2：通过 EcoController 打开，其他：通过 AliTaeUtil 打开
	 */
	public void openCart(Activity activity,int type,int openMode){
		com.quavolix.eco.statistics.EcoStatisticsUtil.ensureController("002");
		// Type 1 sends path "006000" and any other type sends "005000", but the event below tests
		// for type 0, so a type of 2 sends the cart path together with the my-cart event.
		com.quavolix.eco.statistics.EcoStatisticsUtil.sendPathWithContext(activity, type==1?"006000":"005000", 0, "009000000");
		MobclickAgent.onEvent(activity, type==0? "zxtm-gwc" : "zxtm-wdgwc");

        if(openMode == 2){
            // Event id 10018 with the cart parameters from BeanManager drives the popup, and the
            // remaining empty strings and zeros are passed as fixed values.
            EcoController.getInstance(activity).showEventPopup(activity, 10018, BeanManager.getInstance().getCartEventParam(activity),"", 0, "", 0);
        }else{
            AliTaeUtil.openMyCarts(activity,null);
        }
	}

	/**
	 * 打开淘宝的我的订单页面，并显示订单按钮
	 * @param activity
	 */
	public void showOrderButton(Activity activity){
		com.quavolix.eco.statistics.EcoStatisticsUtil.ensureController("002");
		com.quavolix.eco.statistics.EcoStatisticsUtil.sendPathWithContext(activity,  "008000", 0, "010000000");
		MobclickAgent.onEvent(activity, "zxtm-wddd");
        AliTaeUtil.openMyOrders(activity, 0, true, null);
         // The flag is set on the shared ShowAliTaeCustomTitleInfo instance after the orders page
         // has been opened.
         ShowAliTaeCustomTitleInfo.getInstance().setIsShowEcoTaeOderButtom(true);
	}
}
