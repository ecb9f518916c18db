/*
 * Holds three string constants used as configuration keys, each equal to its field name.
 */
package com.oblatia.ucoin.http;

/**
 * 配置Key
 */

public class ConfigKey {
    public static final String SERVER = "SERVER";
    public static final String SERVER_EXPLAIN = "SERVER_EXPLAIN";
    public static final String SERVER_PRODUCT = "SERVER_PRODUCT";
}
