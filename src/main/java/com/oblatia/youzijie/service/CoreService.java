package com.oblatia.youzijie.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The app's long-lived background service: while it runs the process stays at service priority.
 * MainActivity stops it when the user leaves the app through exitApp. It binds no clients.
 */
public class CoreService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
