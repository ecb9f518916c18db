package com.oblatia.framework.io;

import android.content.Context;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Keeps small objects and texts across runs: each name is one JSON file in the app's private
 * "fast_persistence" folder. Objects are written as JSON and read back as the class asked for (a
 * JSON array gives a list of it); a name never written reads as null.
 */
public class FastPersistenceDAO {
    private static final String DIR = "fast_persistence";

    private static File file(Context context, String name) {
        File dir = new File(context.getFilesDir(), DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, name);
    }

    /** Stores the object as JSON under the name; false when it cannot be written. */
    public static boolean save(Context context, Object object, String name) {
        return putString(context, JSON.toJSONString(object), name);
    }

    public static boolean putString(Context context, String text, String name) {
        try (OutputStream out = new FileOutputStream(file(context, name))) {
            out.write((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** The stored text (JSON) of the name, or null. */
    public static String read(Context context, String name) {
        File f = file(context, name);
        if (!f.exists()) {
            return null;
        }
        try (InputStream in = new FileInputStream(f)) {
            byte[] data = new byte[(int) f.length()];
            int off = 0;
            int n;
            while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) {
                off += n;
            }
            return new String(data, 0, off, StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    public static String getString(Context context, String name) {
        return read(context, name);
    }

    /** The stored object as the given class, a list of it when a list was stored; null if none. */
    @SuppressWarnings("unchecked")
    public static <T> T getObject(Context context, String name, Class<?> type) {
        String text = read(context, name);
        if (text == null || text.isEmpty()) {
            return null;
        }
        try {
            return (T) (text.trim().startsWith("[") ? JSON.parseArray(text, type) : JSON.parseObject(text, type));
        } catch (Exception e) {
            return null;
        }
    }

    public static <T> List<T> getList(Context context, String name, Class<T> type) {
        String text = read(context, name);
        if (text == null || text.isEmpty()) {
            return null;
        }
        try {
            return JSON.parseArray(text, type);
        } catch (Exception e) {
            return null;
        }
    }
}
