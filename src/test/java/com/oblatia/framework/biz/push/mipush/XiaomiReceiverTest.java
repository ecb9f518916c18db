/*
 * Hands MiPushMessage objects built by hand to a XiaomiReceiver through its b method and checks
 * what comes out. The message helper sets fields by reflection: the Base64 of the JSON as content,
 * a fixed message id and the pass-through flag. The first test registers a callback that records
 * the intents passed to onIntentMessage. The second goes through the message module's push start
 * and reads the row that the message centre shows. Both remove what they added to
 * PushCallbackManager's shared callback list.
 */
package com.oblatia.framework.biz.push.mipush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.message.MessageController;
import com.oblatia.message.R;
import com.oblatia.message.db.MessageDBManager;
import com.oblatia.message.model.MsgType;
import com.oblatia.message.ui.msg.MessageActivity;
import com.oblatia.pushsdk.PushSDK;
import com.oblatia.pushsdk.callback.IPushCallback;
import com.oblatia.pushsdk.callback.PushCallbackManager;
import com.oblatia.pushsdk.model.PushMsgModel;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * A Xiaomi pass-through push (Base64 JSON) is handed on inside the app as the other channels hand
 * on theirs: it reaches the app's push callbacks with the Xiaomi channel and its message, and the
 * message centre shows it; a notification that is not pass-through does not.
 */
@RunWith(RobolectricTestRunner.class)
public class XiaomiReceiverTest {

    /**
     * NO_WRAP keeps the Base64 text on one line; the tests pass 0 for a plain notification and 1
     * for a pass-through push.
     */
    private static MiPushMessage message(String json, int passThrough) throws Exception {
        MiPushMessage message = new MiPushMessage();
        set(message, "content", Base64.encodeToString(json.getBytes("UTF-8"), Base64.NO_WRAP));
        set(message, "messageId", "m-7");
        set(message, "passThrough", passThrough);
        return message;
    }

    private static void set(Object target, String name, Object value) throws Exception {
        // Looks the field up on MiPushMessage itself, so only fields declared in that class can be
        // set, not inherited ones.
        Field field = MiPushMessage.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    @Test
    public void passThroughPushReachesThePushCallbacks() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final List<Intent> seen = new ArrayList<>();
        IPushCallback callback = new IPushCallback() {
            public void onRegIdReceived(String regId) {
            }

            public void onMessage(int pushClientType, PushMsgModel pushMsgModel) {
            }

            public void onIntentMessage(int pushClientType, Intent gotoIntent) {
                // putExtra returns the same intent, so the channel travels on it and the
                // assertions can read it back.
                seen.add(gotoIntent.putExtra("channel", pushClientType));
            }

            public void onAliasSet(int pushClientType, String alias) {
            }
        };
        // The push start adds the app's callback and registers the push receiver.
        PushSDK.getInstance().addCallback(callback);
        PushSDK.getInstance().registerReceiver2();
        try {
            XiaomiReceiver receiver = new XiaomiReceiver();
            // passThrough 0 comes first: nothing may reach the callback even after the main looper
            // has run.
            receiver.b(app, message("{\"type\":5,\"leap_type\":16}", 0));
            ShadowLooper.idleMainLooper();
            assertTrue(seen.isEmpty());

            // The same JSON sent as pass-through gives exactly one intent on channel 2. Its
            // socket_data extra holds the parsed model: type 5, leap_type 16 and the id m-7 set by
            // the helper.
            receiver.b(app, message("{\"type\":5,\"leap_type\":16}", 1));
            ShadowLooper.idleMainLooper();
            assertEquals(1, seen.size());
            assertEquals(2, seen.get(0).getIntExtra("channel", 0));
            PushMsgModel model = (PushMsgModel) seen.get(0).getSerializableExtra("socket_data");
            assertEquals(5, model.type);
            assertEquals(16, model.getLeapType());
            assertEquals("m-7", model.msg_id);
        } finally {
            // The callback list is shared across tests, so this one is removed even when an
            // assertion fails.
            PushCallbackManager.getInstance().getCallbacks().remove(callback);
        }
    }

    @Test
    public void passThroughPushShowsInTheMessageCentreWithItsTitleAndText() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        QuavolixFramework.init(app);
        MessageDBManager db = MessageController.getInstance().getMessageDBManager();
        long userId = MessageController.getInstance().getCurrentUserId();
        // Clears the current user's stored messages so the polls below can only find this push.
        db.deleteMessageList(db.getMessageList(userId));
        // A copy taken before initPush, so the later retainAll drops exactly the callbacks that
        // initPush added.
        List<IPushCallback> before = new ArrayList<>(PushCallbackManager.getInstance().getCallbacks());
        // the app's push start adds the message module's push callback
        MessageController.getInstance().initPush(new Bundle());
        new XiaomiReceiver().b(app, message("{\"type\":" + MsgType.TYPE_SYSTEM_NOTIFY + ",\"leap_type\":1,\"sn\":\"mi-9\","
                + "\"message\":{\"title\":\"Sale\",\"content\":\"Half price today\"}}", 1));
        // Polls the database for up to about 2 s until the pushed message has been stored.
        for (int i = 0; i < 100 && db.getMessageList(userId).isEmpty(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        MessageActivity centre = Robolectric.buildActivity(MessageActivity.class,
                new Intent(app, MessageActivity.class)).setup().get();
        ListView rows = (ListView) centre.findViewById(R.id.pulllistview);
        // The centre fills its list after setup; the loop waits for up to about 5 s.
        for (int i = 0; i < 100 && (rows.getAdapter() == null || rows.getAdapter().getCount() == 0); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // Position getHeaderViewsCount skips the list's header rows, so this is the first message
        // row. The cleanup runs before the assertions so a failed check still leaves the database
        // and the callbacks as they were.
        View row = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
        db.deleteMessageList(db.getMessageList(userId));
        PushCallbackManager.getInstance().getCallbacks().retainAll(before);
        assertEquals("Sale", ((TextView) row.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("Half price today", ((TextView) row.findViewById(R.id.tvContent)).getText().toString());
    }
}
