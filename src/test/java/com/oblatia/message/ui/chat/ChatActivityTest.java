package com.oblatia.message.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.oblatia.app.common.util.SDKUtils;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshListView;
import com.oblatia.message.ChatMsgManager;
import com.oblatia.message.MessageController;
import com.oblatia.message.R;
import com.oblatia.message.test.summertest.ChatTestActivity;
import com.oblatia.pushsdk.model.ChatModel;
import com.quavolix.frescopainter.FrescoPainter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    @Test
    public void theDebugScreenOpensTheChatWhichShowsHistoryAndKeepsASentText() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        QuavolixFramework.init(app);
        FrescoPainter.initialize(app);
        String me = String.valueOf(MessageController.getInstance().getUserId());
        String session = SDKUtils.joinInOrder("182320", me);
        // a message the friend sent earlier is held on the device, unread
        ChatModel earlier = new ChatModel();
        earlier.sn = "chat-history-1";
        earlier.content = "hello from a friend";
        earlier.msg_from = "182320";
        earlier.from_name = "测试好友";
        earlier.msg_to = me;
        earlier.session_id = session;
        earlier.msg_time = String.valueOf(System.currentTimeMillis());
        earlier.unread = 1;
        ChatMsgManager.getInstance().saveLocalMessage(earlier);

        // the chat debug screen's first button opens the chat with its test friend
        ChatTestActivity debug = Robolectric.buildActivity(ChatTestActivity.class).setup().get();
        debug.onSendChat(null);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), started.getComponent().getClassName());

        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, started).setup().get();
        ListView list = (ListView) ((PullToRefreshListView) chat.findViewById(R.id.pulllistview)).getRefreshableView();
        ListAdapter adapter = list.getAdapter();
        assertEquals(1, adapter.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        assertEquals(0, earlier.unread);

        // a typed text is sent: kept in the session and shown as the chat's last row
        ((EditText) chat.findViewById(R.id.editReply)).setText("hi there");
        chat.findViewById(R.id.tvSend).performClick();
        ShadowLooper.idleMainLooper();
        List<ChatModel> kept = ChatMsgManager.getInstance().getSessionMessages(session);
        assertEquals(2, kept.size());
        assertEquals("hi there", kept.get(1).content);
        assertEquals("", ((EditText) chat.findViewById(R.id.editReply)).getText().toString());
        ChatAdapter chatAdapter = (ChatAdapter) unwrap(adapter);
        View row = chatAdapter.getView(chatAdapter.getCount() - 1, null, list);
        TextView text = (TextView) row.findViewById(R.id.tvMsgContent);
        assertNotNull(text);
        assertEquals("hi there", text.getText().toString());
    }

    @After
    public void clearTheChat() {
        ChatMsgManager.getInstance().clearSession(
                SDKUtils.joinInOrder("182320", String.valueOf(MessageController.getInstance().getUserId())));
    }

    private static ListAdapter unwrap(ListAdapter adapter) {
        return adapter instanceof android.widget.HeaderViewListAdapter
                ? ((android.widget.HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }
}
