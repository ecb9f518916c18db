/*
 * Static helpers over one shared SecureRandom. nextInt(bound) throws IllegalArgumentException when
 * bound is zero or negative.
 */
package com.oblatia.sdk.core;

import java.security.SecureRandom;

/**
 * Random numbers.
 */
public class RandomUtils {

    private static final SecureRandom RANDOM = new SecureRandom();

    public static int nextInt() {
        return RANDOM.nextInt();
    }

    /** 0 (inclusive) to bound (exclusive). */
    public static int nextInt(int bound) {
        return RANDOM.nextInt(bound);
    }
}
