/*
 * Checks that a connectivity broadcast changes what NetworkManager reports. The test sets the
 * active network through Robolectric's ConnectivityManager shadow, broadcasts CONNECTIVITY_ACTION,
 * and idles the main looper so the broadcast has been handled before isWifi is read.
 */
package com.oblatia.framework.network;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.oblatia.framework.entry.QuavolixFramework;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class QuavolixNetworkReceiverTest {

    /**
     * The active network is set before the broadcast goes out, so whatever handles the broadcast
     * sees the new network. Idling the main looper afterwards delivers the queued broadcast before
     * the caller asserts.
     */
    private void connect(Application app, int type, boolean connected) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(info);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void connectivityBroadcastUpdatesTheCachedNetworkState() {
        Application app = RuntimeEnvironment.getApplication();
        QuavolixFramework.init(app);
        connect(app, ConnectivityManager.TYPE_WIFI, true);
        assertTrue(NetworkManager.getInstance().isWifi());
        // Moving to a connected mobile network must turn isWifi back to false, which shows the
        // cached state follows each broadcast and does not keep its first value.
        connect(app, ConnectivityManager.TYPE_MOBILE, true);
        assertFalse(NetworkManager.getInstance().isWifi());
    }
}
