/*
 * Both tests open the address screen on a phone-sized configuration and wait for AddressController
 * to hold at least two provinces. They then drive the region dialog found through ShadowDialog.
 * Turning the province wheel to item 1 and pressing linearRight must put the second province at
 * the start of the region text. Pressing linearLeft on a reopened dialog must leave that text as
 * it was.
 */
package com.velmefen.seeyou.ui.activity.user;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.oblatia.framework.ui.widgets.wheel.WheelView;
import com.oblatia.testsupport.Screens;
import com.velmefen.seeyou.account.R;
import com.velmefen.seeyou.account.controller.AddressController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The profile address: on a phone its region row is on the screen, and its region picker shows its wheels and
 * buttons, lists the regions, and the one turned to is confirmed; cancelling the picker later keeps the confirmed region. */
@RunWith(RobolectricTestRunner.class)
public class ContactWayActivityTest {

    @Test(timeout = 60000)
    @Config(qualifiers = Screens.PHONE)
    public void theRegionPickerListsTheRegions() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContactWayActivity activity = Robolectric.buildActivity(ContactWayActivity.class,
                ContactWayActivity.getNotifyIntent(app)).setup().get();
        AddressController regions = AddressController.getInstance();
        // Provinces are not ready right after setup. This polls up to 200 times, 50 ms apart
        // (about 10 s), idling the main looper, well inside the 60 s test timeout.
        for (int i = 0; i < 200 && regions.getProvinces().size() < 2; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        String second = regions.getProvinces().get(1).name;
        // The first two names must differ, otherwise a wheel left at item 0 would also pass the
        // startsWith check below.
        assertNotEquals(regions.getProvinces().get(0).name, second);

        Screens.assertInsideWindow("the region row", activity.findViewById(R.id.rl_shengshiqu));
        activity.findViewById(R.id.rl_shengshiqu).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // Idling runs the work the dialog posted while showing before its wheels and buttons are
        // checked and used.
        shadowOf(Looper.getMainLooper()).idle();
        Screens.assertInsideWindow("the province wheel", picker.findViewById(R.id.wheelSheng));
        Screens.assertInsideWindow("the district wheel", picker.findViewById(R.id.wheelQu));
        Screens.assertInsideWindow("the OK button", picker.findViewById(R.id.linearRight));
        // the user turns the province wheel one step and confirms
        ((WheelView) picker.findViewById(R.id.wheelSheng)).setCurrentItem(1);
        picker.findViewById(R.id.linearRight).performClick();
        String region = ((TextView) activity.findViewById(R.id.tv_shengshiqu_content)).getText().toString();
        // startsWith is used because the shown text goes on after the province; the text itself
        // serves as the failure message.
        assertTrue(region, region.startsWith(second));
    }

    @Test(timeout = 60000)
    @Config(qualifiers = Screens.PHONE)
    public void aCancelledPickerKeepsTheConfirmedRegion() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContactWayActivity activity = Robolectric.buildActivity(ContactWayActivity.class,
                ContactWayActivity.getNotifyIntent(app)).setup().get();
        AddressController regions = AddressController.getInstance();
        // Same wait as in the first test: at most 200 rounds of 50 ms until two provinces exist.
        for (int i = 0; i < 200 && regions.getProvinces().size() < 2; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        String second = regions.getProvinces().get(1).name;

        // the user confirms the second province, then opens the picker again and cancels it
        activity.findViewById(R.id.rl_shengshiqu).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();
        ((WheelView) picker.findViewById(R.id.wheelSheng)).setCurrentItem(1);
        picker.findViewById(R.id.linearRight).performClick();
        activity.findViewById(R.id.rl_shengshiqu).performClick();
        // Reopening yields a new latest dialog, so the reference is refreshed before its
        // linearLeft button is pressed.
        picker = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();
        picker.findViewById(R.id.linearLeft).performClick();

        String region = ((TextView) activity.findViewById(R.id.tv_shengshiqu_content)).getText().toString();
        // The confirmed second province must still lead the text after the cancel.
        assertTrue(region, region.startsWith(second));
    }
}
