package com.oblatia.sdk.core;

import java.io.Closeable;

/**
 * Stream helpers.
 */
public class IOUtils {

    /** Closes closeable, ignoring null and any failure. */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
                // nothing left to do
            }
        }
    }
}
