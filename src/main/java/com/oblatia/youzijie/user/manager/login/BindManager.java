/*
 * Wraps the user's account-binding and login calls. Each public method builds a JSON body, sends
 * it through the inherited request or requestOfClass helper, and returns the HttpResult. Every
 * method catches the parse, IO, HTTP and JSON exceptions it can meet, prints the trace and returns
 * null, so callers must treat null as a failed call. All the login and phone-binding methods send
 * to the same USER_LOGIN_PHONE_QQ_SINA endpoint and differ only in the fields they put in the
 * body, chiefly platform and phonebind.
 */
package com.oblatia.youzijie.user.manager.login;

import android.content.Context;

import com.oblatia.framework.share.ShareType;
import com.oblatia.sdk.common.exception.HttpException;
import com.oblatia.sdk.common.exception.ParseException;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.JsonRequestParams;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.youzijie.common.app.API;
import com.oblatia.youzijie.common.utils.StringToolUtils;
import com.oblatia.youzijie.user.data.BindingInfoDO;
import com.oblatia.youzijie.user.manager.PsUserManager;

import java.io.IOException;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Marked as a singleton for injection, so the bindingInfo field is one value shared by every
 * holder of this manager.
 */
@Singleton
public class BindManager extends PsUserManager {
	private BindingInfoDO bindingInfo;

	@Inject
	public BindManager(){}

	/**
	 * 获取用户各三方账号绑定的信息
	 */
	public HttpResult<BindingInfoDO> getBindingInfo(HttpHelper httpHelper){
		try {
			// No request parameters are passed, and requestOfClass parses the response into a
			// BindingInfoDO.
			return requestOfClass(httpHelper,API.GET_USER_BINDING_INFO.getUrl(),API.GET_USER_BINDING_INFO.getMethod(),null,BindingInfoDO.class);
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (HttpException e) {
			e.printStackTrace();
		}
		return null;
	}

	public void setBindingInfo(BindingInfoDO bindingInfo) {
		this.bindingInfo = bindingInfo;
	}

	/**
	 * 使用第三方账号登陆
	 */
	public HttpResult loginByThirdParty(HttpHelper httpHelper, ShareType type, String account,String password,String expires,String unionId){

		try {
			JSONObject json = new JSONObject();
			// Any share type other than QQ_ZONE, SINA or WX_FRIENDS leaves platform as an empty
			// string, and the request is still sent.
			String platform = "";
			if(type==ShareType.QQ_ZONE){
				platform = "QQ";
			}else if(type == ShareType.SINA){
				platform = "SinaWeibo";
			}else if(type==ShareType.WX_FRIENDS){
				platform = "wechat";
				// Only WeChat logins carry unionid. With org.json, putting a null unionId removes
				// the key, so in that case no unionid field is sent.
				json.put("unionid",unionId);
			}

			json.put("platform",platform);
			json.put("account",account);
			json.put("password",password);
			json.put("expires",expires);
			// Passes null as the second constructor argument, where
			// RegisterManager.requestRegisterCode passes a map holding a sign value.
			JsonRequestParams params = new JsonRequestParams(json.toString(),null);
			return request(httpHelper,API.USER_LOGIN_PHONE_QQ_SINA.getUrl(),API.USER_LOGIN_PHONE_QQ_SINA.getMethod(),params);

		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (HttpException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}


	/**
	 * 使用手机号码登陆
	 */
	public HttpResult loginByPhone(HttpHelper httpHelper, String phone) {

		try {
			JSONObject json = new JSONObject();
			json.put("platform","phone");
			json.put("account",phone);
			// phonebind false marks this as a phone login. bindPhone and bindPhoneWithPassword
			// send the same platform and account with phonebind true, and that flag is what tells
			// the cases apart in the body.
			json.put("phonebind",false);
			JsonRequestParams params = new JsonRequestParams(json.toString(),null);
			return request(httpHelper,API.USER_LOGIN_PHONE_QQ_SINA.getUrl(),API.USER_LOGIN_PHONE_QQ_SINA.getMethod(),params);

		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (HttpException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 使用平台账号登陆
	 */
	public HttpResult loginByPlatformAccount(HttpHelper httpHelper, ShareType type, String account){
		try {
			JSONObject json = new JSONObject();
			// Unlike loginByThirdParty, this sends only account and platform, with no password,
			// expires or unionid. The platform mapping is the same, including the empty string for
			// other types.
			json.put("account",account);
			String platform = "";
			if(type==ShareType.QQ_ZONE){
				platform = "QQ";
			}else if(type == ShareType.SINA){
				platform = "SinaWeibo";
			}else if(type==ShareType.WX_FRIENDS){
				platform = "wechat";
			}
			json.put("platform",platform);
			JsonRequestParams params = new JsonRequestParams(json.toString(),null);
			return request(httpHelper,API.USER_LOGIN_PHONE_QQ_SINA.getUrl(),
					API.USER_LOGIN_PHONE_QQ_SINA.getMethod(),params);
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

	//绑定手机账号
	public HttpResult bindPhone(HttpHelper httpHelper, Context context, String phone, int nationCode){
		// The MAC address is read outside the try block, so anything DeviceUtils throws is not
		// caught by the handlers below.
		String macAddress = DeviceUtils.getMacAddress(context);
		try {
			JSONObject json = new JSONObject();
			json.put("platform","phone");
			json.put("account",phone);
			json.put("mac_address",macAddress);
			// nation_code goes into the body as a JSON number, not a string.
			json.put("nation_code",nationCode);
			json.put("phonebind",true);
			JsonRequestParams params = new JsonRequestParams(json.toString(),null);

			return request(httpHelper,API.USER_LOGIN_PHONE_QQ_SINA.getUrl(),API.USER_LOGIN_PHONE_QQ_SINA.getMethod(),params);
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (HttpException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return  null;
	}


	/**
	 * 绑定手机号码并设置登陆密码，密码为空时不提交
	 */
	public HttpResult bindPhoneWithPassword(HttpHelper httpHelper, Context context, String phone, String authnum,
											   String password,int needPass, int nationCode) {
		String macAddress = DeviceUtils.getMacAddress(context);
		try {
			JSONObject json = new JSONObject();
			json.put("platform","phone");
			json.put("account",phone);
			json.put("mac_address",macAddress);
			json.put("authnum",authnum);
			json.put("nation_code",nationCode);
			if(!StringToolUtils.isEmpty(password)) {
				json.put("password", password);
			}
			// needpass is sent in every case, even when the password key has been left out.
			json.put("needpass",needPass);
			json.put("phonebind",true);
			JsonRequestParams params = new JsonRequestParams(json.toString(),null);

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
		return  null;
	}
}
