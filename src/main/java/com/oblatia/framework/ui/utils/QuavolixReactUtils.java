/*
 * Helpers used alongside React Native code: MD5-based names for cache files and folders, and a
 * decoded-image cache keyed by the MD5 of the file path. It also converts bridge maps and
 * JavaScript HTTP method names to Java values. Base64 names use the URL-safe alphabet with no
 * padding or line breaks, so they can be used as file names; md5Hex produces lowercase hex
 * instead.
 */
package com.oblatia.framework.ui.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Base64;

import com.facebook.react.bridge.ReadableMap;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.MD5Utils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class QuavolixReactUtils {
    /**
     * Nothing here removes entries, so each decoded image stays cached for as long as the class is
     * loaded.
     */
    private static final HashMap<String, Drawable> drawableCache = new HashMap <String, Drawable>();

    public static String md5Base64(String str) throws UnsupportedEncodingException {
        // Hashes the UTF-8 bytes, so equal strings always give equal names.
        return md5Base64Bytes(str.getBytes("UTF-8"));
    }

    /**
     * 加载图片资源
     */
    public static Drawable loadDrawable(Context context, String path) {
        try {
            // A null path makes the hashing throw, and the catch below returns null.
            String fileKey = safeMd5Base64(path);
            Drawable drawable = drawableCache.get(fileKey);
            if (drawable != null) {
                return drawable;
            }
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            // A file that cannot be decoded is not cached, so the next call tries it again.
            if (bitmap != null) {
                drawable = new BitmapDrawable(context.getResources(), bitmap);
                drawableCache.put(fileKey, drawable);
            }
            return drawable;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getCacheDir(String cacheDir, String bundleUrl) throws Exception {
        // One folder per bundle URL, named by its 22-character URL-safe MD5 and placed under
        // cacheDir.
        String fileKey = md5Base64(bundleUrl);
        String cacheName = com.oblatia.sdk.core.StringUtils.concat(cacheDir, File.separator, fileKey);
        File file = new File(cacheName);
        LogUtils.i("QuavolixReactUtils","RN缓存目录:"+file.getAbsolutePath());
        // Created on first request; the absolute path is returned either way.
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    /**
     * 取md5 String
     */
    public static String md5Hex(String str) {
        try {
            MessageDigest digest = MD5Utils.getDigest();
            digest.update(str.getBytes());
            byte messageDigest[] = digest.digest();
            // Create Hex String
            StringBuilder hexString = new StringBuilder();
            for (byte b : messageDigest) {
                // Formatting a byte with %02x prints its unsigned value, so each byte gives two
                // digits and the result has 32 characters.
                hexString.append(String.format("%02x", b));
            }
            return hexString.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 取bytes的md5，返回URL安全的base64
     */
    public static String md5Base64Bytes(byte[] bytes) {
        try {
            MessageDigest digest = MD5Utils.getDigest();
            digest.update(bytes, 0, bytes.length);
            bytes = digest.digest();
            // The 16 digest bytes become 22 characters, with '-' and '_' in place of '+' and '/'.
            String key = Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
            return key;
        } catch (Exception e) {
            // Rethrows any failure unchecked, so callers need no try block.
            throw new RuntimeException(e);
        }
    }

    public static String safeMd5Base64(String str) {
        try {
            return md5Base64(str);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Falls back to the raw string if UTF-8 encoding is unavailable.
        return str;
    }



    /** A bridge map as plain Java values (nested maps and arrays included); null stays null. */
    public static Map<String, Object> toMap(ReadableMap map) {
        return map == null ? null : map.toHashMap();
    }

    /** The HttpHelper method for a JavaScript method name ("GET", "post", ...); GET when none. */
    public static int getRequestMethod(String method) {
        if (method == null) {
            return HttpHelper.HttpMethod.METHOD_GET;
        }
        // Trims and upper-cases with a fixed locale, so " patch " maps to METHOD_PATCH whatever
        // the device language, and an unknown name such as "CONNECT" maps to GET.
        switch (method.trim().toUpperCase(Locale.US)) {
            case "POST":
                return HttpHelper.HttpMethod.METHOD_POST;
            case "PUT":
                return HttpHelper.HttpMethod.METHOD_PUT;
            case "DELETE":
                return HttpHelper.HttpMethod.METHOD_DELETE;
            case "HEAD":
                return HttpHelper.HttpMethod.METHOD_HEAD;
            case "OPTIONS":
                return HttpHelper.HttpMethod.METHOD_OPTIONS;
            case "TRACE":
                return HttpHelper.HttpMethod.METHOD_TRACE;
            case "PATCH":
                return HttpHelper.HttpMethod.METHOD_PATCH;
            default:
                return HttpHelper.HttpMethod.METHOD_GET;
        }
    }

    /** A file name for a cache named by JavaScript (any text): its MD5 in hex. */
    public static String toCacheName(String name) {
        // Null is hashed as an empty string, so every call gets a name instead of failing.
        return md5Hex(name == null ? "" : name);
    }
}
