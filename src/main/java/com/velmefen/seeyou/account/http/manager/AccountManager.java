package com.velmefen.seeyou.account.http.manager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.oblatia.framework.encrypt.EncryptManager;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.http.LingganDataWrapper;
import com.oblatia.framework.http.VelmefenProtocol;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.JsonRequestParams;
import com.oblatia.sdk.common.http.StringRequestParams;
import com.oblatia.sdk.core.DeviceUtils;
import com.velmefen.seeyou.account.http.API;
import com.velmefen.seeyou.ui.activity.user.login.model.NetLastLoginInfo;
import com.velmefen.seeyou.ui.activity.user.login.model.Token;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The account interfaces under the names the account screens call them: the requests of
 * MainFgManager, and the login, register, bind, code and token requests built the same way (a
 * JSON body, the common headers as the device's virtual user before login, the server's answer
 * as it came). A failed request answers an empty HttpResult.
 */
public class AccountManager extends MainFgManager {

    private static volatile AccountManager instance;

    private final Context appContext;

    public AccountManager(Context context) {
        super(context);
        this.appContext = context == null ? null : context.getApplicationContext();
    }

    public static AccountManager getInstance() {
        if (instance == null) {
            synchronized (AccountManager.class) {
                if (instance == null) {
                    instance = new AccountManager(QuavolixFramework.getContext());
                }
            }
        }
        return instance;
    }

    // ---- the same requests as MainFgManager under the callers' names

    public HttpResult getMyInfo(Context context) {
        return fetchUserInfo(context);
    }

    public HttpResult getDefaultConfig(Context context) {
        return fetchSettings(context);
    }

    public HttpResult queryCity(Context context, int provinceId) {
        return fetchByCityId(context, provinceId);
    }

    public HttpResult queryPhoneAccount(Context context, String phone) {
        return queryByPhone(context, phone);
    }

    public HttpResult verifyPhoneCode(Context context, String token, String code, String phone) {
        return submitVerifyCode(context, token, code, phone);
    }

    public HttpResult requestGet(Context context, String url) {
        return fetchUrl(context, url);
    }

    public HttpResult saveAddress(Context context, String id, String recipient, String detail, String postcode,
                                  String phone, int province, int city, int area) {
        return updateAddress(context, id, recipient, detail, postcode, phone, province, city, area);
    }

    public HttpResult loginWithAccount(boolean autoLogin, Context context, String account, String password) {
        return loginWithAccount(context, account, autoLogin, password);
    }

    public HttpResult postFeedback(Context context, String content, String qq, String phone, int typeId,
                                   int type, List<String> photoPaths) {
        return submitFeedback(context, content, qq, phone, typeId, type, photoPaths);
    }

    // ---- login and register

    /** Asks for the SMS code of a login by phone. */
    public HttpResult sendLoginCode(String phone, String areaCode) {
        return postJson(API.SMS_CODE, true, null, "phone", phone, "nation_code", areaCode, "scene", "login");
    }

    /** Asks for an SMS code to confirm a suspicious login. */
    public HttpResult sendSmsCode(String account, String deviceToken, String riskToken) {
        return postJson(API.SMS_CODE, true, null, "account", account, "device_token", deviceToken,
                "risk_token", riskToken, "scene", "risk");
    }

    public HttpResult loginWithVerifyCode(Activity activity, String phone, String code, String verifyToken,
                                          String extraParam) {
        return login(API.AUTH_NUMBER, "phone", phone, "code", code, "verify_token", verifyToken, "extra", extraParam);
    }

    public HttpResult loginByPhone(boolean autoLogin, Activity activity, String phone, String password,
                                   String code, String extraCode) {
        return login(API.LOGIN, autoLogin, false, -1, "phone", phone, "password", encrypt(password), "code", code,
                "extra", extraCode);
    }

    public HttpResult loginWithPhone(Activity activity, String phone, String code, String password, int bindType,
                                     int nationCode, int enforceMainland) {
        return login(API.AUTH_NUMBER, "phone", phone, "code", code, "password", encrypt(password),
                "bind_type", String.valueOf(bindType), "nation_code", String.valueOf(nationCode),
                "mainland", String.valueOf(enforceMainland));
    }

    /** Asks for a login code after the picture check (imageCode). */
    public HttpResult loginWithSign(Context context, String phone, String nationCode, String imageCode) {
        return postJson(API.SMS_CODE, true, null, "phone", phone, "nation_code", nationCode,
                "captcha", imageCode, "scene", "login");
    }

