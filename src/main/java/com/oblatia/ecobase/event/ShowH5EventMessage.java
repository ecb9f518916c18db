/*
 * Event object carrying one boolean flag, show, which the constructor sets and setShow can change
 * later. toString reports the flag under the label mIsShow, unless changeQuickRedirect is set and
 * PatchProxy.isSupport accepts the call, in which case PatchProxy produces the string.
 */
package com.oblatia.ecobase.event;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class ShowH5EventMessage {
    public static ChangeQuickRedirect changeQuickRedirect;
    private boolean show = false;

    public ShowH5EventMessage(boolean show) {
        this.show = show;
    }

    public boolean getShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    @Override
    public String toString() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3594)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 3594);
        }
        return "ShowH5EventMessage{" +
                "mIsShow=" + show +
                '}';
    }
}
