package com.oblatia.pushsdk;

/** The push channels by the numbers the server and the adapters use for them. */
public enum PushClientType {
    XIAOMI(2), JPUSH(3), OPPO(4), VIVO(6), HUAWEI(7), SOCKET(8), HONOR(11);

    private final int value;

    PushClientType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
