/*
 * Builds the JSON bodies for account-binding calls and sends them through the inherited
 * requestWithoutParse. Third-party bind, unbind, the phone-code check, phone binding and the phone
 * bind request all go to API.USER_BIND. They differ only in the fields they set, such as platform,
 * account and phonebind, and the server's answer comes back unparsed. requestBindingInfo instead
 * asks API.USER_BIND_INFO and parses the reply into BindingInfoDO. Each request method catches
 * JSON, network and parse exceptions, prints them and returns null, so a null result means the
 * call did not complete.
 */
package com.oblatia.youzijie.manager.user;

import android.content.Context;

import com.oblatia.ecobase.utils.StringToolUtils;
import com.oblatia.framework.share.ShareType;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.JsonRequestParams;
import com.oblatia.sdk.common.http.exception.HttpException;
import com.oblatia.sdk.common.exception.ParseException;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.youzijie.data.BindingInfoDO;
import com.oblatia.youzijie.http.API;
import com.oblatia.youzijie.manager.PsUserManager;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class BindManager extends PsUserManager {
	private BindingInfoDO bindingInfo;
	/**
	 * Maps each of three ShareType values to a fixed platform string; any other share type leaves
	 * platform as the empty string, and the request is still sent.
	 */
	public HttpResult bindThirdParty(HttpHelper httpHelper, ShareType shareType, String authToken, String userId, String expires, String unionId){
		HttpResult retult=null;
		try {
			JSONObject jsonObject=new JSONObject();
			String platform = "";
			if(shareType==ShareType.QQ_ZONE){
				platform="QQ";
			}else if(shareType==ShareType.SINA){
				platform="SinaWeibo";
			}else if(shareType==ShareType.WX_FRIENDS){
				platform="wechat";
				// Only the WX_FRIENDS case adds unionid, taken from the unionId argument.
				jsonObject.put("unionid",unionId);
			}
			jsonObject.put("platform", platform);
			// The authToken argument travels under "account" and userId under "password", with
			// expires sent alongside.
			jsonObject.put("account", authToken);
			jsonObject.put("password", userId);
			jsonObject.put("expires", expires);
			JsonRequestParams params = new JsonRequestParams(jsonObject.toString(), null);
			// The raw result is returned; retult stays null if any step above threw.
			retult= requestWithoutParse(httpHelper, API.USER_BIND.getUrl(),API.USER_BIND.getMethod(),params);
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (HttpException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return retult;
	}
	public HttpResult checkPhoneBind(HttpHelper httpHelper, String authnum){
		HttpResult retult=null;
		try {
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("platform", "phone");
			jsonObject.put("account", authnum);
			// Sends the phone platform with authnum as the account and phonebind false, while
			// bindPhone and requestPhoneBind send true.
			jsonObject.put("phonebind", false);
			JsonRequestParams params = new JsonRequestParams(jsonObject.toString(), null);
			retult= requestWithoutParse(httpHelper, API.USER_BIND.getUrl(),API.USER_BIND.getMethod(),params);
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (HttpException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return retult;
	}
	public HttpResult unbindPlatform(HttpHelper httpHelper, ShareType shareType, String authToken) {
		HttpResult retult=null;
		try {
			JSONObject jsonObject=new JSONObject();
			// Unbinding sends only account and platform; an unrecognised share type sends an empty
			// platform.
			jsonObject.put("account", authToken);
			String platform = "";
			if(shareType==ShareType.QQ_ZONE){
				platform="QQ";
			}else if(shareType==ShareType.SINA){
				platform="SinaWeibo";
			}else if(shareType==ShareType.WX_FRIENDS){
				platform="wechat";
			}
			jsonObject.put("platform", platform);

			JsonRequestParams params = new JsonRequestParams(jsonObject.toString(), null);
			retult= requestWithoutParse(httpHelper, API.USER_BIND.getUrl(),API.USER_BIND.getMethod(),params);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (HttpException e) {
			e.printStackTrace();
		}
		return retult;
	}
	public HttpResult bindPhone(HttpHelper httpHelper, Context context, String mobile, String authnum, String password, int needpass, int nationCode){
		// The device id is read outside the try, so anything getDeviceUniqueId throws reaches the
		// caller instead of turning into null.
		String mac= DeviceUtils.getDeviceUniqueId(context);
		HttpResult retult=null;
		try {
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("platform", "phone");
			jsonObject.put("account", mobile);
			jsonObject.put("mac_address", mac);
			jsonObject.put("authnum", authnum);
			jsonObject.put("nation_code", nationCode);
			// password is added only when it is non-empty, while needpass is always sent;
			// nationCode goes as a number, not a string.
			if(!StringToolUtils.isEmpty(password)) {
				jsonObject.put("password", password);
			}
			jsonObject.put("needpass", needpass);
			jsonObject.put("phonebind", true);
			JsonRequestParams params = new JsonRequestParams(jsonObject.toString(), null);
			retult= requestWithoutParse(httpHelper, API.USER_BIND.getUrl(),API.USER_BIND.getMethod(),params);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (HttpException e) {
			e.printStackTrace();
		}
		return retult;
	}
	/**
	 * Passes null request params, and the reply is parsed into BindingInfoDO; null comes back only
	 * when an exception was caught.
	 */
	public HttpResult<BindingInfoDO> requestBindingInfo(HttpHelper httpHelper) {
		try {
			HttpResult<BindingInfoDO> result = requestWithinParseJson(httpHelper, API.USER_BIND_INFO.getUrl(),API.USER_BIND_INFO.getMethod(),null, BindingInfoDO.class);
			return result;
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

	public HttpResult requestPhoneBind(HttpHelper httpHelper,Context context,String mobile, int nationCode){
		// Sends the same body as bindPhone without authnum, password and needpass, still with
		// phonebind true and the device id as mac_address.
		String mac= DeviceUtils.getDeviceUniqueId(context);
		HttpResult retult=null;
		try {
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("platform", "phone");
			jsonObject.put("account", mobile);
			jsonObject.put("mac_address", mac);
			jsonObject.put("nation_code", nationCode);
			jsonObject.put("phonebind", true);
			JsonRequestParams params = new JsonRequestParams(jsonObject.toString(), null);
			retult= requestWithoutParse(httpHelper, API.USER_BIND.getUrl(),API.USER_BIND.getMethod(),params);
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (HttpException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return retult;
	}
}
