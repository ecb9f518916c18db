/*
 * Sends floatphone routes through the app router with a callback in the extras. It checks each
 * answer's integer "result" field along with the system state the route changed: the vibrator, the
 * audio permission, the speakerphone and the settings screen started. The routes run in a fixed
 * order in one test, because the granted permission and the speaker setting stay in effect for the
 * later calls.
 */
package com.oblatia.framework.ui.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;

import com.alibaba.fastjson.JSON;
import com.oblatia.app.common.callback.CommomCallBack;
import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.framework.entry.QuavolixFramework;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A web page's float phone: it rings (vibrating) until told to stop, asks for the microphone and
 * the speaker, and opens the app's settings; each answer reaches the page's callback.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatPhoneProtocolTest {

    /**
     * handleUri must claim the URI, and the callback must fire exactly once after the main looper
     * drains. The answer is a JSON string whose "result" is returned: 1 for done or yes, 0 for no
     * in the checks below.
     */
    private static int call(String path) {
        List<Object> answers = new ArrayList<>();
        HashMap<String, Object> extras = new HashMap<>();
        extras.put("callback", (CommomCallBack) answers::add);
        assertTrue(QuavolixDilutions.getInstance().handleUri("oblatia:///floatphone/" + path, extras));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, answers.size());
        return JSON.parseObject((String) answers.get(0)).getIntValue("result");
    }

    @Test
    public void ringsUntilStoppedAndAnswersPermissionAndSpeaker() {
        Context app = RuntimeEnvironment.getApplication();
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(1, call("startRing"));
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(1, call("stopRing"));
        assertFalse(shadowOf(vibrator).isVibrating());

        // Before the grant the microphone check answers 0. After it, both the check and the
        // request answer 1, and the test drives no dialog.
        assertEquals(0, call("hasPermission"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        assertEquals(1, call("hasPermission"));
        assertEquals(1, call("requestPermission"));

        ((AudioManager) QuavolixFramework.getContext().getSystemService(Context.AUDIO_SERVICE)).setSpeakerphoneOn(true);
        // The speaker is turned on through the framework context's AudioManager, so this checks
        // that the route reads the live audio state.
        assertEquals(1, call("isSpeakerphoneOn"));

        assertEquals(1, call("gotoSetting"));
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings intent must point at this app as a "package:" URI; for example "package:"
        // plus the test app's package name.
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
    }
}
