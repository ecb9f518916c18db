/*
 * The first test saves a CRRule through a controller and reads it back with a new CRCacheManager.
 * The second binds a live ad view by hand. The last three start a local HttpServer and point
 * HostConfig's hosts at it, then route a Dilutions URI to a page and build it. They poll the main
 * looper until the ad text shows in the page's views. The asked list records each request's path
 * and query, and failure messages print it.
 */
package com.quavolix.crsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quavolix.crsdk.manager.CRCacheManager;
import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.model.CRRule;
import com.quavolix.crsdk.model.LiveInfo;
import com.quavolix.crsdk.view.base.AdBaseItemView;
import com.quavolix.crsdk.view.live.AdPeriodLiveItemView;
import com.quavolix.crsdk.view.model.CRDataModel;
import com.quavolix.crsdk.model.CR_ID;
import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.dilutions.utils.DilutionsUriBuilder;
import com.oblatia.framework.http.host.HostConfig;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshListView;
import com.oblatia.framework.util.Base64Str;
import com.oblatia.message.MessageController;
import com.oblatia.message.db.MessageDBManager;
import com.oblatia.message.db.MessageDO;
import com.oblatia.message.model.MsgType;
import com.oblatia.message.ui.msg.MessageActivity;
import com.oblatia.youzijie.app.AppInitManager;
import com.sun.net.httpserver.HttpServer;
import com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailActivity;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The ad rule the controller saves from the server is kept across starts, and a loaded ad is
 * checked against it: ignore words first, then blocked words. The engine starts with the app's
 * SDKs once the user agreed to the privacy policy; the ads the ad server (here a local one) gives
 * for a page then show on it.
 */
@RunWith(RobolectricTestRunner.class)
// Its own sandbox, so the engine's and the pages' static state from earlier tests does not reach it.
@Config(instrumentedPackages = "com.quavolix.crsdk")
public class CRControllerTest {

    @Test
    @Config(application = android.app.Application.class)
    public void theSavedRuleIsReadBackAndAppliedToALoadedAd() {
        Application app = RuntimeEnvironment.getApplication();
        CRController controller = new CRController().init(app);
        CRRule rule = new CRRule();
        // The rule makes "casino" a blocked word and "official" an ignore word.
        rule.keywords = "casino";
        rule.keywords_ignore = "official";
        controller.getCRCacheManager().saveADRule(rule);

        // a later start reads the rule back from storage
        CRCacheManager reloaded = new CRCacheManager(app);
        CRModel ad = new CRModel();
        ad.id = "9";
        ad.source = "myad";
        // "casino night" hits only the blocked word, so the result names "casino" and is not an
        // ignore. "official casino" also holds the ignore word, so it is marked as ignored.
        // "shoes" matches neither word and gives null.
        assertEquals("casino", reloaded.checkValidate(ad, "casino night", "http://x").rule);
        assertFalse(reloaded.checkValidate(ad, "casino night", "http://x").isIgnore());
        assertTrue(reloaded.checkValidate(ad, "official casino", "http://x").isIgnore());
        assertNull(reloaded.checkValidate(ad, "shoes", "http://x"));
    }

    /**
     * A live ad whose picture url names no size is bound with the bubbles' default height. Bound
     * by hand: on a page its bubbles animate without end, which the paused looper never gets past.
     */
    @Test
    public void aLiveAdWhosePictureNamesNoSizeIsBound() {
        // the user agreed at the first start, which starts the ad engine
        AppInitManager.getInstance().setPrivacyAccepted(true);
        AppInitManager.getInstance().initSdk();
        CRModel ad = new CRModel();
        ad.image_style = 11;
        ad.images.add("http://127.0.0.1/live.jpg");
        ad.live_params = new LiveInfo();
        ad.live_params.view = "1200 watching";
        AdBaseItemView.Params params = new AdBaseItemView.Params();
        // The ad is wrapped for the view with 0 as the second argument.
        params.data = new CRDataModel(ad, 0);
        params.imageWidth = 600;
        AdPeriodLiveItemView live = new AdPeriodLiveItemView(RuntimeEnvironment.getApplication(), R.layout.ad_live_item);
        live.initData(params);
        // The watch text is taken from live_params.view.
        assertEquals("1200 watching", live.tvWatch.getText().toString());
    }

