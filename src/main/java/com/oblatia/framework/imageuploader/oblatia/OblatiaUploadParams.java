package com.oblatia.framework.imageuploader.oblatia;

/**
 * One file for the app's own (backup) upload server: its local path, the key (name) it is stored
 * under, its media type and who hears the progress.
 */
public class OblatiaUploadParams {

    private String localPath;
    private String fileKey;
    private int pubType;
    private boolean quicEnabled;
    private OblatiaUploaderProgressListener progressListener;

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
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

    public boolean isQuicEnabled() {
        return quicEnabled;
    }

    public void setQuicEnabled(boolean quicEnabled) {
        this.quicEnabled = quicEnabled;
    }

    public OblatiaUploaderProgressListener getProgressListener() {
        return progressListener;
    }

    public void setProgressListener(OblatiaUploaderProgressListener progressListener) {
        this.progressListener = progressListener;
    }
}
