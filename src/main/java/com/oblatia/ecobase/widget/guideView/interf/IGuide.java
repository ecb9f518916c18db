/*
 * Contract for a controllable guide mask: callers replace its hollows, swap the top layout, look
 * up views inside it and dismiss it.
 */
package com.oblatia.ecobase.widget.guideView.interf;

import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.view.View;

import com.oblatia.ecobase.widget.guideView.HollowInfo;

/**
 * 可控的蒙板
 */
public interface IGuide {
    void updateHollows(HollowInfo... hollowInfos);

    void updateTopView(@LayoutRes int layoutId);

    <T extends View> T findViewByIdInTopView(@IdRes int viewId);

    void dismissGuide();
}
