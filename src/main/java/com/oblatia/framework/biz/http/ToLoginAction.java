/*
 * UI action that looks up the Intent registered for this class in DefaultInterceptor's action map
 * and starts it. Any exception from the lookup, cast or launch is printed and swallowed.
 */
package com.oblatia.framework.biz.http;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.oblatia.framework.common.UIAction;
import com.oblatia.framework.http.DefaultInterceptor;

import java.io.Serializable;

public class ToLoginAction implements UIAction,Serializable {

    @Override
    public void fire(Context context, View view) {
        try {
            Intent intent = (Intent) DefaultInterceptor.getActionMap().get(this.getClass());
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
