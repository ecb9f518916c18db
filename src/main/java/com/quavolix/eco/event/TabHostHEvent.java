/*
 * Event holding one int tabHost value, set by the constructor and changeable with setTabHost; the
 * code puts no limit on its range.
 */
package com.quavolix.eco.event;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class TabHostHEvent {
    public static ChangeQuickRedirect patchRedirect;
    private int tabHost = 0;

    public TabHostHEvent(int tabHost) {
        this.tabHost = tabHost;
    }

    public int getTabHost() {
        return tabHost;
    }

    public void setTabHost(int tabHost) {
        this.tabHost = tabHost;
    }

    @Override
    public String toString() {
        // If a supporting patch is present its result is returned; otherwise the value prints
        // under mTabHosth.
        if (patchRedirect != null && PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 2352)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 2352);
        }
        return "TabHostHEvent{" +
                "mTabHosth=" + tabHost +
                '}';
    }
}
