package com.hihonor.push.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import com.hihonor.push.sdk.bean.DataMessage;

/**
 * Stand-in for the Honor push SDK: no push service on this device, so no token and no messages.
 * <p>
 * The service the push service would call: a(DataMessage) on a message, b(String) on a new token.
 */
public class HonorMessageService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void a(DataMessage message) {
    }

    public void b(String token) {
    }
}
