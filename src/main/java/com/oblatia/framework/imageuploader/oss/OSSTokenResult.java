/*
 * Holds the token service's answer that OSSManager.requestOssToken parses: the STS credentials,
 * where to upload, the callbacks, the size limit and the names already stored.
 */
package com.oblatia.framework.imageuploader.oss;

/**
 * The server's answer to a token request: temporary OSS credentials (STS), where to upload
 * (endpoint, bucket, the domain the file is seen under), the callbacks OSS calls after an upload,
 * the largest file allowed and the names already stored.
 */
public class OSSTokenResult {

    /**
     * Access key id, secret, security token and expiration are the four parts of an OSS STS token;
     * keep the secret and the token out of logs.
     */
    private String accessKeyId;
    private String accessKeySecret;
    private String securityToken;
    /**
     * Kept as the server's text; nothing here parses it.
     */
    private String expiration;
    /**
     * OSSManager.setEndpoint ignores an empty endpoint, and put uses the configured bucket when
     * the bucket name it gets is empty.
     */
    private String endpoint;
    private String bucketName;
    /**
     * Host the stored file is seen under, apart from the endpoint used for the upload.
     */
    private String domain;
    /**
     * Both callbacks are JSON strings that OSSManager turns into OSS callback params; an empty or
     * unparseable one means the upload goes without a callback.
     */
    private String avatarCallback;
    private String ossCallback;
    /**
     * A long field defaults to 0, so the value stays 0 until it is set.
     */
    private long max_file_size;
    /**
     * Stays null until set.
     */
    private String[] existedFiles;

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public void setAccessKeyId(String accessKeyId) {
        this.accessKeyId = accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public void setAccessKeySecret(String accessKeySecret) {
        this.accessKeySecret = accessKeySecret;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public void setSecurityToken(String securityToken) {
        this.securityToken = securityToken;
    }

    public String getExpiration() {
        return expiration;
    }

    public void setExpiration(String expiration) {
        this.expiration = expiration;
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

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getAvatarCallback() {
        return avatarCallback;
    }

    public void setAvatarCallback(String avatarCallback) {
        this.avatarCallback = avatarCallback;
    }

    public String getOssCallback() {
        return ossCallback;
    }

    public void setOssCallback(String ossCallback) {
        this.ossCallback = ossCallback;
    }

    public long getMax_file_size() {
        return max_file_size;
    }

    public void setMax_file_size(long max_file_size) {
        this.max_file_size = max_file_size;
    }

    public String[] getExistedFiles() {
        return existedFiles;
    }

    public void setExistedFiles(String[] existedFiles) {
        this.existedFiles = existedFiles;
    }
}
