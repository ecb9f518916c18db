package com.tencent.tads.view;

/**
 * Stand-in for the Tencent tads ads SDK: no ads for this device.
 * <p>
 * Wraps the app's handler for the ads SDK.
 */
public class CommonAdServiceHandler {
    private final AdServiceHandler handler;

    public CommonAdServiceHandler(AdServiceHandler handler) {
        this.handler = handler;
    }
}
