package com.oblatia.common.new_apm.config;

import android.content.Context;

import com.oblatia.app.common.door.DoorHelper;

/**
 * The APM's remote switches, from the door config "apm" ({"status":1,"data":{"crash":1,
 * "frame":0,"frame_drop":30}}): whether it records at all, whether it saves crashes and watches dropped
 * frames, and how many frames one gap must drop to count. Until the config came each keeps its
 * default: recording and crashes on, frames off, 30 frames.
 */
public class ApmConfig {

    public static final String DOOR_KEY = "apm";
    private static final int DEFAULT_FRAME_DROP_STANDARD = 30;

    private static final ApmConfig INSTANCE = new ApmConfig();

    private volatile boolean loaded;
    private volatile boolean crashEnabled = true;
    private volatile boolean frameEnabled;
    private volatile int frameDropStandard = DEFAULT_FRAME_DROP_STANDARD;

    public static ApmConfig getInstance() {
        return INSTANCE;
    }

    /** Whether the APM records (the door's status). */
    public boolean isEnabled(Context context) {
        return DoorHelper.getStatusOrDefault(context, DOOR_KEY, true);
    }

    /** Reads the switches from the door config as it is stored now. */
    public void load(Context context) {
        crashEnabled = toBoolean(DoorHelper.getValueOrDefault(context, DOOR_KEY, "crash", (Object) 1), true);
        frameEnabled = toBoolean(DoorHelper.getValueOrDefault(context, DOOR_KEY, "frame", (Object) 0), false);
        Object drop = DoorHelper.getValueOrDefault(context, DOOR_KEY, "frame_drop", (Object) DEFAULT_FRAME_DROP_STANDARD);
        frameDropStandard = drop instanceof Number ? ((Number) drop).intValue() : DEFAULT_FRAME_DROP_STANDARD;
        loaded = true;
    }

    public boolean isCrashMonitorEnabled(Context context) {
        ensureLoaded(context);
        return crashEnabled;
    }

    public boolean isFrameMonitorEnabled(Context context) {
        ensureLoaded(context);
        return frameEnabled;
    }

    public int getFrameDropStandard(Context context) {
        ensureLoaded(context);
        return frameDropStandard;
    }

    private void ensureLoaded(Context context) {
        if (!loaded) {
            load(context);
        }
    }

    private static boolean toBoolean(Object value, boolean defaultValue) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue() != 0;
        }
        return defaultValue;
    }
}
