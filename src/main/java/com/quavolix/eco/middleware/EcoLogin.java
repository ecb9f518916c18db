/*
 * Starts login in two ways. jumpToLogin sends the LOGIN path, with an empty JSON parameter,
 * through WebViewParser, while login opens LoginActivity directly and passes the listener on.
 * getInstance lazily creates one shared object, and the public constructor still allows separate
 * ones.
 */
package com.quavolix.eco.middleware;

import android.content.Context;

import com.velmefen.seeyou.ui.activity.user.login.LoginActivity;
import com.oblatia.app.common.model.LoginListener;
import com.oblatia.framework.biz.ui.webview.WebViewParser;
import com.oblatia.framework.uriprotocol.UIInterpreterParam;
import com.oblatia.framework.uriprotocol.UIPath;

import org.json.JSONObject;

public class EcoLogin {
    private Context context;
    private static EcoLogin instance;

    public EcoLogin(Context context) {
        this.context = context;
    }

    public static EcoLogin getInstance(Context context)
    {
        // Only the first caller's context is stored; later calls return the same object and ignore
        // their context.
        if (instance == null) {
            instance = new EcoLogin(context);
        }
        return instance;

    }

    /**
     * 登陆页url协议跳转
     */
    public void jumpToLogin(){
        WebViewParser.getInstance(context).jump(UIInterpreterParam.build(UIPath.LOGIN,new JSONObject()));
    }

    /**
     * 上下文登陆页跳转
     * @param listener 登陆监听
     */
    public void login(final LoginListener listener){
       LoginActivity.start(context,false,listener);

    }


}
