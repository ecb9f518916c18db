/*
 * Carries a recharge order's payment fields for two pay methods and converts them into a
 * SubmitOrderModel. changeSubmitOrderModel picks which fields to copy from its argument.
 * getAliData and getWXData fill the fields with fixed literal values. getWXData then builds a
 * parameter list and runs genAppSign, which joins the pairs, appends a key and returns an
 * uppercase MD5 hex digest.
 */
package com.oblatia.ecobase.entitys;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.oblatia.ecobase.utils.MD5;
import com.oblatia.framework.ui.pay.SubmitOrderModel;
import com.oblatia.sdk.core.LogUtils;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ReChargeDo implements Serializable {
	public static ChangeQuickRedirect changeQuickRedirect;
	public static final String PARTNER = "YOUR_ALIPAY_PARTNER_ID";
	public static final String SELLER = "seller@merchant.example";
	public static final String WECHAT_API_KEY = "YOUR_WECHAT_API_KEY";
	public String order_sn;
	public String inTradeNo;
	public String dealEndTime;
	public String payType;
	public String partnerId;
	public String packageVal;
	public String prepayId;
	public String appId;
	public String noncestr;
	public String sign;
	public String timestamp;
	public String alipayOrderInfo;
	/**
	 * Only stored; changeSubmitOrderModel chooses by its payMethod argument, not by this field.
	 */
	public int pay_method;

	public SubmitOrderModel changeSubmitOrderModel(int payMethod) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(payMethod)}, this, changeQuickRedirect, false, 780, new Class[]{Integer.TYPE}, SubmitOrderModel.class);
		if (result.isSupported) {
			return (SubmitOrderModel) result.result;
		}
		SubmitOrderModel model = new SubmitOrderModel();
		model.order_sn = order_sn;
		// Only 1 selects the Alipay path, which copies the prebuilt order string; any other value,
		// such as 0 or 2, copies the WeChat fields instead, and alipayOrderInfo is not copied.
		if (payMethod == 1) {
			model.order_info=alipayOrderInfo;
		} else {
			model.appId = appId;
			model.partnerId = partnerId;
			model.prepayId = prepayId;
			model.nonceStr = noncestr;
			model.packageValue = packageVal;
			model.timeStamp = timestamp;
			model.weixin_sign=sign;
		}
		return model;
	}

	/**
	 * Unlike the other methods, this body runs without a PatchProxy check; it sets the fields that
	 * the payMethod 1 branch of changeSubmitOrderModel reads.
	 */
	public void getAliData() {
		payType="0";
		inTradeNo="1-PD-cf56e71fe4000000";
		dealEndTime="1484904254599";
		alipayOrderInfo="partner=\"YOUR_ALIPAY_PARTNER_ID\"&seller_id=\"seller@merchant.example\"&out_trade_no=\"1-PD-cf56e71fe4000000\"&subject=\"话费充值，柚币抵现\"&body=\"话费充值，柚币抵现\"&total_fee=\"0.04\"&notify_url=\"http://dev.pay_center.example/alipayNotify\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"&it_b_pay=\"60m\"&sign=\"JVVrcbb2VLV1nHfveKp%2BhBgz7iWazn7h1C0egy%2FPnvN7E5QLy%2BHVCzgr3t17ARlCqyN3o%2ByG7sBRCXZqPgVgAn4Nvjmv1XQUMDfUbTMbhcyLNdIqTtZdZfjDPcaqXcsN11APbdaj80mrf7S49KBS5Umg3HETOgJYkbI6KS5unw0%3D\"&sign_type=\"RSA\"";
		order_sn="933773932576640385";
	}

	public void getWXData() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 781, new Class[0], Void.TYPE).isSupported) {
			return;
		}
		appId = "YOUR_WECHAT_APP_ID";
		this.partnerId = "wx201701201724435b81d64b460327552182";
		this.prepayId = "wx201701201724435b81d64b460327552182";
		sign = "86AF4715486D8F1C8579A3FD14736224";
		noncestr = "Zu1jspfMIIXBnJH2";
		timestamp = "1484904284";
		this.packageVal = "Sign=WXPay";
		inTradeNo = "2-PD-cf56e8cef4000000";
		dealEndTime = "1484904284012";
		order_sn = "933774048389762433";
		// Names are added in alphabetical order, and genAppSign keeps the list order as given, so
		// reordering these lines changes the digest.
		List<NameValuePair> params = new LinkedList();
		params.add(new BasicNameValuePair("appid", this.appId));
		params.add(new BasicNameValuePair("noncestr", this.noncestr));
		params.add(new BasicNameValuePair("package", this.packageVal));
		params.add(new BasicNameValuePair("partnerid", this.partnerId));
		// prepayId is assigned above with the sample values.
		params.add(new BasicNameValuePair("prepayid", this.prepayId));
		params.add(new BasicNameValuePair("timestamp", this.timestamp));

		genAppSign(params);
	}

	private String genAppSign(List<NameValuePair> params) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{params}, this, changeQuickRedirect, false, 782, new Class[]{List.class}, String.class);
		if (result.isSupported) {
			return (String) result.result;
		}
		StringBuilder sb = new StringBuilder();

		// Each pair becomes name=value&, so two pairs appid=A and noncestr=N yield
		// appid=A&noncestr=N& before the key part is appended.
		for (int i = 0; i < params.size(); ++i) {
			sb.append(params.get(i).getName());
			sb.append('=');
			sb.append(params.get(i).getValue());
			sb.append('&');
		}

		sb.append("key=");
		sb.append("YOUR_WECHAT_API_KEY");

		String tmpContent = sb.toString();
		// getBytes() uses the platform default charset, so non-ASCII values hash as that
		// encoding's bytes; the hex digest is uppercased before it is logged and returned.
		String appSign = MD5.hexDigest(tmpContent.getBytes()).toUpperCase();
		LogUtils.log(this.getClass().getSimpleName(), "genAppSign: appSign = " + appSign);
		return appSign;
	}

	/**
	 * As a non-static inner class, each instance holds a reference to an enclosing ReChargeDo
	 * besides the one in NativeMap.
	 */
	public class ReChargeDoJson implements Serializable {
		public ReChargeDo NativeMap;
	}


}
