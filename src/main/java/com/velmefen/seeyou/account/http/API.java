/*
 * Declares each account-service endpoint as one shared API object holding a host key, a path and a
 * method number, all handed to APIBase's constructor. Server interfaces name their host by the
 * literal keys SERVER_USER, SERVER_DATA or SERVER_S, while the web pages use the framework's
 * HostKey.VIEW_HOST. Request code such as AccountManager takes an entry's getUrl() and getMethod()
 * when it sends a request.
 */
package com.velmefen.seeyou.account.http;

import com.oblatia.framework.biz.http.host.HostKey;
import com.oblatia.framework.http.host.APIBase;

/**
 * The account server's interfaces (login, register, bind, phone codes, settings, addresses,
 * feedback) and the account web pages (password, help, risk check), on the hosts that the app's
 * host configuration names (SERVER_USER, SERVER_S, SERVER_DATA).
 */
public class API extends APIBase {

    /**
     * The web-page entries below use this framework host key; every server interface instead names
     * its host by a literal key string.
     */
    private static final String VIEW_HOST = HostKey.VIEW_HOST;

    /**
     * Passes the host key, path and method number to APIBase unchanged; AccountManager later uses
     * the entry's getUrl() and getMethod() to send the request.
     */
    public API(String hostKey, String path, int method) {
        super(hostKey, path, method);
    }

    // login and register
    public static API LOGIN = new API("SERVER_USER", "/v2/login", 1);
    public static API ACCOUNT_LOGIN = new API("SERVER_USER", "/v2/account_login", 1);
    public static API PLATFORM_LOGIN = new API("SERVER_USER", "/v2/platform_login", 1);
    public static API LOGIN_OPTIONS = new API("SERVER_USER", "/v2/login_options", 0);
    /**
     * AccountManager sends its verify-code logins (loginWithVerifyCode, loginWithPhone) here
     * through its login helper, so a successful answer also goes to handleLoginResult.
     */
    public static API AUTH_NUMBER = new API("SERVER_USER", "/v2/auth_number", 1);
    public static API CHECK_ACCOUNT = new API("SERVER_USER", "/v2/check_account", 1);
    public static API JSON_BODY = new API("SERVER_USER", "/v2/request", 1);
    // binding and phone verification
    public static API BIND_ACCOUNT = new API("SERVER_USER", "/v2/bind", 1);
    public static API THIRD_ACCOUNTS = new API("SERVER_USER", "/v2/third_accounts", 0);
    public static API PHONE_QUERY = new API("SERVER_USER", "/v2/phone_query", 0);
    public static API PHONE_VERIFY = new API("SERVER_USER", "/v2/phone_verify", 1);
    public static API PHONE_TICKET = new API("SERVER_USER", "/v2/phone_ticket", 1);
    public static API VERIFY_CODE = new API("SERVER_USER", "/v2/verify_code", 1);
    // the user and his settings
    public static API ACCOUNT_DATA = new API("SERVER_USER", "/v2/account", 0);
    public static API USER_INFO = new API("SERVER_USER", "/me", 0);
    /**
     * SETTINGS and UPLOAD_SETTINGS share host and path and differ only in method number, so a new
     * path has to be set on both entries.
     */
    public static API SETTINGS = new API("SERVER_USER", "/usersettings", 0);
    public static API UPLOAD_SETTINGS = new API("SERVER_USER", "/usersettings", 1);
    public static API APP_STATUS = new API("SERVER_USER", "/v2/app_status", 0);
    public static API ADDRESS_ADD = new API("SERVER_USER", "/v2/address", 1);
    /**
     * Same host and path as ADDRESS_ADD; only the method number, 2 against 1, tells the two
     * entries apart.
     */
    public static API ADDRESS_UPDATE = new API("SERVER_USER", "/v2/address", 2);
    public static API DEVICE_ADDRESSES = new API("SERVER_USER", "/v2/device_address", 1);
    public static API CITY_ADDRESS = new API("SERVER_USER", "/v2/city_address", 0);
    /**
     * TIMELINE, APP_UPDATES and VERSION are the entries on SERVER_DATA, so renaming that host key
     * moves all three.
     */
    public static API TIMELINE = new API("SERVER_DATA", "/timeline", 0);
    /**
     * FEEDBACK and FEEDBACK_LIST are the SERVER_S entries, with .php paths and no /v2 prefix.
     */
    public static API FEEDBACK = new API("SERVER_S", "/feedback.php", 1);

