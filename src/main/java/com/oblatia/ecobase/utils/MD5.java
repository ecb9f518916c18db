/*
 * Hashes bytes with MD5 and writes each digest byte as two lower-case hex digits, so a 16-byte
 * digest gives 32 characters.
 */
package com.oblatia.ecobase.utils;

import java.security.MessageDigest;

/**
 * MD5 digests as lower-case hex text.
 */
public class MD5 {

    public static byte[] getMessageDigest(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (Exception e) {
            return new byte[0];
        }
    }

    public static String hexDigest(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : getMessageDigest(data)) {
            // The mask maps a byte to 0..255, e.g. -1 becomes 255, printed ff.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
