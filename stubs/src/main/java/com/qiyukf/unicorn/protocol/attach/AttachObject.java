// Stand-in for the NetEase Qiyu/NIM SDK (com.qiyukf): an object whose @AttachTag fields are filled
// from a message's JSON by AttachObjectParser.
package com.qiyukf.unicorn.protocol.attach;

public interface AttachObject {
}
