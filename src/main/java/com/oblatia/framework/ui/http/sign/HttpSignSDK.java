package com.oblatia.framework.ui.http.sign;

import android.net.Uri;

import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.configcenter.ConfigCenterSDK;
import com.oblatia.framework.ui.utils.HmacSha1Utils;
import com.oblatia.sdk.common.http.mountain.RequestBuilder;
import com.oblatia.sdk.core.StringUtils;
import com.velmefen.securitysdk.SecuritySDK;

import org.json.JSONArray;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The X-S-Info signature of requests to the app's own domains: "timestamp:signature", the
 * signature being the Base64 HMAC-SHA1 of "timestamp\npath\npayload" under SecuritySDK's
 * "KEY_HMAC_SIGN" (a build supplies it; without it nothing is signed). The paths whose requests
 * must carry a signature come from the config center (project "apptech", group "HttpSign", item
 * "paths": path prefixes) once init(true) runs after its result.
 */
public class HttpSignSDK {
    private static final HttpSignSDK instance = new HttpSignSDK();
    private final List<String> requiredPaths = new CopyOnWriteArrayList<>();
    private volatile boolean enabled;

    public static HttpSignSDK getInstance() {
        return instance;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** fromConfig: take the required paths from the config center's current result. */
    public void init(boolean fromConfig) {
        if (!fromConfig) {
            return;
        }
        ConfigCenterSDK config = ConfigCenterSDK.getSharedInstance();
        JSONArray paths = config == null ? null
                : config.getItemArray(QuavolixFramework.getContext(), "apptech", "HttpSign", "paths");
        requiredPaths.clear();
        for (int i = 0; paths != null && i < paths.length(); i++) {
            String path = paths.optString(i);
            if (!StringUtils.isEmpty(path)) {
                requiredPaths.add(path);
            }
        }
    }

    public boolean needsSign(Uri uri) {
        String path = uri == null ? null : uri.getPath();
        if (!enabled || path == null) {
            return false;
        }
        for (String prefix : requiredPaths) {
            if (path.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    /** A request without a body (multipart) is signed over its sorted query. */
    public String getSignForRequest(long timestamp, String url, RequestBuilder builder) {
        return sign(timestamp, url, HmacSha1Utils.buildSortedQuery(url));
    }

    public String getSignForBody(long timestamp, String url, String body) {
        return sign(timestamp, url, body == null ? "" : body);
    }

    private String sign(long timestamp, String url, String payload) {
        String key = SecuritySDK.getInstance().getKey("KEY_HMAC_SIGN");
        if (!enabled || StringUtils.isEmpty(key) || url == null) {
            return "";
        }
        String path = Uri.parse(url).getPath();
        String mac = HmacSha1Utils.hmacSha1Base64(timestamp + "\n" + (path == null ? "" : path) + "\n" + payload, key);
        return StringUtils.isEmpty(mac) ? "" : timestamp + ":" + mac;
    }
}
