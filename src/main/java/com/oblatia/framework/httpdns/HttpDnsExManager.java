/*
 * FrameworkManager subclass whose working members store and read an ETag string in shared
 * preferences under "ETAG_HTTPDNS". It uses the context passed to its constructor. request returns
 * a new empty HttpResult without using its arguments, getHttpBizProtocol returns null, and the
 * verbose and sync setters do nothing.
 */
package com.oblatia.framework.httpdns;

import android.content.Context;

import com.oblatia.framework.base.FrameworkManager;
import com.oblatia.framework.io.SharedPreferencesUtil;
import com.oblatia.sdk.common.http.HttpBizProtocol;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;

public class HttpDnsExManager extends FrameworkManager {
    private final static String TAG = "HttpDnsExManager";
    private Context context;
    private String etag;

    public HttpDnsExManager(Context context) {
        this.context = context;
    }

    @Override
    public HttpBizProtocol getHttpBizProtocol() {
        return null;
    }

    public void setVerbose(boolean verbose) {

    }

    public void setSyncEnabled(boolean enable) {
    }

    public HttpResult request(HttpHelper httpHelper, String url) {
        return new HttpResult();
    }

    public String getEtag() {
        return SharedPreferencesUtil.getString("ETAG_HTTPDNS", context);
    }

    public void setEtag(String etag) {
        // Writes under the same key that getEtag reads, so the value persists across instances
        // that share the preferences.
        SharedPreferencesUtil.saveString("ETAG_HTTPDNS", etag, context);
    }

    /**
     * Package-private progress callback reporting bytes so far, the total, and whether the
     * transfer finished.
     */
    interface ProgressListener {
        void onProgress(long currentSize, long totalSize, boolean isFinished);
    }

}
