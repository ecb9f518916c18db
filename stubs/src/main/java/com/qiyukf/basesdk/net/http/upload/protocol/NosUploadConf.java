// Stand-in for the NetEase Qiyu/NIM SDK (com.qiyukf): the upload settings (chunk size, timeouts,
// retries) the NOS uploader reads.
package com.qiyukf.basesdk.net.http.upload.protocol;

/**
 * Plain holder of the upload settings, defaulting to 32768-byte chunks, 10000 ms connect and 30000
 * ms socket timeouts, and two chunk retries.
 */
public class NosUploadConf {
    private int chunkSize = 32 * 1024;
    private int connectionTimeout = 10 * 1000;
    private int soTimeout = 30 * 1000;
    private int chunkRetryCount = 2;

    public int getChunkSize() {
        return chunkSize;
    }

    public void setChunkSize(int chunkSize) {
        this.chunkSize = chunkSize;
    }

    public int getConnectionTimeout() {
        return connectionTimeout;
    }

    public void setConnectionTimeout(int connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
    }

    public int getSoTimeout() {
        return soTimeout;
    }

    public void setSoTimeout(int soTimeout) {
        this.soTimeout = soTimeout;
    }

    public int getChunkRetryCount() {
        return chunkRetryCount;
    }

    public void setChunkRetryCount(int chunkRetryCount) {
        this.chunkRetryCount = chunkRetryCount;
    }
}
