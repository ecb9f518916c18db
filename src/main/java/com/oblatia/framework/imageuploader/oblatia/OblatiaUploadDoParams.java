/*
 * Holds one part for OblatiaManager.uploadPart. The upload id and part number go into the query
 * string, md5 into the Content-MD5 header, and mimeType becomes the body's type, or octet-stream
 * when null.
 */
package com.oblatia.framework.imageuploader.oblatia;

/**
 * One part of a multipart upload: its number (from 1), its bytes and their checksum.
 */
public class OblatiaUploadDoParams {

    private String uploadId;
    private int partNumber;
    private byte[] data;
    /**
     * How many bytes of data are sent, counted from index 0; it must not exceed data.length.
     */
    private int dataLength;
    private String md5;
    private String mimeType;

    public String getUploadId() {
        return uploadId;
    }

    public void setUploadId(String uploadId) {
        this.uploadId = uploadId;
    }

    public int getPartNumber() {
        return partNumber;
    }

    public void setPartNumber(int partNumber) {
        this.partNumber = partNumber;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public int getDataLength() {
        return dataLength;
    }

    public void setDataLength(int dataLength) {
        this.dataLength = dataLength;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }
}
