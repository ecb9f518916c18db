/*
 * Sends a "/dologin" analytics event with the caller's origin and current call stack, unless the
 * "disableLoginTrace" config flag is set. One shared instance comes from a holder class.
 */
package com.oblatia.framework.ui.trace;

import android.util.Log;

import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.statistics.GaController;
import com.oblatia.framework.ui.configlist.ConfigHelper;

import java.util.HashMap;

public class LoginTraceManager {
    public static LoginTraceManager getInstance(){
        return LoginTraceManager.Holder.instance;
    }

    public void trace(String from){
        try {
            boolean disable = ConfigHelper.Companion.getBooleanConfig(QuavolixFramework.getContext(),"disableLoginTrace");
            if(disable){
                return;
            }
            // A new Throwable records the stack where trace was called, showing which code path
            // started the login.
            String stack = Log.getStackTraceString(new Throwable());
            HashMap<String, Object> tmpMap = new HashMap<String, Object>();
            // Joining with "" stores a null from as the text "null".
            tmpMap.put("extra", "" + from);
            tmpMap.put("trace", stack);
            GaController.getInstance(QuavolixFramework.getContext()).onEvent("/dologin", tmpMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static class Holder {
        private static LoginTraceManager instance = new LoginTraceManager();
    }
}
