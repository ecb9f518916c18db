/*
 * Starts a JDK HttpServer on a free loopback port. It logs each request's method and URI and
 * answers every path with one fixed JSON body, except /gone, which gets a 404 with no body. The
 * test sends a GET through EcoHttpYouPinManager and checks that the body comes back. It recomputes
 * the sign from the logged URL and the manager's key and compares it with the sign that was sent.
 * Finally, it checks that the 404 gives an unsuccessful result.
 */
package com.oblatia.eco_youpin_base.http.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.oblatia.sdk.common.http.HttpResult;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A YouPin request goes out through the YouPin http helper, signed over its URL, and hands back
 * the server's answer; a failed request comes back as an unsuccessful result.
 */
@RunWith(RobolectricTestRunner.class)
public class EcoHttpYouPinManagerTest {
    private HttpServer server;
    /**
     * Synchronized because the server's handler thread adds entries while the test thread reads
     * them.
     */
    private final List<String> seen = Collections.synchronizedList(new ArrayList<String>());
    private String host;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, and the real port is read back into host after
        // start.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            seen.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
            boolean gone = exchange.getRequestURI().getPath().equals("/gone");
            byte[] body = "{\"code\":0,\"data\":{\"name\":\"cup\"}}".getBytes(StandardCharsets.UTF_8);
            // A length of -1 tells HttpExchange there is no response body, which is why the write
            // is skipped for /gone.
            exchange.sendResponseHeaders(gone ? 404 : 200, gone ? -1 : body.length);
            if (!gone) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        host = "http://127.0.0.1:" + server.getAddress().getPort();
        // As ApplicationInit sets it up at the start.
        EcoYouPinHttpHelper.init(RuntimeEnvironment.getApplication(), true, "utf-8");
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * The timeout ends the test if a request hangs instead of leaving the run blocked.
     */
    @Test(timeout = 60000)
    public void youPinRequestsAreSignedAndAnswered() {
        EcoHttpYouPinManager manager = EcoHttpYouPinManager.getInstance();
        HttpResult result = manager.httpGet(RuntimeEnvironment.getApplication(), host + "/detail", "item_id=7");
        assertTrue(seen.toString(), result.isSuccess());
        assertEquals("{\"code\":0,\"data\":{\"name\":\"cup\"}}", String.valueOf(result.getResult()));
        String request = seen.get(0);
        assertTrue(request, request.startsWith("GET /detail?item_id=7"));
        assertTrue(request, request.contains("sign=" + com.oblatia.ecobase.utils.EcoStringUtils.getUrlSign(
                request.substring(4, request.indexOf("&sign=")).replace("/detail", host + "/detail"), manager.getSignKey())));

        // Passes empty params and expects only failure, so no body check is made for the 404.
        assertFalse(manager.httpGet(RuntimeEnvironment.getApplication(), host + "/gone", "").isSuccess());
    }
}
