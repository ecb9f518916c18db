/*
 * Holds what OblatiaManager.endUpload puts in its JSON body: upload id, file key, pub type, size,
 * md5 and mime type, each under a snake_case key such as upload_id or file_md5.
 */
package com.oblatia.framework.imageuploader.oblatia;

/**
 * The end of a multipart upload: the upload id and the whole file's key, size, checksum and type.
 */
public class OblatiaUploadEndParams {

    /**
     * The id that startUpload returned for this file.
     */
    private String uploadId;
    private String fileKey;
    private int pubType;
    /**
     * Sent as a JSON number; a long, so sizes past the int range fit.
     */
    private long fileSize;
    /**
     * A null value leaves file_md5 out of the body, because org.json drops null values.
     */
    private String fileMd5;
    private String mimeType;
    private long contentLength;
    private String contentMd5;
    private String contentType;

    public String getUploadId() {
        return uploadId;
    }

    public void setUploadId(String uploadId) {
        this.uploadId = uploadId;
    }

    public String getFileKey() {
        return fileKey;
    }

    public void setFileKey(String fileKey) {
        this.fileKey = fileKey;
    }

    public int getPubType() {
        return pubType;
    }

    public void setPubType(int pubType) {
        this.pubType = pubType;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getFileMd5() {
        return fileMd5;
    }

    public void setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public long getContentLength() {
        return contentLength;
    }

    public void setContentLength(long contentLength) {
        this.contentLength = contentLength;
    }

    public String getContentMd5() {
        return contentMd5;
    }

    public void setContentMd5(String contentMd5) {
        this.contentMd5 = contentMd5;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }
}
