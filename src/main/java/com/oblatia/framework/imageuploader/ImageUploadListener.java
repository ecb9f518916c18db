package com.oblatia.framework.imageuploader;

/**
 * Hears one file's upload: its progress, then its url (or local path) or why it failed.
 */
public interface ImageUploadListener {

    void onSuccess(String url);

    void onFail(String filePath, String code, String message);

    void onProcess(String filePath, int process);
}
