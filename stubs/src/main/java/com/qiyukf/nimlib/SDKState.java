// Stand-in for the NetEase Qiyu/NIM SDK (com.qiyukf): the process-wide link state that UICore
// writes and NetworkKeeper reads, and whether the SDK's service is bound to the UI process.
package com.qiyukf.nimlib;

import com.qiyukf.nimlib.sdk.StatusCode;

public final class SDKState {
    private static volatile StatusCode status = StatusCode.UNLOGIN;
    private static volatile boolean serviceBound;

    private SDKState() {
    }

    public static StatusCode getStatus() {
        return status;
    }

    public static void setStatus(StatusCode newStatus) {
        status = newStatus == null ? StatusCode.UNLOGIN : newStatus;
    }

    public static boolean serviceBound() {
        return serviceBound;
    }

    public static void setServiceBound(boolean bound) {
        serviceBound = bound;
    }
}
