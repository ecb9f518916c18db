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
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import okhttp3.Request;

/**
 * A request answered "session expired" (code 401) opens the alert: with a login screen registered
 * it shows the message and its button leads to the login screen; with none it only shows the
 * message as a toast.
 */
@RunWith(RobolectricTestRunner.class)
public class AlertDialogActivityTest {

    private static final String MESSAGE = "登录已过期，请重新登录";

    @After
    public void forgetLoginScreen() {
        DefaultInterceptor.getActionMap().remove(ToLoginAction.class);
    }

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
    public void expiredSessionAsksToLogIn() {
        Application app = RuntimeEnvironment.getApplication();
        Intent login = new Intent(Intent.ACTION_VIEW).setClassName(app, "login.Screen");
        DefaultInterceptor.getActionMap().put(ToLoginAction.class, login);

        AlertDialogActivity dialog = Robolectric.buildActivity(AlertDialogActivity.class, answerExpired()).setup().get();
        assertEquals(MESSAGE, ((TextView) dialog.findViewById(R.id.tvContent)).getText().toString());

        dialog.findViewById(R.id.btnOK).performClick();
        assertEquals("login.Screen", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void withoutALoginScreenTheMessageIsOnlyToasted() {
        AlertDialogActivity dialog = Robolectric.buildActivity(AlertDialogActivity.class, answerExpired()).setup().get();
        assertTrue(dialog.isFinishing());
        TextView toast = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvToast);
        assertEquals(MESSAGE, toast.getText().toString());
    }
}
