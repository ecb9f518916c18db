// Stand-in for the NetEase Qiyu/NIM SDK (com.qiyukf): reads a message's extension fields.
package com.qiyukf.unicorn.session;

import com.qiyukf.basesdk.utils.JSONHelper;
import com.qiyukf.nimlib.sdk.msg.model.IMMessage;
import com.qiyukf.unicorn.protocol.attach.constant.ExtTags;

public final class SessionHelper {
    private SessionHelper() {
    }

    /** The extension's "type" (ExtTags.TYPE_PUSH for a pushed message), 0 when it has none. */
    public static int getExtensionType(IMMessage message) {
        return JSONHelper.getInt(message.getExtension(), ExtTags.TYPE);
    }
}
