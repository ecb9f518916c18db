package com.oblatia.ecobase.manager.tabfragment;

import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Lays a tab page out again after the screen changed size (folding screens).
 */
public class TabFragmentHelper {

    public static void notifyScreenChanged(ITabFragment tab) {
        Fragment fragment = tab == null ? null : tab.get();
        View view = fragment == null ? null : fragment.getView();
        if (view != null) {
            view.requestLayout();
            view.invalidate();
        }
    }

    public static void onScreenChanged(ITabFragment tab) {
        notifyScreenChanged(tab);
    }
}
