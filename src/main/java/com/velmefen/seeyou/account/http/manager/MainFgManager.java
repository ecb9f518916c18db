/*
 * Builds the account HTTP requests and sends them: login by password, by third-party token or by
 * phone auth code; account and phone binding; verification codes; account checks; settings;
 * addresses; timeline; and feedback. Request methods build a JSON body or a sorted parameter map.
 * They pass that body string to the inherited createProtocol or createProtocolWithChannel, then
 * call the inherited sendRequest with the URL and method code taken from API. Login flows add a
 * sign query parameter from KeyUtil.signUpper and hand success responses to handleLoginResult,
 * which passes the parsed data to LoginController with the context field stored at construction.
 * Exceptions are caught and printed, so a failed call returns the HttpResult it started with.
 */
package com.velmefen.seeyou.account.http.manager;

import android.app.Activity;
import android.content.Context;

import com.velmefen.seeyou.account.http.API;
import com.velmefen.seeyou.ui.activity.user.controller.UserController;
import com.velmefen.seeyou.ui.activity.user.login.controller.LoginController;
import com.oblatia.period.base.controller.SeeyouController;
import com.oblatia.app.common.util.KeyUtil;
import com.oblatia.framework.encrypt.EncryptManager;
import com.oblatia.framework.http.VelmefenProtocol;
import com.oblatia.framework.share.ShareType;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.JsonRequestParams;
import com.oblatia.sdk.common.http.StringRequestParams;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号注册、登录、绑定及用户设置等接口
 */
public class MainFgManager extends AccountHttpManager {

	/**
	 * Kept from the constructor and used by handleLoginResult and loginWithAuthNumber when handing
	 * data to LoginController, rather than the context passed to each call.
	 */
	private Context context;
	public static final int MODE_PRIMARY = 0x01;
	public static final int MODE_SECONDARY = 0x01;
	public static final int MODE_NONE = 0x0;

