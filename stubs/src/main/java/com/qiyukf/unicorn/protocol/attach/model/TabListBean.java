// Stand-in for the NetEase Qiyu/NIM SDK (com.qiyukf): a part of a robot template, made by
// AttachObjectParser from its JSON; no code in the tree reads a field of it.
package com.qiyukf.unicorn.protocol.attach.model;

import com.qiyukf.unicorn.protocol.attach.AttachObject;

public class TabListBean implements AttachObject {
}
