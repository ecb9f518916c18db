/*
 * Runs the /request route against a local HTTP server. The page's url, method, headers and params
 * are packed into the URI as Base64 JSON. The app sends the request, and its answer comes back to
 * the callback in the extras. The server records each raw body, so the test can check that a
 * form-encoded POST carries the page parameters.
 */
package com.oblatia.framework.ui.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Base64;

import com.alibaba.fastjson.JSONObject;
import com.oblatia.app.common.callback.CommomCallBack;
import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.testsupport.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/** A web page's own request (/request): the app sends it for the page and hands the answer back. */
@RunWith(RobolectricTestRunner.class)
public class RequestProtocolTest {

    @Test
    public void aFormRequestSendsThePageParameters() throws Exception {
        // Both lists are synchronized because the server handler and the route's callback may run
        // on threads other than the test's.
        final List<String> bodies = Collections.synchronizedList(new ArrayList<String>());
        LocalServer server = new LocalServer(exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            // Reads the whole body: the loop stops when read returns -1 at end of stream, and also
            // on a zero-length read.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            bodies.add(new String(out.toByteArray(), StandardCharsets.UTF_8));
            return LocalServer.community("{}");
        });
        try {
            JSONObject headers = new JSONObject();
            // With this content type the params object is expected to go out form-encoded, so
            // {"content":"hello"} arrives as content=hello.
            headers.put("content-type", "application/x-www-form-urlencoded");
            JSONObject form = new JSONObject();
            form.put("content", "hello");
            JSONObject params = new JSONObject();
            params.put("url", server.host() + "/feedback/submit");
            params.put("method", "POST");
            params.put("headers", headers);
            params.put("params", form);
            final List<Object> answers = Collections.synchronizedList(new ArrayList<>());
            HashMap<String, Object> extras = new HashMap<>();
            extras.put("callback", (CommomCallBack) answers::add);

            assertTrue(QuavolixDilutions.getInstance().handleUri("oblatia:///request?params="
                    + Base64.encodeToString(params.toJSONString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP), extras));
            // Polls up to 200 rounds of 25 ms (about 5 s), draining the main looper each time so
            // that a callback posted there is delivered.
            for (int i = 0; i < 200 && answers.isEmpty(); i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idle();
            }

            assertEquals(1, answers.size());
            // Exactly one request reached the server, and its body was the form encoding rather
            // than JSON.
            assertEquals("[content=hello]", bodies.toString());
        } finally {
            // The server is stopped even when an assertion fails, so it does not keep running into
            // later tests.
            server.stop();
        }
    }
}
