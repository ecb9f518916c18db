// Stand-in for the NetEase Qiyu/NIM SDK (com.qiyukf): whether a message was sent from this device
// (Out) or received (In).
package com.qiyukf.nimlib.sdk.msg.constant;

public enum MsgDirectionEnum {
    Out,
    In
}
