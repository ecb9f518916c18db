// Stand-in for the NetEase Qiyu/NIM SDK (com.qiyukf): the SDK's shared state, read from what the host
// gave BaseSdk.init (no addresses before that).
package com.qiyukf.nimlib;

import android.content.Context;

import com.qiyukf.basesdk.BaseSdk;
import com.qiyukf.basesdk.sdk.ServerAddresses;

public final class SDKCache {
    private SDKCache() {
    }

    public static Context getContext() {
        return BaseSdk.getContext();
    }

    public static ServerAddresses getAddresses() {
        return BaseSdk.getContext() == null ? null : BaseSdk.getAddresses();
    }
}
