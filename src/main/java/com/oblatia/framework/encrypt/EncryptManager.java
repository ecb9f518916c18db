package com.oblatia.framework.encrypt;

import android.util.Base64;

import com.oblatia.sdk.core.AESUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the strings the app stores or sends. encrypt/decrypt(text) use the local storage key of
 * AESUtils; encrypt(key, text) uses AES-128/CBC with a key derived (SHA-256) from the named key, a
 * random IV in front, Base64 without wrap, as the protocol field (verify_data) carries it.
 * Null input or a failure gives null.
 */
public class EncryptManager {

    private static final EncryptManager INSTANCE = new EncryptManager();

    public static EncryptManager getInstance() {
        return INSTANCE;
    }

    public String encrypt(String text) {
        try {
            return text == null ? null : AESUtils.encrypt(text);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public String decrypt(String text) {
        try {
            return text == null ? null : AESUtils.decrypt(text);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public String encrypt(String key, String text) {
        if (key == null || text == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(digest, 16), "AES"), new IvParameterSpec(iv));
            byte[] body = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            byte[] out = Arrays.copyOf(iv, iv.length + body.length);
            System.arraycopy(body, 0, out, iv.length, body.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
