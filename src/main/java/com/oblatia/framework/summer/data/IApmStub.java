/*
 * Exposes the IApmStub_Key string through a mutable public static field.
 */
package com.oblatia.framework.summer.data;

public class IApmStub {
    public static String value = "IApmStub_Key";
}
