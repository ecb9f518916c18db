/*
 * Computes an HMAC-SHA1 of a string message under a string key, using the package's SHA1 class for
 * every hash. The key is fitted into one 64-byte block, by hashing it if it is longer and
 * zero-filling the rest. That block is XORed with the inner and outer pad bytes. The message is
 * then hashed twice: once behind the inner pad, and that 20-byte digest again behind the outer
 * pad.
 */
package com.oblatia.framework.http.sig;

public class Hmac {
    public static byte[] hmacSha1(String value, String key) {
        byte[] iPad = new byte[64];
        byte[] oPad = new byte[64];
        byte[] result;

        byte[] kb = new byte[64];
        int i;

        // Key and value bytes come from String.getBytes(), which uses the platform default
        // charset, so a non-ASCII key or value gives bytes that depend on that default.
        int keyLength = key.getBytes().length;

        SHA1 sha = new SHA1();

        // Keys longer than 64 bytes are first hashed down to 20 bytes, so the key never
        // exceeds one 64-byte SHA-1 block.
        if (keyLength > 64) {
            byte[] keyb;

            keyb = sha.digest(key.getBytes());

            keyLength = keyb.length;
            for (i = 0; i < keyLength; i++)
                kb[i] = keyb[i];
        } else {
            byte[] keyb = key.getBytes();
            for (i = 0; i < keyb.length; i++)
                kb[i] = keyb[i];
        }

        // After hashing, keyLength is 20, so a 100-byte key becomes its 20-byte digest followed by
        // 44 zero bytes.
        for (i = keyLength; i < 64; i++)
            kb[i] = 0;

        for (i = 0; i < 64; i++) {
            iPad[i] = (byte) (kb[i] ^ 0x36);
            oPad[i] = (byte) (kb[i] ^ 0x5C);
        }

        // One SHA1 instance serves all three digests; this works because each digest call resets
        // the hash words before hashing.
        result = sha.digest(concat(oPad, sha.digest(concat(iPad, value.getBytes()))));

        return result;
    }

    /**
     * Returns a new array holding first followed by second, for example 64 pad bytes then the
     * message.
     */
    private static byte[] concat(byte[] first, byte[] second) {
        byte[] array = new byte[first.length + second.length];
        int i;

        for (i = 0; i < first.length; i++)
            array[i] = first[i];
        for (i = 0; i < second.length; i++)
            array[first.length + i] = second[i];

        return array;
    }
}
