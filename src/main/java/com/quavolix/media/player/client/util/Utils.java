package com.quavolix.media.player.client.util;

import android.util.Base64;

import com.quavolix.media.player.client.QuavolixPlayerEngine;

import java.io.File;
import java.nio.charset.StandardCharsets;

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

    /**
     * The text's UTF-8 bytes in URL-safe Base64 on one line, so that it can name a file: the same
     * text always gives the same name.
     */
    public static String base64(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP);
    }
}
