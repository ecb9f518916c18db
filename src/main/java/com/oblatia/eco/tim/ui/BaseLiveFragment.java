package com.oblatia.eco.tim.ui;

import android.content.Intent;
import android.view.KeyEvent;

import com.oblatia.ecobase.ui.EcoBaseFragment;

/**
 * The fragment of a live screen (BaseLiveActivity): it reads its room from the activity's intent
 * and gets the keys and the back press before the activity.
 */
public abstract class BaseLiveFragment extends EcoBaseFragment {

    /** The room is its own layout, with no title bar over it. */
    public BaseLiveFragment() {
        setCustomLayout(true);
    }

    /** A new intent for the screen: the fragment reads its room from it. */
    public void updateIntent(Intent intent) {
        if (intent != null) {
            getIntentData(intent);
        }
    }

    /** True when the fragment has handled the key; the base handles none and leaves it to the activity. */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public abstract void onBackPressed();
}
