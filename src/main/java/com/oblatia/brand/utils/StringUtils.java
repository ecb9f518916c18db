package com.oblatia.brand.utils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * String 相关工具类
 *
 */

public class StringUtils {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * @param source 源字符串
     * @param token 分隔符（按正则处理）
     * @return 分隔后的字符串数组；源字符串为 null 时返回 null
     */
    public static String[] splitKeepDelimiter(String source, String token) {
        String[] split = null;
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{source, token}, null, changeQuickRedirect, true, 3416)) {
            split = (String[]) PatchProxy.accessDispatch(new Object[]{source, token}, null, changeQuickRedirect, true, 3416);
        } else if (source != null) {
            try {
                // replaceAll and split below both treat token as a regex. Example:
                // "a,b" with "," becomes "a, b" and splits into ["a", " b"]. The delimiter itself
                // is dropped, and the extra space stays at the start of the next piece.
                source = source.replaceAll(token, "$0 ");
                split = source.split(token);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return split;
    }
}
