package com.velmefen.seeyou.ui.activity.community.topicdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.TextView;

import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.dilutions.utils.DilutionsUriBuilder;
import com.oblatia.framework.http.host.HostConfig;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshListView;
import com.oblatia.framework.ui.views.PraiseButton;
import com.oblatia.testsupport.Fingers;
import com.oblatia.testsupport.LocalServer;
import com.oblatia.testsupport.Screens;
import com.oblatia.youzijie.app.AppInitManager;
import com.oblatia.youzijie.data.user.AccountDO;
import com.oblatia.youzijie.manager.user.AccountManager;
import com.velmefen.seeyou.ui.activity.community.block.CommunityBlockActivity;
import com.velmefen.seeyou.ui.activity.community.model.TopicCommentDetailModel;
import com.velmefen.seeyou.ui.activity.community.model.TopicDetailReadHistoryModel;
import com.velmefen.seeyou.ui.activity.community.mytopic.MyTopicFragmentActivity;
import com.velmefen.seeyou.ui.activity.community.ui.CommunityMainFragmentTest;
import com.velmefen.seeyou.p_community.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Collections;

/**
 * oblatia:///circles/group/topic opens the topic detail, which asks the community server (here a
 * local one) for that topic and shows it; the user replies to it and leaves it.
 */
@RunWith(RobolectricTestRunner.class)
// Its own sandbox, so static state that earlier community tests leave behind does not reach it.
@Config(instrumentedPackages = "com.velmefen.seeyou.ui.activity.community.topicdetail")
public class TopicDetailActivityTest {

    /** The topic from the server shows its author, block, published time and praise count. */
    @Test(timeout = 60000)
    public void theTopicRouteOpensTheTopicDetail() throws Exception {
        String[] asked = {""};
        TopicDetailActivity topic = openTopic(asked).get();
        assertFalse(topic.isFinishing());
        assertNotNull(topic.findViewById(R.id.lv_pull_to_refresh));
        String shown = shownTexts(topic.getWindow().getDecorView());
        assertTrue(asked[0], asked[0].contains("topic_id=12"));
        assertTrue(shown, shown.contains("Ann;") && shown.contains("Moms ;"));
        ListView list = (ListView) ((PullToRefreshListView) topic.findViewById(R.id.lv_pull_to_refresh)).getRefreshableView();
        Screens.layout(list, 2400);
        String header = Screens.shownTexts(list);
        assertTrue(header, header.contains("2019-03-08;") && header.contains("37;"));
    }

