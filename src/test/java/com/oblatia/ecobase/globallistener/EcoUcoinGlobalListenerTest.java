package com.oblatia.ecobase.globallistener;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.oblatia.ecobase.ui.EcoWebViewActivity;
import com.oblatia.framework.uriprotocol.UriQuavolix;
import com.oblatia.youzijie.ui.feedback.FeedBackActivity;

import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Eco links: an app URI opens the screen that assets/uiInterpreter.conf names for its path, with
 * the URI's params; any other link opens in the eco web view.
 */
@RunWith(RobolectricTestRunner.class)
public class EcoUcoinGlobalListenerTest {

    @Test
    public void appUriOpensItsScreenAndAWebLinkOpensTheWebView() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the listener's parser and the context its screens start from are process-wide: an earlier
        // test left them on that test's Application, so they are made again on this one
        com.velmefen.supportlib.BeanManager.getInstance().setContext(app);
        Field parser = EcoUcoinGlobalListener.class.getDeclaredField("parser");
        parser.setAccessible(true);
        parser.set(EcoUcoinGlobalListener.getInstance(), null);
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity page = controller.get();

        EcoUcoinGlobalListener.getInstance().openUrl(page,
                UriQuavolix.buildUri("feedback", new JSONObject().put("title", "Help")));
        Intent screen = shadowOf(app).getNextStartedActivity();
        assertEquals(FeedBackActivity.class.getName(), screen.getComponent().getClassName());
        assertEquals("/feedback", screen.getStringExtra("uri-call-path"));
        assertEquals("Help", new JSONObject(new JSONObject(screen.getStringExtra("uri-call-param"))
                .getString("params")).getString("title"));

        EcoUcoinGlobalListener.getInstance().openUrl(page, "https://m.example.com/deal");
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(EcoWebViewActivity.class.getName(), web.getComponent().getClassName());
        controller.destroy();
    }
}
