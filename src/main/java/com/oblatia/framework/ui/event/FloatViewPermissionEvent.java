/*
 * Event carrying a floating-window permission result as a State set at construction. The int
 * status is separate and stays STATE_NONE unless it is assigned.
 */
package com.oblatia.framework.ui.event;

public class FloatViewPermissionEvent {
    public static final int STATE_NONE = 0;
    public static final int STATE_ALLOW = 1;
    public static final int STATE_REJECT = 2;
    public State state;
    public int status = STATE_NONE;

    public enum State {
        PERMISSION_ALLOW, PERMISSION_REJECT;
    }

    public FloatViewPermissionEvent(State state) {
        this.state = state;
    }
}
