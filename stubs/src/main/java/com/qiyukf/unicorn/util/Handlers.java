// Stand-in for the NetEase Qiyu/NIM SDK (com.qiyukf): a new Handler on a context's main thread.
package com.qiyukf.unicorn.util;

import android.content.Context;
import android.os.Handler;

public final class Handlers {
    private Handlers() {
    }

    public static Handler newHandler(Context context) {
        return new Handler(context.getMainLooper());
    }
}