    public HttpResult checkAccountStatus(Context context, String phone, String nationCode, String imageCode) {
        return postJson(API.CHECK_ACCOUNT, true, null, "account", phone, "nation_code", nationCode,
                "captcha", imageCode);
    }

    public HttpResult loginBySso(String accessToken, String userId, String secret) {
        return login(API.SSO_LOGIN, "access_token", accessToken, "user_id", userId, "secret", secret);
    }

    public HttpResult loginByTaobao(boolean autoLogin, Activity activity, String taobaoUserId, String token,
                                    String sessionId, String appKey, String appSecret, String rawData) {
        return login(API.PLATFORM_LOGIN, autoLogin, true, -1, "platform", "taobao", "account", taobaoUserId,
                "token", token, "session_id", sessionId, "app_key", appKey, "app_secret", appSecret,
                "rawData", rawData);
    }

    public HttpResult loginByThird(Context context, String userId, Token token, String rawData) {
        return login(API.PLATFORM_LOGIN, false, true, token.type, "user_id", userId, "account", token.uid,
                "token", token.token, "expires", token.expires, "unionid", token.unionid,
                "platform", String.valueOf(token.type), "rawData", rawData);
    }

    /** Logs in with the phone number the carrier confirmed for this device. */
    public HttpResult getOneKeyPhone(Activity activity, String accessToken, String userId, String platform) {
        return login(API.ONE_KEY_PHONE, "access_token", accessToken, "user_id", userId, "platform", platform);
    }

    public HttpResult verifyCarrierToken(String authToken, String accessCode, String deviceFlag) {
        return postJson(API.CARRIER_TOKEN, true, null, "auth_token", authToken, "access_code", accessCode,
                "device_flag", deviceFlag);
    }

    public HttpResult registerPhone(Context context, String token, String phone, String password, String code,
                                    int registerType) {
        return login(API.REGISTER, false, false, -1, "token", token, "phone", phone,
                "password", encrypt(password), "code", code, "type", String.valueOf(registerType));
    }

    public HttpResult registerByEmail(Context context, String email, boolean autoLogin, String password) {
        return login(API.REGISTER, autoLogin, false, -1, "email", email, "password", encrypt(password));
    }

    /** Changes the password, with the old one or with a verified code (verifyType). */
    public HttpResult registerWithAuthCode(Context context, String account, String oldPassword, String newPassword,
                                           int verifyType) {
        return postJson(API.PASSWORD, false, null, "account", account, "old_password", encrypt(oldPassword),
                "password", encrypt(newPassword), "verify_type", String.valueOf(verifyType));
    }

    // ---- binding

    public HttpResult bindPhoneAccount(Context context, String phone, int nationCode, String imageCode,
                                       String code, String token, String password) {
        return postJson(API.BIND_ACCOUNT, false, null, "phone", phone, "nation_code", String.valueOf(nationCode),
                "captcha", imageCode, "code", code, "token", token, "password", encrypt(password));
    }

    public HttpResult checkPhoneBound(Context context, String phone, int nationCode, String imageCode) {
        return postJson(API.PHONE_QUERY, false, null, "phone", phone, "nation_code", String.valueOf(nationCode),
                "captcha", imageCode);
    }

    public HttpResult bindPhoneByCode(Context context, String phone, String code) {
        return postJson(API.BIND_ACCOUNT, false, null, "phone", phone, "code", code);
    }

    public HttpResult bindPhoneByToken(Context context, String bindToken, String captcha, String password) {
        return postJson(API.BIND_ACCOUNT, false, null, "token", bindToken, "captcha", captcha,
                "password", encrypt(password));
    }

    /** Binds the phone number of the SIM that the risk check read. */
    public HttpResult bindSimPhone(Context context, String riskCheckParam) {
        return postJson(API.SIM_BIND, false, null, "risk_param", riskCheckParam);
    }

    public HttpResult bindThirdParty(Context context, Token token, String rawData) {
        return postJson(API.BIND_ACCOUNT, false, null, "platform", String.valueOf(token.type), "account", token.uid,
                "token", token.token, "expires", token.expires, "unionid", token.unionid, "rawData", rawData);
    }

    public HttpResult unbindThirdAccount(Context context, int type, String bindCode) {
        return postJson(API.UNBIND_ACCOUNT, false, null, "platform", String.valueOf(type), "account", bindCode);
    }

