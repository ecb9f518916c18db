/*
 * Drives the YouPin goods detail activity under Robolectric, opened by open() with goods id 7 and
 * channel 1 in the uri-call-param extra. Two tests need no network: they bind a parsed
 * YouPinDetailModel straight into the detail fragment with updateDetailData. The other two answer
 * publish_item requests from a LocalServer that serveDetails points the API host switch at. They
 * then poll the main looper with waitFor until the expected view appears. setUp initialises the
 * framework and the image loader before each test, ahead of any activity being built.
 */
package com.oblatia.eco_youpin.ui.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.oblatia.eco_youpin.R;
import com.oblatia.eco_youpin.model.YouPinDetailModel;
import com.oblatia.eco_youpin_base.http.manager.ApiYouPinSwitchManager;
import com.oblatia.ecobase.utils.EcoSPHepler;
import com.oblatia.ecobase.widget.tablayout.EcoTabLayout;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.testsupport.LocalServer;
import com.qiyukf.unicorn.ui.activity.ServiceMessageActivity;
import com.quavolix.frescopainter.FrescoPainter;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The YouPin goods detail, opened for one goods id: once the publish_item answer is bound (as the
 * presenter binds it), the page shows the goods' title, its price and, for a price below the
 * original one, the original-price group; the sold-out notice only for goods taken off sale. Its
 * customer-service button opens a customer-service session. Goods without a limit-time activity get
 * their buy button, and after a refresh that drops a tab the detail tabs still open their pages.
 */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own: the activity watcher would still hold pages of earlier tests.
@Config(instrumentedPackages = "com.oblatia.eco_youpin.ui.detail.EcoYouPinGoodsDetailActivity")
public class EcoYouPinGoodsDetailActivityTest {

    @Before
    public void setUp() {
        // Runs before each test, so every activity built by open() finds the framework and the
        // image loader already initialised.
        QuavolixFramework.init(RuntimeEnvironment.getApplication());
        FrescoPainter.initialize(RuntimeEnvironment.getApplication());
    }

