/*
 * Opens the login page through the routing singleton, either by a fixed URI or by a scheme and
 * path that carry the caller's parameters as JSON text. A lazily created shared instance holds a
 * context taken from the framework.
 */
package com.oblatia.ecobase.middleware;

import android.content.Context;

import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.framework.entry.QuavolixFramework;

import java.util.Map;

import org.json.JSONObject;

public class EcoLogin {
    private Context context;
    private static EcoLogin instance;

    public EcoLogin() {
        context = QuavolixFramework.getContext();
    }

    public Context getContext() {
        // The context is fetched again here because the framework may have returned null when the
        // constructor ran.
        if (context == null) {
            context = QuavolixFramework.getContext();
        }
        return context;
    }

    public static EcoLogin getInstance() {
        if (instance == null) {
            instance = new EcoLogin();
        }
        return instance;
    }

    public void login() {
        QuavolixDilutions.getInstance().openUri("oblatia:///login");
    }

    /**
     * 携带参数跳转到登录页面
     *
     * @param paramsMap 传给登录页的参数
     */
    public void loginWithParams(Map paramsMap) {
        // The map is serialized to JSON text and handed to the "oblatia" scheme's "login" path as
        // its parameter.
        JSONObject jsonObject = new JSONObject(paramsMap);
        QuavolixDilutions.getInstance().openPath("oblatia", "login", jsonObject.toString());
    }

}
