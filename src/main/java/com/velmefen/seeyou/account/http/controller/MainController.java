/*
 * Forwards each login, verification, binding, configuration, location and feedback request to a
 * single MainFgManager and returns the manager's HttpResult unchanged, adding no logic of its own.
 * Callers reach the shared controller through getInstance, whose first call builds the manager
 * from the context that BeanManager holds at that moment. The manager reference is the only state
 * kept, and it is never reassigned. Every call on the singleton therefore goes through that one
 * manager, and any order between requests is left to the callers and the manager.
 */
package com.velmefen.seeyou.account.http.controller;

import android.app.Activity;
import android.content.Context;

import com.velmefen.seeyou.account.http.manager.MainFgManager;
import com.velmefen.supportlib.BeanManager;
import com.oblatia.period.base.controller.SeeyouController;
import com.oblatia.sdk.common.http.HttpResult;

import java.util.List;

import org.json.JSONObject;

/**
 * 用户业务接口
 */
public class MainController extends SeeyouController {

    private final String tag = "MainController";
    /**
     * 单例对象
     */
    private static MainController instance;
    /**
     * 网络请求Manager
     */
    private MainFgManager mainFgManager;

    /**
     * 构造方法
     */
    public MainController() {
        // The manager is built once per controller from whatever context BeanManager returns at
        // this moment. The field is never reassigned in this class, so that context is the one
        // used by every later request made through this controller.
        mainFgManager = new MainFgManager(BeanManager.getInstance().getContext());
    }

    /**
     * 单例
     */
    public synchronized static MainController getInstance() {
        // The check-then-create runs inside a synchronized static method. Two threads calling
        // getInstance at the same time can't both see null, so this path creates only one
        // controller and one manager.
        if (instance == null) {
            instance = new MainController();
        }
        return instance;
    }

    /**
     * 新登录接口,密码登录 isSyncSubmit 是否是异步提交 true 是，false 否 , 如果需要网络请求回调自己，则为true
     */
    public HttpResult loginByPassword(boolean isSyncSubmit,
                                      Activity context, String phoneLongNum, String md5Pwd) {
        // isSyncSubmit is passed through untouched with the other arguments. Whether the
        // submission is synchronous or asynchronous is decided entirely by the manager, and this
        // method only returns what the manager returns.
        return mainFgManager.loginByPassword(isSyncSubmit, context,
                phoneLongNum, md5Pwd);
    }

    // 校验账号
    public HttpResult loginByThirdParty(Context context,
                                        String account, int is_use, boolean askforInfo, String token,
                                        String suid, String res, String env) {
        // The arguments go on by position in the same order as the signature. Swapping two of the
        // String parameters (token, suid, res, env) here would silently put them in the wrong
        // slots, because the compiler can't tell them apart.
        return mainFgManager.loginByThirdParty(context, account, is_use,
                askforInfo, token, suid, res, env);
    }

    /**
     * 总控 -- 手机 + 验证码登录
     */
    public HttpResult loginWithNationCode(boolean isSyncSubmit,
                                          Activity context, String phone, String verifyCode,
                                          String nationCode) {
        // This class checks neither the phone nor the verifyCode, so null or empty strings reach
        // the manager as they are.
        return mainFgManager.loginWithNationCode(isSyncSubmit, context, phone,
                verifyCode, nationCode);
    }

    /**
     * 总控 -- 手机 + 密码登录
     */
    public HttpResult loginWithAccount(Context context, String account, boolean is_eye, String md5Pwd) {
        return mainFgManager.loginWithAccount(context, account, is_eye,
                md5Pwd);
    }

    /**
     * 总控++ 修改手机号 无旧手机号 直接使用新手机号登录 || 有旧手机号使用 旧手机号登录
     */
    public HttpResult requestWithJsonBody(final android.content.Context context, String url) {
        // Only the context and url reach the manager. The branching between old and new phone
        // numbers is not decided in this class.
        return mainFgManager.requestWithJsonBody(context, url);
    }

    /**
     * 绑定三方账号
     */
    public HttpResult bindThirdPartyAccount(Activity context, int is_newreg,
                                            String phoneLogin, String areaCode, String token,
                                            String vercode, String nationCode) {
        return mainFgManager.bindThirdPartyAccount(context, is_newreg,
                phoneLogin, areaCode, token, vercode, nationCode);
    }

