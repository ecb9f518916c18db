/*
 * Runs the code-push path for React bundles against a local HTTP server. The server answers both
 * the config-centre request and the zip download. A request interceptor sends config-service URLs
 * to that server, and FileDownloader's service runs in the test's own process. Each page is loaded
 * with an rnAppKey, then the test polls the main looper until the listener reports. The result
 * must be the unpacked bundle's path under codepush/<key>/<md5>. The first test loads a single
 * page and checks the file's contents. The second loads two pages at once and checks that each key
 * gets its own bundle.
 */
package com.oblatia.framework.ui.codepush;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.liulishuo.filedownloader.services.FileDownloadService;
import com.oblatia.framework.ui.producer.AbstractProducer;
import com.oblatia.sdk.common.http.mountain.RequestBuilder;
import com.oblatia.sdk.common.http.mountain.RequestBuilderExecutor;
import com.oblatia.sdk.common.http.mountain.RequestExecutorManager;
import com.oblatia.sdk.core.MD5Utils;
import com.quavolix.android.react.data.ReactLinksData;
import com.quavolix.android.react.utils.ReactLoadUtils;
import com.oblatia.youzijie.app.AppInitManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * A React page whose source names an rnAppKey gets its bundle by code push: the config centre
 * names the key's package, which is downloaded, checked and unpacked, and the RN loader then loads
 * the unpacked bundle file. Its own sandbox, so the start's FileDownloader is this application's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.oblatia.framework.ui.codepush")
public class CodePushManagerTest {

    /**
     * Serves one fixed body with status 200 and its exact length. Closing the response body ends
     * the exchange.
     */
    private static void answer(HttpServer server, String path, byte[] body) {
        server.createContext(path, exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }

    @Test
    public void aNewPackageIsDownloadedUnpackedAndItsBundleLoaded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // FileDownloader's download service, in a process of its own on a device, runs here
        FileDownloadService.SeparateProcessService service =
                Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get();
        // Binding to the service's class now returns the binder of the service built above, so
        // FileDownloader connects in the same process.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FileDownloadService.SeparateProcessService.class), service.onBind(new Intent()));

        // A zip with one entry, index.android.bundle, which is the file the loader is expected to
        // find after unpacking.
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("index.android.bundle"));
            out.write("AppRegistry.runApplication()".getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        // The checksum is taken over the whole zip. It is both the config's md5 and the name of
        // the directory the bundle is unpacked into.
        String md5 = MD5Utils.toHex(MessageDigest.getInstance("MD5").digest(zip.toByteArray()));
        // Port 0 lets the system choose a free port, which is then read back to build the local
        // base URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        final String local = "http://127.0.0.1:" + server.getAddress().getPort();
        // The config answer lists the key home under apptech.codepush, with its md5 and a full_url
        // on the local server. diff_url is empty.
        answer(server, "/api/configs", ("{\"code\":0,\"data\":{\"apptech\":{\"codepush\":{\"home\":{\"md5\":\"" + md5
                + "\",\"full_url\":\"" + local + "/bundles/home.zip\",\"diff_url\":\"\"}}}}}").getBytes(StandardCharsets.UTF_8));
        answer(server, "/bundles/home.zip", zip.toByteArray());
        server.start();
        RequestBuilderExecutor toLocalServer = new RequestBuilderExecutor() {
            @Override
            public RequestBuilder onRequest(RequestBuilder request) {
                String url = request.getUrl();
                return url.contains("config-service.") ? request.setUrl(url.replaceFirst("^https?://[^/]+", local)) : request;
            }
        };
        RequestExecutorManager.getInstance().addInterceptor(toLocalServer);

        // Consent is recorded before loading, ahead of any network work.
        AppInitManager.getInstance().setPrivacyAccepted(true);
        ReactLinksData page = new ReactLinksData();
        page.setModuleName("Home");
        // The rnAppKey value home matches the key in the config answer, and this links the page to
        // that package.
        page.setSourceUrl("https://rn.apphost.example/home?rnAppKey=home");
        // A one-element array lets the anonymous listener store its result where the test can read
        // it.
        final String[] loaded = new String[1];
        try {
            ReactLoadUtils.getInstance().preloadWithListener("home", page, new AbstractProducer.ProducerListener() {
                @Override
                public void onFinish(String result) {
                    loaded[0] = result;
                }

                @Override
                public void onException(String message, Exception e) {
                    loaded[0] = "failed: " + message;
                }
            });
            // Up to 300 rounds, each advancing the looper 50 ms and sleeping 50 ms for the real
            // download threads. The loop ends as soon as the listener reports.
            for (int i = 0; i < 300 && loaded[0] == null; i++) {
                // FileDownloader's messages to its listeners come on the main thread a moment later
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(50);
            }
        } finally {
            // Runs even when loading fails, so the interceptor and the server do not outlive this
            // test.
            RequestExecutorManager.getInstance().removeInterceptor(toLocalServer);
            server.stop(0);
        }

        // The expected location combines the files directory, the key and the zip's md5.
        File bundle = new File(app.getFilesDir(), "codepush/home/" + md5 + "/index.android.bundle");
        assertEquals(bundle.getAbsolutePath(), loaded[0]);
        assertEquals("AppRegistry.runApplication()", new String(Files.readAllBytes(bundle.toPath()), StandardCharsets.UTF_8));
    }

