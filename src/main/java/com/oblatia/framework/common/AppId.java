package com.oblatia.framework.common;

/**
 * This app's id on the servers (7), sent as "app_id" with requests.
 */
public class AppId {
    private static final int APP_ID = 7;

    public static int getAppId() {
        return APP_ID;
    }

    public static int getId() {
        return APP_ID;
    }
}
