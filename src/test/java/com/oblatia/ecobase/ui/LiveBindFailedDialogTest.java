/*
 * Builds the live binding failure dialog over a plain Robolectric activity, clicks its tv_kefu
 * view and reads the Intent that the activity's shadow recorded.
 */
package com.oblatia.ecobase.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.oblatia.ecobase.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The live binding failure dialog: its service button opens the page the dialog was given. */
@RunWith(RobolectricTestRunner.class)
public class LiveBindFailedDialogTest {

    @Test
    public void theServiceButtonOpensTheGivenPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LiveBindFailedDialog dialog = new LiveBindFailedDialog.Builder(activity)
                .setAuthorizeResultStr("Binding failed")
                .setBtnStr("Contact service")
                .setBtnRedirectUrl("http://127.0.0.1/service.html")
                .build();
        dialog.show();

        // performClick runs the click listener directly, with no touch events needed.
        dialog.findViewById(R.id.tv_kefu).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(EcoWebViewActivity.class.getName(), started.getComponent().getClassName());
        // The redirect URL set on the builder travels unchanged in the url extra.
        assertEquals("http://127.0.0.1/service.html", started.getStringExtra("url"));
    }
}
