package com.oblatia.app.common.base;

import android.os.Bundle;

import com.oblatia.framework.ui.base.VelmefenFragment;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.EventBusException;

/**
 * Base of the period and seeyou fragments: the framework fragment (getLayout, initView), with the
 * fragment's onEvent* handlers on the app's EventBus from onCreate to onDestroy.
 */
public abstract class PeriodBaseFragment extends VelmefenFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        } catch (EventBusException e) {
            // a fragment without onEvent handlers has nothing to receive
        }
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
