/*
 * Runs briefly to move the NotificationMsgService instance into the foreground. onStartCommand
 * reads the static instance that NotificationMsgService.onCreate sets; if it is missing, this
 * service only logs and stays started. Otherwise both services go to the foreground through
 * startForegroundNotification, then this one leaves the foreground and stops.
 */
package com.oblatia.ecobase.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.oblatia.ecobase.manager.NotificationMsgManager;
import com.oblatia.sdk.core.LogUtils;

/**
 * 前台通知：将 NotificationMsgService 与本服务用同一通知 id 置于前台，随后停止本服务
 */
public class ForegroundEnablingService extends Service {
    public static ChangeQuickRedirect patchRedirect;
    /**
     * Log TAG
     */
    private static final String TAG = "ForegroundEnablingService";

    /**
     * Shared by both services, so both foreground notifications use one id.
     */
    private static final int NOTIFICATION_ID = 10;


    @Override
    public IBinder onBind(Intent intent) {
        // Since ForegroundEnablingService is not providing bindings return null
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PatchProxyResult result=PatchProxy.proxy(new Object[]{intent,new Integer(flags),new Integer(startId)},this,patchRedirect,false,1166,new Class[]{Intent.class,Integer.TYPE,Integer.TYPE},Integer.TYPE);
        if(result.isSupported){
            return (Integer)result.result;
        }
        // Null before NotificationMsgService.onCreate and after its onDestroy.
        if (NotificationMsgService.instance == null) {
            LogUtils.log(TAG, NotificationMsgService.class.getSimpleName() + " not running");
        } else {
            // 两个服务使用同一通知 id 进入前台，然后停止本服务
            startForegroundNotification(NotificationMsgService.instance);

            startForegroundNotification(ForegroundEnablingService.this);
            // Passing true also removes the notification this service posted under
            // NOTIFICATION_ID.
            stopForeground(true);
            stopSelf();
        }

        // The system won't recreate this service after killing it unless new start requests are
        // pending.
        return START_NOT_STICKY;
    }

    /**
     * The notification has the app icon and the flash-sale channel, as Android 8.0 and later need.
     */
    private static void startForegroundNotification(Service service) {
        if(PatchProxy.proxy(new Object[]{service},null,patchRedirect,true,1167,new Class[]{Service.class},Void.TYPE).isSupported){
            return;
        }
        // Notification channels exist only from API 26, and creating a channel whose id already
        // exists adds no duplicate, so calling this for each service is fine.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) service.getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel(NotificationMsgManager.CHANNEL_ID, "Flash sale", NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder foregroundInstance = new NotificationCompat.Builder(
                service, NotificationMsgManager.CHANNEL_ID).setSmallIcon(service.getApplicationInfo().icon != 0
                ? service.getApplicationInfo().icon : android.R.drawable.stat_notify_more);
        // Runs on whichever service is passed, which is why this method is static and takes the
        // service as a parameter.
        service.startForeground(NOTIFICATION_ID, foregroundInstance.build());
    }
}
