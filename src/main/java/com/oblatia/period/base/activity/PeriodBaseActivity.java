package com.oblatia.period.base.activity;

import android.os.Bundle;

import com.oblatia.framework.ui.base.VelmefenActivity;

/**
 * Base of the account, community and message screens: the framework's activity (title bar, layout,
 * permissions, GA extras) under the name these screens extend. From onCreate to onDestroy the
 * screen's handlers are on the app's two event buses: its @Subscribe methods on org.greenrobot's
 * and its onEvent* methods on de.greenrobot's. A screen without handlers for a bus is left off it.
 */
public abstract class PeriodBaseActivity extends VelmefenActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerEventBuses(this);
    }

    @Override
    protected void onDestroy() {
        unregisterEventBuses(this);
        super.onDestroy();
    }

    static void registerEventBuses(Object subscriber) {
        try {
            if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(subscriber)) {
                org.greenrobot.eventbus.EventBus.getDefault().register(subscriber);
            }
        } catch (org.greenrobot.eventbus.EventBusException e) {
            // no @Subscribe handlers
        }
        try {
            if (!de.greenrobot.event.EventBus.getDefault().isRegistered(subscriber)) {
                de.greenrobot.event.EventBus.getDefault().register(subscriber);
            }
        } catch (de.greenrobot.event.EventBusException e) {
            // no onEvent* handlers
        }
    }

    static void unregisterEventBuses(Object subscriber) {
        if (org.greenrobot.eventbus.EventBus.getDefault().isRegistered(subscriber)) {
            org.greenrobot.eventbus.EventBus.getDefault().unregister(subscriber);
        }
        if (de.greenrobot.event.EventBus.getDefault().isRegistered(subscriber)) {
            de.greenrobot.event.EventBus.getDefault().unregister(subscriber);
        }
    }
}
