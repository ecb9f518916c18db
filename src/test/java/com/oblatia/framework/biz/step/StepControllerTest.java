/*
 * Runs the step controller's first-start report against a local server. An HTTP interceptor
 * rewrites the scheme and host of each request url to the local server, which queues each posted
 * body. The test starts a fresh controller twice and expects one post carrying the sensor flag
 * false and step 0, with no second post within half a second. The interceptor is registered before
 * the privacy flag is set, and it is removed by its key after each test.
 */
package com.oblatia.framework.biz.step;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.oblatia.sdk.common.http.HttpHelperInterceptorManager;
import com.oblatia.sdk.common.http.Interceptor.HttpInterceptor;
import com.oblatia.testsupport.LocalServer;
import com.oblatia.youzijie.app.AppInitManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The step report (BehaviorActivityWatcher starts it with the first activity): the old
 * StatisticsController posts "/step_collect" to the GA host (here a local server) with the
 * device's step-sensor flag.
 */
@RunWith(RobolectricTestRunner.class)
public class StepControllerTest {
    /**
     * The interceptor is registered and later unregistered under this one key, so the two calls
     * refer to the same interceptor.
     */
    private static final String TO_LOCAL = "step-to-local-server";
    private LocalServer server;
    private final BlockingQueue<String> posts = new LinkedBlockingQueue<>();

    @Before
    public void startServer() throws Exception {
        server = new LocalServer("/step_collect", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buffer = new byte[4096];
                // Copies the request body in 4096-byte chunks until read stops returning bytes.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
            }
            posts.add(body.toString("UTF-8"));
            return "{\"code\":0}";
        });
        final String local = server.host();
        HttpHelperInterceptorManager.registerInterceptor(new HttpInterceptor() {
            @Override
            public String getKey() {
                return TO_LOCAL;
            }

            @Override
            public InterceptorData interceptRequest(InterceptorData data) {
                data.url = data.url.replaceFirst("^https?://[^/]+", local);
                return data;
            }
        });
        AppInitManager.getInstance().setPrivacyAccepted(true);
    }

    @After
    public void stopServer() {
        HttpHelperInterceptorManager.unregisterInterceptor(TO_LOCAL);
        server.stop();
    }

    @Test(timeout = 60000)
    public void theFirstStartReportsTheStepSensorOnce() throws Exception {
        // A new process: the report is sent with the first start only.
        StepController.instance = null;
        StepController.getInstance().init(RuntimeEnvironment.getApplication());
        StepController.getInstance().init(RuntimeEnvironment.getApplication());

        String post = null;
        // Up to 600 rounds of idling the main looper and then waiting 50 ms, about 30 s in all,
        // which stays inside the 60 s timeout.
        for (int i = 0; i < 600 && post == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            post = posts.poll(50, TimeUnit.MILLISECONDS);
        }
        assertTrue(String.valueOf(post), post != null && post.contains("\"stepsensor\":false") && post.contains("\"step\":0"));
        // The second init must not send again: nothing more may arrive within 500 ms.
        assertTrue(posts.poll(500, TimeUnit.MILLISECONDS) == null);
    }
}
