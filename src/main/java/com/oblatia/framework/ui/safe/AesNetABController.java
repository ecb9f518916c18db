/*
 * Switches the AES encryption of HTTP traffic on or off and holds the RSA public key and key
 * version that the request interceptor uses. At startup, init calls loadConfig, which reads the
 * server switch through DoorHelper and reads the stored key, version and "normal" flag from a
 * preferences file; it then tells the registered listeners whether encryption applies.
 * requestRsaKey fetches a new key and stores it, and disableAes clears the key and persists
 * normal=false after any encryption failure. The interceptor reaches this state only through the
 * getInstance singleton, and its methods are guarded by flags that make init and requestRsaKey run
 * once each.
 */
package com.oblatia.framework.ui.safe;

import com.oblatia.app.common.door.DoorHelper;
import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.io.SharedPreferencesUtilEx;
import com.oblatia.framework.statistics.GaController;
import com.oblatia.framework.ui.http.AppHost;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.sdk.common.http.mountain.HttpResult;
import com.oblatia.sdk.common.http.mountain.Mountain;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * AES网络加密开关控制：
 * 1、增加door开关控制能否使用aes
 * 2、增加单独存储最新aes rsa key
 */
@Deprecated
public class AesNetABController {

    /**
     * Assigned only in loadConfig, so it stays null until init has run, and requestRsaKey then
     * keeps nothing it downloads.
     */
    private SharedPreferencesUtilEx prefs;
    private static final String logTag = "AesNetABController aes";

    /**rsa 公钥文件 */
    private static final String rsaPubFileName = "rsa_pub_file";
    /**rsa秘钥字段名*/
    private static final String rsaKeyName = "rsa_key";
    /**秘钥版本字段名*/
    private static final String rsaVersionName = "rsa_v";
    /**是否正常字段名 */
    private static final String isNormalName = "is_normal";

    /**door服务端下发开关 */
    private boolean enabled = false;
    /**客户端是否正常，未出现解密失败的异常*/
    private boolean normal = true;

    /**
     * Filled lazily from the switch's host list by getAesHosts or isAesHost, the first time either
     * runs while enabled, and then reused; nothing here clears it, so later config changes are not
     * picked up while it is non-empty.
     */
    private List<String> aesHosts;
    /**rsa 公钥 */
    private String rsaKey;
    /**rsa公钥版本号 */
    private int rsaVersion;

    /**
     * initStarted and requestStarted make init and requestRsaKey one-shot per instance;
     * initFinished is what the interceptor polls before encrypting.
     */
    private boolean initStarted = false;
    private boolean requestStarted = false;
    private boolean initFinished = false;

    /**
     * 初始化监听器
     */
    private List<OnInitFinishListener> listeners;

    public interface OnInitFinishListener {
        /**
         * 是否走aes流程
         *
         * @param aes_enc AES开关状态
         */
        void onInitFinish(boolean aes_enc);
    }

    public AesNetABController() {
        rsaKey = "";
        rsaVersion = 0;
        aesHosts = Collections.synchronizedList(new ArrayList<String>());
        listeners = Collections.synchronizedList(new ArrayList<OnInitFinishListener>());
    }

    private static AesNetABController instance = null;

    /**
     * Created lazily under the class lock, so concurrent first callers share one instance and
     * therefore one key, host cache and flag set.
     */
    public static synchronized AesNetABController getInstance() {
        if (instance == null) {
            instance = new AesNetABController();
        }
        return instance;
    }

