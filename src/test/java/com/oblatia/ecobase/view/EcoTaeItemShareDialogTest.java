/*
 * Shows the goods share sheet with an empty string as its share data on a plain activity. It finds
 * the sheet as the latest dialog, then taps its copy button.
 */
package com.oblatia.ecobase.view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.oblatia.ecobase.R;
import com.oblatia.testsupport.Fingers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The goods share sheet opened without share data still takes a tap on a share button: the tap
 * closes the sheet.
 */
@RunWith(RobolectricTestRunner.class)
public class EcoTaeItemShareDialogTest {
    @Test
    public void aShareTapOnASheetWithoutShareDataClosesIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EcoTaeItemShareDialog.showDialog(activity, "");
        // Idles the main looper so the sheet is showing before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof EcoTaeItemShareDialog && sheet.isShowing());

        // The copy button serves as the share button, and the assertion below expects the sheet
        // closed after the tap.
        Fingers.tap(sheet.findViewById(R.id.eco_tae_share_copy));

        assertFalse(sheet.isShowing());
    }
}
