/*
 * Sends a submitted order down one of three payment paths chosen by type: WeChat through its SDK,
 * Alipay through its SDK on a background thread, or an in-app web page showing the order's html.
 * Results come back through OnPayListener. For WeChat the listener is called before the request is
 * sent and receives the unchanged order. For Alipay it is called on the worker thread after
 * pay_result has been filled in.
 */
package com.oblatia.framework.biz.pay;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.oblatia.framework.ui.webview.WebViewActivity;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 支付管理
 * 
 */
public class PayController {

	// 支付类型
	/**
	 * 支付宝
	 */
	public static final int PAY_TYPE_ALIPAY = 1;
	/**
	 * 微信
	 */
	public static final int PAY_TYPE_WECHAT = 2;
	/**
	 * 内置webview
	 */
	public static final int PAY_TYPE_WEBVIEW = 3;

	/**
	 * 支付宝包名
	 */
	public static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";
	/**
	 * 微信包名
	 */
	public static final String WECHAT_PACKAGE = "com.tencent.mm";

	/**
	 * Created on the first getInstance call and reused afterwards.
	 */
	private static PayController instance = null;

	public static PayController getInstance() {
		if (instance == null) {
			instance = new PayController();
		}
		return instance;
	}

	/**
	 * 支付
	 * 
	 * @param activity
	 * @param type
	 * @param submitModel
	 * @param listener
	 */
	public void pay(Activity activity, int type, SubmitOrderModel submitModel,
			OnPayListener listener) {
		// A null order or an unrecognised type does nothing, and the listener is not called.
		if (submitModel != null) {
			if (type == PAY_TYPE_WECHAT) {
				payWithWeChat(activity, submitModel, listener);
			} else if (type == PAY_TYPE_ALIPAY) {
				payWithAlipay(activity, submitModel, listener);
			} else if (type == PAY_TYPE_WEBVIEW) {
				WebViewActivity.enterActivity(activity, submitModel.html, "", true, false, true, true);
			}

		}
	}

	/**
	 * 微信
	 * 
	 * @param activity
	 * @param weChatModel
	 * @param listener
	 */
	private void payWithWeChat(Activity activity,
			SubmitOrderModel weChatModel, OnPayListener listener) {
		if (listener != null) {
			// The listener runs before sendReq, so it sees the order without any payment result.
			listener.onResult(weChatModel);
		}
		// The order's app id is used both to create the API and to register the app.
		IWXAPI api = WXAPIFactory.createWXAPI(activity, weChatModel.appId);
		api.registerApp(weChatModel.appId);
		PayReq req = new PayReq();
		req.appId = weChatModel.appId;
		req.partnerId = weChatModel.partnerId;
		req.prepayId = weChatModel.prepayId;
		req.nonceStr = weChatModel.nonceStr;
		req.timeStamp = weChatModel.timeStamp;
		req.packageValue = weChatModel.packageValue;
		req.sign = weChatModel.weixin_sign;
		api.sendReq(req);

	}

	/**
	 * 支付宝
	 * 
	 * @param activity
	 * @param alipayModel
	 * @param listener
	 */
	private void payWithAlipay(final Activity activity,
			final SubmitOrderModel alipayModel, final OnPayListener listener) {
		// 判断是否安装支付宝
		if (!DeviceUtils.isAppInstalled(activity, ALIPAY_PACKAGE)
				&& !TextUtils.isEmpty(alipayModel.html)
				|| StringUtils.isBlank(alipayModel.order_info)) {
			// Because && binds before ||, the web page opens when Alipay is missing and html is
			// present, or whenever order_info is blank. For example, with Alipay installed but
			// order_info "", the web page still opens, even if html is empty.
			WebViewActivity.enterActivity(activity, alipayModel.html, "", true, false, true, true);
		} else {
			// PayTask.pay blocks until the payment finishes, so it runs off the calling thread,
			// and the listener is then called on this worker thread.
			new Thread(new Runnable() {

				@Override
				public void run() {
					PayTask payTask = new PayTask(activity);
					String result = payTask
							.pay(alipayModel.order_info, true);
					// The raw result string is stored on the same order object before the listener
					// is notified.
					alipayModel.pay_result = result;
					if (listener != null) {
						listener.onResult(alipayModel);
					}
				}
			}).start();
		}
	}
}
