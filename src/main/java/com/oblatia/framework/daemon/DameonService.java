/*
 * A Service that takes a service class name from its start intent. It initializes DaemonSDK with
 * that name and a fixed URL, then asks DaemonSDK to create the app monitor. start is the entry
 * point, and failures both in starting and in handling the extra are printed and swallowed.
 */
package com.oblatia.framework.daemon;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

public class DameonService extends Service {

    private static final String EXTRA_SERVICE_KEY = "intent_service_key";

    /**
     * Any exception from startService is printed here, so the caller gets no signal that starting
     * failed.
     */
    public static void start(Context context, String serviceKey) {
        try {
            Intent intent = new Intent(context, DameonService.class);
            intent.putExtra(EXTRA_SERVICE_KEY, serviceKey);
            context.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // The intent is null when the system restarts the service; the resulting
            // NullPointerException is caught below, along with the empty-key exception.
            String serviceKey = intent.getStringExtra(EXTRA_SERVICE_KEY);
            if (TextUtils.isEmpty(serviceKey)) {
                throw new RuntimeException("Daemon Process Service need a service what you want to start!!!");
            }
            startMonitor(serviceKey);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The base Service implementation decides the restart mode that is returned.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void startMonitor(String servicePath) {
        if (!TextUtils.isEmpty(servicePath)) {
            DaemonSDK.getInstance().init(getApplicationContext(), servicePath, "http://www.daemon.example/");
            // createAppMonitor runs only when the application's process name does not start with
            // ":".
            if(!getApplicationInfo().processName.startsWith(":")){
                DaemonSDK.getInstance().createAppMonitor();
            }
        }
    }
}
