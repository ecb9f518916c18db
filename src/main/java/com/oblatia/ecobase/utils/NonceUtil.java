/*
 * Builds random strings of the given length from 62 digits and ASCII letters, each picked
 * uniformly by one shared SecureRandom; a negative length throws NegativeArraySizeException.
 */
package com.oblatia.ecobase.utils;

import java.security.SecureRandom;

public class NonceUtil {
    private final static char[] ALPHANUMERIC = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
    private final static SecureRandom random = new SecureRandom();

    private NonceUtil() {
    }

    public static String randomString(int stringLength) {
        char[] chars = new char[stringLength];

        for (int i = 0; i < stringLength; i++) {
            chars[i] = ALPHANUMERIC[random.nextInt(ALPHANUMERIC.length)];
        }

        return new String(chars);
    }
}
