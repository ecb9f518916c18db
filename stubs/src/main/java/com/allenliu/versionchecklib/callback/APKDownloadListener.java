package com.allenliu.versionchecklib.callback;

import java.io.File;

/**
 * Stand-in for the allenliu version checker: no update is offered here.
 * <p>
 * Download progress of the update. The checker calls the obfuscated a() failed, b(int) progress and
 * c(File) done; by default they hand on to the named methods, so callers may override either.
 */
public interface APKDownloadListener {
    default void a() {
        onDownloadFail();
    }

    default void b(int progress) {
        onDownloading(progress);
    }

    default void c(File file) {
        onDownloadSuccess(file);
    }

    default void onDownloadFail() {
    }

    default void onDownloading(int progress) {
    }

    default void onDownloadSuccess(File file) {
    }
}
