package com.oblatia.framework.skin.attr;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One skinnable attribute of a view: its type ("background", "textColor", "src") and the resource
 * it takes.
 */
public class MutableAttr {
    public static final String BACKGROUND = "background";
    public static final String TEXT_COLOR = "textColor";
    public static final String SRC = "src";

    public final String attrType;
    public final int resId;

    public MutableAttr(String attrType, int resId) {
        this.attrType = attrType;
        this.resId = resId;
    }

    /** Sets the attribute on the view from the app's resources. */
    public void apply(View view) {
        Resources res = view.getResources();
        if (BACKGROUND.equals(attrType)) {
            view.setBackgroundResource(resId);
        } else if (TEXT_COLOR.equals(attrType) && view instanceof TextView) {
            ((TextView) view).setTextColor(res.getColorStateList(resId, view.getContext().getTheme()));
        } else if (SRC.equals(attrType) && view instanceof ImageView) {
            ((ImageView) view).setImageResource(resId);
        }
    }
}
