package com.oblatia.eco.tim.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.oblatia.ecobase.R;
import com.oblatia.ecobase.ui.EcoBaseActivity;

/**
 * The screen that holds a live room's fragment (live, replay, explain clip). Each intent it gets,
 * the first one and every new one, goes to updateView, where the subclass adds or refreshes the
 * fragment in R.id.container. Keys go to that fragment first.
 */
public abstract class BaseLiveActivity extends EcoBaseActivity {

    /** Set when the user closes the room with its close button rather than with back. */
    public static boolean IS_FINISH_BY_CLICK = false;

    private boolean visible;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_live_container;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // the room fills the window from its top, with no title bar over it
        setCustomLayout(true);
        super.onCreate(savedInstanceState);
        IS_FINISH_BY_CLICK = false;
        updateView(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        updateView(intent);
    }

    /** Shows the room the intent names; the intent becomes the activity's own. */
    protected void updateView(Intent intent) {
        if (intent != null) {
            setIntent(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        visible = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        visible = false;
    }

    /** Whether the room is in front of the user (between onResume and onPause). */
    public boolean isVisable() {
        return visible;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment instanceof BaseLiveFragment && ((BaseLiveFragment) fragment).onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
