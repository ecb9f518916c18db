package com.oblatia.period.base.util;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblatia.framework.ui.statusbar.StatusBarUtil;

/**
 * Small view helpers of the period screens: sizes through layout params, text widths, the status
 * bar colour.
 */
public class ViewUtils {

    private ViewUtils() {
    }

    /**
     * Colours the status bar with a colour resource; a light bar gets dark icons, a dark bar light
     * ones.
     */
    public static void setStatusBarColor(Activity activity, int colorResId) {
        if (activity == null) {
            return;
        }
        int color = activity.getResources().getColor(colorResId);
        boolean lightBar = Color.red(color) + Color.green(color) + Color.blue(color) >= 384;
        StatusBarUtil.setStatusBarColor(activity, color, lightBar ? Color.BLACK : Color.WHITE);
    }

    /** Sets width and height (px or a LayoutParams constant); a view without params gets new ones. */
    public static void setSize(View view, int width, int height) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, height);
        } else {
            params.width = width;
            params.height = height;
        }
        view.setLayoutParams(params);
    }

    public static void setViewSize(View view, int width, int height) {
        setSize(view, width, height);
    }

    public static void setHeight(View view, int height) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        } else {
            params.height = height;
        }
        view.setLayoutParams(params);
    }

    public static void setViewHeight(View view, int height) {
        setHeight(view, height);
    }

    public static void setViewWidth(View view, int width) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            params.width = width;
        }
        view.setLayoutParams(params);
    }

    /** The width the view's current text takes in its own paint, in px; 0 for no view or text. */
    public static float getTextWidth(TextView textView) {
        if (textView == null || textView.getText() == null) {
            return 0;
        }
        TextPaint paint = textView.getPaint();
        return paint.measureText(textView.getText().toString());
    }

    /** getTextWidth rounded up to whole px. */
    public static int getTextViewWidth(TextView textView) {
        return (int) Math.ceil(getTextWidth(textView));
    }

    /** Puts the list's row at position y pixels below the list's top (no animation). */
    public static void setSelectionFromTop(android.widget.ListView listView, int position, int y) {
        if (listView != null) {
            listView.setSelectionFromTop(position, y);
        }
    }
}
