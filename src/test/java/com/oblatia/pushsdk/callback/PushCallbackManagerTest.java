/*
 * Checks that a push tap broadcast before any app callback exists is kept and delivered once to
 * the first callback registered, and that dispatched messages reach callbacks with their fields
 * parsed. @Before swaps out the process-wide LocalBroadcastManager instance and the callback list,
 * and @After restores them, so earlier tests' receivers and callbacks neither fire nor get lost.
 */
package com.oblatia.pushsdk.callback;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.content.IntentFilter;

import android.support.v4.content.LocalBroadcastManager;

import com.oblatia.pushsdk.model.PushMsgModel;
import com.oblatia.pushsdk.receiver.QuavolixPushReceiver;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PushCallbackManagerTest {

    /**
     * Records each callback's argument in arrival order, so an index into seen identifies which
     * delivery it was.
     */
    static class Recorder implements IPushCallback {
        final List<Object> seen = new ArrayList<>();

        @Override
        public void onRegIdReceived(String regId) {
            seen.add(regId);
        }

        @Override
        public void onMessage(int pushClientType, PushMsgModel pushMsgModel) {
            seen.add(pushMsgModel);
        }

        @Override
        public void onIntentMessage(int pushClientType, Intent gotoIntent) {
            seen.add(gotoIntent);
        }

        @Override
        public void onAliasSet(int pushClientType, String alias) {
            seen.add(alias);
        }
    }

    /**
     * Holds the callbacks taken off the shared list before the test so they can be added back
     * afterwards.
     */
    private final List<IPushCallback> appCallbacks = new ArrayList<>();
    /**
     * Holds the LocalBroadcastManager singleton found before the test so it can be put back
     * afterwards.
     */
    private Object appBroadcasts;

    /**
     * The callbacks, the kept taps and the local broadcast manager are process-wide: an earlier
     * test's app start left its own callback and its own push receiver, and an earlier test's taps
     * may still be kept. Here none listens yet, none is kept, and the test's receiver is the only one.
     */
    @Before
    public void noCallbackListensYet() throws Exception {
        // Reads the private static mInstance by reflection; setting it to null makes the next
        // getInstance build a fresh manager with no receivers.
        Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        appBroadcasts = broadcasts.get(null);
        broadcasts.set(null, null);
        appCallbacks.addAll(PushCallbackManager.getInstance().getCallbacks());
        PushCallbackManager.getInstance().getCallbacks().clear();
        PushCallbackManager.getInstance().registerCallback(new Recorder()); // takes what is kept
        // The second clear removes the throwaway recorder once it has drained any kept taps, so
        // the test starts with no callbacks and nothing kept.
        PushCallbackManager.getInstance().getCallbacks().clear();
    }

    @After
    public void giveBackTheAppsCallbacks() throws Exception {
        Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        // Puts back the earlier manager and adds the earlier callbacks after any the test left in
        // the list.
        broadcasts.set(null, appBroadcasts);
        PushCallbackManager.getInstance().getCallbacks().addAll(appCallbacks);
    }

    @Test
    public void aTapBeforeTheAppListensIsKeptAndMessagesReachTheAppParsed() {
        LocalBroadcastManager local = LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication());
        // The receiver registers on the fresh manager created here.
        local.registerReceiver(new QuavolixPushReceiver(), new IntentFilter(QuavolixPushReceiver.ACTION));
        Intent tap = new Intent(QuavolixPushReceiver.ACTION).putExtra("push_type_key", 6);
        local.sendBroadcast(tap);
        // LocalBroadcastManager delivers sendBroadcast through a main-thread handler, so the
        // receiver runs only once the looper is idled.
        ShadowLooper.idleMainLooper();
        Recorder app = new Recorder();
        PushCallbackManager.getInstance().registerCallback(app);
        PushCallbackManager.getInstance().registerCallback(app); // once only
        // The kept tap reaches the first registration, and the duplicate registration adds no
        // second delivery.
        assertEquals(1, app.seen.size());
        assertEquals(6, ((Intent) app.seen.get(0)).getIntExtra("push_type_key", 0));

        PushMsgModel message = new PushMsgModel("{\"type\":26,\"leap_type\":3,\"icon\":\"i.png\"}", "e30=");
        PushCallbackManager.getInstance().dispatchMessage(6, message);
        // Index 1 follows the tap recorded at index 0.
        PushMsgModel received = (PushMsgModel) app.seen.get(1);
        assertEquals(26, received.getType());
        assertEquals(26, received.getPushType());
        assertEquals(3, received.getLeapType());
        assertEquals("i.png", received.getIcon());
        // The Base64 form kept by the model must equal this literal exactly.
        assertEquals("eyJ0eXBlIjoyNiwibGVhcF90eXBlIjozLCJpY29uIjoiaS5wbmcifQ==", received.getJsonStringBase64());
        // Removes the test's recorder so that only the earlier callbacks remain after the restore.
        PushCallbackManager.getInstance().getCallbacks().remove(app);
    }
}
