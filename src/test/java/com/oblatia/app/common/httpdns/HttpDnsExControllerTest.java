/*
 * Runs HTTPDNS end to end against two local JDK HttpServer instances: one answers the host-file
 * download, the other is the API that requests go to. Every handler appends the path and Host
 * header of each request to one shared list, so a test can tell which server was reached under
 * which name. resolveToLocalhost puts the name → IP list straight into the controller's cache and
 * waits until the name resolves. Only after that is a request sent through HttpHelper.
 */
package com.oblatia.app.common.httpdns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.oblatia.framework.biz.httpdns.HttpDnsCacheManager;
import com.oblatia.framework.biz.httpdns.HttpDnsController;
import com.oblatia.framework.http.host.HostConfig;
import com.oblatia.sdk.common.filestore.Pref;
import com.oblatia.sdk.common.http.HttpBizProtocol;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.RequestParams;
import com.oblatia.youzijie.app.AppInitManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileWriter;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * HTTPDNS as ApplicationInit starts it (is_open_httpdns on): the controller asks the HTTPDNS server
 * (its SERVER_HTTP_DNS setting) for the host file, and once the cache holds a name's IP, a request
 * to that name through HttpHelper goes to the IP with the name kept in the Host header.
 * The downloaded file is AES-decrypted with a key the code does not carry, so the name → IP list
 * is given to the cache in its decrypted form, the step that follows the decryption.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.oblatia.app.common.httpdns")
public class HttpDnsExControllerTest {

    @Test
    public void aRequestToAResolvedNameReachesItsIpWithTheNameAsHost() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<String> asked = new CopyOnWriteArrayList<>();
        // Both servers write to the same list, as "path host" strings in arrival order.
        HttpServer dns = serve("/d/d.swf", "{}", asked);
        HttpServer api = serve("/hello", "hello", asked);
        // Set before init, so the download that init starts goes to the local dns server on its
        // random port.
        HostConfig.hostMap.put("SERVER_HTTP_DNS", "http://127.0.0.1:" + dns.getAddress().getPort());
        HostConfig.hostMap.put("SERVER_HTTP_DNS_IP", "127.0.0.1");
        try {
            // Privacy acceptance and the is_open_httpdns flag are both turned on first, so init
            // goes on to fetch the host file.
            AppInitManager.getInstance().setPrivacyAccepted(true);
            Pref.saveBoolean(app, "is_open_httpdns", true);
            HttpDnsExController.getInstance().init(app, false);
            // The download runs off the test thread and may post to the main looper. The loop
            // therefore drains the main looper and sleeps until the first request arrives, giving
            // up after 100 rounds of 50 ms, about 5 s.
            for (int i = 0; i < 100 && asked.isEmpty(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            assertEquals("/d/d.swf 127.0.0.1", asked.get(0));

            resolveToLocalhost(app);

            HashMap<String, String> headers = new HashMap<>();
            headers.put("myclient", "test");
            // This protocol supplies a custom header, so the request takes the path with extra
            // headers; the second test covers a null protocol.
            HttpBizProtocol protocol = new HttpBizProtocol() {
                @Override
                public Map<String, String> getHeaders() {
                    return headers;
                }
            };
            HttpResult result = new HttpHelper().execute("http://api.dns.example:" + api.getAddress().getPort() + "/hello",
                    0, protocol, new RequestParams(new HashMap<>()));
            assertTrue(result.isSuccess());
            // The last request reached the IP yet carries Host api.dns.example, which shows the
            // name was kept in the header.
            assertEquals("/hello api.dns.example", asked.get(asked.size() - 1));
        } finally {
            dns.stop(0);
            api.stop(0);
        }
    }

    @Test
    public void aRequestWithoutProtocolToAResolvedNameReachesItsIp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<String> asked = new CopyOnWriteArrayList<>();
        HttpServer api = serve("/hello", "hello", asked);
        try {
            // Only the plain controller is set up here, with no preference, privacy flag or dns
            // server, because the cache is filled directly.
            HttpDnsController.getInstance().init(app, false);
            resolveToLocalhost(app);

            // With a null HttpBizProtocol the name must still resolve through the cache.
            HttpResult result = new HttpHelper().execute("http://api.dns.example:" + api.getAddress().getPort() + "/hello",
                    0, null, new RequestParams(new HashMap<>()));
            assertTrue(result.isSuccess());
            assertEquals("/hello api.dns.example", asked.get(asked.size() - 1));
        } finally {
            api.stop(0);
        }
    }

    /** The decrypted name → IP list, resolving api.dns.example to 127.0.0.1, given to the cache. */
    private static void resolveToLocalhost(Application app) throws Exception {
        File hosts = new File(app.getCacheDir(), "httpdns-test.json");
        try (FileWriter out = new FileWriter(hosts)) {
            out.write("[{\"domain\":\"api.dns.example\",\"ip\":\"127.0.0.1\",\"proto\":\"http\"}]");
        }
        HttpDnsCacheManager cache = HttpDnsController.getInstance().getCacheManager();
        cache.loadFromFile(hosts);
        // Loading may finish later, so the loop advances the main looper by 100 ms and sleeps 20
        // ms until resolveIp returns a value. It stops after 100 rounds, and callers then rely on
        // the name being resolved.
        for (int i = 0; i < 100 && cache.resolveIp("api.dns.example") == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private static HttpServer serve(String path, String body, List<String> asked) throws Exception {
        // Port 0 lets the OS pick a free port, which the tests read back through
        // getAddress().getPort().
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(path, exchange -> {
            asked.add(exchange.getRequestURI().getPath() + " " + exchange.getRequestHeaders().getFirst("Host"));
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // Each reply gets a fixed ETag and status 200 with the exact body length, whatever
            // request arrives under the path.
            exchange.getResponseHeaders().add("ETag", "\"1\"");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        return server;
    }
}
