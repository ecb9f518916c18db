/*
 * Asks a remote service for a short form of a long URL and passes the result to a callback.
 * shortenUrl first fills an empty client id or key from one of two fixed pairs, chosen by whether
 * the config reports a test setup. It then signs the request, posts it as JSON to the data host,
 * and handles the reply asynchronously. The reply is read for data.shortUrl, and any failure gives
 * the callback null. The singleton keeps no state between calls.
 */
package com.oblatia.framework.ui.shorturl;

import android.text.TextUtils;

import com.oblatia.app.common.callback.CommomCallBack;
import com.oblatia.app.common.share.ShareStaticsAPI;
import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.http.AppHost;
import com.oblatia.framework.ui.utils.QuavolixReactUtils;
import com.oblatia.sdk.common.http.mountain.HttpResult;
import com.oblatia.sdk.common.http.mountain.IQuavolixCall;
import com.oblatia.sdk.common.http.mountain.QuavolixCallback;
import com.oblatia.sdk.common.http.mountain.Mountain;
import com.oblatia.sdk.core.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ShortUrlManager {

    private static final String TAG = "ShortUrlManager";

    private static volatile ShortUrlManager instance = null;

    private ShortUrlManager() {
    }

    /**
     * Double-checked locking: the volatile field and the second null check inside the lock mean
     * threads racing on the first call still share one instance.
     */
    public static ShortUrlManager getInstance() {
        if (instance == null) {
            synchronized (ShortUrlManager.class) {
                if (instance == null) {
                    instance = new ShortUrlManager();
                }
            }
        }
        return instance;
    }

    /**
     * Requests a short url for longUrl; the callback gets the short url, or null on failure.
     * Missing clientId or key fall back to defaults chosen by the current config.
     */
    public void shortenUrl(String clientId, String key, final String longUrl, final CommomCallBack callback) {
        // An empty or null clientId and key are replaced independently, so a caller may pass one
        // and take the default for the other.
        if (ConfigManager.getInstance(QuavolixFramework.getContext()).isTest()) {
            if (StringUtils.isEmpty(clientId)) {
                clientId = "YOUR_ALT_CLIENT_ID";
            }
            if (StringUtils.isEmpty(key)) {
                key = "YOUR_ALT_SIGN_KEY";
            }
        } else {
            if (StringUtils.isEmpty(clientId)) {
                clientId = "YOUR_CLIENT_ID";
            }
            if (StringUtils.isEmpty(key)) {
                key = "YOUR_SIGN_KEY";
            }
        }

        JSONObject jsonObject = new JSONObject();
        try {
            // The key itself is never put in the body; only this MD5 hex digest of key, clientId
            // and longUrl, joined in that order, is sent.
            String sign = QuavolixReactUtils.md5Hex(key + clientId + longUrl);
            jsonObject.put("longUrl", longUrl);
            jsonObject.put("clientId", clientId);
            jsonObject.put("sign", sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Mountain.forHost(AppHost.getDataHost())
                .newBuilder()
                .url(ShareStaticsAPI.SHORT_URL.getUrl())
                .body(jsonObject.toString())
                .method("POST")
                .build()
                .enqueue(new QuavolixCallback() {
                    @Override
                    public void onFailure(IQuavolixCall call, Throwable t) {
                        // A network failure reports null, the same value as an unusable response,
                        // so callers cannot tell the two apart.
                        if (null != callback) {
                            callback.onResult(null);
                        }
                    }

                    @Override
                    public void onResponse(IQuavolixCall call, HttpResult result) {
                        String data = null;
                        // Any parse error, such as a body that is not JSON, is caught and leaves
                        // data null. optString returns an empty string when shortUrl is absent,
                        // and the emptiness check below treats that as failure too.
                        try {
                            String datas = result.getBodyString();
                            JSONObject resulTData = new JSONObject(datas);
                            JSONObject dx = resulTData.optJSONObject("data");
                            if (null != dx) {
                                data = dx.optString("shortUrl");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (!TextUtils.isEmpty(data)) {
                            if (null != callback) {
                                callback.onResult(data);
                            }
                        } else {
                            if (null != callback) {
                                callback.onResult(null);
                            }
                        }
                    }
                });
    }
}