    /**
     * 总控 -- 校验绑定状态
     */
    public HttpResult checkPhoneBound(Context context, String phone) {
        return mainFgManager.checkPhoneBound(context, phone);
    }

    /**
     * 总控 -- 校验当前登录账号
     */
    public HttpResult checkThirdPartyAccount(Context context, int flag,
                                             String value) {
        return mainFgManager.checkThirdPartyAccount(context, flag, value);
    }

    /**
     * 手机绑定三方账号时，请求验证码接口
     */
    public HttpResult sendPhoneBindCode(Activity context, String phone,
                                        int flag, String nationCode) {
        return mainFgManager.sendPhoneBindCode(context, phone, flag, nationCode);
    }

    /**
     * 总控单独的发验证码接口
     *
     * @param nationCode   国家代码
     */
    public HttpResult sendPhoneVerifyCode(Activity context, String phone,
                                          int is_newreg, String mErrorString, String nationCode) {
        // This overload fills the last is_eye argument with the string "0" from String.valueOf(0).
        // Calling it is the same as calling the six-argument version below with is_eye set to "0".
        return mainFgManager.sendPhoneVerifyCode(context, phone, is_newreg,
                mErrorString, nationCode, String.valueOf(0));
    }

    /**
     * 总控单独的发验证码接口
     *
     * @param nationCode   国家代码
     * @param is_eye       判断是否需要眼工
     */
    public HttpResult sendPhoneVerifyCode(Activity context, String phone,
                                          int is_newreg, String mErrorString, String nationCode, String is_eye) {
        // Here is_eye is forwarded exactly as given, including null. Callers that need a value
        // other than "0" must use this overload.
        return mainFgManager.sendPhoneVerifyCode(context, phone, is_newreg,
                mErrorString, nationCode, is_eye);
    }

    /**
     * 总控++ 校验二次验证是否成功
     */
    public HttpResult verifyPhoneTicket(Activity context, String eyeLogicCode, int action_type, String from,
                                        String phone_number, String username, String nationCode) {
        return mainFgManager.verifyPhoneTicket(context, eyeLogicCode, action_type, from,
                phone_number, username, nationCode);
    }

    /**
     * 总控++ 二次验证成功之后调用接口完成 手机登录注册；
     */
    public HttpResult bindPhoneWithPassword(Activity context, String ticket, String challenge, String captchaCode,
                                            int akeytype, int newReg, int reqType) {
        return mainFgManager.bindPhoneWithPassword(context, ticket, challenge, captchaCode, akeytype, newReg, reqType);
    }

    /**
     * 总控++ 点击登录注册按钮提交验证码
     */
    public HttpResult submitAuthCode(Activity context, String phone, String password, String nationCode, String
            countryCode, int isRetrievePassword) {
        // The public name differs from the manager's: submitAuthCode forwards to loginByAuthCode.
        // Phone, password, nationCode, countryCode and isRetrievePassword keep the same order.
        return mainFgManager.loginByAuthCode(context, phone, password, nationCode, countryCode, isRetrievePassword);
    }

    /**
     * 总控++ 验证成功之后调用流程
     */
    public HttpResult loginWithAuthNumber(Activity context, String phone, String password, String nationCode, int isRetrievePassword) {
        return mainFgManager.loginWithAuthNumber(context, phone, password, nationCode, isRetrievePassword);
    }

    /**
     * 总控++ 点击发送验证码 获取验证码
     */
    public HttpResult requestPhoneLoginCode(Activity context, String phone, int isRetrievePassword, String nationCode) {
        return mainFgManager.requestPhoneLoginCode(context, phone, isRetrievePassword, nationCode);
    }

    /**
     * 总控检查账号
     */
    public HttpResult checkAccountWithNation(Activity context, String username, int is_eye, String nationCode) {
        return mainFgManager.checkAccountWithNation(context, username, is_eye, nationCode);
    }

    /**
     * 总控2 获得配置信息
     */
    public HttpResult fetchConfig(Context context) {
        // Both fetchConfig and the two-argument fetchSettings below end in the same manager call,
        // fetchSettings(context).
        return mainFgManager.fetchSettings(context);
    }

    /**
     * 总控 -- 获取配置
     */
    public HttpResult fetchSettings(Context context, String key) {
        return mainFgManager.fetchSettings(context);
    }

