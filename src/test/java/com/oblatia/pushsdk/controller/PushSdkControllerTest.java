/*
 * Checks two pieces of push wiring under Robolectric. First, opening each channel's content
 * provider registers that channel's adapter listener with the shared PushSdkController singleton.
 * Second, a token change on the Xiaomi adapter reaches the adapter's callback as a registration.
 * Both tests touch process-wide singletons, so the second puts back the callback it replaced
 * before it asserts.
 */
package com.oblatia.pushsdk.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.oblatia.mipushsdk.controller.MiPushAdapterHelper;
import com.oblatia.pushsdk.IPushAdapterListener;
import com.oblatia.pushsdk.callback.PushSdkCallback;
import com.oblatia.pushsdk.model.PushMsgModel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushSdkControllerTest {

    /**
     * The manifest's channel providers add the Xiaomi, OPPO, vivo and Honor listeners when Android creates
     * them (at process start on a device; Robolectric creates a provider when its authority is used).
     */
    @Test
    public void channelProvidersRegisterTheirListeners() {
        // Each authority is the fixed prefix plus a channel name. Acquiring a client makes
        // Robolectric create the provider, which is when it registers its listener. Closing the
        // client right away releases it; the test then expects the listener to remain registered.
        for (String channel : new String[] {"mipushsdk", "oppopushsdk", "vivopushsdk", "honorpushsdk"}) {
            RuntimeEnvironment.getApplication().getContentResolver()
                    .acquireContentProviderClient("com.oblatia.youzijie." + channel).close();
        }
        // A set drops duplicate push types, so a listener registered twice, or by an earlier test,
        // does not raise the count.
        Set<Integer> types = new HashSet<>();
        for (IPushAdapterListener listener : PushSdkController.getInstance().getListeners()) {
            types.add(listener.getPushType());
        }
        // At least four rather than exactly four, because other listeners may also be registered.
        // The set's text becomes the failure message.
        assertTrue(types.toString(), types.size() >= 4);
        assertTrue(types.contains(com.oblatia.mipushsdk.controller.MiPushAdapterHelper.getInstance().getPushType()));
        assertTrue(types.contains(com.oblatia.oppopushsdk.controller.OppoPushAdapterHelper.getInstance().getPushType()));
        assertTrue(types.contains(com.oblatia.vivopushsdk.controller.VivoPushAdapterHelper.getInstance().getPushType()));
        assertTrue(types.contains(com.oblatia.honorpushsdk.adapter.HonorPushAdapterHelper.getInstance().getPushType()));
    }

    /** A new Xiaomi token reaches the channel's callback as a registration, as the other channels report theirs. */
    @Test
    public void aXiaomiTokenChangeIsReportedAsRegistered() {
        final List<String> seen = new ArrayList<>();
        PushSdkCallback appCallback = MiPushAdapterHelper.getInstance().getCallback();
        MiPushAdapterHelper.getInstance().setCallback(new PushSdkCallback() {
            @Override public void onRegisterSuccess(String regId, int type) { seen.add(regId + " " + type); }
            @Override public void onMessageArrived(PushMsgModel pushMsgModel, int type) { }
            @Override public void onAliasSet(String alias, int type) { }
            @Override public void onAliasFailed(String alias, int type) { }
            @Override public void onRegisterFailed(String message, int type) { }
        });
        // Calls the adapter's listener field directly with a fixed token, so no Xiaomi SDK traffic
        // is needed to trigger the change.
        MiPushAdapterHelper.getInstance().adapterListener.onTokenChanged(RuntimeEnvironment.getApplication(), "tok1");
        // The original callback goes back on the singleton before the assertion runs, so a failing
        // assert does not leave the test callback in place for later tests.
        MiPushAdapterHelper.getInstance().setCallback(appCallback);
        // Exactly one registration must arrive, formatted as "regId type": here the token tok1 and
        // push type 2.
        assertEquals("[tok1 2]", seen.toString());
    }
}
