// Stand-in for the NetEase Qiyu/NIM SDK (com.qiyukf): the kind of conversation a message belongs to.
package com.qiyukf.nimlib.sdk.msg.constant;

public enum SessionTypeEnum {
    P2P,
    Team,
    Ysf
}
