/*
 * Switches the active network of Robolectric's ConnectivityManager between connected mobile data
 * and no network. For a video that reports itself playing, it checks that NetCheckHelper's
 * data-mode check and offline check give opposite answers.
 */
package com.oblatia.yunqi.base.video;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetCheckHelperTest {

    /**
     * Sets the network the shadow manager reports as active. Passing null leaves no active
     * network, which is how the offline case is produced.
     */
    private static void setNetwork(NetworkInfo info) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(info);
    }

    @Test
    public void videoSeesMobileDataThenLostNetwork() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NetCheckHelper helper = new NetCheckHelper(activity);
        // The checker always answers true, so every check runs as it would for a video that is
        // playing.
        helper.setPlayingChecker(() -> true);

        setNetwork(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        // On connected TYPE_MOBILE, the data-mode check reports true and the offline check reports
        // false.
        assertTrue(helper.checkDataMode(true));
        assertFalse(helper.checkOfflineAndAlert(true));

        // With no active network the answers swap: the offline check reports true and the
        // data-mode check reports false.
        setNetwork(null);
        assertTrue(helper.checkOfflineAndAlert(true));
        assertFalse(helper.checkDataMode(true));
    }
}
