/*
 * Serves a fixed JSON body from a LocalServer that records each request's query string. The test
 * opens UcoinRechargeActivity so that its React instance and native module registry exist, then
 * invokes IMYRNBridgeManager.bridge_fetchUrl with a method, a URL and a field map. Both callbacks
 * store their first argument, prefixed ok or fail. The test runs the main looper until one of them
 * fires, then checks the body and that item_id=12 went out in the query. The server is stopped in
 * finally whatever the outcome.
 */
package com.oblatia.ecobase.bridge.ecoBridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.NativeModuleRegistry;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.oblatia.ecobase.http.EcoHttpHelper;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.testsupport.LocalServer;
import com.oblatia.youzijie.app.AppInitManager;
import com.quavolix.ecoucoin.ui.recharge.UcoinRechargeActivity;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * An eco RN page gets the eco package's bridge module; its bridge_fetchUrl fetches the given URL
 * and hands the body to the page's success callback.
 */
@RunWith(RobolectricTestRunner.class)
public class IMYRNBridgeManagerTest {

    @Test(timeout = 60000)
    public void fetchUrlHandsTheResponseBodyToThePage() throws Exception {
        AtomicReference<String> query = new AtomicReference<>();
        // An AtomicReference because the handler runs on the server's thread while the test reads
        // it.
        LocalServer server = new LocalServer(exchange -> {
            query.set(exchange.getRequestURI().getQuery());
            return "{\"status\":true,\"code\":0,\"data\":{\"price\":30}}";
        });
        try {
            QuavolixFramework.init(RuntimeEnvironment.getApplication());
            // The framework and the eco http helper are set up before the page is built, so the
            // bridge finds them ready.
            EcoHttpHelper.init(RuntimeEnvironment.getApplication(), true, "utf-8");
            // the user has agreed to the privacy terms, before which no request goes out
            AppInitManager.getInstance().setPrivacyAccepted(true);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), UcoinRechargeActivity.class);
            // setup() runs the page through create, start and resume, after which its React root
            // view has a current context to take the registry from.
            UcoinRechargeActivity page = Robolectric.buildActivity(UcoinRechargeActivity.class, intent).setup().get();
            NativeModuleRegistry bridge = page.getReactRootView().getReactInstanceManager()
                    .getCurrentReactContext().getNativeModuleRegistry();

            WritableMap fields = Arguments.createMap();
            fields.putString("item_id", "12");
            WritableArray args = Arguments.createArray();
            // The arguments go in the order method, URL, then the field map, which becomes the
            // query of the GET.
            args.pushString("GET");
            args.pushString(server.host() + "/recharge/price");
            args.pushMap(fields);
            AtomicReference<Object> answer = new AtomicReference<>();
            // The ok or fail prefix lets the single assertion below tell which callback fired.
            bridge.invoke("IMYRNBridgeManager", "bridge_fetchUrl", args,
                    result -> answer.set("ok:" + result[0]), result -> answer.set("fail:" + result[0]));
            // The fetch completes off the main thread and its callback can be posted to the main
            // looper, so each pass runs posted work and sleeps briefly; the 60 s timeout ends the
            // loop if neither callback ever fires.
            while (answer.get() == null) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertEquals("ok:{\"status\":true,\"code\":0,\"data\":{\"price\":30}}", answer.get());
            // The query is the failure message, so a failing run shows what was actually sent.
            assertTrue(query.get(), query.get().contains("item_id=12"));
        } finally {
            server.stop();
        }
    }
}
