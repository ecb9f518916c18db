/*
 * Starts the app the way a device would, through AppInitManager and MessageFunction.init, then
 * delivers a comment push on the local broadcast action that a push channel uses. It checks that
 * the push is stored under its serial number and posted as a notification whose tap opens
 * UriActivity with the push's uri. It also checks that the push is counted in the unread count of
 * its own type only.
 */
package com.oblatia.message.summer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.oblatia.app.common.callback.CommomCallBack;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.util.Base64Str;
import com.oblatia.message.MessageController;
import com.oblatia.message.db.MessageDO;
import com.oblatia.message.model.MsgType;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.oblatia.pushsdk.model.PushMsgModel;
import com.oblatia.youzijie.app.AppInitManager;
import com.oblatia.youzijie.ui.main.UriActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * Own sandbox: Usopp starts the app's modules for this application, so the notifications are set
 * up by the start as on a device.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.oblatia.message.summer")
public class MessageFunctionTest {

    /**
     * Returns 1 once a comment message with the given serial number is in the store, and 0 if none
     * appears within 200 polls of 10 ms, about two seconds. Each poll first idles the main looper.
     * Comments from earlier tests may be present, so the match is by serial number rather than by
     * count.
     */
    private static int storedWithSn(String sn) throws Exception {
        MessageController controller = MessageController.getInstance();
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            List<MessageDO> messages = controller.getMessageManager()
                    .getMessageListByType(controller.getCurrentUserId(), MsgType.TYPE_COMMENT);
            for (MessageDO mdo : messages) {
                if (sn.equals(mdo.getSn())) {
                    return 1;
                }
            }
            Thread.sleep(10);
        }
        return 0;
    }

    @Test
    public void afterThePushStartAPushFromAChannelIsStoredNotifiedAndCounted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        QuavolixFramework.init(app);
        // the RN runtime download the start begins runs in the download service's own process
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, FileDownloadService.SeparateProcessService.class));
        AppInitManager.getInstance().initialize();
        MessageFunction function = new MessageFunction();
        function.init(new Bundle());

        String json = "{\"type\":" + MsgType.TYPE_COMMENT + ",\"leap_type\":1,\"message\":{\"push_title\":\"Parcel\","
                + "\"push_content\":\"Shipped today\",\"content\":\"Your parcel is on its way\",\"uri_type\":7,\"uri\":\"oblatia:///sale/home\"}}";
        PushMsgModel push = new PushMsgModel(json, new String(Base64Str.encode(json.getBytes())));
        push.setMsg_sn("sn-channel-1");
        // push_type_key 2 marks which channel delivered the push; the model travels in a Bundle
        // under "socket_data".
        Intent delivered = new Intent("action_socket_data").putExtra("push_type_key", 2);
        Bundle data = new Bundle();
        data.putSerializable("socket_data", push);
        delivered.putExtras(data);
        // sendBroadcastSync runs the matching receivers before returning, so the push has been
        // handed over before polling starts.
        LocalBroadcastManager.getInstance(app).sendBroadcastSync(delivered);

        assertEquals(1, storedWithSn("sn-channel-1"));
        // It is posted as a notification; a tap opens where it leads.
        List<Notification> posted = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        // Exactly one notification is expected, and its title comes from push_title rather than
        // content.
        assertEquals(1, posted.size());
        assertEquals("Parcel", shadowOf(posted.get(0)).getContentTitle().toString());
        // getSavedIntent reads the intent the PendingIntent was built from, so the tap target can
        // be checked without firing it.
        Intent tap = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(UriActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("oblatia:///sale/home", tap.getStringExtra("url"));

        // The unread count of its type includes it; of another type it does not.
        final int[] count = new int[2];
        // One call takes an array of types and the other a single type. TYPE_COMMENT + 1000 is a
        // type no message in this test has, so its count must be 0. The comment count need only be
        // at least 1, since earlier comments may also be unread.
        function.queryMessageUnreadByType(new int[]{MsgType.TYPE_COMMENT}, new CommomCallBack() {
            @Override
            public void onResult(Object result) {
                count[0] = (Integer) result;
            }
        });
        function.queryMessageUnreadByType(MsgType.TYPE_COMMENT + 1000, new CommomCallBack() {
            @Override
            public void onResult(Object result) {
                count[1] = (Integer) result;
            }
        });
        assertEquals(true, count[0] >= 1);
        assertEquals(0, count[1]);

        // Read: the other tests of this process count the unread messages of the store.
        MessageController controller = MessageController.getInstance();
        // Marks every comment message of the current user read.
        controller.getMessageManager().markRead(controller.getMessageManager()
                .getMessageListByType(controller.getCurrentUserId(), MsgType.TYPE_COMMENT));
    }
}
