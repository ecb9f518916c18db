/*
 * Process-wide singleton that keeps adapter listeners and reports push events locally. Socket data
 * is packed into an intent with action "action_socket_data", the channel type and a serialized
 * bizMsg. It is sent through LocalBroadcastManager, which delivers only inside this process. Alias
 * failures are reported as a "/set_alias_fails" analytics event carrying the channel type.
 */
package com.oblatia.pushsdk.controller;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.statistics.GaController;
import com.oblatia.pushsdk.IPushAdapterListener;
import com.oblatia.pushsdk.model.BaseBizMsgModel;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 将需要在本地处理的通过本地广播的方式来通知
 *
 */
public class PushSdkController {

    private ArrayList<IPushAdapterListener> listeners = new ArrayList<>();

    private static class Holder {
        public static PushSdkController instance = new PushSdkController();
    }

    public static PushSdkController getInstance() {
        return Holder.instance;
    }

    private PushSdkController() {
    }

    private void sendLocalBroadcast(Intent intent) {
        LocalBroadcastManager.getInstance(QuavolixFramework.getContext()).sendBroadcast(intent);
    }

    public void addListener(IPushAdapterListener listener) {
        // Null and duplicate listeners are ignored, so each listener appears at most once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Returns the live list rather than a copy.
     */
    public ArrayList<IPushAdapterListener> getListeners() {
        return listeners;
    }

    public void reportAliasFailure(int type) {
        HashMap alias = new HashMap<>();
        alias.put("pushClientType", type);
        GaController.getInstance(QuavolixFramework.getContext()).onEvent("/set_alias_fails", alias);
    }

    public void sendSocketData(BaseBizMsgModel bizMsg, int type) {
        Intent intent = new Intent();
        // Limits the intent to this app's own package.
        intent.setPackage(QuavolixFramework.getContext().getPackageName());
        intent.setAction("action_socket_data");
        intent.putExtra("push_type_key", type);
        Bundle bundle = new Bundle();
        bundle.putSerializable("socket_data", bizMsg);
        intent.putExtras(bundle);
        sendLocalBroadcast(intent);
    }

}
