package com.oblatia.framework.ui.keyboard;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

/**
 * Whether the soft keyboard covers part of a screen, and how much: the part of the window's root
 * the visible frame leaves out at the bottom (more than a sixth of it counts as the keyboard).
 */
public class KeyboardController {
    private static final KeyboardController INSTANCE = new KeyboardController();

    public static KeyboardController getInstance() {
        return INSTANCE;
    }

    public int getKeyboardHeight(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return 0;
        }
        View root = activity.getWindow().getDecorView();
        Rect visible = new Rect();
        root.getWindowVisibleDisplayFrame(visible);
        int covered = root.getHeight() - visible.bottom;
        return covered > root.getHeight() / 6 ? covered : 0;
    }

    public boolean isKeyboardShowing(Activity activity) {
        return getKeyboardHeight(activity) > 0;
    }
}
