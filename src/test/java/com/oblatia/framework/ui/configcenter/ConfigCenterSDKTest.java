/*
 * Runs the app's start after consent and checks what the config centre does with the batch request
 * that start makes. A local server records the request's query and answers with two projects. An
 * interceptor redirects config-service URLs to it, and a registered callback shows that the answer
 * arrived. The test then checks the projects named in the request and reads two nested values back
 * through the config API.
 */
package com.oblatia.framework.ui.configcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.liulishuo.filedownloader.services.FileDownloadService;
import com.oblatia.sdk.common.http.mountain.RequestBuilder;
import com.oblatia.sdk.common.http.mountain.RequestBuilderExecutor;
import com.oblatia.sdk.common.http.mountain.RequestExecutorManager;
import com.oblatia.testsupport.LocalServer;
import com.oblatia.youzijie.app.AppInitManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * After the user's consent the app (AppInitManager.initApp) fetches the config centre's projects
 * in one batch; what the server answers is then what the framework and the app read, and the
 * config centre's listeners hear that it came. Sandbox of the start-up tests (AccountInitTest).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.oblatia.youzijie.app.usopp")
public class ConfigCenterSDKTest {

    @Test
    public void theBatchFetchedAtStartIsReadThroughTheConfigApi() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // initApp runs the start tasks still queued, and FileDownloader binds a service of its own process
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, FileDownloadService.SeparateProcessService.class));
        final String[] asked = new String[1];
        // Stores the query string of the batch request for the later assertion. The answer holds
        // the projects apptech and quavolix_app_setting.
        LocalServer server = new LocalServer("/api/configs/batch", exchange -> {
            asked[0] = exchange.getRequestURI().getQuery();
            return ("{\"code\":0,\"data\":{\"apptech\":{\"fixurl\":{\"isfix\":true}},"
                    + "\"quavolix_app_setting\":{\"vip_toast_blockad\":{\"openvip_period\":7}}}}");
        });
        final String local = server.host();
        // Replaces the scheme and host of config-service URLs with the local server's address,
        // leaving path and query unchanged. Other requests pass through unchanged.
        RequestBuilderExecutor toLocalServer = new RequestBuilderExecutor() {
            @Override
            public RequestBuilder onRequest(RequestBuilder request) {
                String url = request.getUrl();
                return url.contains("config-service.") ? request.setUrl(url.replaceFirst("^https?://[^/]+", local)) : request;
            }
        };
        RequestExecutorManager.getInstance().addInterceptor(toLocalServer);
        final boolean[] heard = new boolean[1];
        // Registered before initApp, so the callback is in place before the answer can arrive.
        ConfigCenterSDK.getInstance().addCallback(new ConfigCenterSDK.onRequestCallBack() {
            @Override
            public void onResult(Object v) {
                heard[0] = true;
            }
        });
        try {
            AppInitManager.getInstance().initApp();
            // Up to 200 rounds, each running the main looper and sleeping 50 ms, until the
            // callback has fired.
            for (int i = 0; i < 200 && !heard[0]; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
        } finally {
            // Runs even on failure, so the interceptor and the server do not reach other tests.
            RequestExecutorManager.getInstance().removeInterceptor(toLocalServer);
            server.stop();
        }

        assertTrue(heard[0]);
        // The query is used as the failure message, so a mismatch shows what was actually
        // requested.
        assertTrue(asked[0], asked[0].contains("project_keys=apptech,quavolix_app_setting"));
        // Reads project, then key, then field from the fetched answer: openvip_period was sent as
        // 7.
        assertEquals(7, ConfigCenterSDK.getInstance().getInt(app, "quavolix_app_setting", "vip_toast_blockad", "openvip_period"));
        assertTrue(ConfigCenterSDK.getInstance().getBoolean(app, "apptech", "fixurl", "isfix"));
    }
}
