package com.oblatia.youzijie.app.usopp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.oblatia.framework.http.InterceptorUtil;
import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.base.AlertDialogActivity;
import com.oblatia.sdk.common.http.mountain.Mountain;
import com.oblatia.youzijie.app.AppInitManager;
import com.sun.net.httpserver.HttpServer;
import com.velmefen.seeyou.ui.activity.user.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Usopp runs AccountInit at start; its work waits for the user's consent (AppInitManager.initSdk)
 * and then registers the account codes of the http interceptors: a login that has expired
 * (10000116) is an error that is retried and handled by the login dialog, not shown raw; a session
 * the server calls expired (401) leads through the alert to the login screen. Its own sandbox, so
 * the start-up modules run for this application and the login screen is not forgotten by another
 * test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.oblatia.youzijie.app.usopp")
public class AccountInitTest {

    @Test
    public void afterConsentTheExpiredLoginCodeIsHandledByTheAccountModule() {
        AppInitManager.getInstance().initSdk();

        assertTrue(InterceptorUtil.isIgnoredCode(10000116));
        assertTrue(InterceptorUtil.isIgnoredCode(11000201));
        assertTrue(InterceptorUtil.isErrorCode(10000116));
        assertTrue(InterceptorUtil.isRetryCode(10000116));
    }

    @Test
    public void anExpiredSessionLeadsToTheLoginScreen() throws Exception {
        AppInitManager.getInstance().initSdk();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/v2/user_info", exchange -> {
            byte[] body = "{\"code\":401,\"message\":\"Please log in again\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            Mountain.create("http://127.0.0.1:" + server.getAddress().getPort(), null).newRequest()
                    .method("GET").path("/v2/user_info").build().execute();
        } finally {
            server.stop(0);
        }
        Application app = RuntimeEnvironment.getApplication();
        Intent alert = shadowOf(app).getNextStartedActivity();
        assertEquals(AlertDialogActivity.class.getName(), alert.getComponent().getClassName());

        AlertDialogActivity dialog = Robolectric.buildActivity(AlertDialogActivity.class, alert).setup().get();
        assertEquals("Please log in again", ((TextView) dialog.findViewById(R.id.tvContent)).getText().toString());
        dialog.findViewById(R.id.btnOK).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
