package com.oblatia.framework.ui.abtest;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.oblatia.app.common.abtest.ABTestHelper;
import com.oblatia.ecobase.utils.EcoUtils;
import com.oblatia.framework.abtest.ABTestDocker;
import com.oblatia.framework.http.host.HostConfig;
import com.oblatia.youzijie.app.AppInitManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * The app asks the A/B service which experiments the user is in (AppInitManager.initAbTest, after
 * consent and each login); the server's groups then decide the branches that read them: the
 * experiment id sent with every request (through the summer protocol) and a variable of an
 * experiment (the goods list's sold label). Sandbox of the start-up tests (AccountInitTest).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.oblatia.youzijie.app.usopp")
public class ABTestControllerTest {

    @Test
    public void theServersExperimentsDecideTheBranches() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/v2/init", exchange -> {
            byte[] body = ("{\"code\":0,\"data\":{\"alias\":{\"_exp\":{\"status\":1,\"exp_id\":\"42\",\"group_id\":\"2\"},"
                    + "\"commodityflow_sold\":{\"status\":1,\"exp_id\":\"7\",\"vars\":{\"type\":\"1\"}}}}}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("timestamp", "1765700000");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        HostConfig.hostMap.put("https://ab.apphost.example", "http://127.0.0.1:" + server.getAddress().getPort());
        try {
            AppInitManager.getInstance().setPrivacyAccepted(true);
            AppInitManager.getInstance().initAbTest();
            for (int i = 0; i < 200 && ABTestHelper.getAlias(app, "_exp") == null; i++) {
                Thread.sleep(50);
            }
        } finally {
            server.stop(0);
        }

        assertEquals("42", ABTestDocker.getInstance().getExp());
        assertEquals(1, EcoUtils.getABTestInt("commodityflow_sold", "type", 0));
    }
}
