package com.oblatia.framework.ui.mock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.os.Looper;

import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The debug mock-GPS screen: typed values are kept for the location hook, which start turns on and stop off.
 * The debug user-info screen lists the user, the request headers and the other sections.
 */
@RunWith(RobolectricTestRunner.class)
public class SpMockLocationActivityTest {

    @Test
    public void startKeepsTheTypedPositionAndStopTurnsTheHookOff() {
        // The screen is for debug builds; the hook is off in any other.
        ConfigManager.getInstance(RuntimeEnvironment.getApplication()).getContext()
                .getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        MockUtil.setHookGpsFlag(false);
        SpMockLocationActivity activity = Robolectric.buildActivity(SpMockLocationActivity.class).setup().get();
        Button start = (Button) activity.findViewById(R.id.btn_start_mock);
        Button stop = (Button) activity.findViewById(R.id.btn_stop_mock);
        assertTrue(start.isEnabled());
        assertFalse(stop.isEnabled());

        ((EditText) activity.findViewById(R.id.ed_latitude)).setText(" 31.23 ");
        ((EditText) activity.findViewById(R.id.ed_longitude)).setText("121.47");
        start.performClick();

        assertTrue(MockUtil.isHookGpsEnabled());
        assertEquals(31.23, MockUtil.getLatitude(), 1e-9);
        assertEquals(121.47, MockUtil.getLongitude(), 1e-9);
        assertFalse(start.isEnabled());
        assertTrue(stop.isEnabled());

        stop.performClick();
        assertFalse(MockUtil.isHookGpsEnabled());
        assertTrue(start.isEnabled());
        // Stopping keeps the values for the next start.
        assertEquals(31.23, MockUtil.getLatitude(), 1e-9);
    }

    @Test
    public void rocketUserInfoListsTheUserAndTheRequestHeaders() throws InterruptedException {
        RocketUserInfoActivity activity = Robolectric.buildActivity(RocketUserInfoActivity.class).setup().get();
        TextView info = (TextView) activity.findViewById(R.id.tvUserInfo);
        // The report is built on a worker thread and posted back to the screen.
        for (int i = 0; i < 200 && !info.getText().toString().startsWith("====="); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        String shown = info.getText().toString();

        assertTrue(shown, shown.startsWith("=========userinfo=========\n"));
        assertTrue(shown, shown.contains("hasLogin = false\n"));
        assertTrue(shown, shown.indexOf("=========statinfo=========") < shown.indexOf("=========接口头部========="));
        // The headers the request interceptor puts on an API call, one row each.
        assertTrue(shown, shown.substring(shown.indexOf("=========接口头部=========")).contains("\nAccept:"));
        assertTrue(shown, shown.contains("=========其他相关信息========="));
    }
}
