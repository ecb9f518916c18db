/*
 * Decides whether a URL belongs to a fixed list of hosts, schemes or local asset directories.
 * isInnerDomain parses the URL once and tries each entry through matchesDomain, returning false
 * for blank input, no match or any exception.
 */
package com.oblatia.sdk.common.http;

import android.content.Context;
import android.net.Uri;

import com.oblatia.sdk.core.StringUtils;

@Deprecated
public class DomainManager {

    public static DomainManager instance;

    private static final String TAG = "DomainManager";
    private Context context;

    public static synchronized DomainManager getInstance(){
        if(instance==null){
            instance=new DomainManager();
        }
        return instance;
    }

    private String[] domains = new String[]{"alpha.example", "beta.example", "gamma.example",
            "delta.example", "epsilon.example", "zeta.example", "eta.example", "theta.example",
            "iota.example", "kappa.example", "lambda.example", "mu.example",
            "api.ximalaya.com", "203.0.113.10", "203.0.113.20",
            "http://t.alicdn.com",
            "android_asset", "file://", "content://",
            "nu.media.example",
            "xi.media.example"};

    /**
     * 内外网域名
     */
    public boolean isInnerDomain(String url) {
        try {
            if (StringUtils.isBlank(url)) return false;
            if (url.contains("http://192.168")) {
                return true;
            }
            Uri uri = Uri.parse(url);
            for (String domain : domains) {
                if (matchesDomain(uri, domain)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    private boolean matchesDomain(Uri uri, String domain) {
        String scheme = uri.getScheme();
        int sep = domain.indexOf("://");
        if (sep >= 0) {
            if (scheme == null || !scheme.equalsIgnoreCase(domain.substring(0, sep))) return false;
            domain = domain.substring(sep + 3);
            if (domain.isEmpty()) return true;
        }
        String host = uri.getHost();
        // A hostless URI with no scheme or the file scheme matches when its path begins with the
        // entry as a directory, e.g. path /android_asset/x against entry android_asset.
        if (host == null || host.isEmpty()) {
            if (scheme != null && !scheme.equalsIgnoreCase("file")) return false;
            String path = uri.getPath();
            return path != null && (path.startsWith("/" + domain + "/") || path.startsWith(domain + "/"));
        }
        host = host.toLowerCase();
        String d = domain.toLowerCase();
        // Hosts match the entry exactly or as a subdomain after a dot, ignoring case, so host
        // 'img.d' matches entry 'd' but 'xd' does not.
        return host.equals(d) || host.endsWith("." + d);
    }

}
