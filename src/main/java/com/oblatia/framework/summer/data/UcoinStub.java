/*
 * Holds the fully qualified class name of a UcoinStub implementation as text.
 */
package com.oblatia.framework.summer.data;

public class UcoinStub {
    public static String value = "com.oblatia.youzijie.protocol.UcoinStubImp";
}
