/*
 * Opens a chat's settings screen for one contact and runs its two actions. enterDetail passes the
 * contact's id and display name as extras. onCreate builds the session id from that contact and
 * the signed-in user, puts the name in the title bar and wires both buttons. Clear empties the
 * session's stored messages; blacklist sends a block request for the contact over the socket. Each
 * action posts an event keyed by the same session id and then closes the screen.
 */
package com.oblatia.message.ui.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.oblatia.app.common.util.SDKUtils;
import com.oblatia.message.ChatMsgManager;
import com.oblatia.message.MessageController;
import com.oblatia.message.R;
import com.oblatia.message.event.AddBlackEvent;
import com.oblatia.message.event.ClearChatEvent;
import com.oblatia.period.base.activity.PeriodBaseActivity;
import com.oblatia.socketsdk.SocketManager;
import com.oblatia.socketsdk.SocketManagerHelper;

import org.greenrobot.eventbus.EventBus;

import java.util.Collections;

/**
 * A chat's settings (the title bar's right button of a chat): clear the chat's history, or put
 * the contact on the blacklist, which closes the chat.
 */
public class ChatSetActivity extends PeriodBaseActivity {

    private String userId;
    private String sessionId;

    public static void enterDetail(Activity from, String userId, String userName) {
        Intent intent = new Intent(from, ChatSetActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("userName", userName);
        from.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_chat_set;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getStringExtra gives null when the extra is absent, so this screen must be opened
        // through enterDetail.
        userId = getIntent().getStringExtra("userId");
        // Both click handlers use this one value, so it has to be built before either button can
        // be tapped.
        sessionId = SDKUtils.joinInOrder(userId, String.valueOf(MessageController.getInstance().getUserId()));
        titleBarCommon.setTitle(getIntent().getStringExtra("userName"));
        findViewById(R.id.chat_set_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored history is cleared before ClearChatEvent goes out, and the event
                // names the session, not the contact.
                ChatMsgManager.getInstance().clearSession(sessionId);
                EventBus.getDefault().post(new ClearChatEvent(sessionId));
                finish();
            }
        });
        findViewById(R.id.chat_set_black).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request sends a one-item list holding only this contact, together with the
                // socket's current sn.
                SocketManager.getInstance().sendBlockUsers(SocketManagerHelper.getInstance().getSn(),
                        Collections.singletonList(userId));
                EventBus.getDefault().post(new AddBlackEvent(sessionId));
                finish();
            }
        });
    }
}
