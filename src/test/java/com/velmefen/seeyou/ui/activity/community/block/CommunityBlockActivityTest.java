package com.velmefen.seeyou.ui.activity.community.block;

import static com.oblatia.testsupport.Screens.assertInsideWindow;
import static com.oblatia.testsupport.Screens.shownTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.oblatia.app.common.util.ImageUtils;
import com.oblatia.framework.http.host.HostConfig;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshListView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.testsupport.Fingers;
import com.oblatia.testsupport.LocalServer;
import com.oblatia.testsupport.Screens;
import com.oblatia.youzijie.app.AppInitManager;
import com.oblatia.youzijie.data.user.AccountDO;
import com.oblatia.youzijie.manager.user.AccountManager;
import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.search.SearchCircleWithinActivity;
import com.velmefen.seeyou.ui.activity.community.search.model.SearchConfigModel;
import com.velmefen.seeyou.ui.activity.community.search.search_result.SearchMoreForumsActivity;
import com.velmefen.seeyou.ui.activity.community.search.search_result.SearchResultActivity;
import com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailActivity;
import com.velmefen.seeyou.ui.activity.community.ui.BlockDetailActivity;
import com.velmefen.seeyou.ui.activity.community.ui.CircleManagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.time.Duration;

/**
 * A circle's page lists the topics the community server (here a local one) sends for it, in the
 * row style each topic asks for (vertical, horizontal, big image), and the circle's special topics
 * above them, one picture each, in an area that opens to the pictures' height. The circle's info
 * row shows its icon, name and introduction on a phone's screen, and a tap on it opens its detail page, which shows the circle's name, introduction, counts and
 * team on a phone's screen. A pinned topic shows above the topics and opens on a tap; the title opens the tab menu,
 * which a tap on the dimmed page closes. A word searched from the circle's search box shows the circles and topics found
 * under the search title bar, and a tap on a topic opens it, on a circle searches the word within that circle.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityBlockActivityTest {

    @Test(timeout = 60000)
    @Config(qualifiers = Screens.PHONE)
    public void theCirclePageListsItsTopicsAndItsInfoOpensTheDetail() throws Exception {
        StringBuilder asked = new StringBuilder();
        StringBuilder askedDetail = new StringBuilder();
        LocalServer server = new LocalServer(exchange -> {
            String data = "{}";
            if (exchange.getRequestURI().getPath().equals("/v2/block_wrapper")) {
                data = "{\"id\":5,\"name\":\"Moms\",\"introduction\":\"Mothers talk about their babies\",\"expert_show_type\":2,"
                        + "\"special_topic\":[{\"id\":1,\"icon\":\"a.png\"},{\"id\":2,\"icon\":\"b.png\"}]}";
            } else if (exchange.getRequestURI().getPath().equals("/v2/topic_list")) {
                asked.append(exchange.getRequestURI().getQuery()).append('|');
                data = "{\"topics\":[{\"id\":71,\"type\":2,\"attr_type\":5,\"title\":\"Naps\"},"
                        + "{\"id\":72,\"type\":2,\"attr_type\":3,\"title\":\"Nights\"},"
                        + "{\"id\":73,\"type\":2,\"attr_type\":2,\"title\":\"First steps\"}],"
                        + "\"top_topics\":[{\"id\":81,\"title\":\"Circle rules\"}]}";
            } else if (exchange.getRequestURI().getPath().equals("/v2/block_detail")) {
                // The detail page reads the circle's fields from the top of the answer.
                askedDetail.append(exchange.getRequestURI().getQuery()).append('|');
                return "{\"id\":5,\"name\":\"Moms\",\"introduction\":\"Mothers talk about their babies\","
                        + "\"total_user\":1200,\"total_post\":345,"
                        + "\"admin_avatar\":[{\"id\":9,\"screen_name\":\"Ada\",\"avatar\":{\"medium\":\"ada.png\"}}]}";
            }
            return LocalServer.community(data);
        });
        HostConfig.hostMap.put("SERVER_COMMUNITY", server.host());
        AppInitManager.getInstance().setPrivacyAccepted(true);
        Application app = RuntimeEnvironment.getApplication();

        CommunityBlockActivity.enterActivity(app, 5);
        CommunityBlockActivity activity = Robolectric.buildActivity(CommunityBlockActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        View root = activity.getWindow().getDecorView();
        ViewGroup specialTopics = root.findViewById(R.id.ll_special_performance);
        for (int i = 0; i < 1000 && !(shownTexts(root).contains("First steps") && specialTopics.getChildCount() == 2); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(asked.toString(), asked.toString().contains("forum_id=5"));
        assertEquals(2, specialTopics.getChildCount());
        assertEquals(DeviceUtils.dp2px(app, 58), specialTopics.getLayoutParams().height);
        assertTrue(shownTexts(root), shownTexts(root).contains("Naps") && shownTexts(root).contains("Nights") && shownTexts(root).contains("First steps"));

        // The pinned topic shows under the search bar, and a tap on it opens that topic.
        View pinned = root.findViewById(R.id.rl_ding);
        assertTrue(shownTexts(pinned), shownTexts(pinned).contains("Circle rules"));
        assertInsideWindow("the pinned topic", pinned);
        tap(pinned);
        Intent topic = shadowOf(app).getNextStartedActivity();
        assertEquals(TopicDetailActivity.class.getName(), topic.getComponent().getClassName());

        // The title opens the tab menu with its three tabs; a tap on the dimmed page closes it.
        View title = root.findViewById(R.id.ll_title);
        assertInsideWindow("the title", title);
        assertInsideWindow("the title's text", root.findViewById(R.id.tvTitle));
        tap(title);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        ViewGroup menu = root.findViewById(R.id.ll_menu);
        assertInsideWindow("the tab menu", menu);
        for (int i = 0; i < menu.getChildCount(); i += 2) {
            assertInsideWindow("tab " + i, ((ViewGroup) menu.getChildAt(i)).getChildAt(1));
        }
        View dimmed = root.findViewById(R.id.ll_menu_bg);
        assertTrue(dimmed.getHeight() > menu.getHeight());
        tap(dimmed);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(View.GONE, root.findViewById(R.id.rl_menu_container).getVisibility());

        // The circle's info row shows its icon, name and introduction on the screen, and a tap on it opens the detail.
        View info = root.findViewById(R.id.llQuanInfo);
        TextView circleName = root.findViewById(R.id.tvTypeName);
        TextView circleIntroduction = root.findViewById(R.id.tvTypeIntroduce);
        assertEquals("Moms", circleName.getText().toString());
        assertEquals("Mothers talk about their babies", circleIntroduction.getText().toString());
        assertInsideWindow("the circle's info row", info);
        assertInsideWindow("the circle's icon", root.findViewById(R.id.ivIcon));
        assertInsideWindow("the circle's name in its info row", circleName);
        assertInsideWindow("the circle's introduction in its info row", circleIntroduction);
        tap(info);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(BlockDetailActivity.class.getName(), started.getComponent().getClassName());
        BlockDetailActivity detail = Robolectric.buildActivity(BlockDetailActivity.class, started).setup().get();
        View page = detail.getWindow().getDecorView();
        for (int i = 0; i < 1000 && !shownTexts(page).contains("Ada"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        server.stop();
        assertTrue(askedDetail.toString(), askedDetail.toString().contains("forum_id=5"));
        TextView name = page.findViewById(R.id.tvCircleName);
        TextView introduction = page.findViewById(R.id.tvCircleDes);
        TextView members = page.findViewById(R.id.tvMemberCount);
        TextView posts = page.findViewById(R.id.tvTalkCount);
        ViewGroup team = page.findViewById(R.id.circleManager);
        assertEquals("Moms", name.getText().toString());
        assertEquals("Mothers talk about their babies", introduction.getText().toString());
        assertEquals("1200", members.getText().toString());
        assertEquals("345", posts.getText().toString());
        assertEquals(1, team.getChildCount());
        TextView admin = team.getChildAt(0).findViewById(R.id.tvName);
        assertEquals("Ada", admin.getText().toString());
        assertInsideWindow("the circle's name", name);
        assertInsideWindow("the circle's introduction", introduction);
        assertInsideWindow("the member count", members);
        assertInsideWindow("the post count", posts);
        assertInsideWindow("the circle's team", team);
        assertInsideWindow("the team's admin", admin);
    }

    @Test(timeout = 60000)
    @Config(qualifiers = Screens.PHONE)
    public void aWordSearchedFromTheCirclePageShowsTheCirclesAndTopicsFoundUnderTheTitleBar() throws Exception {
        StringBuilder asked = new StringBuilder();
        LocalServer server = new LocalServer(exchange -> {
            String data = "{}";
            if (exchange.getRequestURI().getPath().equals("/v2/block_wrapper")) {
                data = "{\"id\":5,\"name\":\"Moms\"}";
            } else if (exchange.getRequestURI().getPath().equals("/v2/topic_list")) {
                data = "{\"topics\":[{\"id\":71,\"type\":2,\"attr_type\":5,\"title\":\"Pram walks\"}],\"top_topics\":[]}";
            } else if (exchange.getRequestURI().getPath().equals("/v2/search_topic")) {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                asked.append(exchange.getRequestURI().getQuery()).append(' ').append(body).append('|');
                data = body.contains("\"keyword\":\"cot\"") ? "{\"list\":[],\"hot_topics\":[{\"id\":\"93\",\"type\":2,"
                        + "\"title\":\"Cot sizes\",\"forum_id\":\"7\",\"forum_name\":\"Cots\"}]}"
                        : "{\"search_key\":\"k1\",\"has_more_forums\":true,\"forums\":[{\"id\":\"6\",\"name\":\"Prams\",\"introduction\":\"Wheels for babies\"}],"
                        + "\"list\":[{\"type\":\"topics\",\"topic\":{\"id\":\"91\",\"type\":2,\"title\":\"Which pram\","
                        + "\"content\":\"A light one\",\"forum_name\":\"Moms\",\"user_screen_name\":\"Ada\",\"total_review\":3}}]}";
            } else if (exchange.getRequestURI().getPath().equals("/v2/block_list")) {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                asked.append("circles ").append(exchange.getRequestURI().getQuery()).append(' ').append(body).append('|');
                if (!body.contains("\"name\":\"pram\"")) {
                    return "[]";
                }
                return exchange.getRequestURI().getQuery().contains("from=2") ? "[{\"id\":9,\"name\":\"Twin prams\",\"introduction\":\"Two seats\"}]"
                        : "[{\"id\":6,\"name\":\"Prams\",\"introduction\":\"Wheels for babies\",\"icon2\":\"p.png\"},"
                        + "{\"id\":8,\"name\":\"Cots\",\"introduction\":\"Beds\",\"is_joined\":true,\"is_unable_quit\":true}]";
            } else if (exchange.getRequestURI().getPath().equals("/v2/add_circle")) {
                asked.append("join ").append(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).append('|');
            }
            return LocalServer.community(data);
        });
        HostConfig.hostMap.put("SERVER_COMMUNITY", server.host());
        AppInitManager.getInstance().setPrivacyAccepted(true);
        Application app = RuntimeEnvironment.getApplication();

        // The circle page's search box opens the search within the circle, where the word is searched.
        CommunityBlockActivity.enterActivity(app, 5);
        Intent started = shadowOf(app).getNextStartedActivity();
        CommunityBlockActivity block = Robolectric.buildActivity(CommunityBlockActivity.class, started).setup().get();
        View searchBox = block.findViewById(R.id.search_bar);
        for (int i = 0; i < 1000 && !shownTexts(block.getWindow().getDecorView()).contains("Pram walks"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertInsideWindow("the circle's search box", searchBox);
        Fingers.tap(searchBox);
        started = shadowOf(app).getNextStartedActivity();
        assertEquals(SearchCircleWithinActivity.class.getName(), started.getComponent().getClassName());
        SearchCircleWithinActivity within = Robolectric.buildActivity(SearchCircleWithinActivity.class, started).setup().get();
        // Its bar shows back and Search a finger high, the entry, and clear once a word is typed, which a tap empties.
        ImageView withinBack = (ImageView) within.findViewById(R.id.imgBack);
        ImageView withinClear = (ImageView) within.findViewById(R.id.linearClose);
        EditText withinEntry = (EditText) within.findViewById(R.id.editSearch);
        View withinSearch = within.findViewById(R.id.btnSearch);
        assertTrue("clear shows with nothing typed", !withinClear.isShown());
        withinEntry.setText("pr");
        assertInsideWindow("back", withinBack);
        assertInsideWindow("the entry", withinEntry);
        assertInsideWindow("clear", withinClear);
        assertInsideWindow("search", withinSearch);
        int finger = DeviceUtils.dip2px(app, 48);
        assertTrue(withinBack.getWidth() >= finger && withinBack.getHeight() >= finger && withinSearch.getHeight() >= finger);
        assertTrue(withinBack.getDrawable() != null && withinClear.getDrawable() != null);
        Fingers.tap(withinClear);
        assertTrue(withinEntry.getText().length() == 0 && !withinClear.isShown());
        withinEntry.setText("pram");
        Fingers.tap(withinSearch);
        started = shadowOf(app).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), started.getComponent().getClassName());
        Fingers.tap(withinBack);
        assertTrue("back leaves the search open", within.isFinishing());
        SearchResultActivity result = Robolectric.buildActivity(SearchResultActivity.class, started).setup().get();
        View page = result.getWindow().getDecorView();
        for (int i = 0; i < 1000 && !shownTexts(page).contains("Which pram"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(asked.toString(), asked.toString().contains("forum_id=5") && asked.toString().contains("\"keyword\":\"pram\""));

        // The title bar shows back, the entry with the word, clear and search; the circle and the topic show under it.
        EditText entry = page.findViewById(R.id.editSearch);
        assertEquals("pram", entry.getText().toString());
        ImageView back = page.findViewById(R.id.imgBack);
        ImageView clear = page.findViewById(R.id.linearClose);
        assertInsideWindow("back", back);
        assertInsideWindow("the entry", entry);
        assertInsideWindow("clear", clear);
        assertTrue(back.getDrawable() != null && clear.getDrawable() != null);
        assertInsideWindow("search", page.findViewById(R.id.btnSearch));
        int[] bar = new int[2];
        result.getTitleBar().getLocationInWindow(bar);
        int barBottom = bar[1] + result.getTitleBar().getHeight();
        View circle = page.findViewById(R.id.block_item_view);
        View topic = page.findViewById(R.id.search_result_topic_layout);
        assertTrue(shownTexts(circle), shownTexts(circle).contains("Prams"));
        assertTrue(shownTexts(topic), shownTexts(topic).contains("Which pram"));
        for (View row : new View[]{circle, topic}) {
            int[] at = new int[2];
            row.getLocationInWindow(at);
            assertInsideWindow("a row found", row);
            assertTrue("a row at " + at[1] + " under a title bar ending at " + barBottom, at[1] >= barBottom);
        }

        // The circles section shows its title and a "more circles" link, and a tap on the link lists more circles.
        View circlesTitle = page.findViewById(R.id.rl_block_title);
        TextView moreCircles = page.findViewById(R.id.tv_more_block);
        assertEquals("Circles;", shownTexts(circlesTitle));
        assertEquals("More circles", moreCircles.getText().toString());
        assertInsideWindow("the circles title", circlesTitle);
        assertInsideWindow("more circles", moreCircles);
        assertTrue(moreCircles.getHeight() >= DeviceUtils.dip2px(app, 48));
        Fingers.tap(moreCircles);
        started = shadowOf(app).getNextStartedActivity();
        assertEquals(SearchMoreForumsActivity.class.getName(), started.getComponent().getClassName());

        // More circles shows each circle's picture with its name and description beside it, and Join when not joined or the
        // arrow and the hospital label; a signed-in user's tap on Join asks the join, a tap on the row searches the word in it.
        AccountDO account = new AccountDO();
        account.setUserId(321L);
        AccountManager.getInstance().switchAccount(account, 0);
        View more = Robolectric.buildActivity(SearchMoreForumsActivity.class, started).setup().get().getWindow().getDecorView();
        for (int i = 0; i < 1000 && !shownTexts(more).contains("Cots"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(asked.toString(), asked.toString().contains("circles mode=0 {\"name\":\"pram\""));
        ListView moreList = ((PullToRefreshListView) more.findViewById(R.id.lv)).getRefreshableView();
        View row = moreList.getChildAt(0);
        View joinedRow = moreList.getChildAt(1);
        assertEquals("Prams;Wheels for babies;Join;", shownTexts(row));
        assertEquals("Cots;Hospital;Beds;", shownTexts(joinedRow));
        View picture = row.findViewById(R.id.item_circle_image);
        View name = row.findViewById(R.id.item_circle_title);
        View join = row.findViewById(R.id.btn_add_forum);
        for (View shown : new View[]{picture, name, row.findViewById(R.id.item_circle_des), join,
                joinedRow.findViewById(R.id.item_circle_rightarrow), joinedRow.findViewById(R.id.tv_my_hospital_icon)}) {
            assertInsideWindow("a part of a circle's row", shown);
        }
        int[] pictureAt = new int[2], nameAt = new int[2];
        picture.getLocationInWindow(pictureAt);
        name.getLocationInWindow(nameAt);
        assertTrue(picture.getHeight() == ImageUtils.getListIconHeight50(app) && nameAt[0] >= pictureAt[0] + picture.getWidth());
        assertTrue(join.getHeight() >= DeviceUtils.dip2px(app, 48) && join.getWidth() >= DeviceUtils.dip2px(app, 48));
        Fingers.tap(join);
        for (int i = 0; i < 1000 && moreList.getChildAt(0).findViewById(R.id.item_circle_rightarrow).getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(asked.toString(), asked.toString().contains("join {\"forum_ids\":\"6\"}"));
        assertEquals("Prams;Wheels for babies;", shownTexts(moreList.getChildAt(0)));
        // A drag up to the list's end asks the next page of the same word.
        drag(moreList, 300);
        for (int i = 0; i < 1000 && !shownTexts(more).contains("Twin prams"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(asked.toString(), asked.toString().contains("circles mode=0&from=2 {\"name\":\"pram\""));
        assertEquals("Twin prams;Two seats;Join;", shownTexts(moreList.getChildAt(2)));
        circle = page.findViewById(R.id.block_item_view); // the join shows on the results page too: its circles are laid out anew
        Fingers.tap(moreList.getChildAt(0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getPressedStateDuration() + 100));
        started = shadowOf(app).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(6, ((SearchConfigModel) started.getSerializableExtra("searchConfigModel")).getForum_id());

        // A tap on the topic opens it; a tap on the circle searches the word within that circle.
        Fingers.tap(topic);
        started = shadowOf(app).getNextStartedActivity();
        assertEquals(TopicDetailActivity.class.getName(), started.getComponent().getClassName());
        Fingers.tap(circle);
        started = shadowOf(app).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), started.getComponent().getClassName());
        SearchResultActivity forum = Robolectric.buildActivity(SearchResultActivity.class, started).setup().get();
        View forumPage = forum.getWindow().getDecorView();
        for (int i = 0; i < 1000 && !shownTexts(forumPage).contains("Which pram"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(asked.toString(), asked.toString().contains("forum_id=6"));
        View forumTopic = forumPage.findViewById(R.id.search_result_topic_layout);
        assertInsideWindow("a topic found in the circle", forumTopic);
        Fingers.tap(forumTopic);
        assertEquals(TopicDetailActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Search runs the word typed, clear empties the entry and back closes the page.
        entry.setText("cot");
        Fingers.tap(page.findViewById(R.id.btnSearch));
        for (int i = 0; i < 1000 && !asked.toString().contains("\"keyword\":\"cot\""); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(asked.toString(), asked.toString().contains("\"keyword\":\"cot\""));
        // Nothing found: the hot topics show with their button, and a tap on it opens the last one's circle at its best topics.
        for (int i = 0; i < 1000 && !shownTexts(page).contains("Cot sizes"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        TextView hotRecommend = page.findViewById(R.id.hot_recommend_btn);
        assertTrue(shownTexts(page), !shownTexts(page).contains("Which pram") && hotRecommend.getText().length() > 0);
        assertInsideWindow("the hot recommend button", hotRecommend);
        assertTrue(hotRecommend.getHeight() >= DeviceUtils.dip2px(app, 48));
        Fingers.tap(hotRecommend);
        started = shadowOf(app).getNextStartedActivity();
        assertEquals(CommunityBlockActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(7, started.getIntExtra("block_id", 0));
        assertEquals(CommunityBlockActivity.Tab.TAB_ELITE, started.getSerializableExtra("first_tab"));
        Fingers.tap(clear);
        assertEquals("", entry.getText().toString());
        Fingers.tap(back);
        server.stop();
        assertTrue(result.isFinishing());
    }

    /**
     * The circle's detail page shows the first four of its twenty admins, the first of whom the
     * server sends with no avatar; the team page lists them all, and scrolled to its end the last
     * admin, also without an avatar, shows in a row used before and a tap on it opens his own profile.
     */
    @Test(timeout = 60000)
    @Config(qualifiers = Screens.PHONE)
    public void aTeamMemberWithoutAnAvatarOpensHisOwnProfile() throws Exception {
        StringBuilder admins = new StringBuilder();
        admins.append("{\"id\":101,\"screen_name\":\"Admin 101\",\"avatar\":null},");
        for (int id = 102; id < 120; id++) {
            admins.append("{\"id\":").append(id).append(",\"screen_name\":\"Admin ").append(id)
                    .append("\",\"avatar\":{\"medium\":\"a").append(id).append(".png\"}},");
        }
        admins.append("{\"id\":120,\"screen_name\":\"Admin 120\",\"avatar\":null}");
        LocalServer server = new LocalServer(exchange -> exchange.getRequestURI().getPath().equals("/v2/block_detail")
                ? "{\"id\":5,\"name\":\"Moms\",\"admin_avatar\":[" + admins + "]}" : LocalServer.community("{}"));
        HostConfig.hostMap.put("SERVER_COMMUNITY", server.host());
        AppInitManager.getInstance().setPrivacyAccepted(true);
        Application app = RuntimeEnvironment.getApplication();

        BlockDetailActivity.enterActivity(app, 5);
        BlockDetailActivity detail = Robolectric.buildActivity(BlockDetailActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        ViewGroup team = (ViewGroup) detail.findViewById(R.id.circleManager);
        for (int i = 0; i < 1000 && team.getChildCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        server.stop();
        assertEquals(4, team.getChildCount());
        tap(detail.findViewById(R.id.rl_block_manager));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(CircleManagerActivity.class.getName(), started.getComponent().getClassName());
        ListView list = (ListView) Robolectric.buildActivity(CircleManagerActivity.class, started).setup().get().findViewById(R.id.listview);
        for (int i = 0; i < 10 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
            drag(list, list.getHeight() / 2);
        }
        View last = list.getChildAt(list.getChildCount() - 1);
        assertEquals("Admin 120", ((TextView) last.findViewById(R.id.userName)).getText().toString());
        tap(last);
        assertEquals(120, shadowOf(app).getNextStartedActivity().getIntExtra("formID", 0));
    }

    /** Drags a finger up the view by dy from its middle and lifts it. */
    private static void drag(View view, int dy) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i <= 10; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent move = MotionEvent.obtain(now, now + i * 20, action, x, y - dy * i / 10f, 0);
            view.getRootView().dispatchTouchEvent(move);
            move.recycle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }

    /** Taps the middle of the view as a finger does: a press and a release at that point of its window. */
    private static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        view.getRootView().dispatchTouchEvent(down);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        view.getRootView().dispatchTouchEvent(up);
        shadowOf(Looper.getMainLooper()).idle();
        down.recycle();
        up.recycle();
    }
}
