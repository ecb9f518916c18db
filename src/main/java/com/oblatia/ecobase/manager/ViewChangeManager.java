/*
 * Detects the soft keyboard being shown or hidden by watching the root view's visible window
 * height on every global layout pass. The constructor registers the observer at once; the first
 * pass only records a baseline. Later passes report a drop of more than 200 pixels as shown and a
 * rise of more than 200 as hidden, passing the difference to the listener if one is set.
 */
package com.oblatia.ecobase.manager;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class ViewChangeManager {

    private View rootView;
    int lastVisibleHeight;

    public ViewChangeManager(View rootView) {
        this.rootView = rootView;
        registerLayoutListener();
    }

    public OnSoftKeyBoardChangeListener getListener() {
        return listener;
    }

    public void registerLayoutListener() {
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int visibleHeight = r.height();
                // Zero means no baseline yet, so the first layout pass only records the height and
                // reports nothing.
                if (lastVisibleHeight == 0) {
                    lastVisibleHeight = visibleHeight;
                    return;
                }
                if (lastVisibleHeight == visibleHeight) {
                    return;
                }
                //高度差超过200可以认为是键盘弹出
                if (lastVisibleHeight - visibleHeight > 200) {
                    if (getListener() != null){
                        getListener().onKeyboardShown(lastVisibleHeight - visibleHeight);
                    }
                    // The baseline moves only when a change exceeds 200, so small shrinks add up,
                    // e.g. 1800 to 1700 is ignored, then 1550 reports 250 shown against 1800.
                    lastVisibleHeight = visibleHeight;
                } else if (visibleHeight - lastVisibleHeight > 200) {
                    if (getListener() != null){
                        getListener().onKeyboardHidden(visibleHeight - lastVisibleHeight);
                    }
                    lastVisibleHeight = visibleHeight;
                }
            }
        });
    }


    private OnSoftKeyBoardChangeListener listener;

    public interface OnSoftKeyBoardChangeListener {
        void onKeyboardShown(int keyboardHeight);
        void onKeyboardHidden(int previousKeyboardHeight);
    }

    public void setListener(OnSoftKeyBoardChangeListener listener) {
        this.listener = listener;
    }

}