    /** A sandbox of its own as well: the download manager keeps the application it first met. */
    @Test
    @Config(instrumentedPackages = {"com.oblatia.framework.ui.codepush", "com.oblatia.framework.ui.zip"})
    public void twoPagesLoadedTogetherEachGetTheirOwnBundle() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FileDownloadService.SeparateProcessService service =
                Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FileDownloadService.SeparateProcessService.class), service.onBind(new Intent()));

        String[] keys = {"cart", "mine"};
        byte[][] zips = new byte[2][];
        String[] md5s = new String[2];
        // Each zip's bundle names its own key, so the two zips differ and so do their md5
        // directories.
        for (int k = 0; k < 2; k++) {
            ByteArrayOutputStream zip = new ByteArrayOutputStream();
            try (ZipOutputStream out = new ZipOutputStream(zip)) {
                out.putNextEntry(new ZipEntry("index.android.bundle"));
                out.write(("AppRegistry.runApplication('" + keys[k] + "')").getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
            zips[k] = zip.toByteArray();
            md5s[k] = MD5Utils.toHex(MessageDigest.getInstance("MD5").digest(zips[k]));
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        final String local = "http://127.0.0.1:" + server.getAddress().getPort();
        // One config answer holds both keys, each with its own md5 and download URL.
        answer(server, "/api/configs", ("{\"code\":0,\"data\":{\"apptech\":{\"codepush\":{"
                + "\"cart\":{\"md5\":\"" + md5s[0] + "\",\"full_url\":\"" + local + "/bundles/cart.zip\",\"diff_url\":\"\"},"
                + "\"mine\":{\"md5\":\"" + md5s[1] + "\",\"full_url\":\"" + local + "/bundles/mine.zip\",\"diff_url\":\"\"}}}}}")
                .getBytes(StandardCharsets.UTF_8));
        for (int k = 0; k < 2; k++) {
            answer(server, "/bundles/" + keys[k] + ".zip", zips[k]);
        }
        server.start();
        RequestBuilderExecutor toLocalServer = new RequestBuilderExecutor() {
            @Override
            public RequestBuilder onRequest(RequestBuilder request) {
                String url = request.getUrl();
                return url.contains("config-service.") ? request.setUrl(url.replaceFirst("^https?://[^/]+", local)) : request;
            }
        };
        RequestExecutorManager.getInstance().addInterceptor(toLocalServer);

        AppInitManager.getInstance().setPrivacyAccepted(true);
        final String[] loaded = new String[2];
        try {
            for (int k = 0; k < 2; k++) {
                // Copied to a final local so each listener writes to its own slot.
                final int page = k;
                ReactLinksData data = new ReactLinksData();
                data.setModuleName(keys[k]);
                data.setSourceUrl("https://rn.apphost.example/" + keys[k] + "?rnAppKey=" + keys[k]);
                ReactLoadUtils.getInstance().preloadWithListener(keys[k], data, new AbstractProducer.ProducerListener() {
                    @Override
                    public void onFinish(String result) {
                        loaded[page] = result;
                    }

                    @Override
                    public void onException(String message, Exception e) {
                        loaded[page] = "failed: " + message;
                    }
                });
            }
            // Waits until both slots are filled, under the same 300-round limit as the first test.
            for (int i = 0; i < 300 && (loaded[0] == null || loaded[1] == null); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(50);
            }
        } finally {
            RequestExecutorManager.getInstance().removeInterceptor(toLocalServer);
            server.stop(0);
        }

        for (int k = 0; k < 2; k++) {
            // Each key's result must point into its own md5 directory, not into the other page's.
            File bundle = new File(app.getFilesDir(), "codepush/" + keys[k] + "/" + md5s[k] + "/index.android.bundle");
            assertEquals(bundle.getAbsolutePath(), loaded[k]);
        }
    }
}
