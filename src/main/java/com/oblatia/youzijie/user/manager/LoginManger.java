/*
 * Signs users in to the account server by phone, email, third-party token, SMS code or as an
 * anonymous virtual user, handles password recovery, and fetches profiles from the QQ, Weibo and
 * WeChat open APIs. The phone, email and third-party logins build a parameter map, add a sign
 * header, send it through the parent's request, and on success parse the reply with parseAccount,
 * save the account through the injected AccountManager and then bind push using the stored user
 * id. The SMS-code and virtual flows instead pass an HttpBizProtocol to executeRequest; its
 * headers carry an HMAC Content-Signature over a fresh timestamp plus the exact body sent. Checked
 * network and JSON exceptions are printed and swallowed, so callers learn of failure only through
 * an unsuccessful or null result.
 */
package com.oblatia.youzijie.user.manager;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.app.common.util.Contants;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.framework.common.BizResult;
import com.oblatia.framework.http.sig.Hmac;
import com.oblatia.framework.biz.util.ChannelUtil;
import com.oblatia.framework.util.PackageUtil;
import com.oblatia.sdk.common.exception.HttpException;
import com.oblatia.sdk.common.exception.ParseException;
import com.oblatia.sdk.common.filestore.FileStoreProxy;
import com.oblatia.sdk.common.http.HttpBizProtocol;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.JsonRequestParams;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.youzijie.common.app.API;
import com.oblatia.youzijie.common.app.AppEnv;
import com.oblatia.youzijie.common.data.AccountDO;
import com.oblatia.youzijie.common.data.AccountOrigDTO;
import com.oblatia.youzijie.common.utils.Base64Str;
import com.oblatia.youzijie.common.utils.HttpUtils;
import com.oblatia.youzijie.common.utils.StringToolUtils;
import com.oblatia.youzijie.user.controller.EcoLoginController;
import com.oblatia.youzijie.user.data.ThirdplatformToken;
import com.rtc.RTCClient;
import com.xiaomi.mipush.sdk.MiPushClient;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 授权登录管理
 */
public class LoginManger extends PsUserManager {

    /**
     * Static hook checked at the top of every method except the constructor: when it is non-null
     * and PatchProxy.isSupport accepts the arguments and the method's integer id,
     * PatchProxy.accessDispatch produces the return value and the body below is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Fixed endpoints for the three profile lookups; each getter appends its query parameters to
     * one of these by plain concatenation.
     */
    private final static String WEIBO_USER_INFO_URL = "https://api.weibo.com/2/users/show.json";
    private final static String QQ_USER_INFO_URL = "https://openmobile.qq.com/user/get_simple_userinfo";
    private final static String WEIXIN_USER_INFO_URL = "https://api.weixin.qq.com/sns/userinfo";

    /**
     * Empty constructor for the injector; mAccountManger arrives by field injection afterwards, so
     * the login methods only work on instances the injector built.
     */
    @Inject
    public LoginManger() {
    }

    /**
     * Receives the parsed account after each successful login and supplies the user id used for
     * push binding; loginByPhoneNumber also asks it whether an id change must be requested.
     */
    @Inject
    AccountManager mAccountManger;

