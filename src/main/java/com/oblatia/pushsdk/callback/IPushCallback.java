/*
 * Callbacks the app implements to receive the registration ID, push messages, notification intents
 * and alias results, tagged with the push channel type.
 */
package com.oblatia.pushsdk.callback;

import android.content.Intent;

import com.oblatia.pushsdk.model.PushMsgModel;

public interface IPushCallback {
    void onRegIdReceived(String regId);

    void onMessage(int pushClientType, PushMsgModel pushMsgModel);

    void onIntentMessage(int pushClientType, Intent gotoIntent);

    void onAliasSet(int pushClientType, String alias);
}
