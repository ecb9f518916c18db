package com.velmefen.seeyou.ui.activity.community.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.liulishuo.filedownloader.services.FileDownloadService;
import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.ecobase.http.EcoHttpHelper;
import com.oblatia.ecobase.http.EcoHttpServer;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.http.host.HostConfig;
import com.oblatia.framework.util.Base64Str;
import com.oblatia.pushsdk.model.PushMsgModel;
import com.oblatia.testsupport.Fingers;
import com.oblatia.testsupport.LocalServer;
import com.oblatia.testsupport.Screens;
import com.oblatia.youzijie.app.AppInitManager;
import com.oblatia.youzijie.controller.BottomTabDataManager;
import com.oblatia.youzijie.data.user.AccountDO;
import com.oblatia.youzijie.manager.user.AccountManager;
import com.oblatia.youzijie.ui.main.MainActivity;
import com.sun.net.httpserver.HttpServer;
import com.velmefen.seeyou.message.data.BaseNotifyDO;
import com.velmefen.seeyou.message.manager.MsgManager;
import com.velmefen.seeyou.message.ui.MyMsgActivity;
import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.manager.CommunityCacheManager;
import com.velmefen.seeyou.ui.activity.community.search.SearchCircleOverAllActivity;
import com.velmefen.seeyou.ui.activity.community.search.search_forums.CircleSearchActivity;
import com.velmefen.seeyou.ui.activity.community.search.search_forums.CircleSearchResultActivity;
import com.velmefen.seeyou.ui.activity.user.login.LoginActivity;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A tab config from the server (here a local one) that names a "/circles" tab gives the main screen
 * a community tab; oblatia:///circles turns the open main screen to it, and the
 * community home shows the circles the community server sends, under a title bar whose messages and
 * search buttons open their screens; the same jump, and a tapped push of
 * type 16, also cold-start the main screen straight onto that tab.
 */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own: the eco URLs are fixed when EcoHttpConfigures is first loaded.
@Config(instrumentedPackages = "com.velmefen.seeyou.ui.activity.community.ui")
public class CommunityMainFragmentTest {

