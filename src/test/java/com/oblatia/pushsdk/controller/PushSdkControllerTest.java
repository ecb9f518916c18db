package com.oblatia.pushsdk.controller;

import static org.junit.Assert.assertTrue;

import com.oblatia.pushsdk.IPushAdapterListener;

import java.util.HashSet;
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
        for (String channel : new String[] {"mipushsdk", "oppopushsdk", "vivopushsdk", "honorpushsdk"}) {
            RuntimeEnvironment.getApplication().getContentResolver()
                    .acquireContentProviderClient("com.oblatia.youzijie." + channel).close();
        }
        Set<Integer> types = new HashSet<>();
        for (IPushAdapterListener listener : PushSdkController.getInstance().getListeners()) {
            types.add(listener.getPushType());
        }
        assertTrue(types.toString(), types.size() >= 4);
        assertTrue(types.contains(com.oblatia.mipushsdk.controller.MiPushAdapterHelper.getInstance().getPushType()));
        assertTrue(types.contains(com.oblatia.oppopushsdk.controller.OppoPushAdapterHelper.getInstance().getPushType()));
        assertTrue(types.contains(com.oblatia.vivopushsdk.controller.VivoPushAdapterHelper.getInstance().getPushType()));
        assertTrue(types.contains(com.oblatia.honorpushsdk.adapter.HonorPushAdapterHelper.getInstance().getPushType()));
    }
}