    /** A local server: the ad server's records for /ad (none elsewhere), the community's topic 12. */
    private static HttpServer server(List<String> asked, String ads) throws Exception {
        // Port 0 lets the system choose a free port, which is read back into the local address
        // once the server has started.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // One handler serves every path, and each request is appended to asked. A request without
        // a query is recorded with "null" after the "?".
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            asked.add(path + "?" + exchange.getRequestURI().getQuery());
            // Data stays an empty object except for the block path (forum 5, "Moms") and topic 12,
            // which names forum 5 as its own. Paths under /ad other than /ad itself answer with an
            // empty list.
            String data = "{}";
            if (path.equals("/v2/block_wrapper")) {
                data = "{\"id\":5,\"name\":\"Moms\"}";
            } else if (path.equals("/v2/topic_detail")) {
                data = "{\"topic\":{\"id\":\"12\",\"title\":\"Sleeping through the night\","
                        + "\"forum_id\":\"5\",\"publisher\":{\"id\":3,\"screen_name\":\"Ann\"}},\"reviews\":[]}";
            }
            // the ad server answers its records as they are, the community server in its envelope
            String answer = path.equals("/ad") ? ads : path.startsWith("/ad") ? "[]"
                    : "{\"code\":0,\"message\":\"\",\"data\":" + data + "}";
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            // The length sent in the headers is the body's byte count, and close ends the
            // exchange.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String local = "http://127.0.0.1:" + server.getAddress().getPort();
        // hostMap is static, so these redirects stay in place for later tests in the same sandbox.
        HostConfig.hostMap.put("SERVER_COMMUNITY", local);
        HostConfig.hostMap.put("https://ad.apphost.example", local);
        return server;
    }

    private static String ad(int position, String title) {
        // One record in a JSON array. Its id is the position followed by "01" and its planid is
        // "p" plus the position, so position 7 gives "701" and "p7". Title and content are both
        // the given text.
        return "[{\"id\":\"" + position + "01\",\"planid\":\"p" + position + "\",\"source\":\"myad\",\"position\":"
                + position + ",\"ordinal\":1,\"title\":\"" + title + "\",\"content\":\"" + title + "\"}]";
    }

    /** The user agreed at the first start, which starts the SDKs; then the URI opens its page. */
    private static Intent startAndOpen(String path, String params) {
        Application app = RuntimeEnvironment.getApplication();
        AppInitManager.getInstance().setPrivacyAccepted(true);
        AppInitManager.getInstance().initSdk();
        QuavolixDilutions.init(app, Collections.singletonList("uiInterpreter.conf"), false, null);
        // The URI is built from the scheme "oblatia", the path and a JSON params string. handleUri
        // must report true.
        assertTrue(QuavolixDilutions.getInstance().handleUri(DilutionsUriBuilder.buildUri("oblatia", path, params)));
        // Returns the intent of the activity the route started, for the caller to build.
        return shadowOf(app).getNextStartedActivity();
    }

    /** The texts of the list's rows, ads among them, once one holds text (or after 10 s). */
    private static String rows(ListView list, String text) throws InterruptedException {
        String shown = "";
        // At most 1000 rounds of idling and a 10 ms sleep; the sleep gives the server's threads
        // time to answer.
        for (int i = 0; i < 1000 && !shown.contains(text); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            ListAdapter adapter = list.getAdapter();
            StringBuilder rows = new StringBuilder();
            for (int row = 0; adapter != null && row < adapter.getCount(); row++) {
                // Each row is built afresh through getView, its texts are joined with ';' and rows
                // are separated by '|'.
                rows.append(shownTexts(adapter.getView(row, null, list))).append('|');
            }
            shown = rows.toString();
        }
        // Returns the last snapshot even if the text never showed, so the failure message shows
        // what was on screen.
        return shown;
    }

