/*
 * Stores a single static int mode, zero until setMode is called.
 */
package com.oblatia.framework.ui.http;

public class HttpConfig {
    private static int mode;

    public static int getMode() {
        return mode;
    }

    public static void setMode(int mode) {
        HttpConfig.mode = mode;
    }
}
