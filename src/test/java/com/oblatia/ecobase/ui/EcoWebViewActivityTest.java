package com.oblatia.ecobase.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.dilutions.utils.DilutionsUriBuilder;
import com.oblatia.ecobase.R;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The eco web container opens from its starter and its web fragment loads the page it was given,
 * marked with the eco SDK version. */
@RunWith(RobolectricTestRunner.class)
public class EcoWebViewActivityTest {

    @Test
    public void opensAndLoadsTheGivenPage() {
        Application app = RuntimeEnvironment.getApplication();
        EcoWebViewActivity.enterActivity(app, "http://localhost/eco/page", "Eco", false, false, false);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(EcoWebViewActivity.class.getName(), started.getComponent().getClassName());
        EcoWebViewActivity activity = Robolectric.buildActivity(EcoWebViewActivity.class, started).setup().get();
        // The page is loaded once the container's background start-up work has posted back.
        String loaded = null;
        for (int i = 0; i < 50 && loaded == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            loaded = shadowOf((android.webkit.WebView) activity.webFragment.mWebView.getView()).getLastLoadedUrl();
            if (loaded == null) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        }
        assertTrue(loaded, loaded.startsWith("http://localhost/eco/page?eco_sdk="));
    }

    @Test
    public void pageAskingForTwoRightButtonsShowsTheSecondOne() {
        Application app = RuntimeEnvironment.getApplication();
        QuavolixDilutions.init(app, Collections.singletonList("uiInterpreter.conf"), false, null);
        EcoWebViewActivity.enterActivity(app, "http://localhost/eco/page", "Eco", false, false, false);
        EcoWebViewActivity activity = Robolectric.buildActivity(EcoWebViewActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();

        assertTrue(QuavolixDilutions.getInstance().handleUri(DilutionsUriBuilder.buildUri("oblatia", "/toprightbutton",
                "{\"data\":[{\"text\":\"Share\"},{\"text\":\"Rules\"}]}")));
        shadowOf(Looper.getMainLooper()).idle();

        TextView second = (TextView) activity.findViewById(R.id.web_tv_right_second);
        assertEquals(View.VISIBLE, second.getVisibility());
        assertEquals("Rules", second.getText().toString());
    }
}
