/*
 * Event reporting a cart tab click as one boolean, set in the constructor and exposed read-only
 * through getTabOnClick.
 */
package com.quavolix.eco.event;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 购物车 tab 点击事件
 */
public class CartTabOnClickEventMessage {
    public static ChangeQuickRedirect patchRedirect;
    private boolean tabOnClick = false;

    public CartTabOnClickEventMessage(boolean tabOnClick) {
        this.tabOnClick = tabOnClick;
    }

    public boolean getTabOnClick() {
        return tabOnClick;
    }

    @Override
    public String toString() {
        // This is the same patch hook as the other event messages, keyed by its own id; without a
        // patch the flag prints as isTabOnClick.
        if (patchRedirect != null && PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 2348)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 2348);
        }
        return "CartTabOnClickEventMessage{" +
                "isTabOnClick=" + tabOnClick +
                '}';
    }
}
