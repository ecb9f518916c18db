/*
 * Mutable event describing a drawer change with three flags. changeDrawer and slide come from the
 * public constructor, while openDrawer starts false and is only set through its setter. Receivers
 * can read or adjust any flag before acting on it.
 */
package com.quavolix.eco.event;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 抽屉改变事件
 */
public class DrawerChangeEventMessage {
    public static ChangeQuickRedirect patchRedirect;
    private boolean changeDrawer;
    /**
     * The public constructor does not set this, so it stays false unless setOpenDrawer is called.
     */
    private boolean openDrawer;
    private boolean slide;

    private DrawerChangeEventMessage() {
    }

    public DrawerChangeEventMessage(boolean changeDrawer, boolean slide) {
        this.changeDrawer = changeDrawer;
        this.slide = slide;
    }

    public boolean getSlide() {
        return slide;
    }

    public void setSlide(boolean slide) {
        this.slide = slide;
    }

    public boolean getChangeDrawer() {
        return changeDrawer;
    }

    public void setChangeDrawer(boolean changeDrawer) {
        this.changeDrawer = changeDrawer;
    }

    public boolean getOpenDrawer() {
        return openDrawer;
    }

    public void setOpenDrawer(boolean openDrawer) {
        this.openDrawer = openDrawer;
    }

    @Override
    public String toString() {
        // A supporting patch replaces the output; otherwise all three flags are printed.
        if (patchRedirect != null && PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 2349)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 2349);
        }
        return "DrawerLockModeEventMessage{" +
                "changeDrawer=" + changeDrawer +
                ", isSlide=" + slide +
                ", openDrawer=" + openDrawer +
                '}';
    }
}
