/*
 * Event carrying a single anchor flag set in the constructor; with no setter, an instance keeps
 * the value it was created with.
 */
package com.quavolix.eco.event;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 新品规格锚点
 */
public class AnchorNewSpecEventMessage {
    public static ChangeQuickRedirect patchRedirect;
    private boolean anchor = false;

    public AnchorNewSpecEventMessage(boolean anchor) {
        this.anchor = anchor;
    }

    public boolean getAnchor() {
        return anchor;
    }

    @Override
    public String toString() {
        // When a patch is installed and claims this method id, its string replaces the default
        // text built below.
        if (patchRedirect != null && PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 2346)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 2346);
        }
        return "AnchorNewSpecEventMessage{" +
                "mIsAnchor=" + anchor +
                '}';
    }
}
