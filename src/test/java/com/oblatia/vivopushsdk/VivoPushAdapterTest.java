/*
 * Asks VivoPushAdapterHelper's listener for its adapter and push type, then initialises the
 * adapter under Robolectric, with no vivo push service on the device, and expects a registration
 * failure. The callback counts down the same latch from both the success and the failure paths, so
 * a success ends the wait too and fails the later equality checks instead of hanging.
 */
package com.oblatia.vivopushsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.pushsdk.PushAdapter;
import com.oblatia.pushsdk.callback.PushSdkCallback;
import com.oblatia.pushsdk.model.PushMsgModel;
import com.oblatia.vivopushsdk.controller.VivoPushAdapterHelper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VivoPushAdapterTest {

    @Test
    public void theVivoChannelOnADeviceWithoutVivoPushReportsItsFailureToThePushSdk() throws Exception {
        QuavolixFramework.init(RuntimeEnvironment.getApplication());
        final CountDownLatch reported = new CountDownLatch(1);
        // Slot 0 takes the failure message (or the success token); slot 1 takes the type the
        // failure reports.
        final String[] result = new String[2];
        PushAdapter adapter = VivoPushAdapterHelper.getInstance().adapterListener.createAdapter();
        // The listener's push type is 6, and the failure must report the same type.
        assertEquals(6, VivoPushAdapterHelper.getInstance().adapterListener.getPushType());
        adapter.init(new PushSdkCallback() {
            @Override
            public void onRegisterSuccess(String regId, int type) {
                result[0] = "token " + regId;
                reported.countDown();
            }

            @Override
            public void onMessageArrived(PushMsgModel pushMsgModel, int type) {
            }

            @Override
            public void onAliasSet(String alias, int type) {
            }

            @Override
            public void onAliasFailed(String alias, int type) {
            }

            @Override
            public void onRegisterFailed(String message, int type) {
                result[0] = message;
                result[1] = String.valueOf(type);
                reported.countDown();
            }
        });
        // Idles the main looper and waits 100 ms up to 50 times, about five seconds, until a
        // callback fires.
        for (int i = 0; i < 50 && reported.getCount() > 0; i++) {
            ShadowLooper.idleMainLooper();
            reported.await(100, TimeUnit.MILLISECONDS);
        }
        // A zero wait only reads whether the latch has already reached zero.
        assertTrue(reported.await(0, TimeUnit.MILLISECONDS));
        // The failure message must be exactly state:101, and the type 6.
        assertEquals("state:101", result[0]);
        assertEquals("6", result[1]);
    }
}
