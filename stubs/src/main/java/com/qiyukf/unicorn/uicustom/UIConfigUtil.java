// Stand-in for the NetEase Qiyu/NIM SDK (com.qiyukf): the drawables and colours of the company's
// custom UI colour ("#RRGGBB", UIConfigManager): a filled button, chosen-state text colours, and
// outlined buttons and tags that take the colour when chosen.
package com.qiyukf.unicorn.uicustom;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

public final class UIConfigUtil {
    private static final int UNSELECTED_STROKE = 0xFFCCCCCC;

    private UIConfigUtil() {
    }

    public static Drawable getThemeBtnBack(String color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(8f);
        drawable.setColor(Color.parseColor(color));
        return drawable;
    }

    public static ColorStateList getCustomColorList(String color, int defaultColor) {
        return new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{Color.parseColor(color), defaultColor});
    }

    public static Drawable getStrokeEvaluatorResolueBtnBack(String color) {
        return strokeStates(Color.parseColor(color), 40f);
    }

    public static Drawable getStrokeEvaluatorTagBtnBack(String color) {
        return strokeStates(Color.parseColor(color), 8f);
    }

    private static Drawable strokeStates(int selectedColor, float radius) {
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_selected}, stroke(selectedColor, radius));
        states.addState(new int[]{}, stroke(UNSELECTED_STROKE, radius));
        return states;
    }

    private static Drawable stroke(int color, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(radius);
        drawable.setColor(Color.WHITE);
        drawable.setStroke(2, color);
        return drawable;
    }
}