    /**
     * Builds the activity the way a route call would. The goods params go as a JSON string under
     * "params" in the uri-call-param extra, setup() takes the activity to resumed, and one idle
     * runs the main-thread work posted meanwhile. Answers fetched on other threads may still be
     * pending on return, which is why the server-backed tests poll afterwards.
     */
    private static EcoYouPinGoodsDetailActivity open() throws Exception {
        JSONObject call = new JSONObject();
        call.put("params", new JSONObject().put("id", "7").put("channel", "1"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EcoYouPinGoodsDetailActivity.class);
        intent.putExtra("uri-call-param", call.toString());
        EcoYouPinGoodsDetailActivity activity =
                Robolectric.buildActivity(EcoYouPinGoodsDetailActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void theCustomerServiceButtonOpensTheSessionPage() throws Exception {
        EcoYouPinGoodsDetailActivity activity = open();
        // The empty loop drains every intent started so far, so the read after the click sees only
        // what the click started rather than something left from setup.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        activity.findViewById(R.id.linear_call_center).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ServiceMessageActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void showsTheBoundGoods() throws Exception {
        EcoYouPinGoodsDetailActivity activity = open();

        EcoYouPinGoodsDetailFragment fragment = (EcoYouPinGoodsDetailFragment) activity
                .getSupportFragmentManager().findFragmentByTag(EcoYouPinGoodsDetailFragment.TAG);
        // Prices are whole numbers (5900 and 8900). The asserts below only look for "59" and "89"
        // inside the texts, so they hold whatever formatting the page puts around the amounts.
        YouPinDetailModel model = new Gson().fromJson("{\"publish_item\":{\"id\":7,\"title\":\"Linen shirt\","
                + "\"final_price\":5900,\"reserve_price\":8900,\"recomm_reasons\":[\"Cool in summer\"],"
                + "\"slider_images\":[\"a.png\"],\"details_images\":[\"b.png\"],\"show_status\":1,\"sale_status\":1},"
                + "\"limit_time_activity\":{},\"now\":1700000000}",
                YouPinDetailModel.class);
        // Binds the model as the presenter would, with no request; the idle flushes any UI work
        // the bind posts.
        fragment.updateDetailData(model);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Linen shirt", ((TextView) activity.findViewById(R.id.tv_goods_title)).getText().toString());
        assertEquals("Cool in summer", ((TextView) activity.findViewById(R.id.tv_goods_sub_title)).getText().toString());
        String price = ((TextView) activity.findViewById(R.id.tv_main_price)).getText().toString();
        assertTrue(price, price.contains("59"));
        // Shown here because reserve_price 8900 is above final_price 5900.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.group_final_price).getVisibility());
        String original = ((TextView) activity.findViewById(R.id.tv_final_price_tag)).getText().toString();
        assertTrue(original, original.contains("89"));
        // goods on sale (show_status 1) carry no sold-out notice; goods taken off sale (2) do
        TextView notice = (TextView) activity.findViewById(R.id.tv_notice_tip);
        assertEquals(View.GONE, notice.getVisibility());
        // The same model is changed and bound again, so this checks that a second bind updates the
        // notice, not only the first.
        model.publish_item.show_status = 2;
        fragment.updateDetailData(model);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, notice.getVisibility());
        assertEquals("商品下架了~", notice.getText().toString());
    }

    /** Serves the detail answers in turn (the last one for every later request) on the YouPin detail path. */
    private static LocalServer serveDetails(String... details) throws Exception {
        AtomicInteger asked = new AtomicInteger();
        LocalServer server = new LocalServer(exchange -> LocalServer.eco(exchange.getRequestURI().getPath().endsWith("/publish_item")
                ? details[Math.min(asked.getAndIncrement(), details.length - 1)] : "{}"));
        LocalServer.initEcoClient();
        EcoSPHepler.getShareInstance().putBoolean("yzj_api_host_config", true);
        ApiYouPinSwitchManager.getInstance().addPathHost("publish_item", server.host());
        return server;
    }

    /**
     * Runs up to 500 rounds of idling the main looper and sleeping 10 ms, giving background
     * requests about five seconds to land. It returns quietly on timeout and leaves the failure to
     * the caller's assertions.
     */
    private static void waitFor(java.util.function.BooleanSupplier shown) throws Exception {
        for (int i = 0; i < 500 && !shown.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test(timeout = 60000)
    public void showsTheBuyButtonForGoodsWithoutALimitTimeActivity() throws Exception {
        // This answer has no limit_time_activity key at all, the case the buy-button text is
        // checked for.
        LocalServer server = serveDetails("{\"publish_item\":{\"id\":7,\"title\":\"Linen shirt\",\"final_price\":5900,"
                + "\"slider_images\":[\"a.png\"],\"details_images\":[\"b.png\"],\"show_status\":1,\"sale_status\":1},"
                + "\"now\":1700000000}");
        EcoYouPinGoodsDetailActivity activity = open();
        TextView buy = (TextView) activity.findViewById(R.id.tv_shop_buy);
        waitFor(() -> buy.getText().toString().equals("立即购买"));
        // Stopped before the assertions, so a failing assertion does not leave the server running.
        server.stop();

        assertEquals("Linen shirt", ((TextView) activity.findViewById(R.id.tv_goods_title)).getText().toString());
        assertEquals("立即购买", buy.getText().toString());
        assertTrue(buy.isEnabled());
    }

    @Test(timeout = 60000)
    public void tabsOpenTheirPagesAfterARefreshWithFewerTabs() throws Exception {
        // The publish_item object is left open here and each answer below appends its own tail.
        // The first adds inspection_report_images before closing it; the second closes it without
        // them.
        String goods = "{\"publish_item\":{\"id\":7,\"title\":\"Linen shirt\",\"final_price\":5900,\"show_status\":1,"
                + "\"sale_status\":1,\"slider_images\":[\"a.png\"],\"details_images\":[\"b.png\"],"
                + "\"common_questions\":[{\"question\":\"Does it shrink?\",\"answer\":\"No\"}]";
        LocalServer server = serveDetails(goods + ",\"inspection_report_images\":[\"r.png\"]},\"now\":1700000000}",
                goods + "},\"now\":1700000000}");
        EcoYouPinGoodsDetailActivity activity = open();
        EcoTabLayout tabs = (EcoTabLayout) activity.findViewById(R.id.tab_detail_content);
        ViewPager pages = (ViewPager) activity.findViewById(R.id.vp_detail);
        waitFor(() -> tabs.getChildCount() == 3);
        assertEquals(3, tabs.getChildCount());
        // the questions, the last of the detail, report and questions tabs
        tabs.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pages.getCurrentItem());

        // a pull to refresh brings the goods back without their report
        EcoYouPinGoodsDetailFragment fragment = (EcoYouPinGoodsDetailFragment) activity
                .getSupportFragmentManager().findFragmentByTag(EcoYouPinGoodsDetailFragment.TAG);
        // Requests the goods again; serveDetails hands this second request the answer without the
        // report, so one tab goes.
        fragment.requestItemDetailData(true);
        waitFor(() -> tabs.getChildCount() == 2);
        server.stop();
        assertEquals(2, tabs.getChildCount());
        // The pager is back on its first page after the rebuild, even though the questions page
        // was open before.
        assertEquals(0, pages.getCurrentItem());

        // Tab 1 is now the questions tab. Clicking it must reach page 1, so the tab-to-page
        // mapping follows the new, shorter tab list.
        tabs.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pages.getCurrentItem());
    }
}
