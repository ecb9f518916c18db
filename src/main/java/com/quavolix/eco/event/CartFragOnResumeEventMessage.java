/*
 * Event telling listeners whether the cart screen has resumed; the flag is set once in the
 * constructor and only read afterwards.
 */
package com.quavolix.eco.event;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 购物车 onResume 事件
 */
public class CartFragOnResumeEventMessage {
    public static ChangeQuickRedirect patchRedirect;
    private boolean onResume = false;

    public CartFragOnResumeEventMessage(boolean onResume) {
        this.onResume = onResume;
    }

    public boolean getOnResume() {
        return onResume;
    }

    @Override
    public String toString() {
        // A registered patch that supports this id takes over toString; otherwise the flag is
        // formatted as mOnResume.
        if (patchRedirect != null && PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 2347)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 2347);
        }
        return "CartFragOnResumeEventMessage{" +
                "mOnResume=" + onResume +
                '}';
    }
}
