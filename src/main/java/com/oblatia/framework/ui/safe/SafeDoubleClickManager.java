package com.oblatia.framework.ui.safe;

import android.view.View;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The views that may be tapped many times in a row (a like button, a counter): the guard against
 * repeated taps leaves the views of this white list alone. Views are held weakly, so a screen
 * that closes without removing its views does not leak them.
 */
public class SafeDoubleClickManager {
    private static final SafeDoubleClickManager INSTANCE = new SafeDoubleClickManager();

    private final Set<View> whiteList = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());

    public static SafeDoubleClickManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addWhiteList(View view) {
        whiteList.add(view);
    }

    public synchronized void removeWhiteList(View view) {
        whiteList.remove(view);
    }
}
