/*
 * Payment method entry read from the JSON keys "id" and "name".
 */
package com.oblatia.framework.biz.pay;

import com.oblatia.sdk.core.StringUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 支付方式实体
 * 
 */
public class PayModeModel implements Serializable {

	public static final long serialVersionUID = 121565211552211122L;
	
	/**
	 * 支付方式ID
	 */
	public int payId;
	/**
	 * 支付方式名称
	 */
	public String payName;

	public PayModeModel(JSONObject jsonObject) {
		// A parse exception is printed, and any field not yet read keeps its default of 0 or null.
		try {
			payId = StringUtils.getJsonInt(jsonObject, "id");
			payName = StringUtils.getJsonString(jsonObject, "name");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

}
