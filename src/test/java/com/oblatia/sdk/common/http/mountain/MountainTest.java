/*
 * Exercises Mountain's three entry points (create with a host, getInstance with a typed interface,
 * and with plus newRequest) against an in-process HttpServer. The server records each request's
 * method, URI and X-Token header. One test adds a RequestBuilderExecutor to the shared
 * RequestExecutorManager so every request carries that header, and removes it in finally because
 * the manager outlives the test. Another test points a typed call at a server answering HTML and
 * expects an IOException.
 */
package com.oblatia.sdk.common.http.mountain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.oblatia.sdk.common.http.mountain.http.GET;
import com.oblatia.sdk.common.http.mountain.http.Query;
import com.oblatia.testsupport.LocalServer;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MountainTest {

    /**
     * Each call on this interface becomes a GET to /v3/config, with page_key and mode as query
     * parameters.
     */
    interface ConfigApi {
        @GET("/v3/config")
        Call<Map<String, Object>> config(@Query("page_key") String page, @Query("mode") Integer mode);
    }

    private HttpServer server;
    private final List<String> seen = new ArrayList<>();
    private String host;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port; host is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // One handler serves every path. /missing answers 404 with a JSON body; any other path
        // answers 200 with code, message and size.
        server.createContext("/", exchange -> {
            seen.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " token="
                    + exchange.getRequestHeaders().getFirst("X-Token"));
            boolean missing = exchange.getRequestURI().getPath().equals("/missing");
            byte[] body = (missing ? "{\"code\":404}" : "{\"code\":0,\"message\":\"ok\",\"size\":2}").getBytes(StandardCharsets.UTF_8);
            // The declared length must equal the byte count of the body written next.
            exchange.sendResponseHeaders(missing ? 404 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        host = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void requestsPassTheInterceptorsAndAnswersAreRead() throws Exception {
        RequestBuilderExecutor token = new RequestBuilderExecutor() {
            @Override
            public RequestBuilder onRequest(RequestBuilder request) {
                // Every request passing through the manager gets this header added to its builder.
                return request.addHeader("X-Token", "t1");
            }
        };
        RequestExecutorManager.getInstance().addInterceptor(token);
        try {
            // The recorded request is "POST /v2/imauth?a=1": the lowercase method is accepted, a
            // leading slash is added to the path, and addParam goes into the query string even
            // though there is a body.
            HttpResult<Object> result = Mountain.create(host, null).newRequest()
                    .method("post").path("v2/imauth").addParam("a", 1).body("{\"x\":1}").build().execute();
            assertTrue(result.isSuccess());
            assertEquals(0, result.getCode());
            assertEquals("ok", result.getMessage());

            Response<Map<String, Object>> response = Mountain.getInstance(host).create(ConfigApi.class)
                    .config("home", null).execute();
            // Read through Number, so the check holds whatever numeric type the JSON parser
            // produced for size.
            assertEquals(2, ((Number) response.getResult().get("size")).intValue());

            HttpResult<Object> missing = Mountain.with(host).newRequest().path("/missing").build().execute();
            assertEquals(404, missing.getStatusCode());
            assertNull("an error body is kept back unless the request accepts it", missing.getBody());

            // The indexes follow the call order: the raw POST first, then the typed config call.
            // The /missing request comes third and is not checked here.
            assertEquals("POST /v2/imauth?a=1 token=t1", seen.get(0));
            assertEquals("a null query value is left out", "GET /v3/config?page_key=home token=t1", seen.get(1));
        } finally {
            // Removed in finally, since the interceptor would otherwise stay on the shared manager
            // and reach other tests' requests.
            RequestExecutorManager.getInstance().removeInterceptor(token);
        }
    }

    @Test
    public void anAnswerThatIsNoJsonFailsTheTypedCall() throws Exception {
        // Answers every request with an HTML page instead of JSON.
        LocalServer page = new LocalServer(exchange -> "<html><body>busy</body></html>");
        try {
            Mountain.getInstance(page.host()).create(ConfigApi.class).config("home", 1).execute();
            // Reached only if execute returns a result instead of throwing.
            fail("a page where the config belongs is no config");
        } catch (IOException expected) {
            // the call reports the answer it could not read
        } finally {
            page.stop();
        }
    }
}
