/*
 * Three visibility states, each carrying a fixed numeric code from 1 to 3 that getCode returns.
 */
package com.oblatia.ecobase.constants;

import com.meituan.robust.ChangeQuickRedirect;

public enum EnumStickyState {
    GONE(1), VISIBLE(2), STICKY(3);
    public static ChangeQuickRedirect changeQuickRedirect;

    EnumStickyState(int code) {
        this.code = code;
    }

    int code;

    public int getCode() {
        return code;
    }
}
