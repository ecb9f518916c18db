package com.oblatia.ecobase.widget;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;

import com.oblatia.sdk.core.LogUtils;

import java.lang.reflect.Field;

/**
 * A DrawerLayout whose right drawer can be dragged open from a wider strip than the default edge:
 * setRightDrawerEdgeSize(fraction) makes the strip that fraction of the screen width (1.0: a drag
 * anywhere on the screen opens it).
 */
public class MenuDrawerLayout extends DrawerLayout {
    private static final String TAG = "MenuDrawerLayout";

    public MenuDrawerLayout(Context context) {
        super(context);
    }

    public MenuDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MenuDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setRightDrawerEdgeSize(float fraction) {
        try {
            // DrawerLayout keeps its right ViewDragHelper and the helper its edge width private.
            Field draggerField = DrawerLayout.class.getDeclaredField("mRightDragger");
            draggerField.setAccessible(true);
            ViewDragHelper dragger = (ViewDragHelper) draggerField.get(this);
            Field edgeField = ViewDragHelper.class.getDeclaredField("mEdgeSize");
            edgeField.setAccessible(true);
            int width = getResources().getDisplayMetrics().widthPixels;
            edgeField.setInt(dragger, Math.max(dragger.getEdgeSize(), (int) (width * fraction)));
        } catch (Exception e) {
            LogUtils.logException(TAG, e);
        }
    }
}
