/*
 * Process-wide registry of ReactView instances held in a lazily created singleton. addView skips a
 * view the list already contains, judged by equals, and removeView drops one.
 */
package com.quavolix.android.react.ui;

import com.quavolix.android.react.view.ReactView;

import java.util.ArrayList;
import java.util.List;

public class RNViewManager {

    private static RNViewManager instance;
    private List<ReactView> views = new ArrayList<>();

    /**
     * Only the creation of the instance is synchronized; the add and remove methods are not.
     */
    public static synchronized RNViewManager getInstance() {
        if (instance == null) {
            instance = new RNViewManager();
        }
        return instance;
    }

    /**
     * Returns the live list rather than a copy, so callers see, and can change, the registry
     * itself.
     */
    public List<ReactView> getViews() {
        return views;
    }

    public void addView(ReactView view) {
        try {
            if (!views.contains(view)) {
                views.add(view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removeView(ReactView view) {
        try {
            if (views.contains(view)) {
                views.remove(view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
