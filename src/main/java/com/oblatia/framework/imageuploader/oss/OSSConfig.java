package com.oblatia.framework.imageuploader.oss;

import android.content.Context;

/**
 * Where and how an OSS upload goes: endpoint, bucket, timeouts and how often a failed request is
 * retried by the OSS client.
 */
public class OSSConfig {

    private final Context context;
    private String endpoint;
    private String bucketName;
    private int connectionTimeout = 15 * 1000;
    private int socketTimeout = 15 * 1000;
    private int maxErrorRetry = 2;

    public OSSConfig(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public int getConnectionTimeout() {
        return connectionTimeout;
    }

    public int getSocketTimeout() {
        return socketTimeout;
    }

    public int getMaxErrorRetry() {
        return maxErrorRetry;
    }
}
