/*
 * Detects the soft keyboard opening and closing by watching the height of the activity's content
 * view. The constructor attaches a global layout listener at once, which requires the window to
 * use adjustResize; release detaches it again. Each layout pass compares the content height with
 * the first nonzero height recorded: a smaller height reports the keyboard shown with the
 * difference, and any other height reports it hidden. The activity, content view and listener are
 * all held through weak references, so the caller must keep its listener alive and should set it
 * right after construction, because listenerRef is read on layout passes.
 */
package com.velmefen.seeyou.ui.activity.community.publish;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import java.lang.ref.WeakReference;

/**
 * 软键盘监听器
 *
 *
 */
public class KeyboardWatcher {

    private WeakReference<View> contentView;
    private GlobalLayoutListener layoutListener;
    private WeakReference<OnKeyboardToggleListener> listenerRef;
    private WeakReference<Activity> activityRef;

    public KeyboardWatcher(Activity activity) {
        activityRef = new WeakReference<Activity>(activity);
        attach();
    }

    public void setOnKeyboardToggleListener(OnKeyboardToggleListener listener) {
        listenerRef = new WeakReference<OnKeyboardToggleListener>(listener);
    }

    /**
     * Removes the same listener instance that attach added, using the older method name below API
     * 16, where removeOnGlobalLayoutListener is not available.
     */
    public void release() {
        if (contentView.get() != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                contentView.get().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            } else {
                contentView.get().getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
            }
        }
    }

    private void attach() {
        // Without adjustResize the window pans instead of resizing, so the content height would
        // not change when the keyboard opens.
        if (!isAdjustResize()) {
            throw new IllegalArgumentException(
                    String.format(
                            "Activity %s should have windowSoftInputMode=\"adjustResize\"to make KeyboardWatcher working. You can set it in AndroidManifest.xml",
                            activityRef.get().getClass().getSimpleName()));
        }

        layoutListener = new GlobalLayoutListener();
        contentView = new WeakReference<View>(activityRef.get().findViewById(android.R.id.content));
        contentView.get().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    private boolean isAdjustResize() {
        // Masks the adjust bits of softInputMode instead of comparing for equality, since the mode
        // also carries state bits.
        return (activityRef.get().getWindow().getAttributes().softInputMode & WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE) != 0;
    }

    private class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        /**
         * lastHeight stays 0 until a pass sees a nonzero height and then never changes, serving as
         * the baseline; initialized lets the first comparison report whatever state it finds,
         * after which keyboardVisible suppresses repeat callbacks.
         */
        int lastHeight;
        boolean keyboardVisible;
        boolean initialized;
        @Override
        public void onGlobalLayout() {
            if (lastHeight == 0) {
                lastHeight = contentView.get().getHeight();
            } else {
                // For example, a baseline of 1800 and a new height of 1100 reports
                // onKeyboardShown(700).
                if (lastHeight > contentView.get().getHeight()) {
                    if (listenerRef.get() != null) {
                        if (!initialized || !keyboardVisible) {
                            keyboardVisible = true;
                            listenerRef.get().onKeyboardShown(lastHeight - contentView.get().getHeight());
                        }
                    }
                } else {
                    if ((!initialized || keyboardVisible)) {
                        keyboardVisible = false;
                        // The hidden callback is posted to the view's queue to run after this
                        // layout pass, while the shown callback runs synchronously inside it.
                        contentView.get().post(new Runnable() {

                            @Override
                            public void run() {
                                if (listenerRef.get() != null) {
                                    listenerRef.get().onKeyboardHidden();
                                }
                            }
                        });
                    }
                }
                initialized = true;
            }

        }

    }

    public static interface OnKeyboardToggleListener {
        public void onKeyboardShown(int hight);
        public void onKeyboardHidden();
    }
}
