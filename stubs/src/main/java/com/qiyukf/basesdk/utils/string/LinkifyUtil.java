// Stand-in for the NetEase Qiyu/NIM SDK (com.qiyukf): finds the web addresses in a text
// (android.util.Patterns.WEB_URL) with where each starts and ends.
package com.qiyukf.basesdk.utils.string;

import android.util.Patterns;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;

public final class LinkifyUtil {
    private LinkifyUtil() {
    }

    public static class LinkSpec {
        public String url;
        public int start;
        public int end;
    }

    /** With addScheme, an address written without http:// or https:// gets http:// in its url. */
    public static List<LinkSpec> extractWebUrls(String text, boolean addScheme) {
        List<LinkSpec> links = new ArrayList<>();
        if (text == null) {
            return links;
        }
        Matcher m = Patterns.WEB_URL.matcher(text);
        while (m.find()) {
            LinkSpec spec = new LinkSpec();
            spec.start = m.start();
            spec.end = m.end();
            String url = m.group();
            String lower = url.toLowerCase(Locale.US);
            if (addScheme && !lower.startsWith("http://") && !lower.startsWith("https://")) {
                url = "http://" + url;
            }
            spec.url = url;
            links.add(spec);
        }
        return links;
    }
}
