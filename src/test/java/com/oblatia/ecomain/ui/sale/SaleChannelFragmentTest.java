package com.oblatia.ecomain.ui.sale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TabHost;
import android.widget.TextView;

import com.facebook.imagepipeline.request.ImageRequest;
import com.oblatia.ecobase.http.EcoHttpServer;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.ui.specialnew.SpecialTabCategoryActivity;
import com.oblatia.testsupport.Fingers;
import com.oblatia.testsupport.LocalServer;
import com.oblatia.testsupport.Screens;
import com.oblatia.youzijie.controller.BottomTabDataManager;
import com.oblatia.youzijie.ui.main.MainActivity;
import com.quavolix.frescopainter.FrescoImageView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The sale home tab of the main screen shows the goods the server lists for its channel in the
 * waterfall cells, where a tap on a good's video opens the good's link, and a channel bottom tab
 * asks for its own channel's goods and shows them in the card, live and plain cells of its
 * two-column grid under its shop window; each cell shows its good's picture (about half the screen
 * wide and high in the grid), corner picture, price, strike price and sales text side by side and,
 * in the waterfall, its rank label. The channel's market shows its hollow window: a good's picture
 * and its label. The home's float buttons to the likes and the footprints show their pictures and open their links.
 */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own: the eco URLs are fixed when EcoHttpConfigures is first loaded.