    /**
     * On a phone, the topic's list fills the page between the title bar and the bottom bar, under
     * the emoticon rain that covers the page. A signed-in user with a circle nickname taps the
     * topic's body: the reply box opens for typing, its edit bar on the screen. The circle bar above the
     * body and the link row under it open the circle and the link.
     */
    @Test(timeout = 60000)
    @Config(qualifiers = Screens.PHONE)
    public void tappingTheTopicsBodyOpensTheReplyBox() throws Exception {
        AccountDO account = new AccountDO();
        account.setUserId(321L);
        account.setAuthToken("token-321");
        account.setNickname("Ann");
        account.setType(0);
        AccountManager.getInstance().switchAccount(account, 0);
        TopicDetailActivity topic = openTopic(new String[1]).get();
        View list = topic.findViewById(R.id.lv_pull_to_refresh);
        View bottomBar = topic.findViewById(R.id.ll_bottom_bar);
        View rain = topic.findViewById(R.id.emoticon_rain_view);
        Screens.assertInsideWindow("the topic's list", list);
        Screens.assertInsideWindow("the bottom bar", bottomBar);
        assertEquals("the list starts under the title bar", bottomInWindow(topic.getTitleBar()), topInWindow(list));
        assertEquals("the list ends on the bottom bar", topInWindow(bottomBar), bottomInWindow(list));
        assertEquals("the rain covers the page from the title bar", topInWindow(list), topInWindow(rain));
        assertEquals("the rain covers the page to its bottom", bottomInWindow(bottomBar), bottomInWindow(rain));

        // The topic's header shows its circle bar with the circle's name, its body with the title, and its link
        // row, each on the screen; a tap on the link row opens the link, a tap on the circle bar the circle.
        ListView header = (ListView) ((PullToRefreshListView) list).getRefreshableView();
        View circleBar = header.findViewById(R.id.rl_topic_detail_guide_bar);
        View body = header.findViewById(R.id.linearItem);
        View link = header.findViewById(R.id.rl_bottom_uri);
        Screens.assertInsideWindow("the circle bar", circleBar);
        Screens.assertInsideWindow("the topic's body", body);
        Screens.assertInsideWindow("the link row", link);
        assertTrue(Screens.shownTexts(circleBar), Screens.shownTexts(circleBar).contains("Moms"));
        assertTrue(Screens.shownTexts(body), Screens.shownTexts(body).contains("Sleeping through the night")
                && Screens.shownTexts(body).contains("2019-03-08"));
        assertTrue(Screens.shownTexts(link), Screens.shownTexts(link).contains("Read the guide"));
        Application app = RuntimeEnvironment.getApplication();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // Drops what the page started while it opened.
        }
        link.performClick();
        assertEquals(MyTopicFragmentActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        circleBar.performClick();
        assertEquals(CommunityBlockActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        body.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(topic.getSystemService(InputMethodManager.class)).isSoftInputVisible());
        // The keyboard that comes up takes the lower part of the window; the page is laid out again above it.
        View window = topic.getWindow().getDecorView();
        window.measure(View.MeasureSpec.makeMeasureSpec(window.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(window.getHeight() - 700, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, window.getMeasuredWidth(), window.getMeasuredHeight());
        Screens.assertInsideWindow("the edit bar", topic.findViewById(R.id.rl_edit_bar));
        Screens.assertInsideWindow("the reply's text field", topic.findViewById(R.id.et_write_comment));
        Screens.assertInsideWindow("the send button", topic.findViewById(R.id.btn_send));
    }

    /**
     * On a phone, a signed-in user opens the reply box from the bottom bar and taps its emoji
     * button: the emoji panel shows its emojis in the window, and a tapped one goes into the reply.
     */
    @Test(timeout = 60000)
    @Config(qualifiers = Screens.PHONE)
    public void theEmojiButtonShowsEmojisThatGoIntoTheReply() throws Exception {
        AccountDO account = new AccountDO();
        account.setUserId(321L);
        account.setAuthToken("token-321");
        account.setNickname("Ann");
        account.setType(0);
        AccountManager.getInstance().switchAccount(account, 0);
        TopicDetailActivity topic = openTopic(new String[1]).get();
        topic.findViewById(R.id.tv_fake_write_comment).performClick();
        topic.findViewById(R.id.iv_emoji).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View window = topic.getWindow().getDecorView();
        window.measure(View.MeasureSpec.makeMeasureSpec(window.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(window.getHeight(), View.MeasureSpec.EXACTLY));
        window.layout(0, 0, window.getMeasuredWidth(), window.getMeasuredHeight());

        ViewGroup emojis = (ViewGroup) topic.findViewById(com.oblatia.framework.ui.R.id.smallRecyclerView);
        Screens.assertInsideWindow("the emojis", emojis);
        Screens.assertInsideWindow("the first emoji", emojis.getChildAt(0));
        emojis.getChildAt(0).performClick();
        String reply = ((TextView) topic.findViewById(R.id.et_write_comment)).getText().toString();
        assertTrue(reply, reply.startsWith("[") && reply.endsWith("]"));
    }

    private static int topInWindow(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[1];
    }

    private static int bottomInWindow(View view) {
        return topInWindow(view) + view.getHeight();
    }

    /** Leaving a topic saves where the user was reading it, which the topic page reads when it opens again. */
    @Test(timeout = 60000)
    public void leavingATopicSavesItsReadingPosition() throws Exception {
        ActivityController<TopicDetailActivity> opened = openTopic(new String[1]);
        opened.pause().stop();
        TopicDetailReadHistoryModel saved = null;
        for (int i = 0; i < 2000 && saved == null; i++) {
            // Background work that waits on the main thread is let through while the save waits.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            saved = TopicDetailController.getInstance().getReadHistory(RuntimeEnvironment.getApplication(), 12);
        }
        assertNotNull(saved);
        assertEquals(12, saved.getTopicId());
    }

    /**
     * On a phone, a reply to the topic that comes with two answers shows them under it; its praise
     * button counts the signed-in user's praise and sends it to the server, and a tap on the reply
     * opens the reply's detail.
     */
    @Test(timeout = 60000)
    @Config(qualifiers = Screens.PHONE)
    public void aReplyShowsItsAnswersAndItsPraiseAndTapAct() throws Exception {
        AccountDO account = new AccountDO();
        account.setUserId(321L);
        account.setAuthToken("token-321");
        account.setNickname("Ann");
        account.setType(0);
        AccountManager.getInstance().switchAccount(account, 0);
        TopicDetailActivity topic = openTopic(new String[1], "[{\"id\":40,\"topic_id\":12,\"floor_no\":2,"
                + "\"content\":\"Try a warm bath\",\"praise_num\":2,\"referenced_num\":2,"
                + "\"publisher\":{\"id\":\"4\",\"screen_name\":\"Bea\"},\"references\":["
                + "{\"id\":41,\"content\":\"Works for us\",\"publisher\":{\"id\":\"5\",\"screen_name\":\"Cy\"}},"
                + "{\"id\":42,\"content\":\"Same here\",\"publisher\":{\"id\":\"6\",\"screen_name\":\"Dee\"}}]}]").get();
        ListView list = (ListView) ((PullToRefreshListView) topic.findViewById(R.id.lv_pull_to_refresh)).getRefreshableView();
        list.setSelection(list.getHeaderViewsCount());
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition());
        Screens.assertInsideWindow("the reply", row);
        String shown = Screens.shownTexts(row);
        assertTrue(shown, shown.contains("Try a warm bath") && shown.contains("Cy : Works for us")
                && shown.contains("Dee : Same here"));
        Screens.assertInsideWindow("the second answer", ((ViewGroup) row.findViewById(R.id.ll_sub_comments)).getChildAt(1));

        String[] praised = {""};
        LocalServer server = new LocalServer(exchange -> {
            if (exchange.getRequestURI().getPath().equals("/v2/praise_review")) {
                praised[0] = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
            }
            return LocalServer.community("{}");
        });
        HostConfig.hostMap.put("SERVER_COMMUNITY", server.host());
        PraiseButton praise = (PraiseButton) row.findViewById(R.id.btn_praise);
        Screens.assertInsideWindow("the reply's praise button", praise);
        Fingers.tap(praise);
        for (int i = 0; i < 500 && praised[0].isEmpty(); i++) {
            Thread.sleep(10);
        }
        assertTrue(praise.isPraised());
        assertEquals(3, praise.getPraiseCount());
        assertTrue(praised[0], praised[0].contains("\"review_id\":40") && praised[0].contains("\"is_praise\":1"));

        Application app = RuntimeEnvironment.getApplication();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // Drops what the page started while it opened.
        }
        Fingers.tap(row.findViewById(R.id.tv_floor));
        Intent opened = shadowOf(app).getNextStartedActivity();
        // The server answers the praise until here: a praise that fails is rolled back, and the
        // list then redraws under the finger.
        server.stop();
        assertEquals(TopicCommentDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(40, ((TopicCommentDetailModel) opened.getSerializableExtra("TopicCommentDetailModel")).review.id);
    }

    /**
     * A signed-in user praises the topic with the toolbar's praise button and takes the praise
     * back with it: the praise button under the topic shows it unpraised again.
     */
    @Test(timeout = 60000)
    public void takingBackAPraiseInTheToolbarUnpraisesTheTopic() throws Exception {
        AccountDO account = new AccountDO();
        account.setUserId(321L);
        account.setAuthToken("token-321");
        account.setNickname("Ann");
        account.setType(0);
        AccountManager.getInstance().switchAccount(account, 0);
        TopicDetailActivity topic = openTopic(new String[1]).get();
        ListView list = (ListView) ((PullToRefreshListView) topic.findViewById(R.id.lv_pull_to_refresh)).getRefreshableView();
        PraiseButton underTheTopic = (PraiseButton) list.findViewById(R.id.btn_praise);
        PraiseButton inTheToolbar = (PraiseButton) topic.findViewById(R.id.praise_btn);

        inTheToolbar.performClick();
        assertTrue(underTheTopic.isPraised());
        inTheToolbar.performClick();
        assertFalse(inTheToolbar.isPraised());
        assertFalse(underTheTopic.isPraised());
        assertEquals(37, underTheTopic.getPraiseCount());
    }

    /**
     * On a phone, a signed-in user whom the socket handed two replies opens a topic: the page's
     * message box shows the two unread messages. Signed out, a topic's page shows none.
     */
    @Test(timeout = 90000)
    @Config(qualifiers = Screens.PHONE)
    public void theTopicPageCountsTheUnreadNotices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CommunityMainFragmentTest.signInWithTwoRepliesFromTheSocket(app);

        View box = openTopic(new String[1]).get().getmMsgBoxRelativeLayout();
        for (int i = 0; i < 500 && !box.isShown(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Screens.assertInsideWindow("the message box", box);
        assertEquals("2 new messages;", Screens.shownTexts(box));

        AccountManager.getInstance().logout();
        box = openTopic(new String[1]).get().getmMsgBoxRelativeLayout();
        for (int i = 0; i < 100; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(Screens.shownTexts(box), box.isShown());
    }

    private static ActivityController<TopicDetailActivity> openTopic(String[] asked) throws Exception {
        return openTopic(asked, "[]");
    }

    /** Opens topic 12 by its route, answered by a local community server with the replies, and waits until it shows. */
    private static ActivityController<TopicDetailActivity> openTopic(String[] asked, String reviews) throws Exception {
        LocalServer server = new LocalServer(exchange -> {
            String data = "{}";
            if (exchange.getRequestURI().getPath().equals("/v2/block_wrapper")) {
                data = "{\"id\":5,\"name\":\"Moms\"}";
            } else if (exchange.getRequestURI().getPath().equals("/v2/topic_detail")) {
                asked[0] = String.valueOf(exchange.getRequestURI().getQuery());
                data = "{\"topic\":{\"id\":\"12\",\"title\":\"Sleeping through the night\","
                        + "\"content\":\"How we did it\",\"forum_id\":\"5\",\"forum_name\":\"Moms\","
                        + "\"published_date\":\"2019-03-08 10:00:00\",\"praise_num\":37,"
                        + "\"link_body\":{\"type\":0,\"text\":\"Read the guide\",\"uri\":\""
                        + DilutionsUriBuilder.buildUri("oblatia", "/circles/myTopic", "") + "\"},"
                        + "\"publisher\":{\"id\":3,\"screen_name\":\"Ann\"}},\"reviews\":" + reviews + "}";
            }
            return LocalServer.community(data);
        });
        HostConfig.hostMap.put("SERVER_COMMUNITY", server.host());
        // The user agreed to the privacy policy at the first start; until then requests wait.
        AppInitManager.getInstance().setPrivacyAccepted(true);
        String uri = DilutionsUriBuilder.buildUri("oblatia", "/circles/group/topic", "{\"topicID\":12}");
        Application app = RuntimeEnvironment.getApplication();
        QuavolixDilutions.init(app, Collections.singletonList("uiInterpreter.conf"), false, null);
        assertTrue(QuavolixDilutions.getInstance().handleUri(uri));
        ActivityController<TopicDetailActivity> opened = Robolectric.buildActivity(TopicDetailActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        View root = opened.get().getWindow().getDecorView();
        for (int i = 0; i < 1000 && !shownTexts(root).contains("Moms ;"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        server.stop();
        return opened;
    }

    /**
     * A comment's detail, opened by its ids as the topic page opens it, asks the community server
     * for that comment and shows its author and the replies to it.
     */
    @Test(timeout = 60000)
    public void aCommentsDetailShowsItsReplies() throws Exception {
        String[] asked = {""};
        LocalServer server = new LocalServer(exchange -> {
            String data = "{}";
            if (exchange.getRequestURI().getPath().equals("/v2/comment_detail")) {
                asked[0] = String.valueOf(exchange.getRequestURI().getQuery());
                data = "{\"review\":{\"id\":40,\"topic_id\":12,\"content\":\"Try a warm bath\","
                        + "\"publisher\":{\"id\":\"3\",\"screen_name\":\"Ann\"}},\"references\":[{\"id\":41,"
                        + "\"topic_id\":12,\"content\":\"Works for us\",\"publisher\":{\"id\":\"4\",\"screen_name\":\"Bea\"}}]}";
            }
            return LocalServer.community(data);
        });
        HostConfig.hostMap.put("SERVER_COMMUNITY", server.host());
        AppInitManager.getInstance().setPrivacyAccepted(true);
        TopicCommentDetailActivity.enterActivity(RuntimeEnvironment.getApplication(), 12, 40, 0);
        TopicCommentDetailActivity detail = Robolectric.buildActivity(TopicCommentDetailActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        View root = detail.getWindow().getDecorView();
        for (int i = 0; i < 1000 && !shownTexts(root).contains("Bea"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        server.stop();
        assertTrue(asked[0], asked[0].contains("topic_id=12") && asked[0].contains("referenced_id=40"));
        assertTrue(shownTexts(root), shownTexts(root).contains("Ann;") && shownTexts(root).contains("Bea"));
    }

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
