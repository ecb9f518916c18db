package com.oblatia.framework.ui.ball;

import android.view.View;

import com.oblatia.app.common.event.ModuleEvent;
import com.oblatia.framework.event.AppBackgroundEvent;
import com.oblatia.framework.event.AppForgroundEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Keeps a float ball out of sight while the app is in the background (UIKitEventBusIndex names
 * its handlers): the ball shows again when the app comes to the front or a module asks for a
 * refresh of the screen.
 */
public class FloatBallManager {
    private final View ballView;
    private boolean appInBackground;

    public FloatBallManager(View ballView) {
        this.ballView = ballView;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppBackgroundEvent(AppBackgroundEvent event) {
        appInBackground = true;
        updateVisibility();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppForgroundEvent(AppForgroundEvent event) {
        appInBackground = false;
        updateVisibility();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onModuleEvent(ModuleEvent event) {
        updateVisibility();
    }

    private void updateVisibility() {
        if (ballView != null) {
            ballView.setVisibility(appInBackground ? View.GONE : View.VISIBLE);
        }
    }
}
