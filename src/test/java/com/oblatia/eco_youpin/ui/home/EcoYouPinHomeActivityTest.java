/*
 * Opens the YouPin home activity on a phone-sized configuration with uri-call-path "/youpin/home".
 * A local HTTP server answers the home's "/index" request and its goods list's "/index/items"
 * request. The first test runs a plain JDK HttpServer that wraps each answer in the status, code
 * and data envelope itself; the second uses LocalServer. Each points both paths at its server
 * through the API host switch, loads the uiInterpreter.conf routes, reads the screen density once
 * and builds the activity. It then polls the main looper until the answers show, taps buttons and
 * reads the intents they start.
 */
package com.oblatia.eco_youpin.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.eco_youpin.R;
import com.oblatia.eco_youpin_base.http.manager.ApiYouPinSwitchManager;
import com.oblatia.eco_youpin_base.widget.EcoTipBubble;
import com.oblatia.ecobase.http.EcoHttpHelper;
import com.oblatia.ecobase.utils.EcoSPHepler;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.webview.WebViewActivity;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.testsupport.Fingers;
import com.oblatia.testsupport.LocalServer;
import com.oblatia.testsupport.Screens;
import com.oblatia.youzijie.app.AppInitManager;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The YouPin home page, opened as /youpin/home opens it, holds the home list with its title and goods list; its
 * footer tells when the goods list has no more pages. Its title bar's back button closes the page and its orders
 * button, shown as the home's answer asks, opens the orders page. Its cart entry shows the cart's count from the
 * home's answer over its picture, and opens the cart.
 */
@RunWith(RobolectricTestRunner.class)
public class EcoYouPinHomeActivityTest {

