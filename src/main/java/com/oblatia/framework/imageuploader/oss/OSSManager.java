/*
 * Uploads files to Aliyun OSS with temporary STS credentials. requestOssToken asks the app's token
 * service for them through HttpHelper and parses the answer into an OSSTokenResult, and the three
 * upload methods take an OSSFederationToken. All three go through put, which builds a new
 * OSSClient from the config and the current endpoint, sets the content type and an optional server
 * callback, and starts an asynchronous put. Each retry of any of those uploads adds to one counter
 * shared by the manager.
 */
package com.oblatia.framework.imageuploader.oss;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.callback.OSSRetryCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.oblatia.framework.http.CompatParams;
import com.oblatia.framework.http.LingganDataJsonParser;
import com.oblatia.framework.http.LingganDataWrapper;
import com.oblatia.framework.http.VelmefenProtocol;
import com.oblatia.framework.imageuploader.ImageUploaderMediaType;
import com.oblatia.framework.imageuploader.ImageUploaderUtil;
import com.oblatia.framework.imageuploader.UploadParams;
import com.oblatia.sdk.common.http.HttpBizProtocol;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

/**
 * Talks to Aliyun OSS for the uploader: asks the app's server for temporary credentials (STS) and
 * puts files into the bucket with them through the OSS SDK, with the server's callback when one is
 * given. Counts how often the OSS client retried.
 */
public class OSSManager {

    /** The app's token service: answers {code, message, data: OSSTokenResult}. */
    public static final String TOKEN_URL = "https://common.appsvc.example/v2/oss/sts_token";

    /**
     * Used to build each OSSClient.
     */
    private final Context context;
    private final VelmefenProtocol protocol;
    private final OSSConfig config;
    /**
     * Starts as the config's endpoint; setEndpoint replaces it, and put reads it each time, so a
     * change only affects later uploads.
     */
    private String endpoint;
    /**
     * Volatile so getRetryCount sees the latest value without a lock; the increment itself runs
     * under the manager's lock because ++ is not atomic.
     */
    private volatile int retryCount;

    public OSSManager(Context context, VelmefenProtocol protocol) {
        this(context, protocol, new OSSConfig(context));
    }

    public OSSManager(Context context, VelmefenProtocol protocol, OSSConfig config) {
        this.context = context;
        this.protocol = protocol;
        // A null config falls back to the defaults: 15 s timeouts and 2 retries.
        this.config = config != null ? config : new OSSConfig(context);
        this.endpoint = this.config.getEndpoint();
    }

    public void setEndpoint(String endpoint) {
        // A null or empty endpoint is ignored and the previous one stays.
        if (!TextUtils.isEmpty(endpoint)) {
            this.endpoint = endpoint;
        }
    }

    /** How often the OSS client retried this manager's uploads. */
    public int getRetryCount() {
        return retryCount;
    }

