/*
 * Event object holding one boolean, update, which is fixed at construction because there is no
 * setter; toString reports it as mUpdate. toString first hands the call to PatchProxy when
 * changeQuickRedirect is set and PatchProxy.isSupport accepts it.
 */
package com.oblatia.ecobase.event;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class UpdateNewSpecEventMessage {
    public static ChangeQuickRedirect changeQuickRedirect;
    private boolean update =false;

    public UpdateNewSpecEventMessage(boolean mUpdate) {
        this.update = mUpdate;
    }

    public boolean getUpdate() {
        return update;
    }

    @Override
    public String toString() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3597)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 3597);
        }
        return "UpdateNewSpecEventMessage{" +
                "mUpdate=" + update +
                '}';
    }
}
