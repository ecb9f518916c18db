// Stand-in for the NetEase Qiyu/NIM SDK (com.qiyukf): list helpers.
package com.qiyukf.unicorn.util;

import java.util.Collection;

public final class ListUtils {
    private ListUtils() {
    }

    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }
}