    @Test(timeout = 60000)
    @Config(qualifiers = Screens.PHONE)
    public void holdsTheHomeList() throws Exception {
        // Port 0 lets the system pick a free port, read back below with getAddress().getPort() for
        // the path hosts.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // Each path gets its own data. The goods list gets one page with has_more false and
            // the footer text no_more_str. The home gets the title and right_top_buttons [2],
            // which the orders button checked below depends on. Every other path gets "{}".
            String data = path.endsWith("/index/items")
                    ? "{\"page\":1,\"has_more\":false,\"no_more_str\":\"No more goods\",\"data_list\":[{\"type\":1,"
                    + "\"item\":{\"pub_item_id\":7,\"title\":\"Cotton tee\",\"final_price\":5900}}]}"
                    : path.endsWith("/index") ? "{\"title\":\"YouPin\",\"right_top_buttons\":[2]}" : "{}";
            // The length passed to sendResponseHeaders is the UTF-8 byte count, not the character
            // count, so the client reads exactly the body.
            byte[] body = ("{\"status\":true,\"code\":0,\"data\":" + data + "}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        QuavolixFramework.init(app);
        EcoHttpHelper.init(app, true, "utf-8");
        AppInitManager.getInstance().setPrivacyAccepted(true);
        // the goods list's host, as the API host switch sets it
        EcoSPHepler.getShareInstance().putBoolean("yzj_api_host_config", true);
        ApiYouPinSwitchManager.getInstance().addPathHost("index/items", "http://127.0.0.1:" + server.getAddress().getPort());
        ApiYouPinSwitchManager.getInstance().addPathHost("index", "http://127.0.0.1:" + server.getAddress().getPort());
        QuavolixDilutions.init(app, Collections.singletonList("uiInterpreter.conf"), false, null);
        // the running app has read the screen density long before (the home page asks for it as it is made)
        DeviceUtils.dpToPx(app, 1);
        Intent intent = new Intent(app, EcoYouPinHomeActivity.class);
        intent.putExtra("uri-call-path", "/youpin/home");

        EcoYouPinHomeActivity home = Robolectric.buildActivity(EcoYouPinHomeActivity.class, intent).setup().get();

        Fragment list = home.getSupportFragmentManager().findFragmentByTag(EcoYouPinHomeFragment.TAG);
        // The home fragment, found by its TAG, must have its view placed directly inside the
        // activity's container.
        assertSame(home.findViewById(R.id.container), list.getView().getParent());
        assertNotNull(home.findViewById(R.id.rcy_home_goods_list));
        assertNotNull(home.findViewById(R.id.tv_home_title));

        RecyclerView goods = (RecyclerView) home.findViewById(R.id.rcy_home_goods_list);
        String footer = "";
        TextView title = (TextView) home.findViewById(R.id.tv_home_title);
        // Each round idles the main looper, sleeps 10 ms and lays the decor view out at exactly
        // 1080 x 1920, since a RecyclerView that is never laid out creates no rows. The footer is
        // read from the load_more text in the last row; it stays "" while there is no row or that
        // row has no such view. The loop stops once both the footer and the title show, or after
        // 500 rounds.
        for (int i = 0; i < 500 && !(footer.equals("No more goods") && title.getText().toString().equals("YouPin")); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            View root = home.getWindow().getDecorView();
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            View last = goods.getChildCount() == 0 ? null : goods.getChildAt(goods.getChildCount() - 1);
            TextView text = last == null ? null : last.findViewById(R.id.load_more);
            footer = text == null ? "" : text.getText().toString();
        }
        // stop(0) closes the server at once without waiting for exchanges to finish.
        server.stop(0);
        assertEquals("No more goods", footer);

        ImageView order = (ImageView) home.findViewById(R.id.iv_home_order);
        Screens.assertInsideWindow("the orders button", order);
        assertNotNull("the orders button has no picture", order.getDrawable());
        // Drains the intents started so far so that the read after the tap sees only the orders
        // button's.
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        Fingers.tap(order);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        // The check is on the extras' string form, so it holds for the orders address under
        // whatever extra key carries it.
        assertTrue(started.getExtras().toString(), started.getExtras().toString().contains("/mine?channel="));
        ImageView back = (ImageView) home.findViewById(R.id.iv_back);
        Screens.assertInsideWindow("the back button", back);
        assertNotNull("the back button has no picture", back.getDrawable());
        Fingers.tap(back);
        // Tapping back must finish the activity, which isFinishing() shows.
        assertTrue("the page is still open", home.isFinishing());
    }

    @Test(timeout = 60000)
    @Config(qualifiers = Screens.PHONE)
    public void theCartOpensTheCart() throws Exception {
        // The home answer here carries cart_count 3 and right_top_buttons [1,2]; the goods list
        // and all other paths get "{}".
        LocalServer server = new LocalServer(exchange -> LocalServer.eco(exchange.getRequestURI().getPath().endsWith("/index")
                ? "{\"title\":\"YouPin\",\"cart_count\":3,\"right_top_buttons\":[1,2]}" : "{}"));
        Application app = RuntimeEnvironment.getApplication();
        QuavolixFramework.init(app);
        LocalServer.initEcoClient();
        EcoSPHepler.getShareInstance().putBoolean("yzj_api_host_config", true);
        ApiYouPinSwitchManager.getInstance().addPathHost("index/items", server.host());
        ApiYouPinSwitchManager.getInstance().addPathHost("index", server.host());
        QuavolixDilutions.init(app, Collections.singletonList("uiInterpreter.conf"), false, null);
        DeviceUtils.dpToPx(app, 1);
        Intent intent = new Intent(app, EcoYouPinHomeActivity.class);
        intent.putExtra("uri-call-path", "/youpin/home");

        EcoYouPinHomeActivity home = Robolectric.buildActivity(EcoYouPinHomeActivity.class, intent).setup().get();

        TextView title = (TextView) home.findViewById(R.id.tv_home_title);
        for (int i = 0; i < 500 && !title.getText().toString().equals("YouPin"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        server.stop();
        // Lays the window out with Screens.layout so the sizes and on-screen rectangles read below
        // are set.
        Screens.layout(home.getWindow().getDecorView(), 1920);
        ViewGroup cart = (ViewGroup) home.findViewById(R.id.home_cart_layout);
        Screens.assertInsideWindow("the cart", cart);
        // Both sides of the cart entry must be at least 132 pixels; the message carries the
        // measured size when they are not.
        assertTrue("the cart is " + cart.getWidth() + "x" + cart.getHeight(), cart.getWidth() >= 132 && cart.getHeight() >= 132);
        View picture = cart.getChildAt(0);
        // The cart's first child must be an ImageView with a drawable, the picture the count is
        // checked against.
        assertTrue("the cart has no picture", picture instanceof ImageView && ((ImageView) picture).getDrawable() != null);
        EcoTipBubble count = (EcoTipBubble) home.findViewById(R.id.tb_home_cart_count);
        Screens.assertInsideWindow("the cart's count", count);
        assertEquals("3", count.getText().toString());
        Rect pictureRect = new Rect();
        Rect countRect = new Rect();
        picture.getGlobalVisibleRect(pictureRect);
        count.getGlobalVisibleRect(countRect);
        // The count must overlap the picture, with its centre right of and above the picture's
        // centre. A picture at (0,20)-(100,120) has centre (50,70), so a count at (80,0)-(120,40)
        // with centre (100,20) passes.
        assertTrue("the count " + countRect + " is not over the picture's top right corner " + pictureRect,
                Rect.intersects(pictureRect, countRect) && countRect.centerX() > pictureRect.centerX()
                        && countRect.centerY() < pictureRect.centerY());
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        Fingers.tap(cart);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        // The cart opens as a web page whose extras carry the "/cart?channel=" address.
        assertTrue(started.getExtras().toString(), started.getExtras().toString().contains("/cart?channel="));
    }
}
