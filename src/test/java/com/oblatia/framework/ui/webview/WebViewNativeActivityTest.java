/*
 * Checks that a CustomUrlSpan click starts WebViewNativeActivity, and that the activity loads the
 * span's url with extra query parameters added.
 */
package com.oblatia.framework.ui.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.oblatia.framework.ui.R;
import com.oblatia.youzijie.ui.privacy.CustomUrlSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A tapped link in the privacy text opens the system web view on that page, with the app's platform and version. */
@RunWith(RobolectricTestRunner.class)
public class WebViewNativeActivityTest {

    @Test
    public void aTappedLinkOpensItsPage() {
        Application app = RuntimeEnvironment.getApplication();
        // A bare View on the application context is enough as the click target; the resulting
        // start is only recorded by Robolectric.
        new CustomUrlSpan("http://localhost/privacy").onClick(new View(app));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewNativeActivity.class.getName(), started.getComponent().getClassName());

        // setup() creates the activity from the recorded intent, so its web view has already been
        // told to load before the check.
        WebViewNativeActivity activity = Robolectric.buildActivity(WebViewNativeActivity.class, started).setup().get();
        String loaded = shadowOf((WebView) activity.findViewById(R.id.webview_native)).getLastLoadedUrl();
        // The loaded url must begin with the span's url, then platform=android, app_id=7 and a v
        // parameter whose value the test leaves open.
        assertTrue(loaded, loaded.startsWith("http://localhost/privacy?platform=android&app_id=7&v="));
    }
}
