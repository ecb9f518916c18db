/*
 * Checks that a GA path stored through GaHelper is sent by GaSyncManager.upload and then cleared
 * from the GA table. Before each test a LocalServer answers /batch and saves each request body in
 * a queue, and an HTTP interceptor rewrites every request's scheme and host to that server.
 * Privacy consent is also accepted and an account is switched in. After each test the interceptor
 * is removed, the account is logged out and the server is stopped. The test turns the main looper
 * while it polls the queue for a batch holding the probe path, then waits for the stored rows to
 * go.
 */
package com.oblatia.framework.statistics.batch;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.oblatia.framework.statistics.batch.controller.GaHelper;
import com.oblatia.framework.statistics.batch.db.GaDAO;
import com.oblatia.framework.statistics.batch.net.GaSyncManager;
import com.oblatia.sdk.common.http.HttpHelperInterceptorManager;
import com.oblatia.sdk.common.http.Interceptor.HttpInterceptor;
import com.oblatia.testsupport.LocalServer;
import com.oblatia.youzijie.app.AppInitManager;
import com.oblatia.youzijie.data.user.AccountDO;
import com.oblatia.youzijie.manager.user.AccountManager;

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
 * Batch GA: a path added through GaHelper is stored in the GA table, and GaSyncManager's upload
 * sends the stored rows to the GA host's /batch (here a local server).
 */
@RunWith(RobolectricTestRunner.class)
public class GaSyncManagerTest {
    /**
     * The key the redirecting interceptor is registered under and later unregistered by; both
     * calls must use this same string.
     */
    private static final String TO_LOCAL = "ga-to-local-server";
    private LocalServer server;
    /**
     * Request bodies passed from the server's thread to the test thread; the blocking queue lets
     * the test wait with a timeout.
     */
    private final BlockingQueue<String> batches = new LinkedBlockingQueue<>();

    @Before
    public void startServer() throws Exception {
        server = new LocalServer("/batch", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buffer = new byte[4096];
                // Copies the body in 4096-byte chunks until read returns -1 at the end; the > 0
                // test also stops on a zero count.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
            }
            batches.add(body.toString("UTF-8"));
            // Every batch gets code 0 here, and the test then expects the client to clear the rows
            // it sent.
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
        // The GA headers carry device data, which a worker thread reads only after the privacy consent.
        AppInitManager.getInstance().setPrivacyAccepted(true);
        // A type 0 account with an id and a token is switched in before any upload, and it is
        // logged out in stopServer so later tests start signed out.
        AccountDO account = new AccountDO();
        account.setType(0);
        account.setUserId(5151L);
        account.setAuthToken("token-5151");
        AccountManager.getInstance().switchAccount(account, 0);
    }

    @After
    public void stopServer() {
        HttpHelperInterceptorManager.unregisterInterceptor(TO_LOCAL);
        AccountManager.getInstance().logout();
        server.stop();
    }

    @Test(timeout = 60000)
    public void anAddedPathIsStoredAndUploadedInTheNextBatch() throws Exception {
        // Clearing first means any rows left afterwards were added during this test.
        GaDAO.getInstance(RuntimeEnvironment.getApplication()).clearAll();
        GaHelper.getInstance().addPathWithAttributes(RuntimeEnvironment.getApplication(), "batch_probe", "{\"shelf\":3}");
        GaSyncManager.getInstance().upload(RuntimeEnvironment.getApplication());

        // The request answers through the main looper, which the test turns while it waits; the
        // app's own start-up records may go in an earlier batch.
        String batch = null;
        // Up to 600 rounds of about 50 ms each, roughly 30 s. Each round runs the looper and then
        // waits for one body. A batch without the probe is kept only until a later one arrives.
        for (int i = 0; i < 600 && (batch == null || !batch.contains("/batch_probe")); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String next = batches.poll(50, TimeUnit.MILLISECONDS);
            batch = next != null ? next : batch;
        }
        // If the check fails, the message shows the last batch seen. The attribute JSON must
        // arrive unchanged as "shelf":3.
        assertTrue(String.valueOf(batch), batch != null && batch.contains("/batch_probe") && batch.contains("\"shelf\":3"));
        // Up to 200 rounds of 50 ms, about 10 s, for the upload's answer to clear the sent rows
        // from the table.
        for (int i = 0; i < 200 && GaDAO.getInstance(RuntimeEnvironment.getApplication()).getGaList(false).size() > 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(GaDAO.getInstance(RuntimeEnvironment.getApplication()).getGaList(false).isEmpty());
    }
}