    // codes, carriers and risk checks
    public static API SMS_CODE = new API("SERVER_USER", "/v2/sms_code", 1);
    /**
     * Posted by AccountManager.requestSmsValidate with the logged-in user's headers, not the
     * virtual user's.
     */
    public static API SMS_VALIDATE = new API("SERVER_USER", "/v2/sms_validate", 1);
    public static API REGISTER = new API("SERVER_USER", "/v2/register", 1);
    public static API PASSWORD = new API("SERVER_USER", "/v2/password", 1);
    public static API SSO_LOGIN = new API("SERVER_USER", "/v2/sso_login", 1);
    public static API ONE_KEY_PHONE = new API("SERVER_USER", "/v2/one_key_phone", 1);
    public static API CARRIER_TOKEN = new API("SERVER_USER", "/v2/carrier_token", 1);
    public static API SIM_BIND = new API("SERVER_USER", "/v2/sim_bind", 1);
    public static API UNBIND_ACCOUNT = new API("SERVER_USER", "/v2/unbind", 1);
    public static API BIND_STATUS = new API("SERVER_USER", "/v2/bind_status", 0);
    public static API BIND_MOVE = new API("SERVER_USER", "/v2/bind_move", 1);
    // tokens and the device user
    public static API SIGN_TOKEN = new API("SERVER_USER", "/v2/sign_token", 0);
    /**
     * Posted by AccountManager.refreshToken as the current user, while SIGN_TOKEN above is read by
     * fetchBySign with the sign as a query parameter.
     */
    public static API REFRESH_TOKEN = new API("SERVER_USER", "/v2/refresh_token", 1);
    public static API TIMESTAMP = new API("SERVER_USER", "/v2/timestamp", 0);
    public static API VIRTUAL_USER = new API("SERVER_USER", "/v2/virtual_user", 1);
    public static API PENDING_ITEMS = new API("SERVER_USER", "/v2/pending_items", 0);
    public static API LAST_LOGIN = new API("SERVER_USER", "/v2/last_login", 0);
    public static API VIP_INFO = new API("SERVER_USER", "/v2/vip_info", 0);
    public static API RETRIEVE_NICKNAME = new API("SERVER_USER", "/v2/retrieve_nickname", 0);
    // app version and feedback history
    public static API APP_UPDATES = new API("SERVER_DATA", "/app-updates", 0);
    /**
     * VERSION, like LAST_LOGIN, is read by AccountManager through requestOfClass into a typed
     * result rather than through its get helper.
     */
    public static API VERSION = new API("SERVER_DATA", "/version", 0);
    public static API FEEDBACK_LIST = new API("SERVER_S", "/feedback_list.php", 0);

    // web pages
    public static API help = new API(VIEW_HOST, "/help/agreement.html", 0);
    public static API changePassword = new API(VIEW_HOST, "/account/change_password.html", 0);
    /**
     * A separate page from changePassword, with its own path.
     */
    public static API passwordChange = new API(VIEW_HOST, "/account/password_change.html", 0);
    public static API forgetPassword = new API(VIEW_HOST, "/account/forget_password.html", 0);
    public static API resetPassword = new API(VIEW_HOST, "/account/reset_password.html", 0);
    public static API validateFind = new API(VIEW_HOST, "/account/validate_find.html", 0);
    public static API validatePanel = new API(VIEW_HOST, "/account/validate_panel.html", 0);
    /**
     * Has the same host key and path as forgetPassword above.
     */
    public static API FORGET_PASSWORD = new API(VIEW_HOST, "/account/forget_password.html", 0);
    public static API EMAIL_CHECK = new API(VIEW_HOST, "/account/email_check.html", 0);
    public static API CHANGE_PHONE = new API(VIEW_HOST, "/account/change_phone.html", 0);
    public static API RISK_VERIFY = new API(VIEW_HOST, "/account/risk_verify.html", 0);
}
