/*
 * Starts the Intent that DefaultInterceptor's action map holds under this class. Any exception
 * from the lookup, the cast or the start is printed, not thrown.
 */
package com.oblatia.framework.http;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.oblatia.framework.common.UIAction;

import java.io.Serializable;

public class ToLoginAction implements UIAction, Serializable {

    @Override
    public void fire(Context context, View v) {
        try {
            Intent intent = (Intent) DefaultInterceptor.getActionMap().get(getClass());
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
