package com.oblatia.framework.biz.push.mipush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.util.Base64;

import com.oblatia.pushsdk.model.PushMsgModel;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A Xiaomi pass-through push (Base64 JSON) is handed on inside the app as an "action_socket_data"
 * broadcast keyed by its leap type; a notification that is not pass-through is not.
 */
@RunWith(RobolectricTestRunner.class)
public class XiaomiReceiverTest {

    private static MiPushMessage message(String json, int passThrough) throws Exception {
        MiPushMessage message = new MiPushMessage();
        set(message, "content", Base64.encodeToString(json.getBytes("UTF-8"), Base64.NO_WRAP));
        set(message, "messageId", "m-7");
        set(message, "passThrough", passThrough);
        return message;
    }

    private static void set(Object target, String name, Object value) throws Exception {
        Field field = MiPushMessage.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    @Test
    public void passThroughPushIsBroadcastInsideTheApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        XiaomiReceiver receiver = new XiaomiReceiver();

        receiver.b(app, message("{\"type\":5,\"leap_type\":16}", 0));
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());

        receiver.b(app, message("{\"type\":5,\"leap_type\":16}", 1));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(1, sent.size());
        Intent intent = sent.get(0);
        assertEquals("action_socket_data", intent.getAction());
        assertEquals(app.getPackageName(), intent.getPackage());
        assertEquals(16, intent.getIntExtra("socket_key", 0));
        PushMsgModel model = (PushMsgModel) intent.getSerializableExtra("socket_data");
        assertEquals(5, model.type);
        assertEquals("m-7", model.msg_id);
    }
}
