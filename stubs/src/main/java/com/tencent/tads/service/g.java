package com.tencent.tads.service;

import java.util.List;

/**
 * Stand-in for the Tencent tads ads SDK: no ads for this device.
 * <p>
 * Obfuscated holder of the ad intercept list.
 */
public class g {
    private static final g INSTANCE = new g();
    private List interceptList;
    private boolean interceptAll;

    public static g a() {
        return INSTANCE;
    }

    public void a(List interceptList, boolean interceptAll) {
        this.interceptList = interceptList;
        this.interceptAll = interceptAll;
    }
}
