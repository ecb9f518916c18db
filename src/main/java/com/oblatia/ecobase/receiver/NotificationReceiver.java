/*
 * Handles broadcasts: when the action matches notificationAction, it asks the
 * NotificationMsgManager singleton to handle notification code 1 with a null class.
 */
package com.oblatia.ecobase.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.ecobase.manager.NotificationMsgManager;
import com.oblatia.sdk.core.LogUtils;

/**
 * Desc 发过广播过来通知
 */
public class NotificationReceiver extends BroadcastReceiver {
    public static ChangeQuickRedirect patchRedirect;

    /**
     * Public and non-final, so the action this receiver matches can be changed at run time; every
     * onReceive reads the current value.
     */
    public static String notificationAction="notification_msg";

    @Override
    public void onReceive(Context context, Intent intent) {
        if(PatchProxy.proxy(new Object[]{context,intent},this,patchRedirect,false,1165,new Class[]{Context.class,Intent.class},Void.TYPE).isSupported){
            return;
        }
        LogUtils.log("test","notify receive: "+intent.getAction());
        // Any other action is only logged.
        if(intent!=null&&notificationAction.equals(intent.getAction())){
            NotificationMsgManager.getInstance().handleNotification(1,(Class) null);
        }
    }
}
