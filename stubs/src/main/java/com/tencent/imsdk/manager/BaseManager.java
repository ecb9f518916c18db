package com.tencent.imsdk.manager;

/** Stand-in for the Tencent IM SDK (V2TIM): no IM connection here; calls fail with an error and no messages arrive. */
public class BaseManager {
    private static final BaseManager INSTANCE = new BaseManager();

    public static BaseManager getInstance() {
        return INSTANCE;
    }

    /** The IM SDK is never started here. */
    public boolean isInited() {
        return false;
    }
}
