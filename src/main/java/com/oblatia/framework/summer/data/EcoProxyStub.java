/*
 * Holds one public, static, reassignable string naming a fully qualified class.
 */
package com.oblatia.framework.summer.data;

public class EcoProxyStub {
    public static String value="com.oblatia.ecobase.proxy.EcoProxyStubImp";
}
