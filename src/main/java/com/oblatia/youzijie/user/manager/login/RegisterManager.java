/*
 * Sends the phone-registration and password-recovery requests: asking for a registration code,
 * registering with code and password, asking for a recovery code, and setting a new password. Each
 * method builds a JSON body and sends it through the inherited request helper, and any failure is
 * printed and returned as null. The two registration calls share the USER_LOGIN_PHONE_QQ_SINA
 * endpoint with BindManager's logins. The two recovery calls share METHOD_THIRDLY_FIND_PASSWORD
 * and differ in which fields they carry.
 */
package com.oblatia.youzijie.user.manager.login;

import android.content.Context;

import com.oblatia.sdk.common.exception.HttpException;
import com.oblatia.sdk.common.exception.ParseException;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.JsonRequestParams;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.youzijie.common.app.API;
import com.oblatia.youzijie.common.utils.StringToolUtils;
import com.oblatia.youzijie.user.manager.PsUserManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterManager extends PsUserManager {

    @Inject
    public RegisterManager() {}

    /**
	 * 手机注册获取验证码
	 */
	public HttpResult requestRegisterCode(HttpHelper httpHelper, Context mContext, String phone, int nationCode){
		String macAddress = DeviceUtils.getMacAddress(mContext);
		try {
			JSONObject json = new JSONObject();
			json.put("platform","phone");
			json.put("account",phone);
			json.put("mac_address",macAddress);
			json.put("nation_code",nationCode);

			Map<String, String> param = new HashMap<String, String>();
			// The sign here is computed over the phone number alone and travels in the separate
			// parameter map, not inside the JSON body.
			param.put("sign", StringToolUtils.getSign(phone));
			JsonRequestParams params = new JsonRequestParams(json.toString(), param);

			return request(httpHelper,API.USER_LOGIN_PHONE_QQ_SINA.getUrl(),API.USER_LOGIN_PHONE_QQ_SINA.getMethod(),params);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (HttpException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 使用手机号码、验证码和密码注册账号
	 */
	public HttpResult registerAccount(HttpHelper httpHelper, Context mContext,
										   String phone, String verifyCode, String password, int nationCode){
		// The sign key is the phone followed by the password: phone 138 and password ab give
		// getSign("138ab"). A null password becomes the text null in the key.
		String baseKey = phone+password;
		String macAddress = DeviceUtils.getMacAddress(mContext);
		try {
			JSONObject json = new JSONObject();
			// Unlike requestRegisterCode, the sign goes inside the JSON body and the parameter map
			// is null.
			json.put("sign", StringToolUtils.getSign(baseKey));
			json.put("platform","phone");
			json.put("account",phone);
			json.put("mac_address",macAddress);
			json.put("authnum",verifyCode);
			json.put("password",password);
			json.put("nation_code",nationCode);
			
			JsonRequestParams params = new JsonRequestParams(json.toString(), null);

			return request(httpHelper,API.USER_LOGIN_PHONE_QQ_SINA.getUrl(),API.USER_LOGIN_PHONE_QQ_SINA.getMethod(),params);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (HttpException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * 找回登陆密码，提交手机号码
	 */
	public HttpResult requestFindPasswordCode(HttpHelper httpHelper, Context mContext, String phone, int nationCode){
		String macAddress = DeviceUtils.getMacAddress(mContext);
		try {
			JSONObject json = new JSONObject();
			// No platform field is sent. This body carries no authnum or password, whereas
			// resetPassword sends both to the same endpoint.
			json.put("account",phone);
			json.put("mac_address",macAddress);
			json.put("nation_code",nationCode);
			JsonRequestParams params = new JsonRequestParams(json.toString(),null);

			return request(httpHelper,API.METHOD_THIRDLY_FIND_PASSWORD.getUrl(),API.METHOD_THIRDLY_FIND_PASSWORD.getMethod(),
					params);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (HttpException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	// 使用验证码设置新的登陆密码
	public HttpResult resetPassword(HttpHelper httpHelper, String phone,String verifyCode,String password, int nationCode){
		try {
			JSONObject json = new JSONObject();
			json.put("account",phone);
			json.put("nation_code",nationCode);
			json.put("authnum",verifyCode);
			json.put("password",password);
			JsonRequestParams params = new JsonRequestParams(json.toString(),null);

			return request(httpHelper,API.METHOD_THIRDLY_FIND_PASSWORD.getUrl(),API.METHOD_THIRDLY_FIND_PASSWORD.getMethod(),
					params);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (HttpException e) {
			e.printStackTrace();
		}
		return null;
	}
}