@Config(instrumentedPackages = "com.oblatia.ecomain.ui.sale.SaleChannelFragment")
public class SaleChannelFragmentTest {
    private LocalServer server;
    private final List<String> brandQueries = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = new LocalServer(exchange -> {
            String path = exchange.getRequestURI().getPath();
            String query = String.valueOf(exchange.getRequestURI().getQuery());
            String data = "null";
            if (path.endsWith("/bottom_tab")) {
                data = "[{\"index\":1,\"title\":\"Home\",\"redirect_type\":1},{\"index\":2,\"title\":\"Kitchen\","
                        + "\"redirect_type\":7,\"redirect_value\":{\"channel_id\":5,\"channel_name\":\"Kitchen\"}}]";
            } else if (path.endsWith("api/channel/list")) {
                data = "{\"channel_list\":[{\"id\":1,\"name\":\"Picks\",\"redirect_url\":\"oblatia:///sale/channel\"}]}";
            } else if (path.endsWith("api/channel/common")) {
                // the home's market: the float buttons to the likes and the footprints
                data = "{\"shopwindow_list\":[],\"float_button\":{\"is_show_footprint_float\":true,\"footprint_redirect_url\":\""
                        + server.address() + "footprints.html\",\"is_show_collect_float\":true,\"collect_redirect_url\":\""
                        + server.address() + "likes.html\"}}";
            } else if (path.endsWith("api/channel/brand_area_market") && query.contains("channel_id=5")) {
                // a shop window of one picture above the goods
                data = "{\"shopwindow_list\":[{\"id\":21,\"style\":1,\"position\":0,\"sub_list\":[{\"id\":\"1\","
                        + "\"pict_url\":\"" + server.address() + "pics/window_750_300.png\"}]}]}";
            } else if (path.endsWith("api/channel/market") && query.contains("channel_id=5")) {
                // the channel's market: a hollow window (style 11, up to four goods on a background
                // picture) whose good carries a subsidy label (label_type 2)
                String pics = server.address() + "pics/";
                data = "{\"shopwindow_list\":[{\"id\":22,\"style\":11,\"sub_list\":[{\"id\":\"2\",\"hollow_out\":{"
                        + "\"entity_type\":1,\"entity_value\":\"1\",\"label_type\":2,"
                        + "\"background_pict_url\":\"" + pics + "hollow_bg_750_400.png\",\"product_list\":[{"
                        + "\"product_id\":\"7\",\"vip_price\":\"19.9\",\"product_picture\":\"" + pics + "kettle_400_400.png\","
                        + "\"label_bottom_str\":\"Save 5\",\"label_bottom_picture\":\"" + pics + "subsidy_120_36.png\"}]}}]}]}";
            } else if (path.endsWith("api/channel/brand_area_list")) {
                synchronized (brandQueries) {
                    brandQueries.add(query);
                }
                String pics = server.address() + "pics/";
                String corner = "\"two_style\":{\"corner_pict_url\":\"" + pics + "corner_new_400_400.png\"}";
                if (query.contains("channel_id=5")) {
                    // list_style 2 with display_style 1: the two-column grid; a good of display_style 2
                    // takes the card cell, a good of type 2 the live cell, any other the plain cell;
                    // each with a strike price and a sales text
                    String prices = "\"original_price\":\"99\",\"purchase_str\":\"85 sold\",";
                    data = "{\"has_more\":false,\"list_style\":2,\"display_style\":1,\"brand_area_list\":["
                            + "{\"id\":2,\"type\":1,\"display_style\":2,\"name\":\"Frying pan\",\"vip_price\":\"59\"," + prices
                            + "\"pict_url\":\"" + pics + "frying_pan_400_400.png\"," + corner + "},"
                            + "{\"id\":3,\"type\":2,\"name\":\"Wok\",\"vip_price\":\"79\"," + prices
                            + "\"pict_url\":\"" + pics + "wok_400_400.png\"," + corner + "},"
                            + "{\"id\":4,\"type\":1,\"name\":\"Saucepan\",\"vip_price\":\"39\"," + prices
                            + "\"pict_url\":\"" + pics + "saucepan_400_400.png\"," + corner + "}]}";
                } else {
                    // list_style 2 with display_style 3: two columns in the waterfall; a label of type 4
                    // is a rank
                    data = "{\"has_more\":false,\"list_style\":2,\"display_style\":3,\"brand_area_list\":[{\"id\":1,\"type\":1,"
                            + "\"name\":\"Rice cooker\",\"vip_price\":\"99\",\"mall_name\":\"Home store\","
                            + "\"pict_url\":\"" + pics + "rice_cooker_400_400.png\"," + corner + ","
                            + "\"label\":{\"type\":4,\"main_label_pict_url\":\"" + pics + "rank_96_32.png\","
                            + "\"sub_label_str\":\"No. 1 in Kitchen\",\"sub_label_pict_url\":\"" + pics + "medal_24_24.png\","
                            + "\"sub_label_bg_color\":\"#FF8800\"}},"
                            // a good with a video, over which a tap opens the good's link
                            + "{\"id\":5,\"type\":1,\"name\":\"Blender\",\"vip_price\":\"49\",\"video_url\":\"" + server.address()
                            + "videos/blender.mp4\",\"pict_url\":\"" + pics + "blender_400_400.png\",\"redirect_url\":"
                            + "\"oblatia:///sale/session?params=eyJicmFuZF9hcmVhX2lkIjoyODI0OTB9\"}]}";
                }
            }
            return LocalServer.eco(data);
        });
        String address = server.address();
        EcoHttpServer.commonServerAddress = address;
        EcoHttpServer.apiServerAddress = address;
        LocalServer.initEcoClient();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test(timeout = 120000)
    @Config(qualifiers = Screens.PHONE)
    public void saleHomeAndChannelTabShowTheServersGoods() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BottomTabDataManager tabs = BottomTabDataManager.getInstance();
        tabs.fetchTabs(app);
        for (int i = 0; i < 500 && (tabs.getTabs() == null || tabs.getTabs().size() < 2); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        int screenWidth = main.getResources().getDisplayMetrics().widthPixels;
        Fragment home = main.getFragment("/sale");
        assertTrue(waitForText(home, "Rice cooker"));
        // the waterfall cell binds its good whole: the store name, the picture and its corner, the
        // price, and the rank label with its pictures
        View waterfall = cellShowing(home.getView(), "Rice cooker");
        assertShowsPicture(waterfall, R.id.liv_pic, "rice_cooker_400_400.png");
        assertShowsPicture(waterfall, R.id.liv_corner, "corner_new_400_400.png");
        String shown = Screens.shownTexts(waterfall);
        assertTrue(shown, shown.contains("Home store;") && shown.contains("¥;99;"));
        assertTrue(shown, shown.contains("No. 1 in Kitchen;"));
        assertShowsPicture(waterfall, R.id.img_sale_rank, "rank_96_32.png");
        assertShowsPicture(waterfall, R.id.img_rank, "medal_24_24.png");

        // a tap on a good's video, at the picture's size, opens the good's link
        assertTrue(waitForText(home, "Blender"));
        View cover = cellShowing(home.getView(), "Blender").findViewById(R.id.fragment_cover);
        assertTrue("the video's cover is " + cover.getWidth() + "x" + cover.getHeight(),
                cover.isShown() && cover.getWidth() >= screenWidth / 3 && cover.getHeight() >= screenWidth / 3);
        shadowOf(app).clearNextStartedActivities();
        cover.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(SpecialTabCategoryActivity.class.getName(), opened.getComponent().getClassName());

        // the float buttons to the likes and the footprints show their pictures in the window, and a tap on each opens
        // its link
        home.getView().requestLayout(); // laid out in the window again, not 4000 px high
        shadowOf(Looper.getMainLooper()).idle();
        int[] buttons = {R.id.sale_channel_user_collect, R.id.sale_channel_foot_print};
        String[] links = {"likes.html", "footprints.html"};
        for (int b = 0; b < buttons.length; b++) {
            ImageButton button = home.getView().findViewById(buttons[b]);
            Screens.assertInsideWindow(links[b], button);
            assertTrue(links[b] + "'s button is " + button.getWidth() + " px wide with picture " + button.getDrawable(),
                    button.getDrawable() != null && button.getWidth() >= screenWidth / 10 && button.getHeight() >= screenWidth / 10);
            Fingers.tap(button);
            Intent link = shadowOf(app).getNextStartedActivity();
            assertEquals(server.address() + links[b], link == null ? null : link.getStringExtra("url"));
        }

        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        Fragment channel = main.getFragment("/channel");
        assertTrue(channel instanceof SaleChannelFragment);
        assertTrue(waitForText(channel, "Frying pan"));
        assertTrue(waitForText(channel, "Wok"));
        synchronized (brandQueries) {
            assertTrue(brandQueries.toString(), brandQueries.get(brandQueries.size() - 1).contains("channel_id=5"));
        }
        // the card cell and the live cell show their picture, corner and price
        View card = cellShowing(channel.getView(), "Frying pan");
        assertShowsPicture(card, R.id.liv_pic, "frying_pan_400_400.png");
        assertShowsPicture(card, R.id.liv_corner, "corner_new_400_400.png");
        assertTrue(Screens.shownTexts(card), Screens.shownTexts(card).contains("¥59;"));
        View live = cellShowing(channel.getView(), "Wok");
        assertShowsPicture(live, R.id.liv_pic, "wok_400_400.png");
        assertShowsPicture(live, R.id.liv_corner, "corner_new_400_400.png");
        assertTrue(Screens.shownTexts(live), Screens.shownTexts(live).contains("¥79;"));
        // the plain cell too
        assertTrue(waitForText(channel, "Saucepan"));
        View plain = cellShowing(channel.getView(), "Saucepan");
        assertShowsPicture(plain, R.id.liv_pic, "saucepan_400_400.png");
        assertShowsPicture(plain, R.id.liv_corner, "corner_new_400_400.png");
        // a two-column good's picture takes about half the screen's width and height; the strike
        // price and the sales text, that fit beside the price, both show in its row
        shadowOf(Looper.getMainLooper()).idle();
        Screens.layout(channel.getView(), 4000);
        shadowOf(Looper.getMainLooper()).idle();
        for (View cell : new View[] {card, live, plain}) {
            View picture = cell.findViewById(R.id.liv_pic);
            assertTrue("picture is " + picture.getWidth() + "x" + picture.getHeight(),
                    picture.getWidth() >= screenWidth / 3 && picture.getHeight() >= screenWidth / 3);
            TextView strike = cell.findViewById(R.id.tv_original_price);
            TextView sold = cell.findViewById(R.id.tv_sale_count);
            String row = Screens.shownTexts(cell) + " strike at " + strike.getLeft() + "-" + strike.getRight() + "," + strike.getTop()
                    + ", sold at " + sold.getLeft() + "-" + sold.getRight() + "," + sold.getTop();
            assertTrue(row, strike.isShown() && strike.getWidth() > 0 && "¥99".contentEquals(strike.getText()));
            assertTrue(row, sold.isShown() && sold.getWidth() > 0 && "85 sold".contentEquals(sold.getText()));
            assertTrue(row, sold.getLeft() >= strike.getRight() && sold.getRight() <= cell.getWidth());
        }
        // the shop window above them shows its picture
        assertShowsPicture(channel.getView(), R.id.shop_window_pic, "window_750_300.png");
        // the hollow window shows its good's picture and, over it, the good's subsidy label
        assertTrue(waitForText(channel, "Save 5"));
        View hollow = viewShowing(channel.getView(), "Save 5");
        while (hollow.getId() != R.id.viSingleContentLayout) {
            hollow = (View) hollow.getParent();
        }
        assertShowsPicture(hollow, R.id.viItemBqButieIvBg, "subsidy_120_36.png");
        assertShowsPicture(hollow, R.id.viItemPic, "kettle_400_400.png");
        Screens.assertInsideWindow("the hollow window's label", hollow.findViewById(R.id.viItemBqButieIvBg));
    }

