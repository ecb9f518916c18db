/*
 * Event with a mutable new-reminder flag. The constructor gives its first value and setNewRemind
 * can change it later.
 */
package com.quavolix.eco.event;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class ShowNewRemindEventMessage {
    public static ChangeQuickRedirect patchRedirect;
    private boolean newRemind = false;

    public ShowNewRemindEventMessage(boolean newRemind) {
        this.newRemind = newRemind;
    }

    public boolean getNewRemind() {
        return newRemind;
    }

    public void setNewRemind(boolean newRemind) {
        this.newRemind = newRemind;
    }

    @Override
    public String toString() {
        // A patch registered for this id supplies the string; otherwise the flag is printed as
        // isNewRemind.
        if (patchRedirect != null && PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 2351)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 2351);
        }
        return "ShowNewRemindEventMessage{" +
                "isNewRemind=" + newRemind +
                '}';
    }
}
