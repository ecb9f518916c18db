package com.oblatia.framework.ui.safe;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES for the encrypted request channel (AesRequestInterceptor): AES/CBC/PKCS5Padding with the
 * per-request key as key and IV; the cipher text travels as standard Base64 (SafeBase64Util).
 */
public class AesManager {
    private static final String KEY_CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final AesManager instance = new AesManager();
    private final SecureRandom random = new SecureRandom();

    public static AesManager getInstance() {
        return instance;
    }

    /**
     * A key of the given length from letters and digits, e.g. 16 characters for AES-128.
     */
    public String randomKey(int length) {
        StringBuilder builder = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            builder.append(KEY_CHARS.charAt(random.nextInt(KEY_CHARS.length())));
        }
        return builder.toString();
    }

    private Cipher cipher(int mode, String key) throws Exception {
        byte[] keyBytes = key.getBytes("UTF-8");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(keyBytes, 0, 16));
        return cipher;
    }

    /**
     * Encrypts the bytes and returns the cipher text as Base64 text bytes.
     */
    public byte[] encrypt(String key, byte[] plain) throws Exception {
        return SafeBase64Util.encodeToBase64Bytes(cipher(Cipher.ENCRYPT_MODE, key).doFinal(plain));
    }

    /**
     * Reverse of encrypt: Base64 text bytes in, plain bytes out.
     */
    public byte[] decrypt(String key, byte[] base64Bytes) throws Exception {
        return cipher(Cipher.DECRYPT_MODE, key).doFinal(SafeBase64Util.decodeUrlSafeBytes(base64Bytes));
    }

    public byte[] decryptToBytes(String key, String base64Content) throws Exception {
        return cipher(Cipher.DECRYPT_MODE, key).doFinal(SafeBase64Util.decodeUrlSafe(base64Content));
    }

    public String decryptToString(String key, String base64Content) throws Exception {
        return new String(decryptToBytes(key, base64Content), "UTF-8");
    }
}
