package com.tencent.tads.service;

/** Stand-in for the Tencent tads ads SDK: no ads for this device. */
public class AppUserInfo {
    private static final AppUserInfo INSTANCE = new AppUserInfo();
    private String qq;

    public static AppUserInfo getInstance() {
        return INSTANCE;
    }

    public void updateQQ(String qq) {
        this.qq = qq;
    }
}
