package com.oblatia.framework.ui.safe;

import com.oblatia.sdk.core.RSAUtils;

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
            return RSAUtils.encryptByPublicKey(data, publicKeyBase64);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
