/*
 * Declares the app's endpoints, each as a server key, a path and a retryType forwarded to APIBase.
 * It also maps each server key to a base URL for the current build environment.
 * configureServerHosts reads the environment from ConfigManager, picks a URL for every key and
 * stores the finished map in HostConfig. TEST gets test hosts, while pre-product and every other
 * environment get identical production hosts.
 */
package com.oblatia.youzijie.http;

import android.content.Context;

import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.http.host.APIBase;
import com.oblatia.framework.http.host.HostConfig;

import java.util.HashMap;

public class API extends APIBase {
    /**
     * Shared by the branches below, and USER_HOST serves both pre-product and production.
     */
    private static final String TEST_POMELOSTREET_SERVER = "http://test-m-shop.shopapp.example";
    private static final String USER_HOST = "https://users.periodapp.example";

    public API(String serverName, String apiName, int retryType) {
        super(serverName, apiName, retryType);
    }

    /**
     * All three branches set the same eight keys, so switching environment never leaves a key
     * unmapped. For example, in TEST, SERVER_QINIU becomes the test data host plus "/sc".
     */
    public static void configureServerHosts(Context context) {
        String testSeeyouServer;
        String seeyouServer;
        HashMap<String, String > hosts = new HashMap();
        ConfigManager.Environment env = ConfigManager.getInstance(context).getEnvironment();
        // This branch yields exactly the values of the default branch, so pre-product builds use
        // the production hosts.
        if (env == ConfigManager.Environment.PRE_PRODUCT) {
            seeyouServer = "http://data.periodapp.example";
            hosts.put("SEEYOU_SERVER", seeyouServer);
            hosts.put("SERVER_USER", USER_HOST);
            hosts.put("SERVER_DATA", "http://data.periodapp.example");
            hosts.put("SERVER_S", "http://s.periodapp.example");
            hosts.put("SERVER_COMMUNITY", "http://circle.periodapp.example");
            hosts.put("SERVER_BABY", "http://baby.periodapp.example");
            hosts.put("SERVER_QINIU", seeyouServer + "/sc");
            hosts.put("SERVER_POMELOSTREET", "https://api.shopapp.example");
        } else if (env == ConfigManager.Environment.TEST) {
            testSeeyouServer = "http://test-data.periodapp.example";
            hosts.put("SEEYOU_SERVER", testSeeyouServer);
            hosts.put("SERVER_USER", "http://test-users.periodapp.example");
            hosts.put("SERVER_DATA", testSeeyouServer);
            hosts.put("SERVER_S", "http://test.s.periodapp.example");
            hosts.put("SERVER_COMMUNITY", "http://test-circle.periodapp.example");
            hosts.put("SERVER_BABY", "http://test.baby.periodapp.example");
            hosts.put("SERVER_QINIU", testSeeyouServer + "/sc");
            hosts.put("SERVER_POMELOSTREET", TEST_POMELOSTREET_SERVER);
        } else {
            hosts.put("SEEYOU_SERVER", "http://data.periodapp.example");
            hosts.put("SERVER_USER", USER_HOST);
            hosts.put("SERVER_DATA", "http://data.periodapp.example");
            hosts.put("SERVER_S", "http://s.periodapp.example");
            hosts.put("SERVER_COMMUNITY", "http://circle.periodapp.example");
            hosts.put("SERVER_BABY", "http://baby.periodapp.example");
            hosts.put("SERVER_QINIU", "http://data.periodapp.example/sc");
            hosts.put("SERVER_POMELOSTREET", "https://api.shopapp.example");
        }
        // The map is handed over in one call, only after every key is filled.
        HostConfig.getInstance(context).putHosts(hosts);
    }

    /**
     * Each constant pairs a key from the host map with a path and a retryType. Constants sharing a
     * path, such as FEEDBACK and FEEDBACK_LIST, ME and ME_ALT, or QUESTION_REPORT and
     * QUESTION_REPORT_SUBMIT, differ only in that third argument.
     */
    public static API CURRENCY_TASK_NP = new API("SERVER_DATA", "/currency_task_np", 0);
    public static API FEEDBACK = new API("SERVER_S", "/feedback.php", 1);
    public static API FEEDBACK_LIST = new API("SERVER_S", "/feedback.php", 0);
    public static API APP_UPDATES = new API("SERVER_DATA", "/app-updates", 0);
    public static API USER_SETTINGS = new API("SERVER_USER", "/usersettings", 1);
    public static API USER_BIND_INFO = new API("SERVER_USER", "/getUserBindInfo", 0);
    /** Binds a third-party account or the phone to the user (the account module's bind endpoint). */
    public static API USER_BIND = new API("SERVER_USER", "/v2/bind", 1);
    public static API ME = new API("SERVER_USER", "/me", 0);
    public static API ME_ALT = new API("SERVER_USER", "/me", 2);
    public static API USERS_COIN = new API("SERVER_DATA", "/users_coin", 0);
    public static API CHECK_IN = new API("SERVER_DATA", "/check_in", 0);
    public static API USERS_TOTAL_CURRENCY = new API("SERVER_DATA", "/users_total_currency", 0);
    public static API CURRENCY_TASKS = new API("SERVER_DATA", "/currency-tasks", 0);
    public static API MY_COIN = new API("SERVER_DATA", "/users/me/my_coin", 0);
    public static API QUESTION_REPORT = new API("SEEYOU_SERVER", "/question_report", 0);
    public static API QUESTION_REPORT_SUBMIT = new API("SEEYOU_SERVER", "/question_report", 1);
    public static API CID_COLLECT = new API("SERVER_POMELOSTREET", "/users_cid_collect", 1);
    public static API STATUS_CODE = new API("SERVER_USER", "/v2/status_code", 0);
    public static API AVATAR_TOKEN = new API("SERVER_USER", "/avatar_token", 0);
    public static API USER_AVATAR_INFO = new API("SERVER_USER", "/avatar", 0);
    /**
     * Alias for the very same API object as USER_AVATAR_INFO, so both names refer to one instance.
     */
    public static API ACCOUNT_AVATAR = USER_AVATAR_INFO;
    public static API BABY_DATA = new API("SERVER_BABY", "/baby_data", 0);
    public static API UPLOAD_TOKEN = new API("SERVER_QINIU", "/upload_token.php", 0);
    public static API LOGINS = new API("SERVER_USER", "/logins", 1);
    public static API DOOR = new API("SERVER_POMELOSTREET", "/door", 0);
    public static API VERSION = new API("SERVER_POMELOSTREET", "/version", 0);
    public static API CHECK_EVALUATE = new API("SERVER_POMELOSTREET", "/check_evaluate", 0);
    /**
     * These two pass a full base URL in the server position instead of a host-map key, so none of
     * the keys set in configureServerHosts match them.
     */
    public static API GUIDE_HELP = new API("https://view.periodapp.example/help", "/guide/guide.html", 2);
    public static API WECHAT_REVOKE_CLEAR = new API("https://users.periodapp.example", "/v3/wechat_revoke_clear", 1);
}
