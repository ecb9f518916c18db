/*
 * Keeps one process-wide manager that builds, starts and holds the active push channels, then
 * passes alias and stop calls to each of them. init must run first: it stores the context, empties
 * the adapter list and, by type, creates a DefaultSocketAdapter, a MiPushAdapter or both, starting
 * each with the same Bundle. The later calls only loop over whatever init stored, so before init,
 * or after an unknown type, they do nothing.
 */
package com.oblatia.framework.biz.push;

import android.content.Context;
import android.os.Bundle;

import com.oblatia.framework.biz.push.mipush.MiPushAdapter;
import com.oblatia.framework.biz.push.socket.DefaultSocketAdapter;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 支持多厂商
 * 每个具体PushAdapter通过Bundle来初始化，需要遵循PushAdapter定义的规则
 */
public class PushBizManager {
    /**
     * The single instance is created once, when the first getInstance call loads this holder
     * class.
     */
    static class Holder {
        static PushBizManager instance = new PushBizManager();
    }

    public static PushBizManager getInstance() {
        return Holder.instance;
    }

    private Context context;
    private List<PushAdapter> adapters = new ArrayList<PushAdapter>();


    /**
     * @param type push类型：0 socket，1 小米，2 socket与小米同时使用
     */
    public void init(Context context, int type, Bundle args) {
        this.context = context;
        // Clearing first means a second init replaces the earlier channels instead of adding to
        // them; this method makes no stop call on the replaced adapters.
        adapters.clear();
        switch (type) {
            case 0:
                PushAdapter socketAdapter = new DefaultSocketAdapter(args);
                socketAdapter.start(context, args);
                adapters.add(socketAdapter);
                break;
            case 1:
                PushAdapter xiaomiAdapter = new MiPushAdapter(args);
                xiaomiAdapter.start(context, args);
                adapters.add(xiaomiAdapter);
                break;
            // Type 2 starts the socket channel before the Xiaomi one and keeps that order in the
            // list, so alias and stop calls reach the socket adapter first.
            case 2:
                PushAdapter defaultSocketAdapter = new DefaultSocketAdapter(args);
                defaultSocketAdapter.start(context, args);

                PushAdapter mixiaomiAdapter = new MiPushAdapter(args);
                mixiaomiAdapter.start(context, args);
                adapters.add(defaultSocketAdapter);
                adapters.add(mixiaomiAdapter);
                break;
            default:
                break;
        }
    }

    @Deprecated
    public void setAlias(long userId) {
        for (PushAdapter adapter : adapters) {
            MiPushClient.b(context).clear();
            adapter.setAlias(userId);
        }
    }

    public void setAlias(long userId, boolean withPrefix){
        for (PushAdapter adapter : adapters) {
            MiPushClient.b(context).clear();
            adapter.setAlias(userId, withPrefix);
        }
    }

    public void stop() {
        for (PushAdapter adapter : adapters) {
            adapter.stop();
        }
    }

}
