/*
 * A new-reply notice for topic 12 arrives as a socket push. The test opens the reply screen by its
 * route, answers the listed reply from Bea and checks the body that the local server receives. The
 * local server, host map, privacy flag, framework and account are set up first, because both the
 * push handling and the post run through them. Each waitFor then polls until the asynchronous step
 * before it (storing, listing or sending) has finished.
 */
package com.oblatia.message.ui.community.reply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.oblatia.dilutions.utils.DilutionsUriBuilder;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.http.host.HostConfig;
import com.oblatia.framework.ui.views.ReplyEditView;
import com.oblatia.framework.util.Base64Str;
import com.oblatia.message.R;
import com.oblatia.message.SocketController;
import com.oblatia.message.model.MsgType;
import com.oblatia.message.ui.community.reply.util.ReplyMsgDetailsModelTableUtil;
import com.quavolix.pullrefresh.PtrRecyclerViewFrameLayout;
import com.oblatia.testsupport.LocalServer;
import com.oblatia.testsupport.Screens;
import com.oblatia.youzijie.app.AppInitManager;
import com.oblatia.youzijie.data.user.AccountDO;
import com.oblatia.youzijie.manager.user.AccountManager;

import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A tapped notice of a new reply (oblatia:///circles/group/topicreply, {"topicid"}) lists the
 * replies the socket brought for that topic; one is answered and the answer is posted to the
 * community server (here a local one).
 */
@RunWith(RobolectricTestRunner.class)
public class ReplyMsgDetailsActivityTest {

    /**
     * Runs the main looper and sleeps 10 ms per round until done holds, for at most 1000 rounds
     * (about 10 s plus looper work). It returns quietly when time runs out, so the assertion that
     * follows is what reports a wait that never ended.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * The 60000 ms timeout bounds the whole test and lies above the three polling waits together,
     * at about 10 s each.
     */
    @Test(timeout = 60000)
    public void aNewReplysNoticeListsTheTopicsRepliesAndAnswersOne() throws Exception {
        // A one-element array lets the server's lambda record the posted body; it stays empty if
        // no reply is ever posted.
        String[] posted = {""};
        LocalServer server = new LocalServer(exchange -> {
            // Only the reply post's body is kept; every request, whatever its path, gets the same
            // community answer wrapping an empty object.
            if (exchange.getRequestURI().getPath().equals("/v2/topic_reply")) {
                posted[0] = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            }
            return LocalServer.community("{}");
        });
        // Points the community host at the local server, so the reply post reaches the handler
        // above.
        HostConfig.hostMap.put("SERVER_COMMUNITY", server.host());
        AppInitManager.getInstance().setPrivacyAccepted(true);
        Application app = RuntimeEnvironment.getApplication();
        QuavolixFramework.init(app);
        AccountDO account = new AccountDO();
        account.setUserId(7L);
        account.setType(0);
        account.setNickname("Ann");
        // Switches the current account to user 7 before the push is handled and the screen opens.
        AccountManager.getInstance().switchAccount(account, 0);

        String json = "{\"type\":" + MsgType.TYPE_TOPIC + ",\"leap_type\":3,\"message\":{\"topic_id\":12,"
                + "\"review_id\":41,\"content\":\"Works for us\",\"referenced_content\":\"Try a warm bath\","
                + "\"updated_date\":\"2026-12-14 10:00:00\",\"publisher\":{\"id\":4,\"screen_name\":\"Bea\"}}}";
        // the notice comes as a socket push frame (type 1), handed on as the socket client does
        String frame = "{\"type\":1,\"sn\":\"sn-reply-41\",\"status\":0,\"data\":" + json + "}";
        // Type 1 is passed with the frame Base64-encoded and also raw. Its handling stores the
        // reply off the test thread, so the next line polls until topic 12 has a stored row.
        SocketController.getInstance().onReceiveData(1, new String(Base64Str.encode(frame.getBytes())), frame);
        waitFor(() -> ReplyMsgDetailsModelTableUtil.getInstance().getByTopicId(12).size() > 0);

        String uri = DilutionsUriBuilder.buildUri("oblatia", "/circles/group/topicreply", "{\"topicid\":12}");
        // The route carries topicid 12, the same topic as the pushed reply, so the screen has that
        // reply to list.
        ReplyMsgDetailsActivity screen = Screens.openRoute(uri, ReplyMsgDetailsActivity.class);
        View root = screen.getWindow().getDecorView();
        RecyclerView list = ((PtrRecyclerViewFrameLayout) screen.findViewById(R.id.replymsgdetails_ptrV)).getRecyclerView();
        waitFor(() -> list.getChildCount() > 0);
        // The assertion's message is the whole shown text, so a failure prints what the screen did
        // show.
        assertTrue(Screens.shownTexts(root), Screens.shownTexts(root).contains("Bea;")
                && Screens.shownTexts(root).contains("Works for us;"));

        // Tapping the first row's reply button answers review 41, which the posted body must then
        // name as referenced_id.
        list.getChildAt(0).findViewById(R.id.reply_msg_details_item_reply_btn).performClick();
        ReplyEditView edit = (ReplyEditView) screen.findViewById(R.id.replymsgdetails_EV);
        edit.getEditText().setText("Thanks, Bea");
        edit.findViewById(R.id.tvSend).performClick();
        // An emptied edit box marks the send as done. The server is stopped only after that, so
        // the posted body has already been recorded.
        waitFor(() -> edit.getEditText().length() == 0);
        server.stop();
        assertTrue(posted[0], posted[0].contains("Thanks, Bea") && posted[0].contains("\"referenced_id\":41")
                && posted[0].contains("\"topic_id\":12"));
        assertEquals(0, edit.getEditText().length());
    }
}
