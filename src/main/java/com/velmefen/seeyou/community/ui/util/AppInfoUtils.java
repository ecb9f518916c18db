package com.velmefen.seeyou.community.ui.util;

import com.oblatia.app.common.door.DoorHelper;
import com.oblatia.framework.entry.QuavolixFramework;

/**
 * The send panel's switches, read from the door (config) switches on each call. Both are off
 * unless the door turns them on: the panel then keeps its compact layout and sets its states
 * directly.
 */
public class AppInfoUtils {
    /** Door key: the send panel lays itself out again when the keyboard shows or hides. */
    static final String KEY_RELAYOUT = "send_panel_relayout";
    /** Door key: the emoji button switches panels through switchPanel instead of setPanelState. */
    static final String KEY_SWITCH_PANEL = "send_panel_switch";

    public static boolean isRelayoutEnabled() {
        return DoorHelper.getStatusOrDefault(QuavolixFramework.getContext(), KEY_RELAYOUT, false);
    }

    public static boolean isSwitchPanelEnabled() {
        return DoorHelper.getStatusOrDefault(QuavolixFramework.getContext(), KEY_SWITCH_PANEL, false);
    }
}
