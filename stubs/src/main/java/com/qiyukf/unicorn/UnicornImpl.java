// Stand-in for the NetEase Qiyu/NIM SDK (com.qiyukf): the SDK's entry state, the context and the
// options the host gave it. This app never starts the SDK (nothing calls its init), so the SDK runs
// on its default options (no title-bar or UI customisation) and the context BaseSdk keeps.
package com.qiyukf.unicorn;

import android.content.Context;

import com.qiyukf.basesdk.BaseSdk;
import com.qiyukf.unicorn.api.YSFOptions;

public final class UnicornImpl {
    private static final YSFOptions DEFAULT_OPTIONS = new YSFOptions();

    private UnicornImpl() {
    }

    public static Context getContext() {
        return BaseSdk.getContext();
    }

    public static YSFOptions getOptions() {
        return DEFAULT_OPTIONS;
    }
}
