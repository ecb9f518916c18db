package com.oblatia.framework.imageuploader.result;

import android.text.TextUtils;

/**
 * One file's upload outcome: its url on success, else code and message; where it went (bucket,
 * endpoint, domain, callbacks), which channel stored it (0 OSS, 1 the backup uploader) and how
 * often the token, the OSS upload and the backup were retried. A failed result may still go to
 * the backup uploader unless backupEnabled is off.
 */
public class ImageUploaderResult {

    private boolean success;
    private String code;
    private String message;
    private String errorCode;
    private String errorMessage;
    private String serverMessage;
    private String filePath;
    private String url;
    private String domain;
    private String bucketName;
    private String endpoint;
    private String avatarCallback;
    private String ossCallback;
    private int uploaderType;
    private int tokenRetryCount;
    private int uploadRetryCount;
    private int backupRetryCount;
    private boolean backupEnabled = true;
    private boolean retryEnabled = true;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /** The code given, else the error code of a failed upload. */
    public String getCode() {
        return code != null ? code : errorCode;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /** The message given, else the error message of a failed upload. */
    public String getMessage() {
        return message != null ? message : errorMessage;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setServerMessage(String serverMessage) {
        this.serverMessage = serverMessage;
    }

    /** True when this result has an error of its own that another one's can be added to. */
    public boolean shouldMergeErrorMessage() {
        return !TextUtils.isEmpty(errorMessage);
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public void setAvatarCallback(String avatarCallback) {
        this.avatarCallback = avatarCallback;
    }

    public void setOssCallback(String ossCallback) {
        this.ossCallback = ossCallback;
    }

    public void setUploaderType(int uploaderType) {
        this.uploaderType = uploaderType;
    }

    /** 0 when OSS stored the file, 1 when the backup uploader did. */
    public int getOssChannel() {
        return uploaderType;
    }

    public void setTokenRetryCount(int tokenRetryCount) {
        this.tokenRetryCount = tokenRetryCount;
    }

    public int getRecordedTokenRetryCount() {
        return tokenRetryCount;
    }

    public int getTokenRetry() {
        return tokenRetryCount;
    }

    public void setUploadRetryCount(int uploadRetryCount) {
        this.uploadRetryCount = uploadRetryCount;
    }

    public int getRecordedUploadRetryCount() {
        return uploadRetryCount;
    }

    public int getOssRetry() {
        return uploadRetryCount;
    }

    public void setBackupRetryCount(int backupRetryCount) {
        this.backupRetryCount = backupRetryCount;
    }

    public int getEcsRetry() {
        return backupRetryCount;
    }

    public boolean isBackupEnabled() {
        return backupEnabled;
    }

    public void setBackupEnabled(boolean backupEnabled) {
        this.backupEnabled = backupEnabled;
    }

    public void setRetryEnabled(boolean retryEnabled) {
        this.retryEnabled = retryEnabled;
        if (!retryEnabled) {
            backupEnabled = false;
        }
    }
}
