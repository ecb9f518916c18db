/*
 * Holds a view at a target vertical offset from the top it was laid out at. recordLayoutPosition
 * must run after layout to capture that base. updateOffsetTop then stores a new target, and
 * applyOffsets moves the view only by the gap between the target and its current displacement, so
 * repeated calls do not add up. Left offsets are stored and also trigger applyOffsets, but the
 * view is only ever shifted vertically. The enabled flags decide whether updates are accepted at
 * all.
 */
package com.oblatia.ecomain.ui.discountsale.helper;

import android.support.v4.view.ViewCompat;
import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.oblatia.sdk.core.LogUtils;

/**
 * A utility class which can be used for floating View.
 */
public class ViewOffsetHelper {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Target displacements measured from the recorded layout position.
     */
    private int offsetTop;
    private int offsetLeft;

    /**
     * Base position captured by recordLayoutPosition; until it is first called, these stay 0.
     */
    private int layoutTop;
    private int layoutLeft;

    private final View view;

    private boolean verticalOffsetEnabled = true;
    private boolean horizontalOffsetEnabled = true;

    public ViewOffsetHelper(View view) {
        this.view = view;
    }

    void applyOffsets() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8692, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        LogUtils.d("FloatLinearLayout_ViewOffsetHelper", "offsetTop-->" + offsetTop + "==view.getTop()-->" + view.getTop() + "==layoutTop-->" + layoutTop);
        LogUtils.d("FloatLinearLayout_ViewOffsetHelper", "offsetLeft-->" + offsetLeft + "==view.getLeft()-->" + view.getLeft() + "==layoutLeft-->" + layoutLeft);

        // Only the vertical offset is applied to the view
        int offsetStart = offsetTop - (view.getTop() - layoutTop);
        LogUtils.d("FloatLinearLayout_ViewOffsetHelper", "offset-->" + offsetStart);
        // Example: with layoutTop 100, view.getTop() 130 and offsetTop 50, the shift is 50 - 30 =
        // 20, which moves the top to 150, that is, 100 + 50.
        ViewCompat.offsetTopAndBottom(view, offsetStart);
    }

    void recordLayoutPosition() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8691, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // If the parent lays the view out again, this must be called again so that later offsets
        // are measured from the new top.
        layoutTop = view.getTop();
        layoutLeft = view.getLeft();
    }

    public boolean updateOffsetTop(int offsetTop) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(offsetTop)}, this, changeQuickRedirect, false, 8693, new Class[]{Integer.TYPE}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        // The method returns false without touching the view when vertical offsets are disabled or
        // the value is unchanged.
        if (verticalOffsetEnabled && this.offsetTop != offsetTop) {
            this.offsetTop = offsetTop;
            applyOffsets();
            return true;
        }
        return false;
    }

    /**
     * This only clears the stored value and does not move the view. A later updateOffsetTop(0)
     * therefore returns false and applies nothing.
     */
    public void resetOffsetTop() {
        offsetTop = 0;
    }

    public boolean updateOffsetLeft(int offsetLeft) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(offsetLeft)}, this, changeQuickRedirect, false, 8694, new Class[]{Integer.TYPE}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        // Storing a new left value re-runs applyOffsets, which reapplies only the vertical target.
        if (horizontalOffsetEnabled && this.offsetLeft != offsetLeft) {
            this.offsetLeft = offsetLeft;
            applyOffsets();
            return true;
        }
        return false;
    }

    public void setVerticalOffsetEnabled(boolean enabled) {
        this.verticalOffsetEnabled = enabled;
    }

    public void setHorizontalOffsetEnabled(boolean enabled) {
        this.horizontalOffsetEnabled = enabled;
    }

    public boolean isVerticalOffsetEnabled() {
        return verticalOffsetEnabled;
    }

    public boolean isHorizontalOffsetEnabled() {
        return horizontalOffsetEnabled;
    }

    public int getLayoutTop() {
        return layoutTop;
    }

    public int getLayoutLeft() {
        return layoutLeft;
    }

    public int getOffsetTop() {
        return offsetTop;
    }

    public int getOffsetLeft() {
        return offsetLeft;
    }

}
