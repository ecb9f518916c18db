/*
 * Computes MD5 digests and renders them as lower-case hex, two characters per byte, so every
 * digest comes out as 32 characters. The byte, string and file inputs each take a fresh
 * MessageDigest from getDigest and share toHex. The string forms hash the text's UTF-8 bytes.
 */
package com.oblatia.sdk.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as lower-case hex.
 */
public class MD5Utils {

    /**
     * A new instance is returned on each call, because a MessageDigest keeps state between update
     * and digest calls.
     */
    public static MessageDigest getDigest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String toHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking after the shift drops sign extension. Byte -1 gives (b >> 4) & 0xf = 15 and
            // b & 0xf = 15, so "ff". Byte 10 gives "0a", which keeps the leading zero.
            builder.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return builder.toString();
    }

    public static String getMD5(byte[] bytes) {
        return bytes == null ? "" : toHex(getDigest().digest(bytes));
    }

    /** The MD5 of text's UTF-8 bytes; "" for null. */
    public static String getMD5String(String text) {
        return text == null ? "" : getMD5(text.getBytes(StandardCharsets.UTF_8));
    }

    public static String getMD5(String text) {
        return getMD5String(text);
    }

    public static String md5(String text) {
        return getMD5String(text);
    }

    /** The MD5 of the file's content, or null when it can't be read. */
    public static String getFileMd5(File file) {
        // Directories and paths that don't exist give null here, whereas getMD5 gives "" for null
        // input.
        if (file == null || !file.isFile()) {
            return null;
        }
        MessageDigest digest = getDigest();
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                // Only the first read bytes are hashed, because the last chunk usually fills the
                // buffer only in part.
                digest.update(buffer, 0, read);
            }
            return toHex(digest.digest());
        } catch (IOException e) {
            return null;
        }
    }

    public static String getFileMD5(File file) {
        return getFileMd5(file);
    }
}
