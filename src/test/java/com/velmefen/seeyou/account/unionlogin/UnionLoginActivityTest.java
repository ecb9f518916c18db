/*
 * Both tests point the users host entry of HostConfig.hostMap at a local server, accept privacy so
 * requests go out, open UnionLoginActivity and click OK in its latest dialog. They then poll the
 * main looper in 20 ms steps, at most 500 times, until the server is asked or the user id changes.
 * The first test answers every request with a 400 error and checks only the request sent. The
 * second answers with a login record and checks the signed-in user, the nickname and the toast.
 */
package com.velmefen.seeyou.account.unionlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import com.oblatia.framework.http.host.HostConfig;
import com.oblatia.framework.ui.R;
import com.alibaba.fastjson.JSON;
import com.oblatia.ecobase.manager.EcoUserManager;
import com.oblatia.framework.biz.util.CacheDisc;
import com.oblatia.framework.config.ConfigManager;
import com.oblatia.sdk.core.AESUtils;
import com.oblatia.sdk.core.FileUtils;
import com.oblatia.testsupport.LocalServer;
import com.oblatia.youzijie.app.AppInitManager;
import com.velmefen.seeyou.ui.activity.user.controller.UserController;
import com.velmefen.seeyou.ui.activity.user.login.controller.UnionLoginController;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The union login offers the account of a sister app; confirming it asks the users host (here a
 * local server, set where the host table keeps it). Its own sandbox, as the account it logs in
 * stays in the account singletons.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.velmefen.seeyou.account.unionlogin")
public class UnionLoginActivityTest {

    @Test(timeout = 60000)
    public void confirmingTheOfferedAccountAsksTheUsersHost() throws Exception {
        // The server's handler thread adds to this list while the test thread reads it.
        List<String> asked = new CopyOnWriteArrayList<>();
        // Port 0 lets the system choose a free port, which is read back through getAddress below.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream sent = new ByteArrayOutputStream();
            InputStream in = exchange.getRequestBody();
            // Reads the request body to its end, where read returns -1.
            for (int b = in.read(); b >= 0; b = in.read()) {
                sent.write(b);
            }
            // Recorded as method, path and body, for example "POST /unionLogin {...}".
            asked.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " " + sent);
            byte[] body = "{\"code\":11000101,\"message\":\"That account has expired\"}".getBytes(StandardCharsets.UTF_8);
            // The length given matches the body, so the response is sent with a fixed length.
            exchange.sendResponseHeaders(400, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // put returns the entry it replaced, which is kept to be restored in finally; null means
        // there was none, so the entry is removed instead.
        String users = HostConfig.hostMap.put("https://users.apphost.example", "http://127.0.0.1:" + server.getAddress().getPort());
        try {
            Application app = RuntimeEnvironment.getApplication();
            AppInitManager.getInstance().setPrivacyAccepted(true); // until the user agrees, requests wait
            UnionLoginActivity.enterActivity(app, new UnionLoginBean("Sister app", "phone", "138****0000",
                    "", "7001", "token-7001", false, false));
            // Robolectric only records the intent that enterActivity started, so the activity is
            // built from it here.
            Robolectric.buildActivity(UnionLoginActivity.class, shadowOf(app).getNextStartedActivity()).setup();
            ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
            for (int i = 0; i < 500 && asked.isEmpty(); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(1, asked.size());
            // The request must carry the offered token after "XDS " in its auth field; the message
            // argument shows the request if the check fails.
            assertTrue(asked.get(0), asked.get(0).startsWith("POST /unionLogin {") && asked.get(0).contains("\"auth\":\"XDS token-7001\""));
        } finally {
            server.stop(0);
            if (users == null) {
                HostConfig.hostMap.remove("https://users.apphost.example");
            } else {
                HostConfig.hostMap.put("https://users.apphost.example", users);
            }
        }
    }

    /**
     * A sister app left its account in the shared cache: the union login offers it, and once the
     * users host accepts it the user is logged in as that account, and told so.
     */
    @Test(timeout = 60000)
    public void theSisterAppAccountLogsIn() throws Exception {
        // The answer is the login record itself, not wrapped in code/data; its user has a bound
        // phone, else the app asks to bind one before logging in.
        LocalServer server = new LocalServer(exchange -> "{\"authentication_token\":\"XDS new-7001\",\"is_login\":1,"
                + "\"user\":{\"id\":7001,\"screen_name\":\"Sister Ann\",\"phone_number\":\"13800000000\"}}");
        HostConfig.hostMap.put("https://users.apphost.example", server.host());
        Application app = RuntimeEnvironment.getApplication();
        AppInitManager.getInstance().setPrivacyAccepted(true);
        UnionLoginBean sister = new UnionLoginBean("Sister app", "phone", "138****0000", "", "7001", "token-7001", false, false);
        // Set before serializing, so the cached record carries the current time as its last login.
        sister.mLastLoginTime = System.currentTimeMillis();
        // Outside product config the name gets "_test" appended, matching the cache file name for
        // the current config.
        String name = UnionLoginController.cacheFileName + (ConfigManager.getInstance(app).isProduct() ? "" : "_test");
        // The bean goes into the shared cache folder as fastjson text encrypted with AESUtils.
        FileUtils.writeFile(CacheDisc.getCacheFolder(app, "com.velmefen.seeyou") + "/" + name,
                AESUtils.encrypt(JSON.toJSONString(sister)), null);
        // Reads the cache and, finding the record, starts the activity whose intent is taken next.
        UnionLoginController.getInstance().start();
        Robolectric.buildActivity(UnionLoginActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
        for (int i = 0; i < 500 && UserController.getInstance().getCurrentUserId(app) != 7001; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        server.stop();
        assertEquals(7001, UserController.getInstance().getCurrentUserId(app));
        assertTrue(EcoUserManager.getInstance().isLogin2()); // what the Mine tab shows
        assertEquals("Sister Ann", EcoUserManager.getInstance().getNickName());
        // The toast uses its own view, so its text is read from tvToast.
        assertEquals("登录成功", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvToast)).getText().toString());
    }
}
