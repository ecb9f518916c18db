package com.oblatia.framework.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Downloads of app updates and web pages: fetched over HTTP, told to the receivers, failures reported. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadManagerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HttpServer server;
    private final byte[] body = new byte[40000];
    private final List<DownloadStatus> statuses = new ArrayList<>();
    private DownloadReceiver receiver;

    @Before
    public void setUp() throws Exception {
        for (int i = 0; i < body.length; i++) {
            body[i] = (byte) i;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/app.apk", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        receiver = new DownloadReceiver(RuntimeEnvironment.getApplication()) {
            @Override
            public void onReceive(DownloadStatus status, DownloadConfig config) {
                statuses.add(status);
            }
        };
    }

    @After
    public void tearDown() {
        receiver.destory();
        server.stop(0);
    }

    private DownloadConfig config(String path) throws Exception {
        DownloadConfig config = new DownloadConfig();
        config.url = "http://127.0.0.1:" + server.getAddress().getPort() + path;
        config.dirPath = folder.newFolder().getAbsolutePath();
        return config;
    }

    private void waitFor(DownloadStatus end) throws InterruptedException {
        for (int i = 0; i < 500 && !statuses.contains(end); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void fetchesTheFileAndTellsTheReceivers() throws Exception {
        DownloadConfig config = config("/app.apk");
        DownloadManager.getInstance().start(RuntimeEnvironment.getApplication(), config);
        waitFor(DownloadStatus.DOWNLOAD_COMPLETE);

        assertEquals(DownloadStatus.DOWNLOAD_START, statuses.get(1));
        assertEquals(DownloadStatus.DOWNLOAD_COMPLETE, statuses.get(statuses.size() - 1));
        assertArrayEquals(body, Files.readAllBytes(config.file.toPath()));
        assertEquals(100, config.progress);
        assertEquals(DownloadStatus.DOWNLOAD_COMPLETE,
                DownloadManager.getInstance().getDownloadSyncInfo(config.url).status);

        // fetched already: a second start reports it complete without fetching again
        statuses.clear();
        DownloadConfig again = config("/app.apk");
        again.dirPath = config.dirPath;
        DownloadManager.getInstance().start(RuntimeEnvironment.getApplication(), again);
        ShadowLooper.idleMainLooper();
        assertEquals(1, statuses.size());
        assertEquals(DownloadStatus.DOWNLOAD_COMPLETE, statuses.get(0));
    }

    @Test
    public void aMissingFileFailsAndLeavesNothing() throws Exception {
        DownloadConfig config = config("/missing.apk");
        DownloadManager.getInstance().start(RuntimeEnvironment.getApplication(), config);
        waitFor(DownloadStatus.DOWNLOAD_FAIL);

        assertTrue(statuses.contains(DownloadStatus.DOWNLOAD_FAIL));
        assertTrue(!config.file.exists() && !new java.io.File(config.file + ".tmp").exists());
        assertEquals(null, DownloadManager.getInstance().getDownloadApkInfo(config.url));
    }
}