    /** Asks for the SMS code that validates a change of phone or password (sendType). */
    public HttpResult requestSmsValidate(Context context, String phone, String nationCode, String imageCodeToken,
                                         String code, String sendType, String newPassword) {
        return postJson(API.SMS_VALIDATE, false, null, "phone", phone, "nation_code", nationCode,
                "captcha_token", imageCodeToken, "code", code, "type", sendType, "password", encrypt(newPassword));
    }

    // ---- tokens, the device user and other reads

    public HttpResult fetchBySign(Context context, String sign) {
        return get(API.SIGN_TOKEN, "sign", sign);
    }

    public HttpResult refreshToken(Context context, String sign) {
        return postJson(API.REFRESH_TOKEN, false, null, "sign", sign);
    }

    public HttpResult requestTimestamp(Context context) {
        return get(API.TIMESTAMP);
    }

    public HttpResult getVirtualUserId(Context context, String authToken) {
        return postJson(API.VIRTUAL_USER, true, null, "auth_token", authToken,
                "device_id", DeviceUtils.getMacAddress(context));
    }

    public HttpResult fetchPendingItems(Context context) {
        return get(API.PENDING_ITEMS);
    }

    public HttpResult fetchUserVipInfo(Context context) {
        return get(API.VIP_INFO);
    }

    public HttpResult fetchUpdate(Context context) {
        return get(API.APP_UPDATES);
    }

    public HttpResult retrieveByNickname(Context context, String nickname) {
        return get(API.RETRIEVE_NICKNAME, "nickname", nickname);
    }

    /** The feedback history since tsStr, read from the server or from the saved copy's token. */
    public HttpResult requestFeedbacks(Context context, String token, String tsStr, boolean isFromServer) {
        return get(API.FEEDBACK_LIST, "token", token, "ts", tsStr, "from_server", isFromServer ? "1" : "0");
    }

    /** The last login of this device, parsed. */
    public HttpResult<NetLastLoginInfo> fetchLastLoginInfo() {
        try {
            return requestOfClass(new HttpHelper(), API.LAST_LOGIN.getUrl(), API.LAST_LOGIN.getMethod(), null,
                    NetLastLoginInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
            return new HttpResult<>();
        }
    }

    /** The newest app version, in the server's data wrapper. */
    public HttpResult<LingganDataWrapper> fetchVersion() {
        try {
            return requestOfClass(new HttpHelper(), API.VERSION.getUrl(), API.VERSION.getMethod(), null,
                    LingganDataWrapper.class);
        } catch (Exception e) {
            e.printStackTrace();
            return new HttpResult<>();
        }
    }

    // ---- how the requests are made

    private HttpResult login(API api, String... keyValues) {
        return login(api, false, false, -1, keyValues);
    }

    /** A login request; a successful answer stores the user it logged in. */
    private HttpResult login(API api, boolean autoLogin, boolean thirdParty, int platform, String... keyValues) {
        HttpResult result = postJson(api, true, null, keyValues);
        handleLoginResult(result, autoLogin, thirdParty, platform);
        return result;
    }

    private HttpResult postJson(API api, boolean beforeLogin, String smsChannel, String... keyValues) {
        HttpResult response = new HttpResult();
        try {
            JSONObject body = new JSONObject();
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                if (keyValues[i + 1] != null) {
                    body.put(keyValues[i], keyValues[i + 1]);
                }
            }
            body.put("mac_address", DeviceUtils.getMacAddress(appContext));
            String text = body.toString();
            VelmefenProtocol protocol = createProtocolWithChannel(appContext, text, beforeLogin, true, smsChannel);
            response = sendRequest(api.getUrl(), api.getMethod(), new JsonRequestParams(text, null), protocol);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    private HttpResult get(API api, String... keyValues) {
        HttpResult response = new HttpResult();
        try {
            Map<String, String> query = new TreeMap<>();
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                if (keyValues[i + 1] != null) {
                    query.put(keyValues[i], keyValues[i + 1]);
                }
            }
            VelmefenProtocol protocol = createProtocol(appContext, "", false);
            response = sendRequest(api.getUrl(), api.getMethod(), new StringRequestParams(query), protocol);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    private static String encrypt(String password) {
        if (TextUtils.isEmpty(password)) {
            return password;
        }
        try {
            return EncryptManager.getInstance().encrypt(password);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
