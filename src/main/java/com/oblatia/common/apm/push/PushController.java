package com.oblatia.common.apm.push;

import android.util.Base64;

import com.oblatia.message.MessageController;
import com.oblatia.pushsdk.model.PushMsgModel;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

/**
 * Pushes that arrive on the APM socket channel (TcpController, type 1): the message is a push's
 * JSON, handed to the app's push receivers as a push from any other channel is.
 */
public class PushController {
    private static final String TAG = "ApmPushController";

    private static class Holder {
        static final PushController INSTANCE = new PushController();
    }

    public static PushController getInstance() {
        return Holder.INSTANCE;
    }

    private PushController() {
    }

    public void handleMessage(String message) {
        if (StringUtils.isEmpty(message)) {
            return;
        }
        LogUtils.i(TAG, "apm push: " + message);
        String base64 = Base64.encodeToString(message.getBytes(), Base64.NO_WRAP);
        MessageController.getInstance().notifyAllCallbacks(new PushMsgModel(message, base64));
    }
}
