/*
 * Holds one public, static, reassignable string containing an unqualified short name.
 */
package com.oblatia.framework.summer.data;

public class IMainStub {
    public static String value="MainStub";
}
