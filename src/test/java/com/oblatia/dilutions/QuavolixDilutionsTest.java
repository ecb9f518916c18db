/*
 * Exercises the URI router, which setUp loads from the uiInterpreter.conf asset before each test.
 * Each test sends a URI built with DilutionsUriBuilder, then checks the activity Robolectric
 * records as started or a handler call. Routes come from the asset or from entries put into
 * DilutionsInjectMetas.map, and path interceptors can stop a call. A service interface becomes a
 * proxy that opens its protocol path. The started intent carries the call path, the full URI and
 * the params, and inject copies them into the activity's annotated fields.
 */
package com.oblatia.dilutions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.oblatia.dilutions.annotations.ActivityExtra;
import com.oblatia.dilutions.annotations.ActivityProtocolExtra;
import com.oblatia.dilutions.annotations.ExtraParam;
import com.oblatia.dilutions.annotations.ProtocolPath;
import com.oblatia.dilutions.data.DilutionsData;
import com.oblatia.dilutions.interfaces.DilutionsPathInterceptor;
import com.oblatia.dilutions.utils.DilutionsUriBuilder;
import com.oblatia.dilutions.utils.DilutionsUtil;
import com.quavolix.dilutions.inject.support.DilutionsInjectMetas;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class QuavolixDilutionsTest {
    private Application app;

    /** Handler of the test route put into DilutionsInjectMetas. */
    public static class EchoHandler {
        /**
         * Static so the test can read what the last echo call received.
         */
        static Object[] received;

        /**
         * The parameter order matches the meta entry in the handler test: 0 is the full URI, 1 the
         * count param, 2 the callback object.
         */
        public void echo(String all, int count, Object callback) {
            received = new Object[]{all, count, callback};
        }
    }

    public static class TopicActivity extends Activity {
        /**
         * Filled from the URI's params, while the ActivityExtra field below is filled from a plain
         * intent extra.
         */
        @ActivityProtocolExtra("topicID")
        int topicId;
        @ActivityExtra("becomeFirstResponder")
        boolean becomeFirstResponder;
    }

    /** A service interface in the form of QuavolixReactService. */
    public interface ReactService {
        /**
         * Calling this method opens /reactnative with both arguments as extras under the names
         * given.
         */
        @ProtocolPath("/reactnative")
        void openReactNative(@ExtraParam("moduleName") String moduleName,
                             @ExtraParam("showLoadingView") boolean showLoadingView);
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        QuavolixDilutions.init(app, Collections.singletonList("uiInterpreter.conf"), false, null);
    }

    @Test
    public void routeFromTheAssetStartsItsActivityWithTheUriParams() throws Exception {
        // The third argument is the params JSON, with topicID 12 meant to reach the activity.
        String uri = DilutionsUriBuilder.buildUri("oblatia", "/circles/group/topic", "{\"topicID\":12}");
        assertTrue(QuavolixDilutions.getInstance().handleUri(uri));

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailActivity",
                started.getComponent().getClassName());
        assertEquals("/circles/group/topic", started.getStringExtra("uri-call-path"));
        assertEquals(uri, started.getStringExtra("uri-call-all"));
        // getParamValue gives the param as a string, so the number 12 reads as "12".
        assertEquals("12", DilutionsUtil.getParamValue("topicID", started.getExtras()));
        // handlers such as the web address pick read the params as an object
        assertEquals(12, new org.json.JSONObject(started.getStringExtra("uri-call-param"))
                .getJSONObject("params").getInt("topicID"));

        // the started activity gets its annotated fields from that intent
        started.putExtra("becomeFirstResponder", true);
        TopicActivity activity = Robolectric.buildActivity(TopicActivity.class, started).get();
        // inject reads the activity's intent, taking topicID 12 from the params and
        // becomeFirstResponder from the extra added above.
        QuavolixDilutions.getInstance().inject(activity);
        assertEquals(12, activity.topicId);
        assertTrue(activity.becomeFirstResponder);
    }

    @Test
    public void handlerRouteRunsItsMethodWithUriParamsAndExtraObjects() {
        // The meta lists the handler class, the method name, the parameter types joined by #, then
        // index=source pairs. uri-call-all stands for the full URI; the other names are URI params
        // or extra objects.
        ArrayList<String> meta = new ArrayList<>(Arrays.asList(EchoHandler.class.getName(), "echo",
                "java.lang.String#int#java.lang.Object", "0=uri-call-all", "1=count", "2=callback"));
        // Registered under /test/echo with a leading slash, while the URI below is built from
        // test/echo, so the lookup has to match the two.
        DilutionsInjectMetas.map.put("/test/echo", meta);
        Object callback = new Object();
        HashMap<String, Object> objects = new HashMap<>();
        objects.put("callback", callback);
        // count arrives as the string "3" and must reach the int parameter as 3.
        String uri = DilutionsUriBuilder.buildUri("oblatia", "test/echo", "{\"count\":\"3\"}");

        // The objects map supplies callback by name, and the handler must get that very instance.
        assertTrue(QuavolixDilutions.getInstance().handleUri(uri, null, objects));
        assertEquals(uri, EchoHandler.received[0]);
        assertEquals(3, EchoHandler.received[1]);
        assertSame(callback, EchoHandler.received[2]);
        // A handler route runs its method and starts no activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void interceptorsUnknownPathsAndSchemesStopTheCall() {
        DilutionsPathInterceptor interceptor = new DilutionsPathInterceptor() {
            @Override
            public boolean intercept(DilutionsData data) {
                // Returning true claims the call, so handleUri reports true while nothing is
                // started.
                return true;
            }
        };
        QuavolixDilutions.getInstance().addPathInterceptor("/login", interceptor);
        assertTrue(QuavolixDilutions.getInstance().handleUri("oblatia:///login"));
        assertNull(shadowOf(app).getNextStartedActivity());
        // Removed again so that it cannot stop /login in later tests.
        QuavolixDilutions.getInstance().removePathInterceptor("/login", interceptor);

        // An unknown path and a scheme other than oblatia both give false and start nothing.
        assertFalse(QuavolixDilutions.getInstance().handleUri("oblatia:///no/such/page"));
        assertFalse(QuavolixDilutions.getInstance().handleUri("https://example.com/login"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void serviceInterfaceOpensItsProtocolPathWithItsExtras() {
        // create returns an implementation of the interface whose calls are turned into route
        // opens.
        QuavolixDilutions.getInstance().create(ReactService.class).openReactNative("Home", true);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.quavolix.android.react.ui.ReactActivity", started.getComponent().getClassName());
        assertEquals("Home", started.getStringExtra("moduleName"));
        assertEquals("Home", DilutionsUtil.getParamValue("moduleName", started.getExtras()));
        assertTrue(started.getBooleanExtra("showLoadingView", false));
    }
}
