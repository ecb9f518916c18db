package com.oblatia.app.common.event;

/**
 * Posted when the trade SDK's start-up ends, telling whether it succeeded.
 */
public class BaichuanInitFinishEvents {

    public final boolean success;
    public final boolean isSuccess;

    public BaichuanInitFinishEvents(boolean success) {
        this.success = success;
        this.isSuccess = success;
    }
}
