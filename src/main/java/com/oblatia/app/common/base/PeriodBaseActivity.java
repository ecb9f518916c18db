package com.oblatia.app.common.base;

import android.os.Bundle;

import com.oblatia.framework.ui.base.VelmefenActivity;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.EventBusException;

/**
 * Base of the period and seeyou screens: the framework activity, with the screen's onEvent*
 * handlers on the app's EventBus from onCreate to onDestroy.
 */
public class PeriodBaseActivity extends VelmefenActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        } catch (EventBusException e) {
            // a screen without onEvent handlers has nothing to receive
        }
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
