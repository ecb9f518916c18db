/*
 * Starts HonorPushActivity with a tap intent whose data URI carries a Base64 payload, then checks
 * what the activity sends on the local broadcast manager. The receiver is registered before the
 * activity is built, so a broadcast sent during setup is recorded.
 */
package com.oblatia.honorpushsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Base64;

import com.oblatia.honorpushsdk.adapter.HonorPushAdapterHelper;
import com.oblatia.pushsdk.model.PushMsgModel;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HonorPushActivityTest {

    /** A tapped Honor notification hands its Base64 "data" on as a click on the socket-data broadcast. */
    @Test
    public void tapHandsTheMessageOnAsAClick() {
        final List<Intent> seen = new ArrayList<>();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                seen.add(intent);
            }
        }, new IntentFilter("action_socket_data"));
        // NO_WRAP keeps the Base64 text on one line, and Uri.encode escapes characters such as + /
        // = so the query parameter reads back unchanged.
        String data = Base64.encodeToString("{\"type\":5,\"leap_type\":2}".getBytes(), Base64.NO_WRAP);
        Intent tap = new Intent(RuntimeEnvironment.getApplication(), HonorPushActivity.class)
                .setData(Uri.parse("push://open?data=" + Uri.encode(data)));

        // setup() takes the activity through create, start and resume, and the broadcast must be
        // sent within these steps.
        Robolectric.buildActivity(HonorPushActivity.class, tap).setup();

        assertEquals(1, seen.size());
        // The push type on the broadcast must be the Honor adapter's own, while the message's push
        // type 5 comes from the "type" field of the JSON.
        assertEquals(HonorPushAdapterHelper.getInstance().getPushType(), seen.get(0).getIntExtra("push_type_key", -1));
        PushMsgModel model = (PushMsgModel) seen.get(0).getSerializableExtra("socket_data");
        assertTrue(model.isClick());
        assertEquals(5, model.getPushType());
    }
}
