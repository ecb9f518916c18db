// Stand-in for the NetEase Qiyu/NIM SDK (com.qiyukf): string helpers; the MIME type of a path from
// its extension (the platform's MimeTypeMap), "application/octet-stream" when unknown.
package com.qiyukf.basesdk.utils.string;

import android.webkit.MimeTypeMap;

import java.util.Locale;

public final class StringUtil {
    private StringUtil() {
    }

    public static String getMimeType(String path) {
        String type = null;
        if (path != null) {
            int dot = path.lastIndexOf('.');
            if (dot >= 0 && dot < path.length() - 1) {
                String ext = path.substring(dot + 1).toLowerCase(Locale.US);
                type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
            }
        }
        return type == null ? "application/octet-stream" : type;
    }
}
