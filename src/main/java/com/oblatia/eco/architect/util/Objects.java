/*
 * Null-tolerant equality: two nulls are equal, a single null is not, and otherwise the result is
 * o1.equals(o2).
 */
package com.oblatia.eco.architect.util;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class Objects {
    public static ChangeQuickRedirect changeQuickRedirect;
    public static boolean isEqual(Object o1, Object o2) {
        PatchProxyResult patch = PatchProxy.proxy(new Object[]{o1, o2}, (Object)null, changeQuickRedirect, true, 419, new Class[]{Object.class, Object.class}, Boolean.TYPE);
        if(patch.isSupported) {
            return ((Boolean)patch.result).booleanValue();
        } else if(o1 == null) {
            return o2 == null;
        } else if(o2 == null) {
            return false;
        } else {
            return o1.equals(o2);
        }
    }
}
