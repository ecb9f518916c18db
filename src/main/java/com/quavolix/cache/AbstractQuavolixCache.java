package com.quavolix.cache;

import android.content.Context;

import com.alibaba.fastjson.JSON;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A named key-value cache kept in a file: values are stored as text (objects as JSON), the whole
 * map is written as one JSON object, and an interceptor may transform the bytes on their way to
 * and from the file (to encrypt them, say). Subclasses say where the file is.
 */
public abstract class AbstractQuavolixCache {

    /** Transforms the file's bytes when they are written and read back. */
    public interface Interceptor {
        byte[] write(byte[] data);

        byte[] read(byte[] data);
    }

    protected Context mContext;
    protected String mName;
    protected String mPath;
    private Interceptor interceptor;
    private final Map<String, String> values = new LinkedHashMap<>();

    public abstract boolean delete();

    public abstract String getName();

    public abstract String getPath();

    public abstract boolean restore();

    public abstract boolean save();

    protected abstract void setContext(Context context);

    protected abstract void setName(String name);

    protected abstract void setPath(String path);

    public void setInterceptor(Interceptor interceptor) {
        this.interceptor = interceptor;
    }

    // ---- values ----

    public synchronized void put(String key, Object value) {
        if (key == null) {
            return;
        }
        if (value == null) {
            values.remove(key);
        } else if (value instanceof CharSequence || value instanceof Number || value instanceof Boolean) {
            values.put(key, String.valueOf(value));
        } else {
            values.put(key, JSON.toJSONString(value));
        }
    }

    public synchronized String getString(String key, String defValue) {
        String value = values.get(key);
        return value == null ? defValue : value;
    }

    public synchronized boolean getBoolean(String key, boolean defValue) {
        String value = values.get(key);
        return value == null ? defValue : Boolean.parseBoolean(value);
    }

    /** The value under key read as type (from its JSON), or null when absent or unreadable. */
    public synchronized <T> T get(String key, Class<T> type) {
        String value = values.get(key);
        if (value == null) {
            return null;
        }
        if (type == String.class) {
            return type.cast(value);
        }
        try {
            return JSON.parseObject(value, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public synchronized void remove(String key) {
        values.remove(key);
    }

    public synchronized boolean containsKey(String key) {
        return values.containsKey(key);
    }

    public synchronized int size() {
        return values.size();
    }

    public synchronized void clear() {
        values.clear();
    }

    /** Records the current time under key (such as the last save time). */
    protected void processInfoCache(String key) {
        put(key, System.currentTimeMillis());
    }

    // ---- the file ----

    /** Replaces the values with those in file; a missing file leaves them as they are. */
    protected synchronized void read(File file) throws IOException {
        if (file == null || !file.exists()) {
            return;
        }
        byte[] data;
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            data = out.toByteArray();
        } finally {
            in.close();
        }
        if (interceptor != null) {
            data = interceptor.read(data);
        }
        if (data == null || data.length == 0) {
            return;
        }
        Map<String, String> stored = JSON.parseObject(new String(data, StandardCharsets.UTF_8),
                new com.alibaba.fastjson.TypeReference<LinkedHashMap<String, String>>() {
                });
        values.clear();
        if (stored != null) {
            values.putAll(stored);
        }
    }

    protected synchronized void write(File file) throws IOException {
        byte[] data = JSON.toJSONString(values).getBytes(StandardCharsets.UTF_8);
        if (interceptor != null) {
            data = interceptor.write(data);
        }
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(data);
        } finally {
            out.close();
        }
    }
}
