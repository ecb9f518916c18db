// Stand-in for the NetEase Qiyu/NIM SDK (com.qiyukf): a message part whose text can be copied.
package com.qiyukf.unicorn.protocol.attach;

import android.content.Context;

public interface CopyableAttachment {
    String getCopyText(Context context);
}
