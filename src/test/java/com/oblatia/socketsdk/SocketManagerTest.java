/*
 * Initializes the SocketManager singleton with the application, adds a listener, then feeds two
 * messages through QuavoLixSocketReceiver: a Base64-encoded JSON frame and plain text. Decoding
 * runs off the main thread, so the test polls, idling the main looper each round, until both
 * messages arrive or the round limit passes.
 */
package com.oblatia.socketsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.oblatia.framework.util.Base64Str;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SocketManagerTest {

    @Test
    public void aMessageFromTheSocketReachesTheListenersDecoded() throws Exception {
        SocketManager.getInstance().init(RuntimeEnvironment.getApplication());
        final List<String> seen = new ArrayList<>();
        SocketManager.getInstance().addReceiverListener(new SocketReceiverListener() {
            @Override
            public void onReceiveData(int type, String message, String decoded) {
                seen.add(type + " " + decoded);
            }
        });
        String json = "{\"type\":7,\"sn\":\"s1\"}";
        // Encoded as a socket frame would arrive. The listener should report type 7 from the JSON
        // along with the decoded text.
        String raw = new String(Base64Str.encode(json.getBytes()));
        QuavoLixSocketReceiver.sendMessage(raw);
        QuavoLixSocketReceiver.sendMessage("not base64 json");
        // Up to 200 rounds of 10 ms, about two seconds in total. Each round idles the main looper
        // so callbacks posted from the background can run.
        for (int i = 0; i < 200 && seen.size() < 2; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // Exactly two after the loop; if the rounds run out first, fewer are seen and this fails.
        assertEquals(2, seen.size());
        // Decoding runs in the background, so the two may arrive in either order.
        assertTrue(seen.contains("7 " + json));
        // Text that can't be decoded reaches the listeners as it came, marked -404.
        assertTrue(seen.contains("-404 not base64 json"));
    }
}
