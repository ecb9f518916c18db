/*
 * Exposes the SignedStub key string through a mutable public static field.
 */
package com.oblatia.framework.summer.data;

public class ISignedStub {
    public static String value = "SignedStub";
}
