/*
 * Applies module configurations from the door response and keeps the results for later reads.
 * handleDoor picks a handler by moduleUnique. Each handler reads the result JSON and the module
 * switch, then stores values in SharedPreferences or FastPersistenceDAO files, or forwards them to
 * HostConfig, SwipeBackController, HttpDnsExController or protocol implementations. The public
 * getters read the stored values back with fixed defaults. Most handlers catch and print their own
 * exceptions, so a bad module does not stop the caller.
 */
package com.oblatia.app.common.door;

import android.app.Application;
import android.content.Context;

import com.oblatia.app.common.R;
import com.oblatia.app.common.protocol.ICommonSummerProtocol;
import com.oblatia.app.common.protocol.IReactProtocol;
import com.oblatia.framework.base.FrameworkApplication;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.http.DomainManager;
import com.oblatia.framework.http.host.HostConfig;
import com.oblatia.framework.httpdns.HttpDnsExController;
import com.oblatia.framework.io.FastPersistenceDAO;
import com.oblatia.framework.io.SharedPreferencesUtil;
import com.oblatia.framework.io.SharedPreferencesUtilEx;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.ui.SwipeBackController;
import com.oblatia.framework.util.PackageUtil;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DoorCommonController extends DoorBaseController {
    /**
     * Separate preferences file "webview_ua_sp"; it holds only the webview ua flag.
     */
    private SharedPreferencesUtilEx uaPrefs;

    private static final String TAG2 = "DoorCommonController";

    /**
     * webview用户行为标识符
     */
    public static final String BEHAVIOR_KEY = "bechavior";

    private static DoorCommonController instance = null;

    /**
     * Created lazily on first call. The constructor opens uaPrefs with
     * QuavolixFramework.getContext().
     */
    public static DoorCommonController getInstance() {
        if (null == instance) {
            instance = new DoorCommonController();
        }
        return instance;
    }

    private DoorCommonController() {
        uaPrefs = new SharedPreferencesUtilEx(QuavolixFramework.getContext(), "webview_ua_sp", false);
    }

    /**
     * The stored list is replaced on every call: with the hosts from data.list when the switch is
     * on, otherwise with an empty list. Turning the switch off or dropping the list therefore
     * clears earlier hosts. If an entry cannot be read as a string, the exception skips the save
     * and the old list stays.
     */
    private void handleGzipHosts(Context context, JSONObject result, boolean switchStatus) {
        try {
            if (switchStatus) {
                JSONObject data = result.optJSONObject("data");
                if (data != null) {
                    JSONArray hosts = data.optJSONArray("list");
                    if (hosts != null) {
                        // Example: switch on with list ["a.com","b.com"] saves exactly those two
                        // hosts under "gzip_host".
                        List<String> hostList = new ArrayList<String>();
                        for (int i = 0; i < hosts.length(); i++) {
                            hostList.add(hosts.getString(i));
                        }
                        saveGzipHosts(context, hostList);
                    } else {
                        saveGzipHosts(context, new ArrayList<String>());
                    }
                } else {
                    saveGzipHosts(context, new ArrayList<String>());
                }
            } else {
                saveGzipHosts(context, new ArrayList<String>());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    private void handleHostSwitch(final Context context, JSONObject result, boolean switchStatus) {
        try {
            // The switch is stored even when no data follows.
            HostConfig.getInstance(context).setHostSwitchOn(switchStatus);

            // Without a data object, the previously saved host map is kept.
            if (result.has("data")) {
                JSONObject dataObject = result.getJSONObject("data");
                Iterator<String> dataIt = dataObject.keys();
                HashMap<String, String> map = new HashMap<String, String>();
                while (dataIt.hasNext()) {
                    String local_host = dataIt.next();
                    // Each key is a local host and its value the online host; empty keys are
                    // skipped. Example: {"a.com":"b.com"} saves a.com to b.com and registers b.com
                    // with DomainManager.
                    if (!StringUtils.isEmpty(local_host)) {
                        String online_host = dataObject.optString(local_host);
                        map.put(local_host, online_host);
                        DomainManager.getInstance().addDomain(online_host);
                    }
                }
                FastPersistenceDAO.save(context, map, "FILE_host_switch");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Deprecated
    private void handleHttpsUse(Context context, JSONObject result, boolean switchStatus) {
        try {
            SharedPreferencesUtil.saveBoolean(context, "https_use_status", switchStatus);
            if (result.has("data")) {
                JSONObject dataObject = result.getJSONObject("data");
                JSONArray jsonArray = dataObject.optJSONArray("list");
                ArrayList<String> tmpHostList = new ArrayList<String>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    String url = jsonArray.get(i).toString();
                    tmpHostList.add(url);
                }
                FastPersistenceDAO.save(context, tmpHostList, "FILE_https_use");
                HostConfig.getInstance(context).applyHttpsUse(HostConfig.hostMap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置非美柚用户登录时是否需要绑定手机号
     *
     * @param context
     * @param isNeedToBind
     */
    public void setOthLoginBindingPhone(Context context, int isNeedToBind) {
        // Stored under "is_oth_login_binding_phone"; handleLoginPhoneBind writes it from the door
        // data.
        SharedPreferencesUtil.saveInt("is_oth_login_binding_phone", isNeedToBind, context);
    }

    /**
     * 获取非美柚用户登录时是否需要绑定手机号
     */
    public int getOthLoginBindingPhone(Context context) {
        // Defaults to 1 when never set. The other three binding values default to 0.
        return SharedPreferencesUtil.getInt("is_oth_login_binding_phone", context, 1);
    }

    /**
     * 设置第三方登录 是否强制绑定
     *
     * @param context
     * @param isNeedToBind 1, 0
     */
    public void setOthLoginForce(Context context, int isNeedToBind) {
        SharedPreferencesUtil.saveInt("is_othLogin_is_force", isNeedToBind, context);
    }

    /**
     * 获取第三方登录 是否强制绑定
     */
    public int getOthLoginForce(Context context) {
        return SharedPreferencesUtil.getInt("is_othLogin_is_force", context, 0);
    }

    /**
     * 设置美柚用户登录时是否需要绑定手机号
     *
     * @param context
     * @param isNeedToBind
     */
    public void setEmailBindingPhone(Context context, int isNeedToBind) {
        SharedPreferencesUtil.saveInt("is_email_binding_phone", isNeedToBind, context);
    }

    /**
     * 获取美柚用户登录时是否需要绑定手机号
     */
    public int getEmailBindingPhone(Context context) {
        return SharedPreferencesUtil.getInt("is_email_binding_phone", context, 0);
    }

    /**
     * 设置美柚登录 是否强制绑定
     *
     * @param context
     * @param isNeedToBind 1, 0
     */
    public void setEmailIsForce(Context context, int isNeedToBind) {
        SharedPreferencesUtil.saveInt("is_email_is_force", isNeedToBind, context);
    }

    /**
     * 获取美柚登录 是否强制绑定
     */
    public int getEmailIsForce(Context context) {
        return SharedPreferencesUtil.getInt("is_email_is_force", context, 0);
    }

    /**
     * 设置第三方页面 休息一下 是否需要分享
     * @param context
     * @param isShowShare
     */
    public void setThirdWebShowShare(Context context, boolean isShowShare) {
        SharedPreferencesUtil.saveBoolean(context, "third_web_isshow_share", isShowShare);
    }

    /**
     * 获取第三方页面 休息一下 是否需要分享
     * @param context
     * @return isShowShare 默认 需要分享 true
     */
    public boolean isThirdWebShowShare(Context context) {
        // Defaults to true when the door module has never been received.
        return SharedPreferencesUtil.getBoolean(context, "third_web_isshow_share", true);
    }

    /**
     * 设置webview是否使用新浏览器ua
     */
    public void setUseWebviewUa(Context context, boolean isUse) {
        // context is unused. The value goes to uaPrefs, not to the default preferences.
        uaPrefs.putBoolean("is_use_webview_ua_new", isUse);
    }

    /**
     * 获取webview是否使用新浏览器ua
     */
    public boolean isUseWebviewUa(Context context) {
        return uaPrefs.getBoolean("is_use_webview_ua_new", false);
    }

    /**
     * Returns null when reading fails, unlike getWebviewSchemes, which returns an empty list;
     * callers have to handle both.
     */
    public List<String> getGzipHosts(Context context) {
        try {
            return FastPersistenceDAO.getList(context, "gzip_host",
                    String.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获取当前版本保存的时间戳，没有时返回 "0"
     */
    public String getNewVersionTimestamp(Context context) {
        try {
            // The key carries the version name, so each app version has its own timestamp. For
            // example, version 8.1 reads "timestamp_new_version8.1", and a version without a saved
            // value returns "0".
            String timestamp = SharedPreferencesUtil.getString("timestamp_new_version" + PackageUtil.getVersionName(context), context);
            if (!StringUtils.isEmpty(timestamp)) {
                return timestamp;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "0";
    }

    /**
     * 保存当前版本的时间戳
     */
    public void saveNewVersionTimestamp(Context context, String timestamp) {
        try {
            SharedPreferencesUtil.saveString("timestamp_new_version" + PackageUtil.getVersionName(context), timestamp, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void saveGzipHosts(Context context, List<String> gzipHosts) {
        try {
            // A null list throws here and nothing is saved. The cast to Serializable holds for the
            // ArrayList instances that handleGzipHosts passes.
            LogUtils.i(TAG2, "dor接口返回gzip域名list大小为:" + gzipHosts.size());
            FastPersistenceDAO.save(context, (Serializable) gzipHosts, "gzip_host");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * webview scheam 拦截
     *
     * @param context
     * @param json
     */
    private void handleSchemaIntercept(Context context, JSONObject json) {
        // switchStatus is not consulted. With a data object, the saved list is replaced, by an
        // empty list when data.list is missing or empty. Without a data object, the old list
        // stays.
        try {
            if (json.has("data")) {
                JSONObject dataObject = json.getJSONObject("data");
                JSONArray jsonArray = dataObject.optJSONArray("list");
                ArrayList<String> tmpHostList = new ArrayList<String>();
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String url = jsonArray.getString(i);
                        tmpHostList.add(url);
                    }
                }
                saveWebviewSchemes(context, tmpHostList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void saveWebviewSchemes(Context context, ArrayList<String> tmpHostList) {
        try {
            // A null list leaves the previous value in place.
            if(tmpHostList != null){
                FastPersistenceDAO.save(context, tmpHostList, "webview_scheam");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取webview schemes
     * @param context
     * @return
     */
    public List<String> getWebviewSchemes(Context context){
        try {
            List<String> lis = FastPersistenceDAO.getList(context, "webview_scheam", String.class);
            return lis;
        } catch (Exception e) {
            e.printStackTrace();
            List<String> tmp = new ArrayList<>();
            return tmp;
        }
    }

    private void handleNewsTitle(Context context, JSONObject json,boolean switchStatus){
        try {
            // Switch off stores an empty string, which getYouzijieDes turns into the default text.
            // Switch on with an empty title keeps the previous value. A missing data object throws
            // and is caught, so nothing is saved.
            if (!switchStatus) {
                saveYouzijieDes(context,"");
            } else {
                JSONObject juezhiObj = json.getJSONObject("data");
                if (juezhiObj != null) {
                    String newTitle = juezhiObj.optString("title");
                    if (!StringUtils.isEmpty(newTitle)) {
                        saveYouzijieDes(context,newTitle);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取保存的标题，为空时返回默认文案
     */
    public String getYouzijieDes(Context context) {
        // des starts as the default text, so the catch branch still returns a text.
        Application application = FrameworkApplication.getApplication();
        int defaultDesRes = R.string.app_common_DoorCommonController_string_2;
        String des = application.getString(defaultDesRes);
        try {
            des = SharedPreferencesUtil.getString("youzijie_des", context);
            // Empty or never-saved values fall back to the default string resource.
            return StringUtils.isEmpty(des)
                    ? FrameworkApplication.getApplication().getString(defaultDesRes)
                    : des;
        } catch (Exception e) {
            e.printStackTrace();
            return des;
        }
    }

    public void saveYouzijieDes(Context context, String des) {
        try {
            SharedPreferencesUtil.saveString("youzijie_des", des, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleDoor(Context context, String moduleUnique, JSONObject resultDataJsonObject, boolean switchStatus) {
        // Each module name matches at most one branch. Unknown names fall through with no effect.
        if ("host_switch".equals(moduleUnique)) {
            handleHostSwitch(context, resultDataJsonObject, switchStatus);
        } else if ("https_use".equals(moduleUnique)) {
            handleHttpsUse(context, resultDataJsonObject, switchStatus);
        } else if ("enable_gzip".equals(moduleUnique)) {
            handleGzipHosts(context, resultDataJsonObject, switchStatus);
        } else if (moduleUnique.equals("swipe_enable")) {  // 是否启用侧滑返回功能
            handleSwipeEnable(context, resultDataJsonObject, switchStatus);
        } else if ("swipe_edge_names".equals(moduleUnique)) { // 侧滑返回控制的黑白页面
            handleSwipeEdgeNames(context, resultDataJsonObject, switchStatus);
        } else if (moduleUnique.equals("DisableHttpDNS")) { // 禁用HttpDNS开关
            // The switch is passed negated: switchStatus true calls onSwitch with false.
            HttpDnsExController.getInstance().onSwitch(context, !switchStatus);
        } else if (moduleUnique.equals("jspatch")) { // jspatch 跳过
        } else if (moduleUnique.equals("is_use_webview_ua")) {
            // Also negated: switchStatus true stores false, so isUseWebviewUa then returns false.
            setUseWebviewUa(context, !switchStatus);
        } else if ("is_open_webview_schema_intercept".equals(moduleUnique)) {
            handleSchemaIntercept(context, resultDataJsonObject);
        } else if ("is_open_webview_cache".equals(moduleUnique)) {
            // Webview cache and h5 resources are handled by the ICommonSummerProtocol
            // implementation that ProtocolInterpreter resolves.
            ProtocolInterpreter.getDefault().create(ICommonSummerProtocol.class).handleWebViewCache(context,resultDataJsonObject,switchStatus);
        } else if(moduleUnique.equals("h5_resources")){
            ProtocolInterpreter.getDefault().create(ICommonSummerProtocol.class).handleH5ResourcesDoor(context,moduleUnique,resultDataJsonObject,switchStatus);
        } else if(moduleUnique.equals("jzy_news_btitle")){
            handleNewsTitle(context,resultDataJsonObject,switchStatus);
        } else if(moduleUnique.equals("rn_links")){
            handleReactLinks2(context,resultDataJsonObject,switchStatus);
        } else if(moduleUnique.equals("login_phone_bind")){
            //登录手机号再确认
            handleLoginPhoneBind(context,resultDataJsonObject,switchStatus);
        } else if(moduleUnique.equals("third_web_isshow_share")){
            //第三方页面 是否需要显示分享按钮
            setThirdWebShowShare(context,switchStatus);
        }
    }

    /**
     * 第三方登录 是否需要绑定手机号 是否是强制绑定
     * @param context
     * @param resultDataJsonObject
     * @param switchStatus
     */
    private void handleLoginPhoneBind(final Context context, JSONObject resultDataJsonObject, boolean switchStatus){
        try {
            // optInt yields 0 for missing keys, so an absent othLogin overwrites the default 1
            // with 0. For example, {"othLogin":1} stores othLogin 1 and the other three values as
            // 0. switchStatus is not used.
            JSONObject data = resultDataJsonObject.optJSONObject("data");
            if(data!=null){
                //以及登陆的手机号 和强制绑定  并本地化
                int othLogin= data.optInt("othLogin");
                int emailLogin = data.optInt("email");

                int othLoginIsForce = data.optInt("othLogin_is_force");
                int emailIsForce = data.optInt("email_is_force");
                setOthLoginBindingPhone(context, othLogin);
                setOthLoginForce(context, othLoginIsForce);
                setEmailBindingPhone(context,emailLogin);
                setEmailIsForce(context,emailIsForce);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleReactLinks2(final Context context, JSONObject resultDataJsonObject, boolean switchStatus){
        // The whole result JSON is handed over as a string together with the switch; context is
        // unused.
        ProtocolInterpreter.getDefault().create(IReactProtocol.class).handleReactLinks(resultDataJsonObject.toString(),switchStatus);
    }

    /**
     * 侧滑返回的黑白名单
     */
    private void handleSwipeEdgeNames(final Context context, JSONObject json, boolean switchStatus) {
        // The edge switch is applied before the lists. A missing data object clears both lists.
        // optString also yields "" for a missing whitelist or blacklist key, which clears that
        // list.
        SwipeBackController.getInstance().setEdgeEnabled(switchStatus);
        JSONObject dataObject = json.optJSONObject("data");
        if (dataObject == null) {
            SwipeBackController.getInstance().setEdgeWhitelist("");
            SwipeBackController.getInstance().setEdgeBlacklist("");
            return;
        }
        String edgeWhiteList = dataObject.optString("whitelist");
        SwipeBackController.getInstance().setEdgeWhitelist(edgeWhiteList);
        String edgeBlackList = dataObject.optString("blacklist");
        SwipeBackController.getInstance().setEdgeBlacklist(edgeBlackList);
    }

    /**
     * 是否开启侧滑返回功能
     */
    private void handleSwipeEnable(final Context context, JSONObject json, boolean switchStatus) {
        try {
            // When the switch is off, or on without data or data.list, the saved ignored pages are
            // left as they were.
            SwipeBackController.getInstance().setSwipeEnabled(context, switchStatus);
            if (switchStatus) {
                JSONObject data = json.optJSONObject("data");
                if (data == null) return;

                JSONArray pages = data.optJSONArray("list");
                List<String> pageList = new ArrayList<String>();
                if (pages != null) {
                    for (int i = 0; i < pages.length(); i++) {
                        pageList.add(pages.getString(i));
                    }
                    SwipeBackController.getInstance().saveIgnoredPages(context,pageList);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
