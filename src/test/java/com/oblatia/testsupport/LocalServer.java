package com.oblatia.testsupport;

import com.oblatia.ecobase.http.EcoHttpHelper;
import com.oblatia.youzijie.app.AppInitManager;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.robolectric.RuntimeEnvironment;

/** A server on 127.0.0.1 at a free port that answers each request with status 200 and the body its answer gives. */
public final class LocalServer {
    /** The body sent for one request. */
    public interface Answer {
        String body(HttpExchange exchange) throws IOException;
    }

    private final HttpServer server;

    public LocalServer(Answer answer) throws IOException {
        this("/", answer);
    }

    /** Answers the requests below the path. */
    public LocalServer(String path, Answer answer) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(path, exchange -> {
            byte[] body = answer.body(exchange).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    /** The eco http client set up on the test's Application, and the privacy terms agreed to: requests wait until then. */
    public static void initEcoClient() {
        EcoHttpHelper.init(RuntimeEnvironment.getApplication(), true, "utf-8");
        AppInitManager.getInstance().setPrivacyAccepted(true);
    }

    /** The eco API's answer of success around the data. */
    public static String eco(String data) {
        return "{\"status\":true,\"code\":0,\"data\":" + data + "}";
    }

    /** The community API's answer of success around the data. */
    public static String community(String data) {
        return "{\"code\":0,\"message\":\"\",\"data\":" + data + "}";
    }

    /** The server's host, as the HostConfig host map takes it: http://127.0.0.1:port. */
    public String host() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The server's address, as the EcoHttpServer addresses take it: http://127.0.0.1:port/. */
    public String address() {
        return host() + "/";
    }

    public void stop() {
        server.stop(0);
    }
}
