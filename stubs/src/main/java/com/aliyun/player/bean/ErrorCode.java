// Stand-in for the Aliyun player SDK (com.aliyun.player), which decodes no media here: the codes of player errors.
package com.aliyun.player.bean;

public enum ErrorCode {
    ERROR_UNKNOWN(0x20000000),
    ERROR_LOADING_TIMEOUT(0x20030001),
    ERROR_NETWORK_UNKNOWN(0x20010000),
    ERROR_DATASOURCE_EMPTYURL(0x20030002);

    private final int value;

    ErrorCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
