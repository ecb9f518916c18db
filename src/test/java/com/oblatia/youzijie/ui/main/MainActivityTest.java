package com.oblatia.youzijie.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import backend.RecordServer;

import com.oblatia.ecobase.http.EcoHttpHelper;
import com.oblatia.ecobase.http.EcoHttpServer;
import com.oblatia.ecobase.utils.EcoStatusBarController;
import com.oblatia.ecomain.ui.collect.CollectionGoodsFragment;
import com.oblatia.ecomain.ui.sale.SaleChannelFragment;
import com.oblatia.ecomain.ui.sale.SaleHomeFragment;
import com.oblatia.ecomain.view.NoviceBubbleDialog;
import com.oblatia.ecomain.view.NotifyAdTypeOneDialog;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.testsupport.Screens;
import com.oblatia.youzijie.R;
import com.oblatia.youzijie.app.AppInitManager;
import com.oblatia.youzijie.controller.BottomTabDataManager;
import com.oblatia.youzijie.ui.my.NewMineFragment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The main screen: its bottom tabs are built from the server's tab config (Home, a Kitchen channel
 * tab, Mine, a custom Likes tab); it opens on the sale home tab, tapping Kitchen opens that channel, and tapping Mine shows the mine page, with the menu and the guessed goods of the backend
 * (the sample records of stubs/backend), and hides the sale home. The market of the sample records here carries a
 * search picture, which the sale home shows over its banner (35dp high, as its address names no size), and a popup ad,
 * which shows its picture and close button over the sale home. The screen keeps the status bar height it measures.
 */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own: the eco URLs are fixed when EcoHttpConfigures is first loaded.
@Config(instrumentedPackages = "com.oblatia.youzijie.ui.main.MainActivity")
public class MainActivityTest {

    @Test(timeout = 120000)
    @Config(qualifiers = Screens.PHONE)
    public void opensOnTheSaleHomeTabAndSwitchesToMine() throws Exception {
        Path records = copyOf(new File("stubs/backend/records").toPath());
        Files.write(records.resolve("api/channel/common.json"), ("{\"status\":true,\"code\":0,\"msg\":\"\",\"data\":"
                + "{\"search_guide_pict\":{\"pict_url\":\"http://127.0.0.1/search_750x60.png\"},\"shopwindow_list\":[],"
                + "\"order_tip_show\":false,\"more_change_tip_show\":false}}").getBytes(StandardCharsets.UTF_8));
        Files.write(records.resolve("api/channel/common_modules.json"), ("{\"status\":true,\"code\":0,\"msg\":\"\",\"data\":"
                + "{\"head_title\":\"Sale\",\"notify_list\":[{\"id\":9,\"type\":1,\"show_role\":2,\"show_times\":3,"
                + "\"pict_url\":\"http://127.0.0.1/popup_600x800.png\",\"content\":\"New deals\","
                + "\"start_at\":\"2000-01-01 00:00:00\",\"end_at\":\"2999-12-31 12:00:00\"}]}}").getBytes(StandardCharsets.UTF_8));
        RecordServer backend = new RecordServer(records.toFile()).start();
        EcoHttpServer.commonServerAddress = backend.baseUrl();
        EcoHttpServer.apiServerAddress = backend.baseUrl();
        EcoHttpHelper.init(RuntimeEnvironment.getApplication(), true, "utf-8");
        AppInitManager.getInstance().setPrivacyAccepted(true);
        // The welcome screen fetches the server's tabs before it opens the main screen.
        BottomTabDataManager.getInstance().fetchTabs(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 100 && BottomTabDataManager.getInstance().getTabs() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The status bar height it measures is kept (24dp at xxhdpi, not the 20dp default).
        assertEquals(DeviceUtils.getStatusBarHeight(main), EcoStatusBarController.getStatusBarHeight());

        Fragment home = main.getFragment("/sale");
        assertTrue(home instanceof SaleHomeFragment);
        assertTrue(home.getView().isShown());
        View searchPicture = home.getView().findViewById(R.id.ll_search_guide);
        Screens.assertInsideWindow("the search picture", searchPicture);
        assertEquals(main.getResources().getDimensionPixelOffset(R.dimen.dp_value_35), searchPicture.getHeight());

        // The popup ad, once the first start's novice bubble is closed.
        Dialog popup = null;
        for (int i = 0; i < 100 && !(popup instanceof NotifyAdTypeOneDialog); i++) {
            if (ShadowDialog.getLatestDialog() instanceof NoviceBubbleDialog && ShadowDialog.getLatestDialog().isShowing()) {
                ShadowDialog.getLatestDialog().dismiss();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            popup = ShadowDialog.getLatestDialog();
        }
        assertTrue(String.valueOf(popup), popup instanceof NotifyAdTypeOneDialog && popup.isShowing());
        Screens.assertInsideWindow("the popup's picture", popup.findViewById(R.id.img));
        Screens.assertInsideWindow("the popup's close button", popup.findViewById(R.id.image_btn));
        popup.findViewById(R.id.image_btn).performClick();
        assertFalse(popup.isShowing());

        TabHost host = (TabHost) main.findViewById(android.R.id.tabhost);
        TabWidget tabs = host.getTabWidget();
        assertEquals(4, tabs.getTabCount());
        assertTrue(shows(tabs.getChildTabViewAt(0), "Home"));
        assertTrue(shows(tabs.getChildTabViewAt(1), "Cook"));
        assertTrue(shows(tabs.getChildTabViewAt(2), "Mine"));

        tabs.getChildTabViewAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Fragment kitchen = main.getSupportFragmentManager().findFragmentByTag("2");
        assertTrue(kitchen instanceof SaleChannelFragment);
        assertTrue(shows(kitchen.getView(), "Kitchen"));
        assertTrue(home.isHidden());

        tabs.getChildTabViewAt(2).performClick();
        Fragment mine = main.getFragment("/mine");
        assertTrue(mine instanceof NewMineFragment);
        for (int i = 0; i < 500 && !shows(mine.getView(), "Bamboo cutting board"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertTrue(mine.getView().isShown());
        assertTrue(shows(mine.getView(), "My orders"));
        assertTrue(shows(mine.getView(), "Bamboo cutting board"));
        assertTrue(home.isHidden() && kitchen.isHidden());

        // Likes, a custom tab (the server's oblatia:///ebcollection): a tap opens it, a re-tap
        // starts its 2 s guard against fast repeats.
        tabs.getChildTabViewAt(3).performClick();
        assertTrue(main.getFragment("/ebcollection") instanceof CollectionGoodsFragment);
        assertEquals(null, host.getTag(R.id.main_tab_custom_tag));
        tabs.getChildTabViewAt(3).performClick();
        backend.stop();
        assertTrue(host.getTag(R.id.main_tab_custom_tag) instanceof Long);
    }

    /** A copy of the records folder, in a new temporary folder. */
    private static Path copyOf(Path folder) throws IOException {
        Path copy = Files.createTempDirectory("records");
        try (Stream<Path> files = Files.walk(folder)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Path target = copy.resolve(folder.relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(file, target);
                }
            }
        }
        return copy;
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.isShown();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
