// Stand-in for the NetEase Qiyu/NIM SDK (com.qiyukf): the part of a message beyond its text (a
// customer-service notice, a robot template, a file...); each kind is its own class.
package com.qiyukf.unicorn.api.msg.attachment;

public interface MsgAttachment {
}