    /**
     * The timeout bounds the whole test, polling included.
     */
    @Test(timeout = 60000)
    public void theTopicPageShowsTheAdTheServerGivesForIt() throws Exception {
        List<String> asked = new CopyOnWriteArrayList<>();
        // The server's only ad sits at the topic-detail item position.
        HttpServer server = server(asked, ad(CR_ID.TOPIC_DETAIL_ITEM.value(), "Soft baby bottles"));
        // topicID 12 matches the topic the server answers.
        Intent started = startAndOpen("/circles/group/topic", "{\"topicID\":12}");
        TopicDetailActivity topic = Robolectric.buildActivity(TopicDetailActivity.class, started).setup().get();
        PullToRefreshListView list = (PullToRefreshListView) topic.findViewById(com.velmefen.seeyou.p_community.R.id.lv_pull_to_refresh);
        String shown = rows((ListView) list.getRefreshableView(), "Soft baby bottles");
        // The server is stopped before the assertions, so it is not left running when one fails.
        server.stop(0);
        assertTrue(asked + " " + shown, shown.contains("Soft baby bottles"));
        // The asked list doubles as the failure message, so a miss shows every request the page
        // made.
        assertTrue(asked.toString(), asked.toString().contains("/ad?") && asked.toString().contains("pageid=18"));
    }

    @Test(timeout = 60000)
    public void theTopicPageShowsItsDownloadHeaderAdThatHasNoPicture() throws Exception {
        List<String> asked = new CopyOnWriteArrayList<>();
        // A header ad with image_style 4 and images set to null, so it carries no picture.
        HttpServer server = server(asked, "[{\"id\":\"1901\",\"planid\":\"p19\",\"source\":\"myad\",\"position\":"
                + CR_ID.TOPIC_DETAIL_HEADER.value() + ",\"ordinal\":1,\"image_style\":4,\"images\":null,"
                + "\"title\":\"Baby monitor app\",\"content\":\"Sleep sounds for babies\"}]");
        Intent started = startAndOpen("/circles/group/topic", "{\"topicID\":12}");
        TopicDetailActivity topic = Robolectric.buildActivity(TopicDetailActivity.class, started).setup().get();
        // The header ad is read from its own view rather than through the list adapter.
        View header = topic.findViewById(com.velmefen.seeyou.p_community.R.id.rl_header_ad);
        String shown = "";
        // The same bound as rows: up to 1000 rounds with a 10 ms sleep each.
        for (int i = 0; i < 1000 && !shown.contains("Sleep sounds for babies"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            shown = shownTexts(header);
        }
        server.stop(0);
        assertTrue(asked + " " + shown, shown.contains("Baby monitor app") && shown.contains("Sleep sounds for babies"));
    }

    @Test(timeout = 60000)
    public void theMessageCentreShowsTheAdTheServerGivesForIt() throws Exception {
        List<String> asked = new CopyOnWriteArrayList<>();
        HttpServer server = server(asked, ad(CR_ID.MESSAGE_ITEM.value(), "Free diaper samples"));
        // the centre places its ads among the conversations it holds: one notice
        MessageController controller = MessageController.getInstance();
        MessageDBManager db = controller.getMessageDBManager();
        long userId = controller.getCurrentUserId();
        // Removes the current user's messages, so the notice added below is the only one; the same
        // cleanup runs again after the page is read.
        db.deleteMessageList(db.getMessageList(userId));
        MessageDO notice = new MessageDO();
        notice.setUserId(userId);
        notice.setSn("ad-centre-1");
        notice.setType(MsgType.TYPE_SYSTEM_NOTIFY);
        notice.setUpdates(1);
        // The original data is the Base64 of a JSON message whose title, "Notice", is what the
        // assertion looks for.
        notice.setOriginalData(new String(Base64Str.encode("{\"message\":{\"title\":\"Notice\",\"content\":\"Hi\"}}".getBytes())));
        db.addMessage(notice);
        Intent started = startAndOpen("/message/home", "{}");
        // The route /message/home must lead to MessageActivity.
        assertEquals(MessageActivity.class.getName(), started.getComponent().getClassName());
        MessageActivity centre = Robolectric.buildActivity(MessageActivity.class, started).setup().get();
        String shown = rows((ListView) centre.findViewById(com.oblatia.message.R.id.pulllistview), "Free diaper samples");
        server.stop(0);
        db.deleteMessageList(db.getMessageList(userId));
        // Both the ad and the notice have to be among the rows.
        assertTrue(asked + " " + shown, shown.contains("Free diaper samples") && shown.contains("Notice"));
    }

    /**
     * Walks the view tree depth-first. A TextView gives its text followed by ';', a ViewGroup
     * gives its children's texts in order, and any other view gives an empty string.
     */
    private static String shownTexts(View view) {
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
}
