package com.quavolix.crsdk.model;

/**
 * What an ad statistics report tells the server happened: shown, clicked, a video's progress,
 * an app download, a phone call, the app's start.
 */
public enum ACTION {
    SHOW(1),
    CLICK(2),
    CLICK_DOWNLOAD(3),
    SDK_GET(4),
    VIDEO_PLAY(5),
    VIDEO_PAUSE(6),
    VIDEO_CONTINUE(7),
    VIDEO_ONEQUARTER(8),
    VIDEO_HALF(9),
    VIDEO_THREEQUARTER(10),
    VIDEO_COMPLETE(11),
    DOWNLOAD_START(12),
    DOWNLOAD_SUCCESS(13),
    DOWNLOAD_FAILURE(14),
    CALL_PHONE(15),
    CALL_PHONE_OK(16),
    BESIDE_EXPEND(17),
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