	/**
	 * The same context goes to AccountHttpManager and is also kept here for login result handling.
	 */
	public MainFgManager(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * 用户第三方登录
	 * 
	 * @param context
	 * @param regSign
	 *            非空时作为请求头 regsign 发送
	 * @param thirdPlatform
	 *            第三方的enum值，参见{@link ShareType}
	 * @param isAutoRegister
	 * @param authToken
	 *            账号
	 * @param uniqueToken
	 *            加密后作为密码发送
	 * @param openId
	 *            微信的 unionid
	 * @param rawData
	 *            平台返回的原始数据（json串）
	 * @return
	 */
	public HttpResult loginByThirdParty(final Context context, String regSign, int thirdPlatform, boolean isAutoRegister,
			String authToken, String uniqueToken, String openId, String rawData) {
		// The whole body is built in one try block, so a failure part-way still leaves the keys
		// put before it in the object that is sent.
		JSONObject jsonObject=null;
		try {
			jsonObject = new JSONObject();
			// Maps the ShareType value to the server's platform string; any value outside the
			// three checked leaves the platform key out.
			if (thirdPlatform == ShareType.QQ_ZONE.getShareType()) {
				jsonObject.put("platform", "QQ");
			} else if (thirdPlatform == ShareType.SINA.getShareType()) {
				jsonObject.put("platform", "SinaWeibo");
			} else if (thirdPlatform == ShareType.WX_FRIENDS.getShareType()) {
				jsonObject.put("platform", "wechat");
				// unionid is added only for the WX_FRIENDS branch and only when StringUtils.isNull
				// reports openId as set.
				if (!StringUtils.isNull(openId)) {
					jsonObject.put("unionid", openId);
				}
			}

			// uniqueToken is sent only in encrypted form as password; its plain value is used only
			// inside the sign below.
			String encrypt_pwd = EncryptManager.getInstance().encrypt(uniqueToken);
			jsonObject.put("mac_address",
					DeviceUtils.getMacAddress(context));
			jsonObject.put("account", authToken);
			jsonObject.put("password", encrypt_pwd);
			jsonObject.put("expires", "1");
			// rawData must be a JSON object string; if it does not parse, control jumps to the
			// catch, and rawData and changeid are left out while the earlier keys stay.
			JSONObject jsonObject2 = new JSONObject(rawData);
            jsonObject.putOpt("rawData", jsonObject2);
			// changeid "1" is sent only when a user is already logged in on this device.
			if(UserController.getInstance().isLoggedIn(context.getApplicationContext())){
				jsonObject.put("changeid", "1");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The sign covers the account followed by the plain token, e.g. authToken "abc" and
		// uniqueToken "xyz" give signUpper("abcxyz"). It is appended to the URL as ?sign=.
		String sign = KeyUtil.signUpper(authToken + uniqueToken);
		HttpResult response = new HttpResult();
		try {
			// The protocol is built from the same body string that is sent, so both must come from
			// one toString of jsonObject.
			VelmefenProtocol protocol = createProtocolWithChannel(context, jsonObject == null ? "" : jsonObject.toString(), true, true, null);
			if (!StringUtils.isNull(regSign)) {
				// The regsign header is added to the protocol after it is built and before
				// sending; an empty regSign adds no header.
				protocol.getHeaders().put("regsign", regSign);
			}
			response = sendRequest(API.PLATFORM_LOGIN.getUrl() + "?sign=" + sign, API.PLATFORM_LOGIN.getMethod(),
					new JsonRequestParams(jsonObject.toString(), null), protocol);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs whatever the request outcome; handleLoginResult acts only on a result that
		// SeeyouController reports as success.
		handleLoginResult(response, isAutoRegister, true, thirdPlatform);
		return response;
	}


	/**
	 * Login with account and password: the password is encrypted for the body, but the sign uses
	 * the plain value.
	 */
	public HttpResult loginByPassword(boolean autoLogin,final Activity activity,String userId, String password) {
		String pwd = null;
		try {
			// If encryption throws, pwd stays null and is still put into the map as the password.
			pwd = EncryptManager.getInstance().encrypt(password);
		} catch (Exception e) {
			e.printStackTrace();
		}
		TreeMap<String, String> nameParams = new TreeMap<String, String>();
		nameParams.put("account", userId);
		nameParams.put("password", pwd);
		nameParams.put("mac_address",
				DeviceUtils.getMacAddress(activity));
		// Sign over userId followed by the plain password, e.g. "u1" and "p1" give
		// signUpper("u1p1").
		String sign = KeyUtil.signUpper(userId + password);
		return postLogin(activity, autoLogin, nameParams, API.LOGIN.getUrl() + "?sign=" + sign);
	}

	/**
	 * 以 json 形式提交登录参数，并保存返回的用户信息
	 */
	private HttpResult postLogin(Activity activity, boolean autoLogin, TreeMap<String, String> nameParams, String url) {
		// Converts the TreeMap into a JSON body; the same string feeds both the protocol and the
		// request parameters.
		JSONObject jsonObject = StringUtils.mapToJson(nameParams);
		HttpResult response = new HttpResult();
		try {
			VelmefenProtocol protocol = createProtocolWithChannel(activity, jsonObject == null ? "" : jsonObject.toString(), true, true, null);
			// Always uses the LOGIN method code, even when loginWithNationCode passes the
			// PLATFORM_LOGIN URL.
			response = sendRequest(url, API.LOGIN.getMethod(), new JsonRequestParams(jsonObject.toString(), null), protocol);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Login through this path is treated as not third party, with platform id -1.
		handleLoginResult(response, autoLogin, false, -1);
		return response;
	}



	/**
	 * 存储用户信息
	 * 
	 * @param response
	 */
	public void handleLoginResult(HttpResult response, boolean autoLogin, boolean isThirdParty, int thirdPlatformId) {
		// Acts only when a response exists, its result is set, and SeeyouController judges the
		// result string a success; otherwise nothing is stored.
		if (response != null && response.getResult() != null && SeeyouController.isSuccess(response.getResult().toString())) {
			try {
				// The result is parsed again to reach its "data" member; a result without "data"
				// stores nothing.
				JSONObject jo = new JSONObject(response.getResult().toString());
				if (jo.has("data")) {
					JSONObject dataJo = StringUtils.getJsonObject(jo, "data");

					// Hands the data object's JSON text to LoginController together with the
					// autoLogin and third-party flags, using the stored context field.
					LoginController.getInstance().parseLoginResponse(autoLogin,isThirdParty,context,dataJo.toString());
					
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 携带nation_code登录
	 * 
	 * @param autoLogin
	 * @param activity
	 * @param account
	 * @param password
	 * @param nationCode
	 * @return
	 */
	public HttpResult loginWithNationCode(boolean autoLogin,Activity activity, String account, String password,
			String nationCode) {
		TreeMap<String, String> nameParams = new TreeMap<String, String>();
		// nation_code is sent only when set; without it the body carries just device, account,
		// password, platform and changeid keys.
		if (!StringUtils.isNull(nationCode)) {
			nameParams.put("nation_code", nationCode);
		}
		nameParams.put("mac_address",
				DeviceUtils.getMacAddress(activity));
		nameParams.put("account", account);
		String pwd = null;
		try {
			pwd = EncryptManager.getInstance().encrypt(password);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// pwd is null here if encryption threw.
		nameParams.put("password", pwd);
		nameParams.put("platform", "phone");

		// Adds changeid "1" when already logged in, as loginByThirdParty does.
		if(UserController.getInstance().isLoggedIn(activity.getApplicationContext())){
			nameParams.put("changeid", "1");
		}
		// The sign uses the plain password, not pwd.
		String sign = KeyUtil.signUpper(account + password);
		// Goes through postLogin to the PLATFORM_LOGIN URL, so the result is handled as a
		// non-third-party login.
		return postLogin(activity, autoLogin, nameParams, API.PLATFORM_LOGIN.getUrl() + "?sign=" + sign);
	}



	/**
	 * 密码登录
	 * @param context
	 * @param userId
	 * @param autoLogin
	 * @param password
	 * @return
	 */
	public HttpResult loginWithAccount(final Context context, String userId,
			boolean autoLogin, String password) {
		TreeMap<String, String> nameParams = new TreeMap<String, String>();
		nameParams.put("account", userId);
		// The password goes into the body as given; no EncryptManager step is applied here.
		nameParams.put("password", password);
		nameParams.put("mac_address",
				DeviceUtils.getMacAddress(context));
		// Sign over userId followed by password, appended to the ACCOUNT_LOGIN URL.
		String md5Key = KeyUtil.signUpper(userId + password);
		return postAccountLogin(context, autoLogin, nameParams, API.ACCOUNT_LOGIN.getUrl() + "?sign=" + md5Key);
	}

	/**
	 * 以 json 形式提交账号登录参数，并保存返回的用户信息
	 */
	private HttpResult postAccountLogin(Context context, boolean autoLogin, TreeMap<String, String> nameParams, String url) {
		HttpResult response = new HttpResult();
		JSONObject jsonObject = StringUtils.mapToJson(nameParams);
		try {
			// Uses createProtocol rather than the channel variant, with the same body string that
			// is sent.
			VelmefenProtocol protocol = createProtocol(context, jsonObject.toString(), true);
			response = sendRequest(url, API.ACCOUNT_LOGIN.getMethod(), new JsonRequestParams(jsonObject.toString(), null), protocol);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Account login is stored as not third party with platform id -1, like postLogin, which
		// also passes false.
		handleLoginResult(response, autoLogin, false, -1);
		return response;
	}

	/**
	 * Sends the caller's body string unchanged to the JSON_BODY entry, with no sign and no login
	 * handling.
	 */
	public HttpResult requestWithJsonBody(final Context context, String body) {

		HttpResult result = new HttpResult();
		try {
			VelmefenProtocol protocol = createProtocol(context, body.toString(), false);
			result = sendRequest(API.JSON_BODY.getUrl(), API.JSON_BODY.getMethod(), new JsonRequestParams(body, null), protocol);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 用户绑定第三方
	 * 
	 * @param activity
	 * @param thirdPlatform
	 * @param authToken
	 *            账号
	 * @param uniqueToken
	 *            加密后作为密码发送
	 * @param expiresIn
	 * @param openId
	 *            微信的 unionid
	 * @param rawData
	 *            平台返回的原始数据（json串）
	 * @return
	 */
	public HttpResult bindThirdPartyAccount(final Activity activity, int thirdPlatform, String authToken,
			String uniqueToken, String expiresIn, String openId, String rawData) {
		// Builds the same platform, account and encrypted password fields as loginByThirdParty,
		// but without mac_address or changeid, and with expires taken from the caller.
		JSONObject jsonObject=null;
		try {
			jsonObject = new JSONObject();
			if (thirdPlatform == ShareType.QQ_ZONE.getShareType()) {
				jsonObject.put("platform", "QQ");
			} else if (thirdPlatform == ShareType.SINA.getShareType()) {
				jsonObject.put("platform", "SinaWeibo");
			} else if (thirdPlatform == ShareType.WX_FRIENDS.getShareType()) {
				jsonObject.put("platform", "wechat");
				// Uses StringUtils.isBlank for openId here, where loginByThirdParty uses isNull.
				if (!StringUtils.isBlank(openId)) {
					jsonObject.put("unionid", openId);
				}
			}

			jsonObject.put("account", authToken);
			jsonObject.put("password", EncryptManager.getInstance().encrypt(uniqueToken));
			jsonObject.put("expires", expiresIn);
			// If rawData is not a JSON object string, the catch leaves the keys already put in
			// place and rawData is not added.
			jsonObject.put("rawData", new JSONObject(rawData));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Sign over authToken followed by the plain uniqueToken, as in loginByThirdParty.
		String md5Key = KeyUtil.signUpper(authToken + uniqueToken);
		HttpResult response = new HttpResult();
		try {
			// First flag is false here, where the login calls pass true.
			VelmefenProtocol protocol = createProtocolWithChannel(activity, jsonObject == null ? "" : jsonObject.toString(), false, true, null);
			response = sendRequest(API.BIND_ACCOUNT.getUrl() + "?sign=" + md5Key, API.BIND_ACCOUNT.getMethod(),
					new JsonRequestParams(jsonObject.toString(), null), protocol);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The raw response is returned; binding does not call handleLoginResult, so no user data
		// is stored.
		return response;
	}

	/**
	 * 检查手机号是否绑定
	 * 
	 * @param context
	 * @param account
	 * @return
	 */
	public HttpResult checkPhoneBound(final Context context,String account) {
		HttpResult response = new HttpResult();
		JSONObject jsonObject=null;
		try {
			jsonObject = new JSONObject();
			// phonebind false with platform phone asks the BIND_ACCOUNT entry about the phone
			// without binding it; no sign is added to the URL.
			jsonObject.put("platform", "phone");
			jsonObject.put("account", account);
			jsonObject.put("phonebind", false);
			VelmefenProtocol protocol = createProtocolWithChannel(context, jsonObject.toString(), false, true, null);
			response = sendRequest(API.BIND_ACCOUNT.getUrl(), API.BIND_ACCOUNT.getMethod(), new JsonRequestParams(jsonObject.toString(), null), protocol);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return response;
	}
	
	
	/**
	 * 检查是否绑定过第三方
	 * 
	 * @param context
	 * @param thirdPlatform
	 * @param openId
	 * @return
	 */
	public HttpResult checkThirdPartyAccount(final Context context, int thirdPlatform, String openId) {
		HttpResult response = new HttpResult();
		JSONObject jsonObject=null;
		try {
			jsonObject = new JSONObject();
			// The caller's openId is sent as the account; the platform mapping matches the other
			// third-party methods.
			jsonObject.put("account", openId);
			if (thirdPlatform == ShareType.QQ_ZONE.getShareType()) {
				jsonObject.put("platform", "QQ");
			} else if (thirdPlatform == ShareType.SINA.getShareType()) {
				jsonObject.put("platform", "SinaWeibo");
			} else if (thirdPlatform == ShareType.WX_FRIENDS.getShareType()) {
				jsonObject.put("platform", "wechat");
			}
			VelmefenProtocol protocol = createProtocolWithChannel(context, jsonObject.toString(), false, true, null);
			response = sendRequest(API.BIND_ACCOUNT.getUrl(), API.BIND_ACCOUNT.getMethod(), new JsonRequestParams(jsonObject.toString(), null), protocol);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return response;
	}
	
	/**
	 * 用户绑定手机
	 * 
	 * @param activity
	 * @param phone
	 * @param authCode
	 * @param password
	 * @param needPassword
	 * @param nation_code
	 * @param type
	 *            大于 -1 时才发送
	 * @return
	 */
	public HttpResult bindPhoneWithPassword(Activity activity, String phone, String authCode, String password, int needPassword,
			int nation_code, int type) {
		HttpResult response = new HttpResult();
		JSONObject jsonObject=null;
		try {
			// The value from DeviceUtils.getMacAddress is sent as mac_address.
			String deviceId = DeviceUtils.getMacAddress(activity);

			jsonObject = new JSONObject();
			jsonObject.put("platform", "phone");
			jsonObject.put("account", phone);
			jsonObject.put("mac_address", deviceId);
			jsonObject.put("authnum", authCode);
			jsonObject.put("nation_code", nation_code);
			// type is sent only when it is 0 or more; for example -1 leaves the key out and 0
			// sends it.
			if (type > -1) {
				jsonObject.put("type", type);
			}
			// A password is sent, encrypted, only when one is given; needpass is sent as the
			// caller's int either way.
			if (!StringUtils.isNull(password)) {
				String pwdEncry = EncryptManager.getInstance().encrypt(password);
				jsonObject.put("password", pwdEncry);
			}
			jsonObject.put("needpass", needPassword);
			// phonebind true on the BIND_ACCOUNT entry marks this as a bind, in contrast to
			// checkPhoneBound.
			jsonObject.put("phonebind", true);
			// Uses the application context for the protocol; no SMS channel is passed here.
			VelmefenProtocol protocol = createProtocolWithChannel(activity.getApplicationContext(), jsonObject.toString(), false, true, null);
			response = sendRequest(API.BIND_ACCOUNT.getUrl(), API.BIND_ACCOUNT.getMethod(), new JsonRequestParams(jsonObject.toString(), null), protocol);

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return response;
	}
	
	/**
	 * 手机绑定获取验证码接口
	 * @param activity
	 * @param phone
	 * @param nationCode
	 * @param smsChannel 
	 * @return
	 */
	public HttpResult sendPhoneBindCode(Activity activity, String phone, int nationCode, final String smsChannel){
		HttpResult response = new HttpResult();
		try {
			String deviceId = DeviceUtils.getMacAddress(activity);

			JSONObject jsonObject = new JSONObject();
			jsonObject.put("platform", "phone");
			jsonObject.put("account", phone);
			jsonObject.put("mac_address", deviceId);
			jsonObject.put("nation_code", nationCode);
			jsonObject.put("phonebind", true);
			// The same body as a bind but without authnum or password; smsChannel is passed to the
			// protocol builder.
			VelmefenProtocol protocol = createProtocolWithChannel(activity.getApplicationContext(), jsonObject.toString(), false, true, smsChannel);
			response = sendRequest(API.BIND_ACCOUNT.getUrl(), API.BIND_ACCOUNT.getMethod(), new JsonRequestParams(jsonObject.toString(), null), protocol);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

	/**
	 * 绑定注册手机号码
	 * 
	 * @param activity
	 * @param phone
	 * @param nationCode
	 * @param smsChannel
	 * @param code
	 * @param ticket
	 * @return
	 */
	public HttpResult sendPhoneVerifyCode(Activity activity, String phone, int nationCode, final String smsChannel, String code, String ticket) {
		HttpResult response = new HttpResult();
		try {
			String deviceId = DeviceUtils.getMacAddress(activity);

			JSONObject jsonObject = new JSONObject();
			jsonObject.put("platform", "phone");
			// This entry takes the number under "phone" rather than "account".
			jsonObject.put("phone", phone);
			jsonObject.put("mac_address", deviceId);
			jsonObject.put("nation_code", nationCode);

			// The ticket is sent under the key "verify" here, while verifyPhoneTicket uses
			// "ticket".
			jsonObject.put("verify", ticket);
			jsonObject.put("authnum", code);
			VelmefenProtocol protocol = createProtocolWithChannel(activity.getApplicationContext(), jsonObject.toString(), false, true, smsChannel);
			// Posts to PHONE_VERIFY with no sign.
			response = sendRequest(API.PHONE_VERIFY.getUrl(), API.PHONE_VERIFY.getMethod(), new JsonRequestParams(jsonObject.toString(), null), protocol);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

	/**
	 * 手机号码的验证接口,ticket验证成功标识
	 * 
	 * @param activity
	 * @param phone
	 * @param nationCode
	 * @param smsChannel
	 * @param code
	 * @param ticket
	 * @param password
	 * @return
	 */
	public HttpResult verifyPhoneTicket(Activity activity, String phone, int nationCode, final String smsChannel, String code, String ticket, String password) {
		HttpResult response = new HttpResult();
		try {
			String deviceId = DeviceUtils.getMacAddress(activity);

			JSONObject jsonObject = new JSONObject();
			jsonObject.put("platform", "phone");
			jsonObject.put("phone", phone);
			jsonObject.put("mac_address", deviceId);
			jsonObject.put("nation_code", nationCode);
			jsonObject.put("authnum", code);
			// The ticket is sent under "ticket"; the password is optional.
			jsonObject.put("ticket", ticket);
			if (!StringUtils.isNull(password)) {
				// The parameter is overwritten with its encrypted form before being put into the
				// body.
				password = EncryptManager.getInstance().encrypt(password);
				jsonObject.put("password", password);
			}
			VelmefenProtocol protocol = createProtocolWithChannel(activity.getApplicationContext(), jsonObject.toString(), false, true, smsChannel);
			response = sendRequest(API.PHONE_TICKET.getUrl(), API.PHONE_TICKET.getMethod(), new JsonRequestParams(jsonObject.toString(), null), protocol);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}
	
	
	/**
	 * 手机验证码登录
	 * @param activity
	 * @param regSign
	 * @param phone
	 * @param code
	 * @param password
	 * @param nationCode
	 * @return
	 */
	public HttpResult loginByAuthCode(Activity activity, String regSign, String phone, String code, String password, int nationCode) {
		HttpResult response = new HttpResult();
		try {
			String deviceId = DeviceUtils.getMacAddress(activity);

			JSONObject jsonObject = new JSONObject();
			jsonObject.put("platform", "phone");
			jsonObject.put("account", phone);
			jsonObject.put("mac_address", deviceId);
			jsonObject.put("authnum", code);
			// The encrypted password goes into the body; the parameter itself is not reassigned.
			jsonObject.put("password", EncryptManager.getInstance().encrypt(password));
			jsonObject.put("nation_code", nationCode);
			
			// So the sign uses the plain password, e.g. phone "138" and password "pw" give
			// signUpper("138pw").
			String sign = KeyUtil.signUpper(phone + password);
			
			VelmefenProtocol protocol = createProtocolWithChannel(activity.getApplicationContext(), jsonObject.toString(), true, true, null);
			// Same regsign header rule as loginByThirdParty.
			if (!StringUtils.isNull(regSign)) {
				protocol.getHeaders().put("regsign", regSign);
			}
			// Posts to the BIND_ACCOUNT URL with a sign appended, unlike the bind calls, which
			// send no sign.
			response = sendRequest(API.BIND_ACCOUNT.getUrl() + "?sign=" + sign, API.BIND_ACCOUNT.getMethod(),
					new JsonRequestParams(jsonObject.toString(), null), protocol);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The autoLogin flag is taken from whether a user is already logged in, not from the
		// caller.
		handleLoginResult(response, UserController.getInstance().isLoggedIn(activity), false, -1);
		return response;
	}
	
	
	
	
	/**
	 * Asks for a phone login code. The sign covers only the phone number, and smsChannel is passed
	 * to the protocol builder.
	 */
	public HttpResult requestPhoneLoginCode(Activity activity,
			String phone, int nationCode,final String smsChannel) {
		HttpResult response = new HttpResult();
		try {
			String deviceId = DeviceUtils.getMacAddress(activity);

			JSONObject jsonObject = new JSONObject();
			jsonObject.put("platform", "phone");
			jsonObject.put("account", phone);
			jsonObject.put("mac_address", deviceId);
			jsonObject.put("nation_code", nationCode);

			String sign = KeyUtil.signUpper(phone);
		
			VelmefenProtocol protocol = createProtocolWithChannel(activity.getApplicationContext(), jsonObject.toString(), true, true, smsChannel);
			response = sendRequest(API.BIND_ACCOUNT.getUrl() + "?sign=" + sign, API.BIND_ACCOUNT.getMethod(),
					new JsonRequestParams(jsonObject.toString(), null), protocol);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

	/**
	 * 检查账号，账号为空时不发送
	 * 
	 * @param context
	 * @param account
	 * @return
	 */
	public HttpResult checkAccount(final Context context, String account) {
		HttpResult response = new HttpResult();
		try {
			JSONObject jsonObject = new JSONObject();
			// With a null account the body is an empty JSON object, which is still sent.
			if (!StringUtils.isNull(account)) {
				jsonObject.put("account", account);
			}
			VelmefenProtocol protocol = createProtocol(context, jsonObject.toString(), false);
			response = sendRequest(API.CHECK_ACCOUNT.getUrl(), API.CHECK_ACCOUNT.getMethod(), new JsonRequestParams(jsonObject.toString(), null), protocol);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

	public HttpResult fetchAccountData(final Context context) {
		HttpResult response = new HttpResult();
		try {
			// No body: the protocol gets an empty string and sendRequest gets null parameters.
			VelmefenProtocol protocol = createProtocol(context, "", false);
			response = sendRequest(API.ACCOUNT_DATA.getUrl(), API.ACCOUNT_DATA.getMethod(), null, protocol);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}
	
	
	/**
	 * 获取验证码
	 * 
	 * @param activity
	 * @param phone
	 * @param nationCode
	 * @param smsChannel
	 * @return
	 */
	public HttpResult checkAccountWithNation(Activity activity, String phone, int nationCode,final String smsChannel) {
		HttpResult response = new HttpResult();
		try {
			String deviceId = DeviceUtils.getMacAddress(activity);

			// Unlike the bind calls, no platform key is sent to the AUTH_NUMBER entry.
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("account", phone);
			jsonObject.put("mac_address", deviceId);
			jsonObject.put("nation_code", nationCode);
			VelmefenProtocol protocol = createProtocolWithChannel(activity.getApplicationContext(), jsonObject.toString(), false, true, smsChannel);
			response = sendRequest(API.AUTH_NUMBER.getUrl(), API.AUTH_NUMBER.getMethod(), new JsonRequestParams(jsonObject.toString(), null), protocol);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

	
	
	
	
	/**
	 * 使用验证码和密码 登录 account 用户账号 authnum 验证码 password 密码
	 * 
	 * @param activity
	 * @param userId
	 * @param authNum
	 * @param password
	 * @param nationCode
	 * @return
	 */
	public HttpResult loginWithAuthNumber(Activity activity, String userId, String authNum, String password, int nationCode){
		HttpResult response = new HttpResult();
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("account", userId);
			jsonObject.put("nation_code", nationCode);
			jsonObject.put("authnum", authNum);
			// The password is sent as given, without encryption.
			jsonObject.put("password", password);

			VelmefenProtocol protocol = createProtocol(activity.getApplicationContext(), jsonObject.toString(), false);
			// Uses the same AUTH_NUMBER entry as checkAccountWithNation, adding authnum and
			// password to the body.
			response = sendRequest(API.AUTH_NUMBER.getUrl(), API.AUTH_NUMBER.getMethod(), new JsonRequestParams(jsonObject.toString(), null), protocol);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Success is judged by response.isSuccess here, not by SeeyouController as in
		// handleLoginResult.
		if (response != null && response.isSuccess()) {
			try {
				JSONObject jsonObj = new JSONObject(response.getResult().toString());
				// The whole result, not its "data" member, goes to LoginController. autoLogin
				// comes from the current logged-in state.
				LoginController.getInstance().parseLoginResponse(UserController.getInstance().isLoggedIn(activity),false,context,jsonObj.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return response;
	}	
	
	
	
	
	

	/**
	 * 按手机号查询，手机号为空时不发送
	 * 
	 * @param context
	 * @param phone
	 * @return
	 */
	public HttpResult queryByPhone(final Context context, String phone) {
		HttpResult response = new HttpResult();
		try {
			
			TreeMap<String, String> nameParams = new TreeMap<String, String>();
			// With a null phone the map is empty and the request is sent with no parameters.
			if (!StringUtils.isNull(phone)) {
				nameParams.put("phone", phone);
			}
			// The protocol is built over an empty string even though parameters are sent as
			// StringRequestParams.
			VelmefenProtocol protocol = createProtocol(context, "", false);
			response = sendRequest(API.PHONE_QUERY.getUrl(), API.PHONE_QUERY.getMethod(), new StringRequestParams(nameParams), protocol);

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return response;
	}

	/**
	 * 提交图片验证码 phone 用户手机号码
	 * 
	 * @param context
	 * @param verifyId
	 * @param verifyCode
	 * @param phone
	 * @return
	 */
	public HttpResult submitVerifyCode(final Context context, String verifyId, String verifyCode, String phone) {
		HttpResult response = new HttpResult();
		JSONObject jsonObject=null;
		try {
			jsonObject = new JSONObject();
			// verifyId and verifyCode are sent as verify_guid and verify_code alongside the phone
			// number.
			jsonObject.put("phone", phone);
			jsonObject.put("verify_guid", verifyId);
			jsonObject.put("verify_code", verifyCode);
			VelmefenProtocol protocol = createProtocol(context, jsonObject.toString(), false);
			response = sendRequest(API.VERIFY_CODE.getUrl(), API.VERIFY_CODE.getMethod(), new JsonRequestParams(jsonObject.toString(), null), protocol);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

	/**
	 * 用户登录方式选项
	 * 
	 * @param context
	 * @return
	 */
	public HttpResult fetchLoginOptions(final Context context) {
		HttpResult response = new HttpResult();
		try {
			// No body; the request carries only what createProtocol sets.
			VelmefenProtocol protocol = createProtocol(context, "", false);
			response = sendRequest(API.LOGIN_OPTIONS.getUrl(), API.LOGIN_OPTIONS.getMethod(), null, protocol);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

	/**
	 * 获取用户设置
	 * 
	 * @param context
	 * @return
	 */
	public HttpResult fetchSettings(final Context context) {
		HttpResult response = new HttpResult();
		try {
			VelmefenProtocol protocol = createProtocol(context, "", false);
			// Same empty-body pattern as the other fetch methods.
			response = sendRequest(API.SETTINGS.getUrl(), API.SETTINGS.getMethod(), null, protocol);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

	/**
	 * 上传用户设置项
	 * 
	 * @param context
	 * @param jsonObject
	 * @return
	 */
	public HttpResult postJsonObject(final Context context,
			JSONObject jsonObject) {
		HttpResult response = new HttpResult();
		try {
			// A null jsonObject becomes an empty string for both the protocol and the request
			// body.
			VelmefenProtocol protocol = createProtocol(context, jsonObject == null?"":jsonObject.toString(), false);
			response = sendRequest(API.UPLOAD_SETTINGS.getUrl(), API.UPLOAD_SETTINGS.getMethod(),
					new JsonRequestParams(jsonObject == null?"":jsonObject.toString(), null), protocol);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

	/**
	 * 获取用户已经绑定的第三方名单
	 * 
	 * @param context
	 * @return
	 */
	public HttpResult fetchThirdPartyList(final Context context) {
		HttpResult response = new HttpResult();
		try {
			// Returns the bound third-party list response as received; nothing is parsed here.
			VelmefenProtocol protocol = createProtocol(context, "", false);
			response = sendRequest(API.THIRD_ACCOUNTS.getUrl(), API.THIRD_ACCOUNTS.getMethod(), null, protocol);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

	/**
	 * 获取用户个人信息
	 * 
	 * @param context
	 * @return
	 */
	public HttpResult fetchUserInfo(final Context context) {
		HttpResult response = new HttpResult();
		try {
			
			// The result is returned unparsed; callers read the user info from it.
			VelmefenProtocol protocol = createProtocol(context, "", false);
			response = sendRequest(API.USER_INFO.getUrl(), API.USER_INFO.getMethod(), null, protocol);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

	/**
	 * 判断用户状态
	 * 
	 * @param context
	 * @return
	 */
	public HttpResult fetchAppStatus(final Context context) {
		HttpResult response = new HttpResult();
		try {
			
			// Same empty-body GET pattern, against the APP_STATUS entry.
			VelmefenProtocol protocol = createProtocol(context, "", false);
			response = sendRequest(API.APP_STATUS.getUrl(), API.APP_STATUS.getMethod(), null, protocol);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

	/**
	 * 修改或新增收货地址，id 为空时新增
	 * 
	 * @param context
	 * @return
	 */
	public HttpResult updateAddress(final Context context, String id, String recipient_name, String detail_address,
			String postcode, String telephone, int province, int city, int county) {
		// The body is built in its own try, so a JSONException leaves a partial body that is still
		// sent.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("recipient", recipient_name);
			jsonObject.put("phone_number", telephone);
			jsonObject.put("postcode", postcode);
			jsonObject.put("detail", detail_address);
			jsonObject.put("province", province);
			jsonObject.put("city", city);
			// The county argument is sent under the key "area".
			jsonObject.put("area", county);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		HttpResult response = new HttpResult();
		try {
			VelmefenProtocol protocol = createProtocol(context, jsonObject.toString(), false);
			// A null id adds a new address; otherwise the id becomes a path segment, e.g. id "42"
			// gives ADDRESS_UPDATE's URL plus "/42".
			if (StringUtils.isNull(id)) {
				response = sendRequest(API.ADDRESS_ADD.getUrl(), API.ADDRESS_ADD.getMethod(), new JsonRequestParams(jsonObject.toString(), null), protocol);
			} else {
				String sp_params = "/" + id;
				response = sendRequest(API.ADDRESS_UPDATE.getUrl() + sp_params, API.ADDRESS_UPDATE.getMethod(), new JsonRequestParams(jsonObject.toString(), null),
						protocol);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

	/**
	 * 按设备标识获取用户地址
	 * 
	 * @param context
	 * @return
	 */
	public HttpResult fetchByDeviceId(final Context context) {
		String deviceId = DeviceUtils.getMacAddress(context);
		HttpResult response = new HttpResult();
		try {
			// The device id string itself is used as the body and as the protocol input.
			VelmefenProtocol protocol = createProtocol(context, deviceId, false);
			response = sendRequest(API.DEVICE_ADDRESSES.getUrl(), API.DEVICE_ADDRESSES.getMethod(), new JsonRequestParams(deviceId, null), protocol);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

	/**
	 * 按城市获取用户地址
	 * 
	 * @param context
	 * @param id_city
	 * @return
	 */
	public HttpResult fetchByCityId(final Context context, int id_city) {
		HttpResult response = new HttpResult();
		try {
			TreeMap<String, String> nameParams = new TreeMap<String, String>();
			// The city id is converted to a string so it fits the String map.
			nameParams.put("cityid", StringUtils.intToString(id_city));
			// The protocol is built from mapToString of the same map that is sent as parameters.
			VelmefenProtocol protocol = createProtocol(context, StringUtils.mapToString(nameParams), false);
			response = sendRequest(API.CITY_ADDRESS.getUrl(), API.CITY_ADDRESS.getMethod(), new StringRequestParams(nameParams), protocol);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

	/**
	 * 按时间戳分页获取列表
	 * 
	 * @param context
	 * @param load_direction
	 * @param timestamp
	 * @param isCategory
	 * @return
	 */
	public HttpResult fetchByTimestamp(final Context context, String load_direction, String timestamp, boolean isCategory) {
		HttpResult response = new HttpResult();
		try {
			TreeMap<String, String> nameParams = new TreeMap<String, String>();
			// load_direction and timestamp are added only when set, so a first page can send only
			// type.
			if (!StringUtils.isNull(load_direction)) {
				nameParams.put("load_direction", load_direction);
			}
			if (!StringUtils.isNull(timestamp)) {
				nameParams.put("timestamp", timestamp);
			}
			// isCategory is sent as "1" or "0".
			nameParams.put("type", isCategory ? "1" : "0");
			VelmefenProtocol protocol = createProtocol(context, StringUtils.mapToString(nameParams), false);
			response = sendRequest(API.TIMELINE.getUrl(), API.TIMELINE.getMethod(), new StringRequestParams(nameParams), protocol);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

	/**
	 * 用户提交反馈
	 * 
	 * @param context
	 * @return
	 */
	public HttpResult submitFeedback(final Context context, String content, String qq, String phone,
			int questionTpye, int requestTpye, List<String> battinglogs) {
		HttpResult response = new HttpResult();
		// The list is converted in its own try; if that fails the array stays null and no image
		// key is sent.
		JSONArray battingLogArray = null;
		try {
			battingLogArray = StringUtils
					.listToJsonArray(battinglogs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("qq", qq);
			jsonObject.put("content", content);
			jsonObject.put("telephone", phone);
			// tag_id is sent as a string (3 becomes "3"), while type stays an int.
			jsonObject.put("tag_id", "" + questionTpye);
			jsonObject.put("type", requestTpye);
			if (battingLogArray != null && battingLogArray.length() > 0) {
				jsonObject.put("image", battingLogArray);
			}
			VelmefenProtocol protocol = createProtocol(context, jsonObject.toString(), false);
			// The Content-Type header is set to form-urlencoded after the protocol is built, while
			// the parameters are JsonRequestParams.
			protocol.getHeaders().put("Content-Type", "application/x-www-form-urlencoded");
			// The request type is also added to the URL, e.g. 2 gives FEEDBACK's URL plus
			// "/?type=2". The response is returned directly from here.
			return sendRequest(API.FEEDBACK.getUrl() + "/?type=" + requestTpye, API.FEEDBACK.getMethod(), new JsonRequestParams(jsonObject.toString(), null),
					protocol);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only when building or sending threw, returning the empty HttpResult.
		return response;
	}
	
	/**
	 * 请求指定地址，etag 非空时作为 If-None-Match 请求头发送
	 *
	 * @param context
	 * @param url
	 * @param etag
	 * @return
	 */
	public HttpResult fetchWithEtag(final Context context, String url, String etag) {
		HttpResult response = new HttpResult();
		try {
			VelmefenProtocol protocol = createProtocol(context, "", false);
			if (!StringUtils.isNull(etag)) {
				// A cached etag is sent as If-None-Match only when it is set.
				protocol.getHeaders().put("If-None-Match", etag);
			}
			// Uses the literal method code 4 with the caller's full URL and no parameters.
			response = sendRequest(url, 4, null, protocol);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

	public HttpResult fetchUrl(final Context context, String url) {
		HttpResult response = new HttpResult();
		try {
			// Uses method code 0 with a fresh protocol and no extra headers; the caller's URL is
			// used as is.
			response = sendRequest(url, 0, null, createProtocol(context, "", false));

		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

}
