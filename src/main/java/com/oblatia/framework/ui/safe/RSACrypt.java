package com.oblatia.framework.ui.safe;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA for the encrypted request channel: the per-request AES key is sent encrypted with the
 * server's public key (X.509, Base64 text as AesNetABController hands it over).
 */
public class RSACrypt {

    /**
     * Base64 (no line breaks) of the RSA/ECB/PKCS1Padding cipher text, or null when the key or
     * the encryption fails.
     */
    public static String encryptWithPublicKey(String data, String publicKeyBase64) {
        try {
            byte[] keyBytes = Base64.decode(publicKeyBase64, Base64.DEFAULT);
            PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            return Base64.encodeToString(cipher.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
