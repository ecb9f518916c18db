// Stand-in for the NetEase Qiyu/NIM SDK (com.qiyukf): what an upload to the NOS object store needs:
// the upload token, bucket and object name, the file's MD5 and content type.
package com.qiyukf.basesdk.net.http.upload.model;

public class WanNOSObject {
    private final String uploadToken;
    private final String nosBucketName;
    private final String nosObjectName;
    private final String md5;
    private String contentType;

    public WanNOSObject(String uploadToken, String nosBucketName, String nosObjectName, String md5, String contentType) {
        this.uploadToken = uploadToken;
        this.nosBucketName = nosBucketName;
        this.nosObjectName = nosObjectName;
        this.md5 = md5;
        this.contentType = contentType;
    }

    public String getUploadToken() {
        return uploadToken;
    }

    public String getNosBucketName() {
        return nosBucketName;
    }

    public String getNosObjectName() {
        return nosObjectName;
    }

    public String getMd5() {
        return md5;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }
}
