/*
 * Long-running service that passes "action.flash.sale" start requests to NotificationMsgManager
 * with FLASH_SALE_CODE. It publishes itself in the static instance field for
 * ForegroundEnablingService and clears that field in onDestroy. Returning START_STICKY makes the
 * system recreate it after a kill.
 */
package com.oblatia.ecobase.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.oblatia.ecobase.manager.NotificationMsgManager;
import com.oblatia.sdk.core.LogUtils;

/**
 * Description: 处理 action.flash.sale 通知的服务，创建时启动 ForegroundEnablingService
 */
public class NotificationMsgService extends Service {
    public static ChangeQuickRedirect patchRedirect;

    public static final int FLASH_SALE_CODE=1000;

    /**
     * Package-private so ForegroundEnablingService can read it; non-null only between onCreate and
     * onDestroy.
     */
    static NotificationMsgService instance;

    @Override
    public void onCreate() {
        if(PatchProxy.proxy(new Object[0],this,patchRedirect,false,1168,new Class[0],Void.TYPE).isSupported){
            return;
        }
        super.onCreate();

        // Set before ForegroundEnablingService is started, because that service reads it in
        // onStartCommand.
        instance=this;
        Intent foregroundService=new Intent(this,ForegroundEnablingService.class);
        startService(foregroundService);

        LogUtils.log("test"," notify service oncreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PatchProxyResult result=PatchProxy.proxy(new Object[]{intent,new Integer(flags),new Integer(startId)},this,patchRedirect,false,1169,new Class[]{Intent.class,Integer.TYPE,Integer.TYPE},Integer.TYPE);
        if(result.isSupported){
            return (Integer)result.result;
        }
        LogUtils.log("test","service got 11: "+(intent!=null?intent.getAction():""));
        // A sticky service can be restarted with a null intent; that case is compared as "" and
        // matches nothing.
        if("action.flash.sale".equals(intent!=null?intent.getAction():"")){
            //处理消息通知
            NotificationMsgManager.getInstance().handleNotification(FLASH_SALE_CODE,(Class) null);
        }
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
        if(PatchProxy.proxy(new Object[0],this,patchRedirect,false,1170,new Class[0],Void.TYPE).isSupported){
            return;
        }
        super.onDestroy();
        // Cleared so ForegroundEnablingService can see that this service is no longer running.
        instance=null;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
