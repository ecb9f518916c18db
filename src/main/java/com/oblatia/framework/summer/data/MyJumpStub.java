/*
 * Holds the fully qualified name of an implementation class as a string.
 */
package com.oblatia.framework.summer.data;

public class MyJumpStub {

    public static String value = "com.oblatia.youzijie.protocol.MyJumpStubImp";
}
