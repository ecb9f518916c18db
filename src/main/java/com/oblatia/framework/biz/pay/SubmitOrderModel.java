/*
 * Order data returned as JSON that serves three payment paths. PayController passes order_info to
 * Alipay, copies the WeChat fields into a PayReq, and shows html in the web page. After an Alipay
 * payment it writes pay_result back onto this object.
 */
package com.oblatia.framework.biz.pay;

import com.oblatia.sdk.core.StringUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 订单提交实体
 * 
 */
public class SubmitOrderModel implements Serializable {

	public static final long serialVersionUID = 323231255L;

	// 包含以下信息
	public String service;
	/**
	 * 合作商企业id
	 */
	public String partner;
	/**
	 * The fields from service through total_fee are not filled by the JSON constructor.
	 */
	public String _input_charset;
	public String subject;
	public String body;
	public String payment_type;
	public String notify_url;
	public String seller_id;
	public String sign;
	public String total_fee;

	/**
	 * Leaves every field null or 0.
	 */
	public SubmitOrderModel() {
	}

	public SubmitOrderModel(JSONObject jsonObject) {
		try {
			// The key "order_sn" is read into order_sn, WeiXin_order_sn and wap_order_sn, so all
			// three hold the same value.
			order_sn = StringUtils.getJsonString(jsonObject, "order_sn");
			// The JSON key "payInfo" fills order_info, the string PayController hands to Alipay's
			// PayTask.
			order_info = StringUtils.getJsonString(jsonObject, "payInfo");
			// weixin
			WeiXin_order_sn = StringUtils.getJsonString(jsonObject, "order_sn");
			appId = StringUtils.getJsonString(jsonObject, "appid");
			partnerId = StringUtils.getJsonString(jsonObject, "partnerid");
			prepayId = StringUtils.getJsonString(jsonObject, "prepayid");
			nonceStr = StringUtils.getJsonString(jsonObject, "noncestr");
			timeStamp = StringUtils.getJsonString(jsonObject, "timestamp");
			packageValue = StringUtils.getJsonString(jsonObject, "package");
			// The JSON "sign" value goes into weixin_sign, not into the sign field.
			weixin_sign = StringUtils.getJsonString(jsonObject, "sign");
			// 内置webview
			wap_order_sn = StringUtils.getJsonString(jsonObject, "order_sn");

			html = StringUtils.getJsonString(jsonObject, "html");
		} catch (Exception e) {
			// An exception stops reading, and every field after the failing key stays null.
			e.printStackTrace();
		}

	}

	/**
	 * 外部商户的订单号
	 */
	public String order_sn;

	/**
	 * 订单信息
	 */
	public String order_info;

	/**
	 * 返回的支付结果
	 */
	public String pay_result;

	// 微信
	/**
	 * 外部商户的订单号
	 */
	public String WeiXin_order_sn;

	/**
	 * 公众账号ID
	 */
	public String appId;
	/**
	 * 商户号
	 */
	public String partnerId;
	/**
	 * 预支付交易会话ID
	 */
	public String prepayId;
	/**
	 * 随机字符串
	 */
	public String nonceStr;
	/**
	 * 时间戳
	 */
	public String timeStamp;
	/**
	 * 扩展字段
	 */
	public String packageValue;
	/**
	 * 签名
	 */
	public String weixin_sign;

	// 内置webview
	/**
	 * 外部商户的订单号
	 */
	public String wap_order_sn;

	/**
	 * html字符串
	 */
	public String html;

	/**
	 * Neither constructor sets it, so it starts at 0.
	 */
	public int out_trade_no;


}
