package com.oblatia.framemonitor;

/**
 * What the app tells the frame monitor ({@link com.oblatia.monitor.core.FrameMonitorManager}):
 * whether to watch at all, how many dropped frames count as a drop, and where drops are reported.
 */
public abstract class FrameMonitorContext {

    public abstract boolean isFrameMonitorDisabled();

    /**
     * @param previousState the screen shown when the frames dropped
     * @param logString     what dropped: frames, duration and the running count
     */
    public abstract void reportFrameDrop(String previousState, String logString);

    /** An ignored drop is reported but not counted. */
    public boolean isFrameDropIgnored() {
        return false;
    }

    /** Dropped frames in one gap that count as a drop. */
    public abstract int getDropStandard();
}
