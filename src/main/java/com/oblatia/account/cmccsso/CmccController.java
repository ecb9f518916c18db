/*
 * Wraps the AuthHelper SDK in a lazily created singleton that reads a security phone number,
 * requests a token and reports both as JSON. init must run first: it stores the context and debug
 * flag, sets an app id and key from CmccKey by package name, then starts the SDK. The callback
 * passed at SDK start calls getPhoneNumber. requestToken and requestPhoneNumber both build their
 * JSON through fillResult, then pass it to the optional SsoListener with the elapsed milliseconds
 * and to a per-call callback.
 */
package com.oblatia.account.cmccsso;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.cmic.sso.util.Constant;
import com.xuanwu.jiyansdk.AuthHelper;
import com.xuanwu.jiyansdk.GlobalAuthInfo;
import com.xuanwu.jiyansdk.utils.CompletionCallback;
import com.xuanwu.jiyansdk.utils.JiYanException;
import com.xuanwu.jiyansdk.utils.LogUtils;
import com.xuanwu.jiyansdk.utils.NetworkInfo;
import com.xuanwu.jiyansdk.utils.OperatorType;

import org.json.JSONException;
import org.json.JSONObject;

public class CmccController {
    private static final String LOG_TAG = "cmcc";
    private SsoListener ssoListener;
    private Context context;
    /**
     * Set after the first init. Later init calls are ignored entirely, even when they pass a
     * different context or debug value.
     */
    private boolean initialized;
    private boolean debug;
    private static CmccController instance;

    /**
     * The instance is created on the first call and the same one is returned afterwards.
     */
    public static CmccController getInstance() {
        if (instance == null) {
            instance = new CmccController();
        }
        return instance;
    }

    /**
     * Writes five fixed keys into the given object and does nothing when it is null. For example,
     * with e null and NetworkInfo.c() not CTCC, the object gets resultCode "0", resultDesc "" and
     * authCode "". A JSONException is printed and swallowed, leaving the object partly filled.
     */
    private void fillResult(JSONObject jsonObject, JiYanException e) {
        if (jsonObject == null) {
            return;
        }
        try {
            jsonObject.put("resultCode", e != null ? e.getCode() : "0");
            jsonObject.put("resultDesc", e != null ? e.getMsg() : "");
            jsonObject.put("securityphone", getSecurityPhone());
            jsonObject.put("authCode", NetworkInfo
                    .c() == OperatorType.CTCC ? GlobalAuthInfo.g() : "");
            jsonObject.put("carrier", getCarrierName());
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    public static String getSecurityPhone() {
        return GlobalAuthInfo.l();
    }

    private boolean isDebug() {
        return debug;
    }

    public void getToken(final Callback callback) {
        requestToken(callback, true);
    }

    /**
     * startTime is taken before the SDK call so the listener gets the full wait. The callback adds
     * "token" to the fillResult fields; if result is null, org.json's put leaves no token key.
     */
    public void requestToken(final Callback callback, final boolean notifyListener) {
        final long startTime = System.currentTimeMillis();
        AuthHelper.j(new CompletionCallback() {
            @Override
            public <T> void a(T result, JiYanException e) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject();
                    fillResult(jsonObject, e);
                    jsonObject.put("token", result);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                // The listener is told only when notifyListener is true; getToken always passes
                // true.
                if (ssoListener != null && notifyListener) {
                    ssoListener.onSsoResult(SSOType.AUTH, jsonObject, System.currentTimeMillis() - startTime);
                }
                // The callback receives the same JSONObject the listener got, so a change made by
                // one is seen by the other.
                if (jsonObject != null && callback != null) {
                    String jsonStr = jsonObject.toString();
                    log("getTokenExp: " + jsonStr);
                    callback.onResult(jsonObject);
                }
            }
        });
    }

    /**
     * 获取运营商名称
     */
    public String getCarrierName() {
        // Reads the context stored by init, so it depends on init having run. Any operator other
        // than the three listed gives "".
        OperatorType operatorType = NetworkInfo.d(context);
        switch (operatorType) {
            case CMCC:
                return "中国移动";
            case CUCC:
                return "中国联通";
            case CTCC:
                return "中国电信";
            default:
                return "";
        }
    }

    /**
     * App keys are set before initSdk, so the SDK starts with them in place.
     */
    public void init(Context context, boolean debug) {
        if (!initialized) {
            this.context = context;
            this.debug = debug;
            initAppKeys();
            initSdk();
            initialized = true;
        }
    }

    @Deprecated
    private void initAppKeys() {
        // A package name that matches no CmccKey constant makes no Constant calls.
        switch (context.getPackageName()) {
            case CmccKey.ACCOUNT_PACKAGE:
                Constant.d(CmccKey.ACCOUNT_APP_ID);
                Constant.e(CmccKey.ACCOUNT_APP_KEY);
                break;
            case CmccKey.YUNQI_PACKAGE:
                Constant.d(CmccKey.YUNQI_APP_ID);
                Constant.e(CmccKey.YUNQI_APP_KEY);
                break;
            case CmccKey.BABY_PACKAGE:
                Constant.d(CmccKey.BABY_APP_ID);
                Constant.e(CmccKey.BABY_APP_KEY);
                break;
            case CmccKey.SEEYOU_PACKAGE:
                Constant.d(CmccKey.SEEYOU_APP_ID);
                Constant.e(CmccKey.SEEYOU_APP_KEY);
                break;
            default:
                break;
        }
    }

    private void initSdk() {
        AuthHelper.d(context.getApplicationContext(), new CompletionCallback() {
            @Override
            public <T> void a(T result, JiYanException e) {
                LogUtils.a(LOG_TAG, "init sdk e:" + e);

                // Runs whether or not e reports an error.
                getPhoneNumber();
            }
        });
        if (isDebug()) {
            AuthHelper.l(true);
        }
    }

    public enum SSOType {
        GETPHONE,
        AUTH
    }

    public void log(String msg) {
        if (isDebug()) {
            Log.d(LOG_TAG, msg);
        }
    }

    public interface SsoListener {
        void onSsoResult(SSOType type, JSONObject jsonObject, long time);
    }

    /** Gets the token request's result: the SDK's result fields and "token". */
    public interface Callback {
        void onResult(JSONObject result);
    }

    public void getPhoneNumber() {
        requestPhoneNumber(null);
    }

    /**
     * Runs synchronously and passes null to fillResult, so resultCode is always "0" here.
     * optString turns a missing phone into "", and that empty string is then passed to onGetPhone.
     */
    public void requestPhoneNumber(OnGetPhoneListener onGetPhoneListener) {
        long start = System.currentTimeMillis();
        JSONObject jsonObject = new JSONObject();
        fillResult(jsonObject, null);
        String phone = jsonObject.optString("securityphone");
        if (ssoListener != null) {
            ssoListener.onSsoResult(SSOType.GETPHONE, jsonObject, System.currentTimeMillis() - start);
        }
        if (onGetPhoneListener != null) {
            onGetPhoneListener.onGetPhone(phone);
        }
        // Set only after both listeners have been called, so they still see the previous
        // Constant.h and Constant.i values.
        Constant.h = !TextUtils.isEmpty(phone);
        Constant.i = phone;
    }

    /**
     * Holds one listener, replacing any earlier one; null stops notifications.
     */
    public void setSsoListener(SsoListener ssoListener) {
        this.ssoListener = ssoListener;
    }
}
