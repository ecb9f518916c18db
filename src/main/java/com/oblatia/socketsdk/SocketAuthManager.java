/*
 * Obtains the socket sign-in sig from the users host, keeps it in a preferences file and then
 * starts the socket connection. requestAuth either connects at once with a cached sig or fetches a
 * new one on a TaskManager thread. The fetch is guarded by authRequesting, so a call made while a
 * fetch is pending returns at once. On success the sig is saved and SocketManager.reconnect is
 * posted to the main thread. Failures go to handleAuthFail, which retries with growing delays and,
 * once the retries run out, connects anyway. retryCount and authRequesting are shared by all these
 * paths.
 */
package com.oblatia.socketsdk;

import android.os.Handler;
import android.os.Looper;

import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.io.SharedPreferencesUtilEx;
import com.oblatia.framework.ui.http.AppHost;
import com.oblatia.sdk.common.http.mountain.HttpResult;
import com.oblatia.sdk.common.http.mountain.Mountain;
import com.oblatia.sdk.common.task.TaskManager;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import org.json.JSONObject;

/**
 * 获取socket鉴权
 */
public class SocketAuthManager {

    private static final String TAG="SocketAuthManager";
    private String PREF_FILE = "socket_auth_file";
    private String KEY_SIG = "socket_auth_key";        //sig

    private SharedPreferencesUtilEx prefs;

    static class Holder {
        static SocketAuthManager instance = new SocketAuthManager();
    }

    public static SocketAuthManager getInstance() {
        return Holder.instance;
    }

    private SocketAuthManager() {
        // The preferences are opened once, from the framework context, when the singleton is first
        // used.
        prefs = new SharedPreferencesUtilEx(QuavolixFramework.getContext(), PREF_FILE);
    }

    public String getSig(){
        // Returns an empty string when no sig was saved; requestAuth treats empty as no cache.
        return prefs.getString(KEY_SIG,"");
    }


    /**
     * authRequesting is set before the fetch task is submitted and cleared in its finally block.
     * retryCount counts consecutive failures for handleAuthFail.
     */
    boolean authRequesting = false;
    int retryCount = 0;

    public void requestAuth(final boolean ignoreCache) {
        String sigCache = getSig();

        // A fresh fetch happens when the caller forces it or no sig is cached. Otherwise the
        // cached sig is used and the socket connects immediately.
        if (ignoreCache || StringUtils.isEmpty(sigCache)) {

            if (authRequesting) {
                return;
            }
            authRequesting = true;

            TaskManager.getInstance().submitLocal("socket_auth", new Runnable() {
                @Override
                public void run() {
                    try {
                        // Sends GET v2/imauth; the sig is read from data.sig in the JSON body.
                        HttpResult result = Mountain.create(AppHost.getUsersHost(), null).newBuilder().method("GET").path("v2/imauth").build().execute();
                        // Only a response that holds a sig resets retryCount.
                        if (result != null && !StringUtils.isEmpty(result.getBody())) {
                            LogUtils.info(TAG, "requestSocketAuth success");
                            JSONObject resultObj =  new JSONObject(result.getBody());
                            JSONObject dataObj = resultObj.optJSONObject("data");
                            if(dataObj!=null){
                                String sig = dataObj.optString("sig");
                                if (!StringUtils.isEmpty(sig)) {
                                    retryCount = 0;
                                    saveSig(sig);
                                    // 主线程中重连
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            SocketManager.getInstance().reconnect();
                                        }
                                    });
                                }
                            }
                            // Covers the two failures after the body is parsed: a missing data
                            // object or an empty sig. An empty body goes to the else branch
                            // instead.
                            if (dataObj == null || StringUtils.isEmpty(dataObj.optString("sig"))) {
                                handleAuthFail(ignoreCache);
                            }
                        } else {
                            handleAuthFail(ignoreCache);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtils.debug(TAG, "requestSocketAuth exception:");
                        handleAuthFail(ignoreCache);
                    }
                    finally {
                        // Cleared in finally even when a retry was scheduled. The retry runs at
                        // least one second later, so this flag does not block its requestAuth
                        // call.
                        authRequesting = false;
                    }

                }
            });
        } else {
            // 主线程中连接
            authRequesting = false;
            // Connecting from the cache resets the retry state, so a later fetch starts counting
            // from zero.
            retryCount = 0;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    SocketManager.getInstance().connect(SocketManager.getInstance().getClientId(), true);
                }
            });

        }

    }

    private void handleAuthFail(final boolean ignoreCache) {
        LogUtils.debug(TAG, "requestSocketAuth fail:");
        retryCount++;
        if (retryCount <= 3) {
            // The delay grows with each attempt: 1000 ms after the first failure, 2000 ms after
            // the second and 3000 ms after the third. The fourth failure falls through to the else
            // branch.
            long delay = retryCount*1000;

            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    LogUtils.debug(TAG, "requestSocketAuth fail,retry:" + retryCount);
                    // Retries with the same ignoreCache. Without a cached sig this fetches again;
                    // with one and ignoreCache false, it connects from the cache.
                    requestAuth(ignoreCache);
                }
            },delay);

        } else {
            LogUtils.debug(TAG, "requestSocketAuth fail超过次数，直接登录");
            // Resets the state before connecting, so a later requestAuth starts a fresh round of
            // up to three retries.
            retryCount = 0;
            authRequesting = false;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    SocketManager.getInstance().connect(SocketManager.getInstance().getClientId(), true);
                }
            });
        }
    }

    public void saveSig(String sig) {
        // A null sig is not stored, so getSig keeps returning the previous value.
        if(sig != null){
            prefs.putString(KEY_SIG, sig);
        }
    }


}