    @Test(timeout = 90000)
    @Config(qualifiers = Screens.PHONE)
    public void theCirclesTabOpensTheCommunityHome() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String body = "{\"code\":0,\"message\":\"\",\"data\":{}}";
            if (path.endsWith("/bottom_tab")) {
                body = "{\"status\":true,\"code\":0,\"data\":[{\"index\":0,\"title\":\"Home\",\"redirect_type\":1},"
                        + "{\"index\":1,\"title\":\"Circles\",\"redirect_type\":100,\"redirect_url\":\"oblatia:///circles\"},"
                        + "{\"index\":2,\"title\":\"Mine\",\"redirect_type\":5}]}";
            } else if (path.equals("/v2/home")) {
                // The home request reads the model from the whole answer.
                body = "{\"community_forums\":[{\"id\":5,\"name\":\"Moms\"}],\"recommend_forums\":[{\"id\":6,\"name\":\"Dads\"}]}";
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        String address = "http://127.0.0.1:" + server.getAddress().getPort();
        EcoHttpServer.apiServerAddress = address + "/";
        HostConfig.hostMap.put("SERVER_COMMUNITY", address);
        Application app = RuntimeEnvironment.getApplication();
        QuavolixFramework.init(app);
        EcoHttpHelper.init(app, true, "utf-8");
        AppInitManager.getInstance().setPrivacyAccepted(true);
        // The welcome screen asks for the tab config at the start.
        BottomTabDataManager.getInstance().fetchTabs(app);
        for (int i = 0; i < 1000 && BottomTabDataManager.getInstance().getTabs() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        ActivityController<MainActivity> mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        QuavolixDilutions.init(app, Collections.singletonList("uiInterpreter.conf"), false, null);
        assertTrue(QuavolixDilutions.getInstance().handleUri("oblatia:///circles"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        MainActivity main = mainScreen.newIntent(started).get();
        View root = main.getWindow().getDecorView();
        for (int i = 0; i < 1500 && !shownTexts(root).contains("Moms;"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        Fragment circles = main.getFragment("/circles");
        assertTrue(String.valueOf(circles), circles instanceof CommunityMainFragment && circles.isVisible());
        String shown = shownTexts(root);
        assertTrue(shown, shown.contains("Moms;") && shown.contains("Dads;"));
        // The title bar's messages button opens the sign-in first (no one is signed in), its search button the circle search.
        assertOpens("the messages button", main.findViewById(R.id.rl_communtity_left), LoginActivity.class);
        assertOpens("the search button", main.findViewById(R.id.rlImageSearch), SearchCircleOverAllActivity.class);

        // A cold start straight onto the community tab: the same jump with no main screen open.
        MainActivity cold = Robolectric.buildActivity(MainActivity.class, started).setup().get();
        // And the intent a tapped push of type 16 opens once the app is past its welcome screen
        // (GlobalJumpManager's case 16), which names the tab only.
        Intent push = MainActivity.getJumpIntent(app, "/circles");
        MainActivity pushed = Robolectric.buildActivity(MainActivity.class, push).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        server.stop(0);
        for (MainActivity screen : new MainActivity[] {cold, pushed}) {
            Fragment coldCircles = screen.getFragment("/circles");
            assertTrue(String.valueOf(coldCircles), coldCircles instanceof CommunityMainFragment
                    && coldCircles.isVisible() && screen.getFragment("/sale").isHidden());
        }
    }

    /**
     * The Circles tab's search button opens the circle search: a search with nothing typed asks for
     * a keyword while no hot word has come; the hot words the community server sends and the
     * searches made before show under the title bar, and a typed word brings the instant list the
     * server answers in their place.
     */
    @Test(timeout = 90000)
    // A sandbox apart from the other test's, so that the eco URLs are this test's server.
    @Config(qualifiers = Screens.PHONE, instrumentedPackages = "com.velmefen.seeyou.ui.activity.community.search")
    public void theSearchButtonOpensTheCircleSearch() throws Exception {
        CountDownLatch answerHotWords = new CountDownLatch(1);
        LocalServer server = new LocalServer(exchange -> {
            String path = exchange.getRequestURI().getPath();
            if (path.endsWith("/bottom_tab")) {
                return LocalServer.eco("[{\"index\":0,\"title\":\"Home\",\"redirect_type\":1},"
                        + "{\"index\":1,\"title\":\"Circles\",\"redirect_type\":100,\"redirect_url\":\"oblatia:///circles\"},"
                        + "{\"index\":2,\"title\":\"Mine\",\"redirect_type\":5}]");
            } else if (path.equals("/v2/circle_search")) {
                // Held until the empty search is checked. Type 1 is the hot words, the last of them
                // the entry's hint; type 0 a group of phrases.
                try {
                    answerHotWords.await(30, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
                return "{\"mode_jq\":{\"body\":[{\"type\":1,\"title\":\"Hot words\",\"keyList\":[\"Sleep\",\"Teeth\",\"Colic\"],\"idList\":[1,2,3]},"
                        + "{\"type\":0,\"title\":\"Popular\",\"keyList\":[\"Twins\"],\"idList\":[4]}]}}";
            } else if (path.equals("/v2/search_circle")) {
                return "{\"search_type\":1,\"associate\":[{\"title\":\"<em>pram</em> reviews\",\"rcount\":3}]}";
            }
            return LocalServer.community("{}");
        });
        EcoHttpServer.apiServerAddress = server.address();
        HostConfig.hostMap.put("SERVER_COMMUNITY", server.host());
        Application app = RuntimeEnvironment.getApplication();
        QuavolixFramework.init(app);
        LocalServer.initEcoClient();
        BottomTabDataManager.getInstance().fetchTabs(app);
        for (int i = 0; i < 1000 && BottomTabDataManager.getInstance().getTabs() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A search made before, as the result screen keeps it.
        CommunityCacheManager.getInstance().saveSearchHistory(app, "Stroller");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, MainActivity.getJumpIntent(app, "/circles")).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Fingers.tap(main.findViewById(R.id.rlImageSearch));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(SearchCircleOverAllActivity.class.getName(), opened.getComponent().getClassName());
        SearchCircleOverAllActivity search = Robolectric.buildActivity(SearchCircleOverAllActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        Fingers.tap(search.findViewById(R.id.btnSearch));
        Toast toast = ShadowToast.getLatestToast();
        assertEquals(app.getString(R.string.please_input_keywords),
                toast == null ? null : ((TextView) toast.getView().findViewById(R.id.tvToast)).getText().toString());

        answerHotWords.countDown();
        View root = search.getWindow().getDecorView();
        for (int i = 0; i < 1000 && !Screens.shownTexts(root).contains("Stroller;"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        String shown = Screens.shownTexts(root);
        assertTrue(shown, shown.contains("Hot words;Sleep;Teeth;") && shown.contains("Popular;Twins;") && shown.contains("Stroller;"));
        EditText entry = (EditText) search.findViewById(R.id.editSearch);
        assertEquals("Colic", entry.getHint().toString());
        Screens.assertInsideWindow("the hot words", search.findViewById(R.id.lv_faq));
        Screens.assertInsideWindow("the phrases", search.findViewById(R.id.llType));
        Screens.assertInsideWindow("the history", search.findViewById(R.id.circle_history_root));

        entry.setText("pram");
        for (int i = 0; i < 1000 && !Screens.shownTexts(root).contains("pram reviews;"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        server.stop();
        shown = Screens.shownTexts(root);
        assertTrue(shown, shown.contains("pram reviews;") && !shown.contains("Sleep;"));
        Screens.assertInsideWindow("the instant list", search.findViewById(R.id.lv_instant));
    }

    /**
     * The first switch to More circles lays a guide over the window: the My circles tab's name over
     * that tab near the top and a tip in words under it; a tap anywhere closes it.
     */
    @Test(timeout = 90000)
    @Config(qualifiers = Screens.PHONE, instrumentedPackages = "com.velmefen.seeyou.ui.activity.community.ui.dialog.CommunityGuideTabDialog")
    public void theFirstSwitchToMoreCirclesShowsTheGuide() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LocalServer server = homeAndCirclesTabs(app);
        MainActivity main = Screens.openRoute("oblatia:///circles", MainActivity.class);
        for (int i = 0; i < 500 && main.findViewById(R.id.tv_other_circle_tab) == null; i++) {
            idle();
        }
        View myTab = main.findViewById(R.id.tv_my_circle_tab);
        Fingers.tap(main.findViewById(R.id.tv_other_circle_tab));
        // The pager settles on the page as the window's frames are drawn.
        View window = main.getWindow().getDecorView();
        Canvas frame = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 200 && ShadowDialog.getLatestDialog() == null; i++) {
            window.draw(frame);
            idle();
        }
        server.stop();
        Dialog guide = ShadowDialog.getLatestDialog();
        TextView name = (TextView) guide.findViewById(R.id.tv_my_block);
        TextView tip = (TextView) guide.findViewById(R.id.tv_tips);
        Screens.assertInsideWindow("the tab's name", name);
        Screens.assertInsideWindow("the tip", tip);
        assertEquals(myTab.getContext().getString(R.string.community_my_circle_tab), name.getText().toString());
        assertTrue("the tip reads \"" + tip.getText() + "\"", tip.getText().length() > 0 && tip.getLineCount() == 1);
        int[] tabAt = new int[2];
        int[] nameAt = new int[2];
        myTab.getLocationOnScreen(tabAt);
        name.getLocationOnScreen(nameAt);
        assertTrue("the name spans " + nameAt[0] + "-" + (nameAt[0] + name.getWidth()) + " at y " + nameAt[1] + ", the tab is at " + tabAt[0],
                nameAt[0] <= tabAt[0] && tabAt[0] < nameAt[0] + name.getWidth() && nameAt[1] < tabAt[1] + myTab.getHeight());
        Fingers.tap(tip);
        assertFalse("the guide is still shown", guide.isShowing());
    }

    /**
     * The Circles tab's second page searches circles by name from its search bar: the word goes to
     * the community server, the circles it answers for it show, and Join signed out opens the sign-in.
     */
    @Test(timeout = 90000)
    // A sandbox of its own, for its own eco URLs.
    @Config(qualifiers = Screens.PHONE, instrumentedPackages = "com.velmefen.seeyou.ui.activity.community.search.search_forums")
    public void theCategoryPageSearchListsTheCirclesOfTheWord() throws Exception {
        StringBuilder asked = new StringBuilder();
        LocalServer server = new LocalServer(exchange -> {
            String path = exchange.getRequestURI().getPath();
            if (path.endsWith("/bottom_tab")) {
                return LocalServer.eco("[{\"index\":0,\"title\":\"Home\",\"redirect_type\":1},"
                        + "{\"index\":1,\"title\":\"Circles\",\"redirect_type\":100,\"redirect_url\":\"oblatia:///circles\"}]");
            } else if (path.equals("/v2/block_list")) {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                asked.append(body).append('|');
                return body.contains("\"name\":\"twins\"") ? "[{\"id\":12,\"name\":\"Twins\",\"introduction\":\"Two at once\"}]"
                        : "[{\"id\":13,\"name\":\"Prams\",\"introduction\":\"Wheels\"}]";
            }
            return LocalServer.community("{}");
        });
        EcoHttpServer.apiServerAddress = server.address();
        HostConfig.hostMap.put("SERVER_COMMUNITY", server.host());
        Application app = RuntimeEnvironment.getApplication();
        QuavolixFramework.init(app);
        LocalServer.initEcoClient();
        BottomTabDataManager.getInstance().fetchTabs(app);
        for (int i = 0; i < 1000 && BottomTabDataManager.getInstance().getTabs() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class, MainActivity.getJumpIntent(app, "/circles")).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Fingers.tap(main.findViewById(R.id.tv_other_circle_tab));
        // Frames drawn as the screen draws them, so that the pager slides to the page.
        Canvas frame = new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 50; i++) {
            main.getWindow().getDecorView().draw(frame);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        Fingers.tap(main.findViewById(R.id.ll_search_bar_container));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(CircleSearchActivity.class.getName(), opened.getComponent().getClassName());
        CircleSearchActivity search = Robolectric.buildActivity(CircleSearchActivity.class, opened).setup().get();
        ((EditText) search.findViewById(R.id.editSearch)).setText("twins");
        Fingers.tap(search.findViewById(R.id.btnSearch));
        opened = shadowOf(app).getNextStartedActivity();
        assertEquals(CircleSearchResultActivity.class.getName(), opened.getComponent().getClassName());
        View root = Robolectric.buildActivity(CircleSearchResultActivity.class, opened).setup().get().getWindow().getDecorView();
        for (int i = 0; i < 1000 && root.findViewById(R.id.btn_add_forum) == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        server.stop();
        assertTrue(asked.toString(), asked.toString().contains("\"name\":\"twins\""));
        View join = root.findViewById(R.id.btn_add_forum);
        assertTrue(Screens.shownTexts(root), Screens.shownTexts(root).contains("Twins;Two at once;Join;"));

        // Signed out, Join opens the sign-in.
        Fingers.tap(join);
        opened = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), opened == null ? null : opened.getComponent().getClassName());
    }

    private static void assertOpens(String what, View button, Class<?> screen) {
        Screens.assertInsideWindow(what, button);
        int finger = (int) (44 * button.getResources().getDisplayMetrics().density);
        assertTrue(what + " is " + button.getWidth() + "x" + button.getHeight(), button.getWidth() >= finger && button.getHeight() >= finger);
        assertTrue(what + " shows no picture or word", showsSomething(button));
        Fingers.tap(button);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(what, screen.getName(), opened == null ? null : opened.getComponent().getClassName());
    }

    private static boolean showsSomething(View view) {
        if (!view.isShown()) {
            return false;
        }
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null
                || view instanceof TextView && ((TextView) view).getText().length() > 0) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (showsSomething(((ViewGroup) view).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    private static String shownTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText() + ";";
        }
        StringBuilder texts = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(shownTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }

    /**
     * On a phone, a signed-in user whom the socket handed two replies sees 2 on the Circles tab's
     * messages button; once the user marks them all read in My messages, the tab shows no count.
     */
    @Test(timeout = 90000)
    // A sandbox of its own as well (a class the class's packages already hold), for its own eco URLs.
    @Config(qualifiers = Screens.PHONE, instrumentedPackages = "com.velmefen.seeyou.ui.activity.community.ui.helper.MsgViewHelper")
    public void theMessagesButtonCountsTheUnreadNotices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LocalServer server = homeAndCirclesTabs(app);
        signInWithTwoRepliesFromTheSocket(app);

        TextView badge = shownBadge(Screens.openRoute("oblatia:///circles", MainActivity.class));
        Screens.assertInsideWindow("the messages button's count", badge);
        assertEquals("2", badge.getText().toString());

        MyMsgActivity messages = Robolectric.buildActivity(MyMsgActivity.class).setup().get();
        View markAllRead = messages.getTitleBar().getRightTextView();
        for (int i = 0; i < 500 && !markAllRead.isShown(); i++) {
            idle();
        }
        Fingers.tap(markAllRead);
        for (int i = 0; i < 500 && !new MsgManager().getByUserId(321).stream().allMatch(BaseNotifyDO::getIs_read); i++) {
            idle();
        }
        badge = shownBadge(Screens.openRoute("oblatia:///circles", MainActivity.class));
        server.stop();
        assertFalse("a count of " + badge.getText() + " is shown", badge.isShown());
    }

    /** The Circles tab's messages count once the tab is built and has had time to count. */
    private static TextView shownBadge(MainActivity main) throws InterruptedException {
        for (int i = 0; i < 500 && main.findViewById(R.id.tv_msg_promotion) == null; i++) {
            idle();
        }
        TextView badge = (TextView) main.findViewById(R.id.tv_msg_promotion);
        for (int i = 0; i < 100 && !badge.isShown(); i++) {
            idle();
        }
        return badge;
    }

    /** Signs user 321 in, runs the start's deferred work, and hands the app two reply notices as the socket does. */
    public static void signInWithTwoRepliesFromTheSocket(Application app) throws InterruptedException {
        AccountDO account = new AccountDO();
        account.setUserId(321L);
        account.setAuthToken("token-321");
        account.setType(0);
        AccountManager.getInstance().switchAccount(account, 0);
        // the RN runtime download the start begins runs in the download service's own process
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, FileDownloadService.SeparateProcessService.class));
        AppInitManager.getInstance().initialize(); // the user agreed: the start's deferred work runs
        for (int topic = 12; topic <= 13; topic++) {
            String json = "{\"type\":1,\"message\":{\"title\":\"Bea replied\",\"content\":\"Try a warm bath\",\"topic_id\":" + topic + "}}";
            app.sendBroadcast(new Intent("action_socket_data").setPackage(app.getPackageName())
                    .putExtra("socket_data", new PushMsgModel(json, new String(Base64Str.encode(json.getBytes())))));
        }
        for (int i = 0; i < 500 && new MsgManager().getByUserId(321).size() < 2; i++) {
            idle();
        }
    }

    /**
     * A local server that gives the Home and Circles tabs and empty community answers; the tab config is
     * fetched from it, as the welcome screen asks for it at the start, which fixes the eco URLs.
     */
    private static LocalServer homeAndCirclesTabs(Application app) throws Exception {
        LocalServer server = new LocalServer(exchange -> exchange.getRequestURI().getPath().endsWith("/bottom_tab")
                ? LocalServer.eco("[{\"index\":0,\"title\":\"Home\",\"redirect_type\":1},{\"index\":1,"
                        + "\"title\":\"Circles\",\"redirect_type\":100,\"redirect_url\":\"oblatia:///circles\"}]")
                : LocalServer.community("{}"));
        EcoHttpServer.apiServerAddress = server.address();
        HostConfig.hostMap.put("SERVER_COMMUNITY", server.host());
        LocalServer.initEcoClient();
        BottomTabDataManager.getInstance().fetchTabs(app);
        for (int i = 0; i < 1000 && BottomTabDataManager.getInstance().getTabs() == null; i++) {
            idle();
        }
        return server;
    }

    private static void idle() throws InterruptedException {
        Thread.sleep(10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }
}
