/*
 * Builds a MessageDO the way the message centre stores one, with its JSON payload Base64-encoded
 * as the original data. It then starts the app so the host's message functions are in place and
 * checks the intent MessageController builds for the notification. Both tests follow the same
 * order: the record first, then initApp, then getNotifyIntent.
 */
package com.oblatia.youzijie.message;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.oblatia.ecomain.ui.sale.SaleChannelActivity;
import com.oblatia.framework.util.Base64Str;
import com.oblatia.message.MessageController;
import com.oblatia.message.db.MessageDO;
import com.oblatia.message.model.MessageAdapterModel;
import com.oblatia.youzijie.app.AppInitManager;
import com.oblatia.youzijie.ui.main.UriActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The message centre asks the host app (protocol IAppMessageFunction) where a message leads: once
 * the app has started, a message that carries a uri opens UriActivity on that uri, and a brand
 * message (type 107) opens the brand channel.
 */
@RunWith(RobolectricTestRunner.class)
public class AppFunctionImpForMessageTest {

    @Test
    public void messageWithAUriOpensItThroughUriActivity() {
        String json = "{\"type\":30,\"message\":{\"uri\":\"oblatia:///sale/home\",\"title\":\"New sale\"}}";
        MessageDO mdo = new MessageDO();
        // The original data is the payload encoded in Base64, which is how stored messages carry
        // it; the JSON's type and message fields are read from it.
        mdo.setOriginalData(new String(Base64Str.encode(json.getBytes())));
        mdo.setMessageId("m1");
        mdo.setType(30);

        // initApp must run before getNotifyIntent, because the host's answer to where a message
        // leads exists only once the app has started.
        AppInitManager.getInstance().initApp();
        Intent intent = MessageController.getInstance().getNotifyIntent(new MessageAdapterModel(mdo));

        assertEquals(UriActivity.class.getName(), intent.getComponent().getClassName());
        // The uri from the payload reaches UriActivity unchanged, as its url extra.
        assertEquals("oblatia:///sale/home", intent.getStringExtra("url"));
    }

    @Test
    public void brandMessageWithAWordForItsTextOpensTheBrandChannel() {
        // This payload has no uri, so the brand type 107 decides the target; attr_text holds a
        // word rather than a number.
        String json = "{\"type\":107,\"message\":{\"attr_text\":\"new\",\"title\":\"Brand sale\"}}";
        MessageDO mdo = new MessageDO();
        mdo.setOriginalData(new String(Base64Str.encode(json.getBytes())));
        mdo.setMessageId("m2");
        mdo.setType(107);

        AppInitManager.getInstance().initApp();
        Intent intent = MessageController.getInstance().getNotifyIntent(new MessageAdapterModel(mdo));

        assertEquals(SaleChannelActivity.class.getName(), intent.getComponent().getClassName());
        // Within the channel activity, the brand page is chosen by the uri-call-path extra, which
        // is /brand for type 107.
        assertEquals("/brand", intent.getStringExtra("uri-call-path"));
    }
}
