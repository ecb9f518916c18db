package com.quavolix.media.player.client.util;

import com.quavolix.media.player.client.QuavolixPlayerEngine;

import java.io.File;

public class Utils {

    /**
     * Deletes the video cache files last written before the given time (milliseconds); does
     * nothing before the engine is initialised.
     */
    public static void clearCacheBeforeTime(long time) {
        if (QuavolixPlayerEngine.Instance().getProxy() == null) {
            return;
        }
        File cacheDir = QuavolixPlayerEngine.Instance().getProxy().g("").getParentFile();
        File[] files = cacheDir != null ? cacheDir.listFiles() : null;
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile() && file.lastModified() < time) {
                file.delete();
            }
        }
    }
}