    public void addOnInitFinishListener(OnInitFinishListener listener) {
        // The contains check keeps a listener from being registered twice, so each one receives a
        // single callback.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeOnInitFinishListener(OnInitFinishListener listener) {
        if (listener != null && listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    private void notifyInitFinish(boolean aes_enc) {
        // Iterates over a copy so a listener may remove itself during its callback; an exception
        // from one listener is printed and the remaining listeners are still called.
        for (OnInitFinishListener listener : new ArrayList<>(listeners)) {
            try {
                listener.onInitFinish(aes_enc);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private boolean isEnabled() {
        return enabled;
    }

    /**
     * 客户端发现服务端解密出错
     *
     * @param result 错误结果
     */
    public void disableAes(String result) {
        // Clears the key in memory and in prefs and persists normal=false, so shouldEncrypt
        // returns false from now on, and also after a restart because loadConfig reads the flag
        // back; nothing in this class writes it back to true.
        try {
            LogUtils.error(logTag, "aes 关闭!!异常信息");
            rsaKey = "";
            rsaVersion = 0;
            normal = false;

            prefs.remove(rsaKeyName);
            prefs.remove(rsaVersionName);
            prefs.putBoolean(isNormalName, normal);
            prefs.close();
            HashMap<String, String> data = new HashMap<>();
            data.put("info", result);
            // The failure detail passed in by the interceptor is reported under "info".
            GaController.getInstance(QuavolixFramework.getContext()).onEvent("/close_http_encypty", data);
            boolean isDebug = ConfigManager.getInstance(QuavolixFramework.getContext()).isDebug();
            if (isDebug)
                ToastUtils.showToastDefault(QuavolixFramework.getContext(), "aes http解密失败,请呼叫武汉 ");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 有机会走到aes的请求host列表
     * <p>
     * 最终请求的服务端host是否需要支持，还需判断下aesHosts是否支持
     */
    public synchronized List<String> getAesHosts() {
        // Returns null rather than an empty list while the switch is off, so callers must check
        // for null.
        if (!enabled) {
            return null;
        }
        if (aesHosts.size() == 0) {
            // Reads the "list" array of the "enable_aes_host" config object and skips blank and
            // repeated entries.
            JSONArray jsonArray = DoorHelper.getJsonObject(QuavolixFramework.getContext(), "enable_aes_host").optJSONArray("list");
            for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                String host = (String) jsonArray.opt(i);
                if (!StringUtils.isEmpty(host) && !aesHosts.contains(host)) {
                    aesHosts.add(host);
                }
            }
        }
        // This is the live shared list, not a copy, so callers see and affect the cache.
        return aesHosts;
    }

    /**
     * 获取rsa key
     */
    public String getRsaKey() {
        return rsaKey;
    }

    /**
     * 获取rsakey 对应版本
     */
    public int getRsaVersion() {
        return rsaVersion;
    }

    private void loadConfig() {
        try {
            // Entries missing from prefs default to "", 0 and true; if anything here throws, the
            // remaining fields keep their previous values.
            enabled = DoorHelper.getStatus(QuavolixFramework.getContext(), "enable_aes_host");
            prefs = new SharedPreferencesUtilEx(QuavolixFramework.getContext(), rsaPubFileName);
            rsaKey = prefs.getString(rsaKeyName, "");
            rsaVersion = prefs.getInt(rsaVersionName, 0);
            normal = prefs.getBoolean(isNormalName, true);
            prefs.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化
     */
    public synchronized void init() {
        // Only the first call does work; initFinished is also set in finally, so the interceptor
        // treats init as done even when loading threw.
        if (initStarted) {
            return;
        }
        initStarted = true;
        try {
            loadConfig();

            boolean aes_enc = shouldEncrypt();

            // Listeners are called before initFinished becomes true, so a listener that calls
            // isInitFinished still sees false.
            notifyInitFinish(aes_enc);
            if (aes_enc) {
                initFinished = true;
                return;
            } else {
                LogUtils.error(logTag, "init 不满足开启AES条件");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            initFinished = true;
        }
    }

    /**
     * 向服务端请求最新rsakey
     */
    public synchronized void requestRsaKey() {
        // The flag stays true even when the request fails, so later calls do not retry.
        if (requestStarted) {
            return;
        }
        requestStarted = true;
        try {
            String rsa_request = AppHost.getUsersHost();
            // The response is expected as JSON whose "data" object holds "v" (key version) and "k"
            // (public key).
            HttpResult result = Mountain.create(rsa_request, null).newRequest().method("GET").path("v2/myenc").build().execute();
            if (result != null && !StringUtils.isEmpty((String) result.getResult())) {
                LogUtils.info(logTag, "init request rsa pub success:" + result.getResult());
                JSONObject jsonObject = new JSONObject((String) result.getResult());
                jsonObject = jsonObject.optJSONObject("data");
                if (jsonObject != null) {
                    // optInt yields 0 when "v" is missing; the version and the key are stored
                    // together, and only after that are the in-memory fields replaced.
                    int v = jsonObject.optInt("v");
                    String k = jsonObject.optString("k");
                    if (prefs != null && k != null) {
                        prefs.putInt(rsaVersionName, v);
                        prefs.putString(rsaKeyName, k);
                        prefs.close();
                        rsaKey = k;
                        rsaVersion = v;
                        LogUtils.info(logTag, "下发rsa key:" + k + "\n版本号：" + v);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否需要对请求加密，最终调用需判断是否需要对请求的host加密
     */
    public boolean shouldEncrypt() {
        if (!normal) {
            LogUtils.error(logTag, "本地或者服务端出错过，所以客户端不加密了");
        }
        // Both must hold: a switch turned on by the server does not re-enable encryption once
        // normal has been persisted as false.
        return enabled && normal;
    }

    /**
     * host在不在aes列表中
     */
    public synchronized boolean isAesHost(String host) {
        // Matching is by substring, so host "api.example.com" matches a listed entry
        // "example.com".
        if (StringUtils.isEmpty(host)) {
            return false;
        }
        if (!enabled) {
            return false;
        }
        if (aesHosts.size() == 0) {
            // The first call fills the cache and tests the host in the same pass, and it keeps
            // looping after a match so the whole list is cached.
            boolean isAES = false;
            JSONArray jsonArray = DoorHelper.getJsonObject(QuavolixFramework.getContext(), "enable_aes_host").optJSONArray("list");
            for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                String hostName = (String) jsonArray.opt(i);
                if (!StringUtils.isEmpty(hostName) && !aesHosts.contains(hostName)) {
                    aesHosts.add(hostName);
                    if (host.contains(hostName)) {
                        isAES = true;
                    }
                    LogUtils.info(logTag, "door aes下发域名：" + hostName);
                }
            }
            return isAES;
        } else {
            // Later calls only scan the cached entries.
            for (String hostName : aesHosts) {
                if (host.contains(hostName)) {
                    return true;
                }
            }
            return false;
        }
    }

    public boolean isInitFinished() {
        return initFinished;
    }
}
