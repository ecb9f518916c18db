package com.oblatia.framework.imageuploader.oblatia;

/**
 * The server's answer to a start: the upload id for the parts, or the key of the file when it is stored already.
 */
public class OblatiaUploadStartResult {

    private String uploadId;
    private String objectKey;

    public String getUploadId() {
        return uploadId;
    }

    public void setUploadId(String uploadId) {
        this.uploadId = uploadId;
    }

    public String getObjectKey() {
        return objectKey;
    }

    public void setObjectKey(String objectKey) {
        this.objectKey = objectKey;
    }
}
