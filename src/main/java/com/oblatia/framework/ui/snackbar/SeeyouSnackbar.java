/*
 * Builds a bottom message bar in code and attaches it to a view group found by walking up from a
 * given view. make picks the parent and creates the layout, show adds the bar at the bottom of
 * that parent and tells the callbacks, and a timer on the main looper later removes it through the
 * private dismiss. show and dismiss share the parent, the bar's view and the callback list.
 * dismiss uses whether the bar still has a parent to tell whether it is on screen.
 */
package com.oblatia.framework.ui.snackbar;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A bar with one line of text at the bottom of an activity's content, over its views, for a while
 * (LENGTH_SHORT, LENGTH_LONG) or until it is dismissed (LENGTH_INDEFINITE). Its callbacks hear when
 * it is shown and when it goes.
 */
public class SeeyouSnackbar {

    /**
     * These are codes, not milliseconds: show maps LENGTH_SHORT to SHORT_MILLIS and every other
     * value except LENGTH_INDEFINITE to LONG_MILLIS, so a value such as 5000 still lasts 2750 ms.
     */
    public static final int LENGTH_INDEFINITE = -2;
    public static final int LENGTH_SHORT = -1;
    public static final int LENGTH_LONG = 0;

    /**
     * The event code handed to onDismissed when the timer removes the bar.
     */
    public static final int DISMISS_EVENT_TIMEOUT = 2;

    private static final long SHORT_MILLIS = 1500;
    private static final long LONG_MILLIS = 2750;

    private final ViewGroup parent;
    private final SnackbarLayout view;
    private final int duration;
    private final List<Callback> callbacks = new ArrayList<>();
    /**
     * Bound to the main looper, so the timeout and its removeView run on the UI thread whatever
     * thread show was called from.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private SeeyouSnackbar(ViewGroup parent, CharSequence text, int duration) {
        this.parent = parent;
        this.duration = duration;
        view = new SnackbarLayout(parent.getContext());
        view.getMessageView().setText(text);
    }

    /** A bar for the content that holds view, not shown yet. */
    public static SeeyouSnackbar make(View view, CharSequence text, int duration) {
        // parent is null only when no FrameLayout lies above view and view itself is not a
        // ViewGroup.
        ViewGroup parent = findSuitableParent(view);
        if (parent == null) {
            throw new IllegalArgumentException("No suitable parent found from the given view.");
        }
        return new SeeyouSnackbar(parent, text, duration);
    }

    /** The activity's content frame above view, else the outermost frame, else view's own group. */
    private static ViewGroup findSuitableParent(View view) {
        // The fallback starts as view itself when it is a group, and each FrameLayout met on the
        // way up replaces it, so the outermost frame wins when no content frame appears.
        ViewGroup fallback = view instanceof ViewGroup ? (ViewGroup) view : null;
        View current = view;
        while (current != null) {
            if (current instanceof FrameLayout) {
                // The content frame is returned at once, even when outer frames sit above it.
                if (current.getId() == android.R.id.content) {
                    return (ViewGroup) current;
                }
                fallback = (ViewGroup) current;
            }
            ViewParent next = current.getParent();
            // The walk ends at the view root, whose parent is a ViewParent but not a View.
            current = next instanceof View ? (View) next : null;
        }
        return fallback;
    }

    public SeeyouSnackbar addCallback(Callback callback) {
        // A null callback is dropped, so the loops in show and dismiss need no null checks.
        if (callback != null) {
            callbacks.add(callback);
        }
        return this;
    }

    public SnackbarLayout getView() {
        return view;
    }

    public void show() {
        // A bar that is already attached is not added twice, but callbacks still hear onShown
        // again and a new timer starts.
        if (view.getParent() == null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            parent.addView(view, params);
        }
        // The loop runs over a copy, so a callback may add callbacks while being told without
        // breaking the iteration.
        for (Callback callback : new ArrayList<>(callbacks)) {
            callback.onShown(this);
        }
        if (duration != LENGTH_INDEFINITE) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss(DISMISS_EVENT_TIMEOUT);
                }
            }, duration == LENGTH_SHORT ? SHORT_MILLIS : LONG_MILLIS);
        }
    }

    private void dismiss(int event) {
        // Each show posts its own timer. The first timer to fire removes the bar, and later ones
        // stop here, so onDismissed fires once per removal.
        if (view.getParent() == null) {
            return;
        }
        parent.removeView(view);
        for (Callback callback : new ArrayList<>(callbacks)) {
            callback.onDismissed(this, event);
        }
    }

    /** Hears when a bar is shown and when it goes (with the DISMISS_EVENT_* that made it go). */
    public abstract static class Callback {
        public void onShown(SeeyouSnackbar snackbar) {
        }

        public void onDismissed(SeeyouSnackbar snackbar, int event) {
        }
    }

    /** The bar: a dark strip holding the message. */
    public static class SnackbarLayout extends LinearLayout {
        private final TextView messageView;

        public SnackbarLayout(Context context) {
            super(context);
            setBackgroundColor(0xFF323232);
            // The 14 dp padding becomes pixels with the display density, e.g. 14 × 3.0 = 42 px on
            // a density-3 screen.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
                    context.getResources().getDisplayMetrics());
            setPadding(padding, padding, padding, padding);
            messageView = new TextView(context);
            messageView.setTextColor(Color.WHITE);
            addView(messageView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        public TextView getMessageView() {
            return messageView;
        }
    }
}
