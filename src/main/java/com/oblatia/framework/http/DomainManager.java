/*
 * Decides whether a URL points at the app's own servers or local content, using a fixed list plus
 * entries added at runtime on the shared singleton. A URL starting with "http" is judged by its
 * parsed host, which must equal an entry or be a subdomain of it, and plain-http hosts at numeric
 * 192.168.x or 10.x addresses also count. Any other string counts when it starts with an entry.
 * Any exception during the check gives false.
 */
package com.oblatia.framework.http;

import android.content.Context;
import android.net.Uri;

import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 *     功能描述：对自有域名的统一增加和判断
 */
public class DomainManager {
    private static final String TAG = "DomainManager";
    public static DomainManager instance;
    private Context context;
    /**
     * Gates only addDomain: while false, new extras are dropped, but isAppDomainUrl still checks
     * the built-in list and any extras already added.
     */
    private boolean enabled = true;

    public static synchronized DomainManager getInstance() {
        if (instance == null) {
            instance = new DomainManager();
        }
        return instance;
    }

    private String[] domains = new String[]{
            "appdomain1.example",
            "appdomain2.example",
            "appdomain3.example",
            "appdomain4.example",
            "appdomain5.example",
            "appdomain6.example",
            "wx.jaeapp.com",
            "appdomain7.example",
            "appdomain8.example",
            "appdomain9.example",
            "appdomain10.example",
            "appdomain11.example",
            "appdomain12.example",
            "api.ximalaya.com",
            "203.0.113.1",
            "203.0.113.2",
            "t.alicdn.com",
            "android_asset",
            "file://",
            "content://",
            "voice.appmedia.example",
            "video.appmedia.example",
            "appdomain13.example",
            "appdomain14.example",
            "appdomain15.example",
            "appdomain16.example"
    };

    // 动态添加的一些域名
    private List<String> extraDomains = Collections.synchronizedList(new ArrayList<String>());

    /**
     * 添加额外的域名进来
     */
    public void addDomain(final String domain) {
        if (!enabled) {
            return;
        }
        if (extraDomains != null && !extraDomains.contains(domain)) {
            extraDomains.add(domain);
        }
    }

    /**
     * 判断url是否属于自有域名（内网地址也算）
     */
    public boolean isAppDomainUrl(String url) {
        try {
            if (StringUtils.isNull(url)) {
                return false;
            }
            // This is a plain prefix check, so http and https URLs both match by host. Anything
            // else matches only by prefix, such as the local file:// and content:// urls.
            boolean isHttp = url.startsWith("http");
            String uri = null;
            if (isHttp) {
                Uri parsed = Uri.parse(url);
                uri = parsed.getHost();
                // Only the plain http scheme gets the private-network shortcut; an https URL on
                // such an address must still match a listed entry.
                if ("http".equalsIgnoreCase(parsed.getScheme()) && isIntranetHost(uri)) {
                    return true;
                }
                for (String domain : domains) {
                    if (isHostOf(uri, domain)) {
                        return true;
                    }
                }
            } else {
                for (String domain : domains) {
                    if (url.startsWith(domain)) {
                        return true;
                    }
                }
            }
            if (extraDomains != null && extraDomains.size() > 0) {
                // Iterating a Collections.synchronizedList needs its lock held by the caller;
                // without it a concurrent addDomain could make the iterator throw
                // ConcurrentModificationException.
                synchronized (extraDomains) {
                    Iterator<String> iterator = extraDomains.iterator();
                    while (iterator.hasNext()) {
                        String extra = iterator.next();
                        // Extra domains follow the same rule as the built-in list: host match for
                        // http(s), prefix match otherwise.
                        if (isHttp ? isHostOf(uri, extra) : url.startsWith(extra)) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // A failure is printed and the URL is treated as not the app's.
            e.printStackTrace();
        }
        return false;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Case-insensitive: e.g. host "M.AppDomain1.example" lowers to "m.appdomain1.example", ends
     * with ".appdomain1.example" and matches, while "xappdomain1.example" fails because the suffix
     * must start with a dot.
     */
    private static boolean isHostOf(String host, String domain) {
        if (host == null || StringUtils.isNull(domain)) {
            return false;
        }
        String h = host.toLowerCase(Locale.ROOT);
        String d = domain.toLowerCase(Locale.ROOT);
        return h.equals(d) || h.endsWith("." + d);
    }

    private static boolean isIntranetHost(String host) {
        if (host == null) {
            return false;
        }
        return (host.startsWith("192.168.") || host.startsWith("10."))
                && host.matches("[0-9.]+");
    }

}