    /**
     * Asks the token service for credentials to store fileName as the given media type;
     * extraQueryParams ("a=1&b=2") go along with the query.
     */
    public HttpResult<LingganDataWrapper<OSSTokenResult>> requestOssToken(HttpHelper httpHelper, String fileName,
            int mediaType, String extraQueryParams) throws Exception {
        Map<String, String> query = new HashMap<>();
        // A null name is sent as an empty string.
        query.put("file_name", fileName == null ? "" : fileName);
        query.put("media_type", String.valueOf(mediaType));
        if (!TextUtils.isEmpty(extraQueryParams)) {
            // For example "a=1&b=&=c&d" adds a=1 and b="", skips "=c" (the '=' at index 0) and "d"
            // (no '='); values are not decoded, and a pair named file_name or media_type replaces
            // the value set above.
            for (String pair : extraQueryParams.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
        }
        int method = HttpHelper.HttpMethod.METHOD_GET;
        // CompatParams adapts the query and the protocol for a GET before HttpHelper runs it; any
        // exception from the request reaches the caller.
        RequestParams params = CompatParams.adaptParams(TOKEN_URL, new RequestParams(query), protocol);
        HttpBizProtocol bizProtocol = CompatParams.adaptProtocol(params, protocol, method);
        HttpResult raw = httpHelper.execute(TOKEN_URL, method, bizProtocol, params);
        HttpResult<LingganDataWrapper<OSSTokenResult>> result = new HttpResult<>();
        // Copies the raw answer's other fields and then clears the result, so the result stays
        // null unless the raw answer had a body to parse.
        HttpResult.copyFrom(result, raw);
        result.setResult(null);
        if (raw != null && raw.getResult() != null) {
            // Parses the raw result's text into a wrapper whose data is an OSSTokenResult.
            LingganDataWrapper<OSSTokenResult> wrapper = new LingganDataJsonParser<OSSTokenResult, Object>(OSSTokenResult.class)
                    .parse(raw.getResult().toString());
            result.setResult(wrapper);
        }
        return result;
    }

    public OSSAsyncTask uploadFile(String fileName, String filePath, int mediaType, String bucketName,
            OSSFederationToken token, OSSProgressCallback progressCallback, OSSCompletedCallback completedCallback) {
        // Same as uploadFileWithCallback with no server callback.
        return put(fileName, filePath, mediaType, bucketName, token, null, progressCallback, completedCallback);
    }

    public OSSAsyncTask uploadFileWithCallback(String fileName, String filePath, int mediaType, String bucketName,
            OSSFederationToken token, String ossCallback, OSSProgressCallback progressCallback,
            OSSCompletedCallback completedCallback) {
        return put(fileName, filePath, mediaType, bucketName, token, ossCallback, progressCallback, completedCallback);
    }

    public OSSAsyncTask uploadAvatar(String fileName, String filePath, UploadParams params, String bucketName,
            String avatarCallback, OSSFederationToken token, OSSProgressCallback progressCallback,
            OSSCompletedCallback completedCallback) {
        // Takes the media type from params when it is set and nonzero; otherwise the file is
        // stored as an image.
        int mediaType = params != null && params.getMediaTypeValue() != 0 ? params.getMediaTypeValue()
                : ImageUploaderMediaType.IMAGE.value();
        return put(fileName, filePath, mediaType, bucketName, token, avatarCallback, progressCallback, completedCallback);
    }

    @SuppressWarnings("unchecked")
    private OSSAsyncTask put(String fileName, String filePath, int mediaType, String bucketName,
            OSSFederationToken token, String callback, OSSProgressCallback progressCallback,
            OSSCompletedCallback completedCallback) {
        // Timeouts are in milliseconds, so the defaults of 15 * 1000 mean 15 s; the retry limit
        // makes the client retry a failed request up to that many times.
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(config.getConnectionTimeout());
        conf.setSocketTimeout(config.getSocketTimeout());
        conf.setMaxErrorRetry(config.getMaxErrorRetry());
        // An empty bucket name falls back to the configured one.
        String bucket = !TextUtils.isEmpty(bucketName) ? bucketName : config.getBucketName();
        OSSClient client = new OSSClient(context, endpoint, new OSSStsTokenCredentialProvider(token), conf);
        ObjectMetadata metadata = new ObjectMetadata();
        // The content type is only set when the media type maps to a mime type.
        String mimeType = ImageUploaderUtil.getMimeType(mediaType);
        if (mimeType != null) {
            metadata.setContentType(mimeType);
        }
        PutObjectRequest request = new PutObjectRequest(bucket, fileName, filePath, metadata);
        // The server's callback JSON is turned into OSS callback params; with none, or unparseable
        // JSON, the upload goes without a callback.
        Map<String, String> callbackParam = toCallbackParam(callback);
        if (callbackParam != null) {
            request.setCallbackParam(callbackParam);
        }
        request.setProgressCallback(progressCallback);
        // Counts each retry of this upload into the manager's total, which nothing here resets.
        request.setRetryCallback(new OSSRetryCallback() {
            @Override
            public void onRetryCallback() {
                synchronized (OSSManager.this) {
                    retryCount++;
                }
            }
        });
        // Returns at once; the SDK reports completion through completedCallback.
        return client.asyncPutObject(request, completedCallback);
    }

    /** The callback the server gave as JSON ({"callbackUrl":..,"callbackBody":..}) as OSS takes it. */
    private static Map<String, String> toCallbackParam(String callback) {
        if (TextUtils.isEmpty(callback)) {
            return null;
        }
        try {
            // A string that is not a JSON object makes fastjson throw, and the catch returns null.
            JSONObject json = JSON.parseObject(callback);
            Map<String, String> map = new HashMap<>();
            for (String key : json.keySet()) {
                // Each value is read as a string, so {"callbackUrl":"u","callbackBody":"b"} gives
                // a map of two entries, u and b.
                map.put(key, json.getString(key));
            }
            // An empty object such as {} gives null, the same as no callback.
            return map.isEmpty() ? null : map;
        } catch (Exception e) {
            return null;
        }
    }
}
