/*
 * AES encryption and decryption of strings, keyed by a 24-character key built from an id key, a
 * stored key seed and, when preferences select it, the device's Android ID. aesEncrypt and
 * safeAesDecrypt share the same transformation, IV and key derivation, so data decrypts only while
 * the same key inputs are in effect. aesDecrypt follows a separate ECB path without padding. Every
 * public method returns null on failure instead of throwing.
 */
package com.qiyukf.unicorn.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.qiyukf.basesdk.log.NimLog;
import com.qiyukf.unicorn.cache.UnicornPreferences;

import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加密工具类 支持AES加密
 */
public class EncryptUtil {

    /**
     * One fixed 16-byte IV is shared by both CBC paths; encryption and decryption must use
     * identical bytes.
     */
    private static final byte[] IV = "0000000000000000".getBytes();

    /*-----------加解密部分-----------*/


    /**
     * AES实现加密
     *
     * @param context
     * @param content
     * @param id_key
     * @return 加密结果
     */
    public static byte[] aesEncrypt(Context context, String content, String id_key) {
        // Null or empty content yields null rather than an encrypted empty string.
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        try {
            IvParameterSpec zeroIv = new IvParameterSpec(IV);
            SecretKeySpec key = new SecretKeySpec(key(context, id_key), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            byte[] byteContent = content.getBytes("UTF-8");
            cipher.init(Cipher.ENCRYPT_MODE, key, zeroIv);
            return cipher.doFinal(byteContent); // 加密
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Reverses aesEncrypt using the same key derivation, IV and transformation. A different key,
     * altered ciphertext or null content makes init or doFinal throw, and null is returned.
     */
    public static byte[] safeAesDecrypt(Context context, byte[] content, String id_key) {
        try {
            IvParameterSpec zeroIv = new IvParameterSpec(IV);
            SecretKeySpec key = new SecretKeySpec(key(context, id_key), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key, zeroIv);
            return cipher.doFinal(content);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }


    /**
     * Wraps safeAesDecrypt and decodes the plaintext as UTF-8, passing null through.
     */
    public static String safeAesDecryptString(Context context, byte[] content, String id_key) {
        byte[] res = safeAesDecrypt(context, content, id_key);
        if (res != null) {
            try {
                return new String(res, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                // ignore
            }
        }

        return null;
    }

    /*-----------解密部分-----------*/
    private static byte[] aesDecrypt(Context context, byte[] content, String id_key) {
        SecretKeySpec keySpec = new SecretKeySpec(key(context, id_key), "AES");
        String remark = "ENC";
        try {
            // NoPadding requires the content length to be a multiple of 16 bytes. The plaintext
            // comes back with any trailing fill bytes still attached.
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");

            cipher.init(Cipher.DECRYPT_MODE, keySpec);

            return cipher.doFinal(content);
        } catch (Exception e) {
            NimLog.e(remark, "AES cipher error, dec failed");
            e.printStackTrace();
        }
        return null;
    }


    public static String aesDecryptString(Context context, byte[] content, String id_key) {
        byte[] res = aesDecrypt(context, content, id_key);
        if (res != null) {
            try {
                return new String(res, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                // ignore
            }
        }

        return null;
    }

    /**
     * A stored flag of 1 selects the layout that mixes in the Android ID; any other value uses
     * only the id key and the seed.
     */
    private static byte[] key(Context context, String idKey) {
        if (UnicornPreferences.isUseAndroidId() == 1) {
            return keyAndroid(context, idKey);
        } else {
            return keyNormal(idKey);
        }

    }

    /**
     * The Android ID is cached in preferences on first use, and later keys read the stored value.
     * The key takes up to 8 characters each from idKey, the seed and the Android ID; a short total
     * is filled from idKey starting at index 8. For example, with a 5-character seed: 8 + 4 + 8 =
     * 20, then idKey.substring(8, 12) adds 4 characters to reach 24.
     */
    @SuppressLint("HardwareIds")
    private static byte[] keyAndroid(Context context, String idKey) {
        //idkey8位+keySeed8位+android-id8位
        String keySeed = UnicornPreferences.getKeySeed();
        String android;
        if (TextUtils.isEmpty(UnicornPreferences.getAndroidId())) {
            android = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            UnicornPreferences.saveAndroid(android);
        } else {
            android = UnicornPreferences.getAndroidId();
        }
        String keyBuilder = idKey.substring(0, Math.min(8, idKey.length() - 1)) +
                keySeed.substring(0, Math.min(8, keySeed.length() - 1))
                + android.substring(0, Math.min(8, android.length() - 1));
        if (keyBuilder.length() != 24) {
            keyBuilder += idKey.substring(8, 24 - keyBuilder.length() + 8);
        }
        return keyBuilder.getBytes();
    }


    /**
     * Takes up to 12 characters each from idKey and the seed; a short total is filled from idKey
     * starting at index 12. For example, a 32-character idKey and a 10-character seed give 12 + 9
     * = 21, then idKey.substring(12, 15) adds 3 to reach 24. That is 24 bytes for ASCII input, an
     * AES-192 key.
     */
    private static byte[] keyNormal(String idKey) {
        String keySeed = UnicornPreferences.getKeySeed();

        String keyBuilder = idKey.substring(0, Math.min(12, idKey.length() - 1)) +
                keySeed.substring(0, Math.min(12, keySeed.length() - 1));

        if (keyBuilder.length() != 24) {
            keyBuilder += idKey.substring(12, 24 - keyBuilder.length() + 12);
        }
        return keyBuilder.getBytes();
    }
}
