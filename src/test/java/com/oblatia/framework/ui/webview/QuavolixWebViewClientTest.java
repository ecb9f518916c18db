/*
 * Calls QuavolixWebViewClient.shouldOverrideUrlLoading directly with a null web view and "xiyou"
 * urls. Each url must be taken, with true returned. A title command sets the TextView's text and
 * leaves the activity open; backToApp and a success answer finish it.
 */
package com.oblatia.framework.ui.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A page's old "xiyou" commands reach the page's views through the web client, and are not loaded. */
@RunWith(RobolectricTestRunner.class)
public class QuavolixWebViewClientTest {

    @Test
    public void titleCommandSetsThePageTitle() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextView title = new TextView(activity);
        // The five-argument constructor takes the title view last; the other arguments are null in
        // this test.
        QuavolixWebViewClient client = new QuavolixWebViewClient(activity, null, null, null, title);

        assertTrue(client.shouldOverrideUrlLoading(null, "xiyou://title:Hello"));
        assertEquals("Hello", title.getText().toString());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backToAppAndCloseCodeFinishThePage() {
        Activity back = Robolectric.buildActivity(Activity.class).setup().get();
        // The two-argument constructor is enough for commands that only act on the activity.
        assertTrue(new QuavolixWebViewClient(back, null).shouldOverrideUrlLoading(null, "xiyou://backToApp"));
        assertTrue(back.isFinishing());

        Activity done = Robolectric.buildActivity(Activity.class).setup().get();
        // A success answer is the xiyou::success:: prefix followed by a percent-encoded payload.
        String answer = "xiyou::success::%7B%22code%22%3A1000%2C%22message%22%3A%22ok%22%7D";
        assertTrue(new QuavolixWebViewClient(done, null).shouldOverrideUrlLoading(null, answer));
        assertTrue(done.isFinishing());
    }
}
