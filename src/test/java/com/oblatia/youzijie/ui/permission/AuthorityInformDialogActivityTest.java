/*
 * Tests the permission notice through its static enterActivity. That call takes a callback of two
 * booleans, for phone and file, and queues a start of the notice. The queued intent is then built
 * into the activity and its lines and Agree button are clicked. Results come back only through the
 * callback, so each test captures them in a final array the lambda can write to.
 */
package com.oblatia.youzijie.ui.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.oblatia.youzijie.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The permission notice: enterActivity opens it with both permissions checked; a tap on a line
 * unchecks it, and Agree hands the choice to the caller's callback and closes the notice.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthorityInformDialogActivityTest {

    @Test
    public void agreeReportsTheChosenPermissions() {
        Application app = RuntimeEnvironment.getApplication();
        // Slot 0 marks that the callback ran, and slots 1 and 2 hold the phone and file choices;
        // all three start false.
        final boolean[] result = new boolean[3];
        AuthorityInformDialogActivity.enterActivity((phone, file) -> {
            result[0] = true;
            result[1] = phone;
            result[2] = file;
        });
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(AuthorityInformDialogActivity.class.getName(), started.getComponent().getClassName());

        AuthorityInformDialogActivity dialog = Robolectric.buildActivity(AuthorityInformDialogActivity.class, started).setup().get();
        assertTrue(dialog.findViewById(R.id.tv_accept).isShown());
        // Both lines start checked, so tapping only the file line should report phone true and
        // file false.
        dialog.findViewById(R.id.tv_authority_file_title).performClick();
        dialog.findViewById(R.id.tv_accept).performClick();

        assertTrue(result[0]);
        assertTrue(result[1]);
        assertEquals(false, result[2]);
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void aRotatedNoticeStillReportsTheChoiceOnce() {
        Application app = RuntimeEnvironment.getApplication();
        final int[] reports = new int[1];
        // The callback only counts its calls, so the test can check that Agree reports exactly
        // once.
        AuthorityInformDialogActivity.enterActivity((phone, file) -> reports[0]++);
        Intent started = shadowOf(app).getNextStartedActivity();

        ActivityController<AuthorityInformDialogActivity> controller =
                Robolectric.buildActivity(AuthorityInformDialogActivity.class, started).setup();
        // recreate destroys the activity and builds a new one, as a rotation does; the callback
        // must still be reached from the new instance after that.
        controller.recreate();
        controller.get().findViewById(R.id.tv_accept).performClick();
        assertEquals(1, reports[0]);

        // A second notice is then built from the same intent after the first is destroyed. Its
        // Agree must not report again, so the count stays at 1.
        controller.pause().stop().destroy();
        Robolectric.buildActivity(AuthorityInformDialogActivity.class, started).setup().get()
                .findViewById(R.id.tv_accept).performClick();
        assertEquals(1, reports[0]);
    }
}