    /**
     * Phone password login. nation_code is sent only when a country code is given, so an empty
     * code leaves the key out entirely. changeid=1 is added when the account manager reports that
     * the id needs changing. The sign header is encoded from phone followed by password, and
     * doLogin does the sending, parsing and saving.
     */
    public BizResult<AccountOrigDTO> loginByPhoneNumber(HttpHelper httpHelper, String phone, String countryCode, String password, String macAddress) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{httpHelper, phone, countryCode, password, macAddress}, this, changeQuickRedirect, false, 1061)) {
            return (BizResult<AccountOrigDTO>) PatchProxy.accessDispatch(new Object[]{httpHelper, phone, countryCode, password, macAddress}, this, changeQuickRedirect, false, 1061);
        }
        // A TreeMap iterates its entries in key order, so the serialised parameters come out
        // sorted whatever order the puts run in.
        TreeMap<String, String> parameters = new TreeMap<String, String>();
        if (TextUtils.isEmpty(countryCode) == false) {
            parameters.put("nation_code", countryCode);
        }
        parameters.put("account", phone);
        parameters.put("password", password);
        parameters.put("mac_address", macAddress);
        parameters.put("platform", "phone");
        if (mAccountManger.needChangeId()) {
            parameters.put("changeid", "1");
        }
         // The sign covers only phone and password, so nation_code, mac_address and changeid can
         // change without changing it.
         String sign = StringToolUtils.encode(StringToolUtils.buildString(phone, password));
        HashMap<String, String> headers = new HashMap<>();
        headers.put("sign", sign);
        return doLogin(httpHelper, parameters, headers, API.USER_LOGIN_PHONE_QQ_SINA);
    }

    /**
     * Email password login against USER_LOGIN_EMAIL. It repeats doLogin's flow inline rather than
     * calling it, and sends no platform or changeid field. When the request returns null or
     * throws, the fresh BizResult comes back with no data, code or message set.
     */
    public BizResult<AccountOrigDTO> loginByEmail(HttpHelper httpHelper, String email, String password, String macAddress) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{httpHelper, email, password, macAddress}, this, changeQuickRedirect, false, 1062)) {
            return (BizResult<AccountOrigDTO>) PatchProxy.accessDispatch(new Object[]{httpHelper, email, password, macAddress}, this, changeQuickRedirect, false, 1062);
        }
        BizResult<AccountOrigDTO> orgResult = new BizResult<AccountOrigDTO>();
        TreeMap<String, String> parameters = new TreeMap<String, String>();

        parameters.put("account", email);
        parameters.put("password", password);
        parameters.put("mac_address", macAddress);

        String sign = StringToolUtils.encode(StringToolUtils.buildString(email, password));
        HashMap<String, String> headers = new HashMap<>();
        headers.put("sign", sign);
        // The sorted parameters become the JSON body, and the sign header goes with it in the same
        // request object.
        JsonRequestParams params = new JsonRequestParams(StringToolUtils.toJson(parameters).toString(), headers);
        try {
            HttpResult result = request(httpHelper, API.USER_LOGIN_EMAIL.getUrl(), API.USER_LOGIN_EMAIL.getMethod(), params);
            // A null result skips both branches, so the caller sees the same empty result as after
            // a caught exception.
            if (null != result && result.isSuccess()) {
                String dataString = result.getResult().toString();
                JSONObject obj = new JSONObject(dataString);
                AccountOrigDTO dto = parseAccount(obj);
                // parseAccount returns null when the reply has no usable user object; the method
                // then returns without saving the account or binding push.
                if (dto == null) {
                    return orgResult;
                }
                // Saving has to come before the push call, because the push alias is read back
                // from mAccountManger.getUserId() rather than taken from the DTO.
                mAccountManger.saveAccount(dto.accountDO, 0);
                // 登录完成 绑定推送
                MiPushClient.c(AppEnv.context, "" + mAccountManger.getUserId(), "");

                orgResult.setSuccess(true);
                orgResult.setData(dto);
            } else if (null != result) {
                orgResult.setMessage(result.getErrorMsg());
                orgResult.setCode(result.getStatusCode());
            }
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return orgResult;
    }

    /**
     * Third-party login, posted to the same endpoint as phone login. platform, mac_address,
     * account, password and expires are always put, even when null. screen_name, provinceid,
     * cityid and gender are added only when non-empty. Unlike doLogin, a successful reply whose
     * body is exactly {} is handled as a failure and carries the status code and message.
     */
    public BizResult<AccountOrigDTO> loginByThirdPlatform(HttpHelper httpHelper, String platform, String macAddress, String registerAccount, String registerPassword, String expires, boolean changeId, String screenName, String provinceId, String cityId, String gender, ThirdplatformToken token, String unionId) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{httpHelper, platform, macAddress, registerAccount, registerPassword, expires, new Boolean(changeId), screenName, provinceId, cityId, gender, token, unionId}, this, changeQuickRedirect, false, 1063)) {
            return (BizResult<AccountOrigDTO>) PatchProxy.accessDispatch(new Object[]{httpHelper, platform, macAddress, registerAccount, registerPassword, expires, new Boolean(changeId), screenName, provinceId, cityId, gender, token, unionId}, this, changeQuickRedirect, false, 1063);
        }
        BizResult<AccountOrigDTO> orgResult = new BizResult<AccountOrigDTO>();
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("platform", platform);
        params.put("mac_address", macAddress);
        params.put("account", registerAccount);
        params.put("password", registerPassword);
        params.put("expires", expires);
        // Only the wechat platform adds unionid. platform must not be null, because equals is
        // called on it before any request is made.
        if (platform.equals("wechat")) { //微信登录需要unionid
            params.put("unionid", unionId);
        }
        if (changeId) {
            params.put("changeid", "1");
        }
        if (StringToolUtils.isEmpty(screenName) == false) {
            params.put("screen_name", screenName);
        }
        if (StringToolUtils.isEmpty(provinceId) == false) {
            params.put("provinceid", provinceId);
        }
        if (StringToolUtils.isEmpty(cityId) == false) {
            params.put("cityid", cityId);
        }
        if (StringToolUtils.isEmpty(gender) == false) {
            params.put("gender", gender);
        }

        // As in the other password logins, the sign is encoded from the registered account
        // followed by the password, and no other field is included.
        String sign = StringToolUtils.encode(StringToolUtils.buildString(registerAccount, registerPassword));
        HashMap<String, String> headers = new HashMap<>();
        headers.put("sign", sign);
        JsonRequestParams requestParams = new JsonRequestParams(StringToolUtils.toJson(params).toString(), headers);
        try {
            HttpResult result = request(httpHelper, API.USER_LOGIN_PHONE_QQ_SINA.getUrl(), API.USER_LOGIN_PHONE_QQ_SINA.getMethod(), requestParams);
            if (result != null) {
                // A success whose result prints as {} falls to the else branch, so nothing is
                // parsed or saved for an empty object.
                if (result.isSuccess() && !result.getResult().toString().equals("{}")) {
                    String dataString = result.getResult().toString();
                    JSONObject obj = new JSONObject(dataString);
                    AccountOrigDTO dto = parseAccount(obj);
                    if (dto == null) {
                        return orgResult;
                    }
                    mAccountManger.saveAccount(dto.accountDO, 0);
                    // 登录完成 绑定推送
                    MiPushClient.c(AppEnv.context, "" + mAccountManger.getUserId(), "");

                    orgResult.setSuccess(true);
                    orgResult.setData(dto);
                } else {
                    orgResult.setSuccess(false);
                    orgResult.setCode(result.getStatusCode());
                    orgResult.setMessage(result.getErrorMsg());
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return orgResult;
    }

    /**
     * Shared tail of phone login. It serialises the sorted parameters to JSON, sends them with the
     * given headers to api's URL and method, and on success parses the reply, saves the account
     * with flag 0 and binds push. A failed reply copies its status code and error text. A null
     * reply or a caught exception leaves the result without data.
     */
    private BizResult<AccountOrigDTO> doLogin(HttpHelper httpHelper, TreeMap<String, String> parameters, HashMap<String, String> headers, API api) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{httpHelper, parameters, headers, api}, this, changeQuickRedirect, false, 1064)) {
            return (BizResult<AccountOrigDTO>) PatchProxy.accessDispatch(new Object[]{httpHelper, parameters, headers, api}, this, changeQuickRedirect, false, 1064);
        }
        BizResult<AccountOrigDTO> orgResult = new BizResult<AccountOrigDTO>();
        HttpResult httpResult = null;
        JsonRequestParams params = new JsonRequestParams(StringToolUtils.toJson(parameters).toString(), headers);
        try {
            httpResult = request(httpHelper, api.getUrl(), api.getMethod(), params);
            if (httpResult != null) {
                if (httpResult.isSuccess()) {
                    String dataString = httpResult.getResult().toString();
                    JSONObject obj = new JSONObject(dataString);
                    AccountOrigDTO dto = parseAccount(obj);
                    // A null DTO returns the still-empty result, so nothing is saved and no push
                    // binding happens.
                    if (dto == null) {
                        return orgResult;
                    }
                    mAccountManger.saveAccount(dto.accountDO, 0);
                    // 登录完成 绑定推送
                    MiPushClient.c(AppEnv.context, "" + mAccountManger.getUserId(), "");


                    orgResult.setSuccess(true);
                    orgResult.setData(dto);
                } else {
                    orgResult.setSuccess(false);
                    orgResult.setCode(httpResult.getStatusCode());
                    orgResult.setMessage(httpResult.getErrorMsg());
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return orgResult;
    }

    /**
     * Fetches a QQ profile with request method code 0 and no body. The access token, consumer key
     * and open id are concatenated into the query exactly as given. Returns null when the request
     * throws one of the caught exceptions.
     */
    public HttpResult<AccountDO> getQqUserInfo(HttpHelper httpHelper, String oauthConsumerKey, String accessToken, String openId) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{httpHelper, oauthConsumerKey, accessToken, openId}, this, changeQuickRedirect, false, 1065)) {
            return (HttpResult<AccountDO>) PatchProxy.accessDispatch(new Object[]{httpHelper, oauthConsumerKey, accessToken, openId}, this, changeQuickRedirect, false, 1065);
        }
        String url = StringToolUtils.buildString(QQ_USER_INFO_URL, "?access_token=", accessToken, "&oauth_consumer_key=", oauthConsumerKey, "&openid=", openId);
        HttpResult result = null;
        try {
            result = request(httpHelper, url, 0, null);
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (HttpException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Fetches a Weibo profile by calling httpHelper.execute directly with its own protocol instead
     * of going through the parent's request, so only the headers built below are supplied. The
     * query carries the app source value and uid, while the token travels only in the
     * Authorization header.
     */
    public HttpResult getWeiboUserInfo(HttpHelper httpHelper, final String accessToken, String uid) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{httpHelper, accessToken, uid}, this, changeQuickRedirect, false, 1066)) {
            return (HttpResult) PatchProxy.accessDispatch(new Object[]{httpHelper, accessToken, uid}, this, changeQuickRedirect, false, 1066);
        }
        String url = StringToolUtils.buildString(WEIBO_USER_INFO_URL, "?source=", "YOUR_WEIBO_APP_KEY", "&uid=", uid);
        HttpResult result = null;
        HttpBizProtocol protocol = new HttpBizProtocol() {

            @Override
            public Map<String, String> generateHeaders() {
                if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1057)) {
                    return (Map<String, String>) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1057);
                }
                // Headers are built when the request is sent. Authorization is "OAuth2 " plus the
                // token. User-Agent is the http.agent system property followed by "
                // WeiboAndroidSDK", which gives "null WeiboAndroidSDK" when the property is unset.
                HashMap<String, String> header = new HashMap<String, String>();
                header.put("Authorization", "OAuth2 " + accessToken);
                header.put("User-Agent", System.getProperties().getProperty("http.agent") + " WeiboAndroidSDK");
                return header;
            }
        };
        try {
            result = httpHelper.execute(url, 0, protocol, null);
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Fetches a WeChat profile the same way as the QQ lookup, with access token and open id in the
     * query; returns null on a caught exception.
     */
    public HttpResult getWeixinUserInfo(HttpHelper httpHelper, String accessToken, String openId) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{httpHelper, accessToken, openId}, this, changeQuickRedirect, false, 1067)) {
            return (HttpResult) PatchProxy.accessDispatch(new Object[]{httpHelper, accessToken, openId}, this, changeQuickRedirect, false, 1067);
        }
        String url = StringToolUtils.buildString(WEIXIN_USER_INFO_URL, "?access_token=", accessToken, "&openid=", openId);
        HttpResult result = null;
        try {
            result = request(httpHelper, url, 0, null);
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (HttpException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Maps a login reply into an AccountOrigDTO. authentication_token, user_id and platform are
     * read from the top level, and the profile fields from the nested user object. The opt getters
     * give defaults for missing keys (empty string, 0, false), but a missing user object leaves
     * uObj null; the call that follows throws, and the catch turns the whole result into null,
     * which the login methods check for.
     */
    @NonNull
    public AccountOrigDTO parseAccount(JSONObject obj) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{obj}, this, changeQuickRedirect, false, 1068)) {
            return (AccountOrigDTO) PatchProxy.accessDispatch(new Object[]{obj}, this, changeQuickRedirect, false, 1068);
        }
        AccountOrigDTO dto = null;
        try {
            dto = new AccountOrigDTO();
            AccountDO account = new AccountDO();
            String authToken = obj.optString("authentication_token");
            account.setAuthToken(authToken);
            account.setUserId(obj.optLong("user_id"));
            account.setPlatform(obj.optInt("platform"));
            JSONObject uObj = obj.optJSONObject("user");
            account.setUserId(uObj.optInt("id"));
            account.setAvatar(uObj.optString("avatar"));
            account.setScreenName(uObj.optString("nickname"));
            account.setBirthday(uObj.optString("birthday"));
            // optString gives an empty string for a missing height, and Float.valueOf cannot parse
            // that, so it is swapped for 0.0. For example, a missing height gives 0.0 and "162.5"
            // gives 162.5f. Any other non-numeric text still throws and nulls the whole DTO.
            account.setHeight(Float.valueOf(uObj.optString("height").equals("") ? "0.0" : uObj.optString("height")));
            account.setIsMarried(uObj.optBoolean("is_married"));
            account.setDurationOfMenstruation(uObj.optInt("duration_of_menstruation"));
            account.setMenstrualCycle(uObj.optInt("menstrual_cycle"));
            account.setMode(uObj.optInt("mode"));
            account.setContactEmail(uObj.optString("contact_email"));
            account.setBabyBirthday(uObj.optString("baby_birthday"));
            account.setLocation(uObj.optString("location"));
            //是否是vip
            account.setIsvip(uObj.optInt("isvip") > 0 ? true : false);
            account.setHospital(uObj.optString("hospital"));
            account.setHospitalCityId(uObj.optInt("hospital_city_id"));
            String duedate = uObj.optString("duedate");
            account.setContactEmail(uObj.optString("email"));
            account.setBabyNick(uObj.optString("baby_nick"));
            account.setBabySex(uObj.optInt("baby_sex"));
            account.setBabyWeight(uObj.optInt("baby_weight"));
            account.setIsEutocia(uObj.optInt("is_eutocia"));
            account.setGravidityValue(uObj.optInt("gravidity_value"));
            uObj.optInt("diary_number"); //日志数量
            uObj.optBoolean("skip_quick_setting");//是否跳过初始化设置
            dto.accountDO = account;
        } catch (Exception e) {
            e.printStackTrace();
            dto = null;
        }
        return dto;
    }

    /**
     * 找回密码:获得验证码
     */
    public BizResult findPassword(HttpHelper httpHelper, Context context, String account, int nationCode) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{httpHelper, context, account, new Integer(nationCode)}, this, changeQuickRedirect, false, 1069)) {
            return (BizResult) PatchProxy.accessDispatch(new Object[]{httpHelper, context, account, new Integer(nationCode)}, this, changeQuickRedirect, false, 1069);
        }
        // Requests a recovery verification code. The body carries account, the device MAC address
        // and nation_code as a number, and no extra headers are sent. On success the raw result
        // becomes the data. On failure the error text is parsed as JSON for code and message; if
        // that text is not JSON, the JSONException is caught and the result keeps no code.
        HttpResult httpResult = null;
        String mac = DeviceUtils.getMacAddress(context);
        BizResult bizResult = new BizResult();
        httpResult = new HttpResult();
        try {
            JSONObject orgBody = new JSONObject();
            orgBody.put("account", account);
            orgBody.put("mac_address", mac);
            orgBody.put("nation_code", nationCode);
            JsonRequestParams jsonRequestParams = new JsonRequestParams(orgBody.toString(), null);
            httpResult = request(httpHelper, API.METHOD_THIRDLY_FIND_PASSWORD.getUrl(), API.METHOD_THIRDLY_FIND_PASSWORD.getMethod(), jsonRequestParams);
            if (httpResult.isSuccess()) {
                bizResult.setData(httpResult.getResult());
                bizResult.setSuccess(true);
            } else {
                // Here the error text is expected to be a JSON object with code and message,
                // unlike the login methods, which copy it verbatim.
                JSONObject errorJson = new JSONObject(httpResult.getErrorMsg());
                bizResult.setCode(errorJson.optInt("code"));
                bizResult.setMessage(errorJson.optString("message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (HttpException e) {
            e.printStackTrace();
        }
        return bizResult;
    }

    /**
     * 找回密码:重新设置密码
     */
    public HttpResult resetPassword(HttpHelper httpHelper, String account, String authNum, String newPwd, int nationCode) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{httpHelper, account, authNum, newPwd, new Integer(nationCode)}, this, changeQuickRedirect, false, 1070)) {
            return (HttpResult) PatchProxy.accessDispatch(new Object[]{httpHelper, account, authNum, newPwd, new Integer(nationCode)}, this, changeQuickRedirect, false, 1070);
        }
        // Second recovery step, sent to the same endpoint and method as findPassword. Only the
        // body differs: it adds authnum and the new password and drops mac_address. The raw
        // HttpResult is returned, or null when building or sending the request throws a caught
        // exception.
        HttpResult httpResult = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("account", account);
            jsonObject.put("nation_code", nationCode);
            jsonObject.put("authnum", authNum);
            jsonObject.put("password", newPwd);
            JsonRequestParams jsonRequestParams = new JsonRequestParams(jsonObject.toString(), null);
            httpResult = request(httpHelper, API.METHOD_THIRDLY_FIND_PASSWORD.getUrl(), API.METHOD_THIRDLY_FIND_PASSWORD.getMethod(), jsonRequestParams);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (HttpException e) {
            e.printStackTrace();
        }
        return httpResult;
    }

    // 以手机号和设备信息发起登录请求
    public BizResult loginByPhoneAndDevice(HttpHelper httpHelper, Context context, String account, int nationCode) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{httpHelper, context, account, new Integer(nationCode)}, this, changeQuickRedirect, false, 1071)) {
            return (BizResult) PatchProxy.accessDispatch(new Object[]{httpHelper, context, account, new Integer(nationCode)}, this, changeQuickRedirect, false, 1071);
        }
        // Starts a phone login with account and device details only, and no password. Unlike
        // doLogin, it neither parses nor saves an account: on success the raw result is handed
        // back as data, and on failure the status code and error text are returned. A null reply
        // leaves the BizResult empty.
        HttpResult httpResult = null;
        BizResult bizResult = new BizResult();
        String mac = DeviceUtils.getMacAddress(context);
        try {
            // Declared final because the anonymous protocol below serialises it again to sign the
            // exact body being sent.
            final JSONObject requestJson = new JSONObject();
            requestJson.put("platform", "phone");
            requestJson.put("account", account);
            requestJson.put("mac_address", mac);
            requestJson.put("nation_code", nationCode);

            // These headers travel with the body. The protocol below separately supplies the
            // timestamped, signed header set.
            HashMap<String, String> headerMap = new HashMap<String, String>();
            // In this flow the sign is encoded from the account alone, since there is no password.
            String sign = StringToolUtils.encode(account);
            headerMap.put("platform", "android");
            headerMap.put("v", PackageUtil.getPackageInfo(AppEnv.context).versionName);
            headerMap.put("device_id", mac);
            headerMap.put("sign", sign);

            JsonRequestParams requestParams = new JsonRequestParams(requestJson.toString(), headerMap);
            HttpBizProtocol protocol = new HttpBizProtocol() {

                @Override
                public Map<String, String> generateHeaders() {
                    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1058)) {
                        return (Map<String, String>) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1058);
                    }
                    Map<String, String> headers = new HashMap<String, String>();
                    // The timestamp is taken each time headers are generated, and the same string
                    // is both signed and sent. For date D and body B, the HMAC input is D followed
                    // by B, and the header reads signature=<encoded HMAC>;signer=2;timestamp=D, so
                    // the server can recompute it from what it receives.
                    String date = ((Calendar) Calendar.getInstance().clone()).getTime().toGMTString();
                    String signMaterial = date + requestJson.toString();
                    String contentSig = StringToolUtils.buildString("signature=", StringToolUtils.encode(Hmac.calculate(signMaterial, "YOUR_HMAC_KEY")), ";signer=2;timestamp=", date);
                    headers.put("Content-Signature", contentSig);
                    headers.put("Accept", "Accept: */*");
                    headers.put("Accept-Encoding", "gzip, deflate");
                    String version = PackageUtil.getPackageInfo(AppEnv.context).versionName;
                    headers.put("version", version);
                    headers.put("v", version);
                    headers.put("platform", "android");
                    // bundleid carries the distribution channel from ChannelUtil; version and v
                    // both carry the app's version name.
                    headers.put("bundleid", ChannelUtil.getChannel(AppEnv.context));
                    headers.put("myclient", HttpUtils.getMyClient());

                    return headers;
                }
            };

            // executeRequest takes the protocol, so its signed headers go with this call, whereas
            // request is called elsewhere without one.
            httpResult = executeRequest(httpHelper, API.USER_LOGIN_PHONE_QQ_SINA.getUrl(), API.USER_LOGIN_PHONE_QQ_SINA.getMethod(), protocol, requestParams);
            if (httpResult != null) {
                if (httpResult.isSuccess()) {
                    bizResult.setData(httpResult.getResult());
                    bizResult.setSuccess(true);
                } else {
                    bizResult.setCode(httpResult.getStatusCode());
                    bizResult.setMessage(httpResult.getErrorMsg());
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (HttpException e) {
            e.printStackTrace();
        }
        return bizResult;
    }

    /**
     * 使用验证码登陆
     */
    public HttpResult loginWithAuthCode(HttpHelper httpHelper, Context context, String account, String authCode, String lastAuthNum, int nationCode) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{httpHelper, context, account, authCode, lastAuthNum, new Integer(nationCode)}, this, changeQuickRedirect, false, 1072)) {
            return (HttpResult) PatchProxy.accessDispatch(new Object[]{httpHelper, context, account, authCode, lastAuthNum, new Integer(nationCode)}, this, changeQuickRedirect, false, 1072);
        }
        // Logs in with an SMS code: authCode is sent as authnum and lastAuthNum as password. A
        // sign encoded from account followed by lastAuthNum goes both into the body and into the
        // sign header. Headers and signature are built as in loginByPhoneAndDevice. The raw
        // HttpResult is returned without parsing or saving an account, or null after a caught
        // exception.
        HttpResult httpResult = null;
        String mac = DeviceUtils.getMacAddress(context);
        try {
            final JSONObject requestJson = new JSONObject();
            String sign = StringToolUtils.encode(account + lastAuthNum);
            // The sign is put into the JSON before the protocol captures it, so the HMAC over the
            // body covers the sign as well.
            requestJson.put("sign", sign);
            requestJson.put("platform", "phone");
            requestJson.put("account", account);
            requestJson.put("mac_address", mac);
            requestJson.put("authnum", authCode);
            requestJson.put("password", lastAuthNum);
            requestJson.put("nation_code", nationCode);

            HashMap<String, String> headerMap = new HashMap<String, String>();
            headerMap.put("platform", "android");
            headerMap.put("v", PackageUtil.getPackageInfo(AppEnv.context).versionName);
            headerMap.put("device_id", mac);
            headerMap.put("sign", sign);

            JsonRequestParams requestParams = new JsonRequestParams(requestJson.toString(), headerMap);
            HttpBizProtocol protocol = new HttpBizProtocol() {

                @Override
                public Map<String, String> generateHeaders() {
                    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1059)) {
                        return (Map<String, String>) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1059);
                    }
                    Map<String, String> headers = new HashMap<String, String>();
                    String date = ((Calendar) Calendar.getInstance().clone()).getTime().toGMTString();
                    String signMaterial = date + requestJson.toString();
                    String contentSig = StringToolUtils.buildString("signature=", StringToolUtils.encode(Hmac.calculate(signMaterial, "YOUR_HMAC_KEY")), ";signer=2;timestamp=", date);
                    headers.put("Content-Signature", contentSig);
                    headers.put("Accept", "Accept: */*");
                    headers.put("Accept-Encoding", "gzip, deflate");
                    String version = PackageUtil.getPackageInfo(AppEnv.context).versionName;
                    headers.put("version", version);
                    headers.put("v", version);
                    headers.put("platform", "android");
                    headers.put("bundleid", ChannelUtil.getChannel(AppEnv.context));
                    headers.put("myclient", HttpUtils.getMyClient());

                    return headers;
                }
            };

            httpResult = executeRequest(httpHelper, API.USER_LOGIN_PHONE_QQ_SINA.getUrl(), API.USER_LOGIN_PHONE_QQ_SINA.getMethod(), protocol, requestParams);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (HttpException e) {
            e.printStackTrace();
        }
        return httpResult;
    }

    /**
     * Anonymous login. A userId of 0 is replaced by the current Unix time in seconds
     * (1700000000123 ms gives 1700000000), and that value becomes the time field of the encoded
     * auth body. A success with a non-empty body stores a type-1 account and posts
     * NoLoginSuccessEvent. On a 412 error the message is read as a long and the call is repeated
     * with it while the device is online, but the first, failed result is the one returned.
     */
    public HttpResult virtualLogin(final HttpHelper httpHelper, long userId) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{httpHelper, new Long(userId)}, this, changeQuickRedirect, false, 1073)) {
            return (HttpResult) PatchProxy.accessDispatch(new Object[]{httpHelper, new Long(userId)}, this, changeQuickRedirect, false, 1073);
        }
        HttpResult result = null;
        try {
            if (userId == 0) {
                userId = System.currentTimeMillis() / 1000;
            }
            // Declared final so the header protocol signs the same Base64 string that is sent as
            // the body.
            final String authParam = buildAuthParam(userId);

            HttpBizProtocol protocol = new HttpBizProtocol() {

                @Override
                public Map<String, String> generateHeaders() {
                    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1060)) {
                        return (Map<String, String>) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1060);
                    }
                    Map<String, String> headers = new HashMap<String, String>();
                    String date = ((Calendar) Calendar.getInstance().clone()).getTime().toGMTString();
                    // The signature covers the date plus the encoded auth string. statinfo and
                    // mode=0 are headers that only this flow adds.
                    String signMaterial = date + authParam;
                    String contentSig = StringToolUtils.buildString("signature=", StringToolUtils.encode(Hmac.calculate(signMaterial, "YOUR_HMAC_KEY")), ";signer=2;timestamp=", date);
                    headers.put("Content-Signature", contentSig);
                    headers.put("Accept", "Accept: */*");
                    headers.put("Accept-Encoding", "gzip, deflate");
                    String version = PackageUtil.getPackageInfo(AppEnv.context).versionName;
                    headers.put("version", version);
                    headers.put("v", version);
                    headers.put("platform", "android");
                    headers.put("bundleid", ChannelUtil.getChannel(AppEnv.context));
                    headers.put("statinfo", buildStatInfo());
                    headers.put("mode", "" + 0);
                    headers.put("myclient", HttpUtils.getMyClient());

                    return headers;
                }
            };
            // The query repeats version, platform, the MAC address as device_id, and mode 0. The
            // body is the Base64 auth string rather than a JSON object.
            result = executeRequest(httpHelper, StringToolUtils.buildString(API.USER_VIRTUAL_LOGIN.getUrl(), "?v=", PackageUtil.getPackageInfo(AppEnv.context).versionName, "&platform=android&device_id=", DeviceUtils.getMacAddress(AppEnv.context), "&mode=" + 0), API.USER_VIRTUAL_LOGIN.getMethod(), protocol, new JsonRequestParams(authParam, null));
            if (result != null) {
                if (result.isSuccess()) {
                    // An empty success body is ignored, so no account is saved and no event is
                    // posted.
                    if (!StringUtil.isEmpty(result.getResult().toString())) {

                        JSONObject obj = new JSONObject(result.getResult().toString());
                        AccountDO account = new AccountDO();
                        // 解析json
                        String authToken = obj.optString("authentication_token");
                        account.setAuthToken(authToken);
                        account.setUserId(obj.optLong("user_id"));
                        // Only the token and user id are taken from the reply. Type 1 is set only
                        // here; parseAccount never sets a type.
                        account.setType(1);
                        mAccountManger.saveAccount(account, 0);

                        // The event is posted on the default EventBus after the account is saved,
                        // so subscribers already see the stored token.
                        EventBus.getDefault().post(new EcoLoginController.NoLoginSuccessEvent());
                    }
                } else {
                    // Without an error message nothing is parsed, and the failed result is
                    // returned as is.
                    if (null != result.getErrorMsg()) {
                        JSONObject objError = new JSONObject(result.getErrorMsg());
                        int errorCode = objError.optInt("code");
                        // 412 is the only error code handled here. Each 412 reply triggers another
                        // recursive call, and if message is missing or not numeric, optLong gives
                        // 0, so the retry falls back to the current time.
                        if (errorCode == 412) {
                            long lastId = objError.optLong("message");
                            // 重新请求
                            if (NetWorkStatusUtil.isConnected(AppEnv.context)) {
                                virtualLogin(httpHelper, lastId);
                            }
                        }
                    }
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Builds deviceid, client_version, time and token as a query-style string, then Base64-encodes
     * its bytes in the platform default charset. For example, device D, version V and id 7 give
     * deviceid=D&client_version=V&time=7&token=T before encoding, where T comes from
     * generateVirtualToken with the same three values.
     */
    private String buildAuthParam(long userId) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Long(userId)}, this, changeQuickRedirect, false, 1074)) {
            return (String) PatchProxy.accessDispatch(new Object[]{new Long(userId)}, this, changeQuickRedirect, false, 1074);
        }
        String deviceId = DeviceUtils.getDeviceId(AppEnv.context);
        String versionName = PackageUtil.getPackageInfo(AppEnv.context).versionName;
        String token = generateVirtualToken(deviceId, versionName, userId);
        String loginParam = StringToolUtils.buildString("deviceid=", deviceId, "&client_version=", versionName, "&time=", userId, "&token=", token);
        return new String(Base64Str.encode(loginParam.getBytes()));
    }

    /**
     * Collects channel, os fixed at "2", network type name, APN type as a string, device model,
     * app version and OS version into JSON, then Base64-encodes it for the statinfo header. Any
     * exception yields an empty string, so the header is still sent, only blank.
     */
    private String buildStatInfo() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1075)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1075);
        }
        try {
            Context context = AppEnv.context;
            String ot = NetWorkStatusUtil.getNetworkTypeName(context);
            int apn = NetWorkStatusUtil.getApnType(context);
            String ua = Build.MODEL;
            String version = PackageUtil.getPackageInfo(context).versionName;

            JSONObject statJson = new JSONObject();
            statJson.put("channelid", ChannelUtil.getChannel(context));
            statJson.put("os", "2");
            statJson.put("ot", ot);
            statJson.put("apn", apn + "");
            statJson.put("ua", ua);
            statJson.put("v", version);
            statJson.put("osversion", DeviceUtils.getOsVersion());
            return new String(Base64Str.encode(statJson.toString().getBytes()));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Creates a new RTCClient on each call and asks it for a token computed from device id, client
     * version and the user id or timestamp passed in.
     */
    private String generateVirtualToken(String deviceId, String clientVersion, long userId) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{deviceId, clientVersion, new Long(userId)}, this, changeQuickRedirect, false, 1076)) {
            return (String) PatchProxy.accessDispatch(new Object[]{deviceId, clientVersion, new Long(userId)}, this, changeQuickRedirect, false, 1076);
        }
        return new RTCClient().virtualUserToken(deviceId, clientVersion, userId);
    }

    /**
     * Reports push registration state for a user. Booleans are sent as "1" or "0" for isPush and
     * notDisturb but as "true" or "false" for is_online, and tcp_type=1 is added only when
     * isSecond is true. The server's reply is discarded, and caught exceptions are only printed,
     * so the caller never learns whether the upload worked.
     */
    public void uploadClientInfo(HttpHelper httpHelper, long userId, String devicetoken, boolean isPush, boolean notDisturb, boolean isOnline, boolean isSecond) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{httpHelper, new Long(userId), devicetoken, new Boolean(isPush), new Boolean(notDisturb), new Boolean(isOnline), new Boolean(isSecond)}, this, changeQuickRedirect, false, 1077)) {
            PatchProxy.accessDispatchVoid(new Object[]{httpHelper, new Long(userId), devicetoken, new Boolean(isPush), new Boolean(notDisturb), new Boolean(isOnline), new Boolean(isSecond)}, this, changeQuickRedirect, false, 1077);
            return;
        }
        try {
            JSONObject clientInfo = new JSONObject();
            // In test builds the id gets a prefix: 42 becomes "test_42", otherwise "42".
            String userID = Contants.isTest ? "test_" + userId : "" + userId;
            clientInfo.put("userID", userID);
            //推送的client_id
            String clientID = FileStoreProxy.getString("notify_client_id");
            clientInfo.put("clientID", clientID);
            clientInfo.put("devicetoken", devicetoken);
            clientInfo.put("isPush", String.valueOf(isPush ? 1 : 0));
            clientInfo.put("notDisturb", String.valueOf(notDisturb ? 1 : 0));
            clientInfo.put("timeZone", DeviceUtils.getTimeZone());
            clientInfo.put("app_id", 7);
            clientInfo.put("is_online", String.valueOf(isOnline)); //是否在线状态
            clientInfo.put("mac", DeviceUtils.getMac(AppEnv.context));
            if (isSecond) {
                clientInfo.put("tcp_type", String.valueOf(1));
            }
            // request is called for its side effect only; the returned result is not inspected.
            request(httpHelper, API.POST_CLIENT_INFO_TO_SERVER.getUrl(), API.POST_CLIENT_INFO_TO_SERVER.getMethod(), new JsonRequestParams(clientInfo.toString(), null));
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the user's mode as a one-field JSON object with an empty header map. Returns the raw
     * result, or null if sending throws a caught exception.
     */
    public HttpResult postProfile(HttpHelper httpHelper, int mode) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{httpHelper, new Integer(mode)}, this, changeQuickRedirect, false, 1078)) {
            return (HttpResult) PatchProxy.accessDispatch(new Object[]{httpHelper, new Integer(mode)}, this, changeQuickRedirect, false, 1078);
        }
        HttpResult result = null;
        HashMap<String, String> headers = new HashMap<>();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mode", mode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonRequestParams params = new JsonRequestParams(jsonObject.toString(), headers);
        try {
            result = request(httpHelper, API.POST_PROFILE.getUrl(), API.POST_PROFILE.getMethod(),
                    params);
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }

}