    /**
     * 绑定流程 根据新手机号查重，确认手机号是否需要绑定
     */
    public HttpResult queryByPhone(Context context, String url) {
        return mainFgManager.queryByPhone(context, url);
    }

    /**
     * 验证旧手机的二次验证
     */
    public HttpResult submitVerifyCode(Context context, String account, String code, String verifyString) {
        return mainFgManager.submitVerifyCode(context, account, code, verifyString);
    }

    /**
     * 获取动态登录配置参数
     */
    public HttpResult fetchLoginOptions(Context context) {
        return mainFgManager.fetchLoginOptions(context);
    }

    /**
     * 检查账号（区号+手机号）
     */
    public HttpResult checkAccount(Context context) {
        // The manager's second argument is always null here, so callers can't supply it through
        // this method.
        return mainFgManager.checkAccount(context, null);
    }

    /**
     * 回传本地记录接口
     * 服务端根据accesstoken,averagecycle,averageperiod,lastperiod,predict返回周期、经期，提升根据后台返回结果提示
     */
    public HttpResult postJsonObject(Context context, JSONObject jsonObject) {
        // The JSONObject is handed over without being read or changed here. Filling in its fields
        // is the caller's job.
        return mainFgManager.postJsonObject(context, jsonObject);
    }

    /**
     * 获取用户详情,判断是否热爱粉或者VIP主题是否到期
     */
    public HttpResult fetchUserInfo(Context context) {
        return mainFgManager.fetchUserInfo(context);
    }

    /**
     * This is the no-argument overload: it reads the app status. The one further down takes an explicit uri. Both return
     * the manager's HttpResult directly.
     */
    public HttpResult fetchUrl(Context context) {
        return mainFgManager.fetchAppStatus(context);
    }

    /**
     * 获取app-state-config,如果有变化，会通知client端，当有配置变化的，
     * 则去更新配置信息
     */
    public HttpResult fetchAppStatus(Context context) {
        // This makes the same manager call as the one-argument fetchUrl above, so either method
        // reads the app status.
        return mainFgManager.fetchAppStatus(context);
    }

    /**
     * 设置地址
     */
    public HttpResult updateAddress(Context context, String countryId, String provinceId, String cityId, String countryName, String provinceName, int lat, int lon, int location_provider) {
        // lat and lon are typed int, so fractional degrees can't be passed directly; a value such
        // as 31.2 must be converted by the caller. The ids, names, coordinates and
        // location_provider go to the manager in the order they are declared.
        return mainFgManager.updateAddress(context, countryId, provinceId, cityId, countryName, provinceName,
                lat, lon, location_provider);
    }

    /**
     * 获取服务器时间
     */
    public HttpResult fetchByDeviceId(Context context) {
        return mainFgManager.fetchByDeviceId(context);
    }

    /**
     * 获取用户地理位置
     */
    public HttpResult fetchByCityId(Context context, int cityId) {
        return mainFgManager.fetchByCityId(context, cityId);
    }

    /**
     * 获取后台精灵配置参数
     */
    public HttpResult fetchByTimestamp(Context context, String timeString, String time, boolean isSync) {
        // Here the sync flag isSync comes last, whereas loginByPassword takes its flag first. In
        // both places the flag is forwarded without being checked.
        return mainFgManager.fetchByTimestamp(context, timeString, time, isSync);
    }

    /**
     * 提交反馈意见
     */
    public HttpResult submitFeedback(Context context, String type, String title, String content, int isShieid,
                                     int pushId, List<String> fileIds) {
        // fileIds goes to the manager as the same List reference. This class neither copies nor
        // checks it, so a null or empty list reaches the manager unchanged.
        return mainFgManager.submitFeedback(context, type, title, content, isShieid, pushId, fileIds);
    }

    /**
     * Etag请求
     * fetch Etag json.
     *
     * @param getEtagURL  request url
     */
    public HttpResult fetchWithEtag(Context context, String getEtagURL, String local_etags) {
        // local_etags is passed next to the url unchanged. This class stores no etag of its own,
        // so the caller has to keep and supply the last one it received.
        return mainFgManager.fetchWithEtag(context, getEtagURL, local_etags);
    }

    /**
     * 获取动态菜单接口
     */
    public HttpResult fetchUrl(Context context, String uri) {
        // This overload forwards the given uri. The no-argument fetchUrl above reads the app
        // status address.
        return mainFgManager.fetchUrl(context, uri);
    }
}
