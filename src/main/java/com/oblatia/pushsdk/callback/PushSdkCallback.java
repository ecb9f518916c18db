/*
 * Receives raw results from one push channel; type identifies which channel reported them.
 */
package com.oblatia.pushsdk.callback;

import com.oblatia.pushsdk.model.PushMsgModel;

public interface PushSdkCallback {
    void onRegisterSuccess(String regId, int type);
    void onMessageArrived(PushMsgModel pushMsgModel, int type);
    void onAliasSet(String alias, int type);
    void onAliasFailed(String alias, int type);
    void onRegisterFailed(String message, int type);
}
