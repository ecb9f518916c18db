/*
 * Carries one payment order's fields for several channels, set directly or read from a server JSON
 * object. The JSON constructor fills the order numbers, the WeChat request fields, html and the
 * nested request. Every other field stays null.
 */
package com.oblatia.framework.ui.pay;

import java.io.Serializable;

import org.json.JSONObject;

public class SubmitOrderModel implements Serializable {
    public String order_sn;// 订单号
    public static final long serialVersionUID = 323231255L;
    /**
     * Stays 0 until PayController stores the WeChat error code there, or -1 for a failed send and
     * -3 when WeChat is not installed.
     */
    public int out_trade_no;

    public String payment_type;
    public String wap_order_sn;
    public String html;

    public String pay_result;
    public String total_fee;
    public String service;
    public String _input_charset;
    public String sign;
    public String partner;
    public String seller_id;


    public String body;
    public String subject;

    public String notify_url;


    public String order_info;
    public String tn;


    public String appPayRequest;

    // 微信参数
    public String WeiXin_order_sn;
    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String weixin_sign;

    public SubmitOrderModel() {
    }

    public SubmitOrderModel(JSONObject jsonObject) {
        try {
            // optString returns "" for a missing key, so absent values become empty strings, not
            // null. order_sn is copied into three fields.
            order_sn = jsonObject.optString("order_sn");
            order_info= jsonObject.optString("payInfo");
            WeiXin_order_sn = jsonObject.optString("order_sn");

            appId = jsonObject.optString("appid");
            partnerId = jsonObject.optString("partnerid");
            prepayId = jsonObject.optString("prepayid");
            nonceStr = jsonObject.optString("noncestr");
            timeStamp = jsonObject.optString("timestamp");
            packageValue = jsonObject.optString("package");
            weixin_sign = jsonObject.optString("sign");

            wap_order_sn = jsonObject.optString("order_sn");

            html = jsonObject.optString("html");

            // tn is read from the nested object and the whole object is kept as a JSON string. If
            // the key holds something other than an object, optJSONObject returns null. The catch
            // then leaves both null, while the fields set above keep their values.
            if (jsonObject.has("appPayRequest")) {
                JSONObject payrequest = jsonObject.optJSONObject("appPayRequest");
                tn = payrequest.optString("tn");
                appPayRequest= payrequest.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
