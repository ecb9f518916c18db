/*
 * Lists the five player view states with the codes 1 to 5 that ViewController stores and compares.
 * valueOf(int) maps a code back to its constant and returns null for any other code; it sits
 * beside the enum's built-in valueOf(String).
 */
package com.quavolix.crsdk.video;

public enum ViewStatus {
    NORAML(1), PREPARE(2), PLAYING(3), COMPLETE(4), ERROR(5);
    private int code;

    public static ViewStatus valueOf(int value) {
        switch (value) {
            case 1:
                return NORAML;
            case 2:
                return PREPARE;
            case 3:
                return PLAYING;
            case 4:
                return COMPLETE;
            case 5:
                return ERROR;
            default:
                return null;
        }
    }

    public int value() {
        return this.code;
    }

    private ViewStatus(int value) {
        this.code = value;
    }
}
