package com.quavolix.adsdk.model;

/**
 * What an ad statistics report of the older ad SDK tells the server happened. The numbers are
 * those of the same actions in the newer SDK's {@link com.quavolix.crsdk.model.ACTION}, since
 * both report to one ad server.
 */
public enum ACTION {
    SHOW(1),
    CLICK(2),
    CLICK_DOWNLOAD(3),
    SDK_GET(4),
    APP_START_FIRST(18),
    APP_START_SECOND(19);

    private final int value;

    ACTION(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
