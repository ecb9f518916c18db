/*
 * Holds one public, static, reassignable string naming a fully qualified implementation class.
 */
package com.oblatia.framework.summer.data;

public class MainStub {
    public static String value="com.oblatia.youzijie.proxy.MainStubImp";
}
