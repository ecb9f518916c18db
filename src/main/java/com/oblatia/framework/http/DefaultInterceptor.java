package com.oblatia.framework.http;

import android.content.Context;
import android.content.Intent;

import com.oblatia.framework.interceptor.InterceptorWhiteListManager;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.Interceptor.HttpInterceptor;
import com.oblatia.sdk.core.StringUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Reacts to the business error codes of answers (InterceptorUtil's error codes): a code that asks
 * for a new login (5, 6, 7, 401) opens the login screen registered in the action map under
 * ToLoginAction; a registered LoginDialogCallback is told the others. Answers are passed on as
 * they are.
 */
public class DefaultInterceptor extends HttpInterceptor {

    private static final String TAG = "DefaultInterceptor";
    private static final Map<Class<?>, Object> actionMap = new HashMap<>();

    private final Context context;
    private LoginDialogCallback loginDialogCallback;

    public DefaultInterceptor(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    /** The screens of UIActions, by action class (ToLoginAction.class -> the login Intent). */
    public static Map<Class<?>, Object> getActionMap() {
        return actionMap;
    }

    public void setLoginDialogCallback(LoginDialogCallback loginDialogCallback) {
        this.loginDialogCallback = loginDialogCallback;
    }

    @Override
    public String getKey() {
        return TAG;
    }

    @Override
    public HttpResult interceptResult(InterceptorData data, HttpResult result) {
        try {
            if (data == null || StringUtils.isNull(data.url) || result == null || result.getResult() == null) {
                return result;
            }
            if (InterceptorWhiteListManager.getInstance().isInWhiteList(data.url)
                    || InterceptorUtil.matchesPath(data.url)) {
                return result;
            }
            String body = result.getResult().toString();
            if (!body.startsWith("{")) {
                return result;
            }
            JSONObject json = new JSONObject(body);
            int code = json.optInt("code");
            if (code == 0 || !InterceptorUtil.isErrorCode(code)) {
                return result;
            }
            String message = json.optString("message");
            if (code == 5 || code == 6 || code == 7 || code == 401) {
                Object login = actionMap.get(ToLoginAction.class);
                if (login instanceof Intent && context != null) {
                    Intent intent = new Intent((Intent) login);
                    intent.putExtra("http_logic_code", code);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            } else if (loginDialogCallback != null) {
                loginDialogCallback.showLoginDialog(code, message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Shows the app's own dialog for a business error code and its message.
     */
    public interface LoginDialogCallback {
        void showLoginDialog(int code, String message);
    }
}