    /** The list's cell that shows the text. */
    private static View cellShowing(View root, String text) {
        View cell = viewShowing(root, text);
        assertNotNull(text, cell);
        while (!(cell.getParent() instanceof RecyclerView)) {
            cell = (View) cell.getParent();
        }
        return cell;
    }

    /**
     * The picture view of that id under the view loads the picture and is shown at least 10dp on
     * each side (an image view that is given no size measures 1x1 px).
     */
    private static void assertShowsPicture(View in, int id, String picture) {
        FrescoImageView view = in.findViewById(id);
        String name = in.getResources().getResourceEntryName(id);
        ImageRequest request = view.getImageRequest();
        assertTrue(name + " loads " + request, request != null && request.getSourceUri().toString().endsWith(picture));
        int least = (int) (10 * in.getResources().getDisplayMetrics().density);
        assertTrue(name + " is " + view.getWidth() + "x" + view.getHeight(),
                view.isShown() && view.getWidth() >= least && view.getHeight() >= least);
    }

    private static boolean waitForText(Fragment fragment, String text) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            View root = fragment.getView();
            if (root != null) {
                Screens.layout(root, 4000);
                if (shows(root, text)) {
                    return true;
                }
            }
            Thread.sleep(10);
        }
        return false;
    }

    private static boolean shows(View view, String text) {
        return viewShowing(view, text) != null;
    }

    /** The shown text view under the view that shows the text, or null. */
    private static View viewShowing(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = viewShowing(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
