/*
 * Simulates a response whose body carries code 401 on an HTTP 200 reply and follows the resulting
 * alert screen. The interceptor turns that body into an AlertDialogActivity start, with the
 * message as the msg extra. With no login action in the interceptor's map, the alert finishes at
 * once and shows the message as a toast.
 */
package com.oblatia.framework.ui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.oblatia.framework.http.DefaultInterceptor;
import com.oblatia.framework.http.ToLoginAction;
import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.http.DefaultRequestInterceptor;
import com.oblatia.sdk.common.http.mountain.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import okhttp3.Request;

/**
 * A request answered "session expired" (code 401) opens the alert; with no login screen registered
 * it only shows the message as a toast (the app registers one at start: AccountInitTest).
 */
@RunWith(RobolectricTestRunner.class)
public class AlertDialogActivityTest {

    private static final String MESSAGE = "登录已过期，请重新登录";

    /**
     * Runs both before and after each test, so no login action from another test is present here
     * or left behind.
     */
    @Before
    @After
    public void forgetLoginScreen() {
        DefaultInterceptor.getActionMap().remove(ToLoginAction.class);
    }

    /**
     * Sends the response through the interceptor, then takes the activity start it caused and
     * checks its target and message. The intent is returned so the activity can be built from it.
     */
    private Intent answerExpired() {
        Request request = new Request.Builder().url("http://localhost/v2/user_info").build();
        new DefaultRequestInterceptor().interceptResponse(
                new Response(request, 200, "{\"code\":401,\"message\":\"" + MESSAGE + "\"}", false, null, null));
        Intent started = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AlertDialogActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(MESSAGE, started.getStringExtra("msg"));
        return started;
    }

    @Test
    public void withoutALoginScreenTheMessageIsOnlyToasted() {
        AlertDialogActivity dialog = Robolectric.buildActivity(AlertDialogActivity.class, answerExpired()).setup().get();
        // With nothing to send the user to, the alert finishes during setup.
        assertTrue(dialog.isFinishing());
        // The toast uses a custom layout, so the text is read from its tvToast view.
        TextView toast = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvToast);
        assertEquals(MESSAGE, toast.getText().toString());
    }
}
