package com.quavolix.crsdk.util;

import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.sdk.common.download.bizs.DLManager;
import com.oblatia.sdk.common.download.interfaces.DLTaskListener;

/**
 * File fetching of the ad SDK (animation archives, bundles) through the app's downloader.
 */
public class FileUtil {

    /** Fetches url into dirPath; listener hears the file when it is there. */
    public static void dlFile(String url, String dirPath, DLTaskListener listener) {
        DLManager.getInstance(QuavolixFramework.getContext()).startDownloadAuto(url, "", dirPath, false, listener);
    }
}
