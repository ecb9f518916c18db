/*
 * Holds recharge order data for Alipay or WeChat payment and turns it into a SubmitOrderModel for
 * the payment flow. getAliData and getWXData fill the fields with fixed values; getWXData also
 * builds a parameter list and hands it to genAppSign, which computes and logs an MD5 signature.
 * When the static changeQuickRedirect is set, PatchProxy can replace a method body, keyed by the
 * ids 444 to 446.
 */
package com.quavolix.ecoucoin.entitys;

import android.util.Log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.ecobase.utils.MD5;
import com.oblatia.framework.ui.pay.SubmitOrderModel;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ReChargeDo implements Serializable {
    /**
     * When set, and when PatchProxy.isSupport accepts a method's id, that method returns the
     * dispatched result instead of running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    public String order_sn;
    public String payType;
    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageVal;
    public String noncestr;
    public String timestamp;
    public String sign;
    public String alipayOrderInfo;
    public String inTradeNo;// 写入流水号
    public String dealEndTime;

    public static final String PARTNER = "YOUR_ALIPAY_PARTNER_ID";
    public static final String SELLER = "seller@payments.example";
    public static final String WECHAT_API_KEY = "YOUR_WECHAT_API_KEY";


    public ReChargeDo() {
    }

    /**
     * A payType of 1 copies only the Alipay order string; any other value copies the seven WeChat
     * fields.
     */
    public SubmitOrderModel changeSubmitOrderModel(int payType) {
        SubmitOrderModel submitOrderModel = null;
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(payType)}, this, changeQuickRedirect, false, 444)) {
            return (SubmitOrderModel) PatchProxy.accessDispatch(new Object[]{new Integer(payType)}, this, changeQuickRedirect, false, 444);
        }
        submitOrderModel = new SubmitOrderModel();
        // The model's order_sn comes from inTradeNo, not from this object's order_sn field.
        submitOrderModel.order_sn = inTradeNo;// 流水号
        if (payType == 1) {// 支付宝 支付
            submitOrderModel.order_info = alipayOrderInfo;
        } else {// 微信支付
            submitOrderModel.appId = appId;
            submitOrderModel.partnerId = partnerId;
            submitOrderModel.prepayId = prepayId;
            submitOrderModel.nonceStr = noncestr;
            submitOrderModel.packageValue = packageVal;
            submitOrderModel.timeStamp = timestamp;
            submitOrderModel.weixin_sign = sign;

        }

        return submitOrderModel;
    }

    /**
     * Fills the Alipay fields with fixed values; inTradeNo equals the out_trade_no inside the
     * order string, so both carry the same trade number.
     */
    public void getAliData() {
        payType = "0";

        alipayOrderInfo = "partner=\"YOUR_ALIPAY_PARTNER_ID\"&seller_id=\"seller@payments.example\"&out_trade_no=\"1-PD-cf56e71fe4000000\"&subject=\"话费充值，柚币抵现\"&body=\"话费充值，柚币抵现\"&total_fee=\"0.04\"&notify_url=\"http://dev.paycenter.example/alipayNotify\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"&it_b_pay=\"60m\"&sign=\"JVVrcbb2VLV1nHfveKp%2BhBgz7iWazn7h1C0egy%2FPnvN7E5QLy%2BHVCzgr3t17ARlCqyN3o%2ByG7sBRCXZqPgVgAn4Nvjmv1XQUMDfUbTMbhcyLNdIqTtZdZfjDPcaqXcsN11APbdaj80mrf7S49KBS5Umg3HETOgJYkbI6KS5unw0%3D\"&sign_type=\"RSA\"";
        inTradeNo = "1-PD-cf56e71fe4000000";// 写入流水号
        dealEndTime = "1484904254599";
        order_sn = "933773932576640385";

    }

    public void getWXData() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 445)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 445);
        } else {
            appId = "YOUR_WECHAT_APP_ID";
            partnerId = "wx201701201724435b81d64b460327552182";
            sign = "86AF4715486D8F1C8579A3FD14736224";
            noncestr = "Zu1jspfMIIXBnJH2";
            timestamp = "1484904284";
            packageVal = "Sign=WXPay";
            inTradeNo = "2-PD-cf56e8cef4000000";// 写入流水号
            dealEndTime = "1484904284012";
            order_sn = "933774048389762433";
            // Keys are added in alphabetical order, as WeChat's signing scheme requires, because
            // genAppSign joins them in list order.
            List<NameValuePair> params = new LinkedList<NameValuePair>();
            params.add(new BasicNameValuePair("appid", appId));
            params.add(new BasicNameValuePair("noncestr", noncestr));
            params.add(new BasicNameValuePair("package", packageVal));
            params.add(new BasicNameValuePair("partnerid", partnerId));
            // prepayId is not assigned in this method, so this pair carries whatever it already
            // held, null on a new object.
            params.add(new BasicNameValuePair("prepayid", prepayId));
            params.add(new BasicNameValuePair("timestamp", timestamp));
            genAppSign(params);
        }
    }

    /**
     * 方法摘要：微信支付 冗余代码
     */
    private String genAppSign(List<NameValuePair> params) {
        String appSign = "";
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{params}, this, changeQuickRedirect, false, 446)) {
            return (String) PatchProxy.accessDispatch(new Object[]{params}, this, changeQuickRedirect, false, 446);
        }
        // Builds "name=value&" for each pair, then appends "key=" and the API key, e.g.
        // "appid=a&noncestr=b&key=K".
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < params.size(); i++) {
            sb.append(params.get(i).getName());
            sb.append('=');
            sb.append(params.get(i).getValue());
            sb.append('&');
        }
        sb.append("key=");
        sb.append(WECHAT_API_KEY);

        // The bytes use the platform default charset, and the MD5 hex digest is upper-cased.
        appSign = MD5.hexDigest(sb.toString().getBytes()).toUpperCase();
        Log.i(getClass().getSimpleName(), "genAppSign: appSign = " + appSign);
        return appSign;
    }
}
