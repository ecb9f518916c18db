package com.oblatia.framework.ui.photo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Tells whether an image url or a local picture path is a GIF, so callers can load it animated.
 */
public class GifUtil {

    /**
     * A url or path whose name ends in .gif (query and fragment ignored) is a GIF; a local file
     * with another name is a GIF when its header says so.
     */
    public static boolean isGif(String path) {
        if (path == null || path.trim().length() == 0) {
            return false;
        }
        String name = path.trim();
        int cut = name.indexOf('?');
        if (cut >= 0) {
            name = name.substring(0, cut);
        }
        cut = name.indexOf('#');
        if (cut >= 0) {
            name = name.substring(0, cut);
        }
        if (name.toLowerCase().endsWith(".gif")) {
            return true;
        }
        if (name.startsWith("file://")) {
            name = name.substring("file://".length());
        }
        File file = new File(name);
        if (!file.isFile()) {
            return false;
        }
        byte[] header = new byte[4];
        try (InputStream in = new FileInputStream(file)) {
            return in.read(header) == 4 && header[0] == 'G' && header[1] == 'I' && header[2] == 'F'
                    && header[3] == '8';
        } catch (IOException e) {
            return false;
        }
    }
}
