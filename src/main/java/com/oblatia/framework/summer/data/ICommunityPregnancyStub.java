/*
 * Holds one public, static, reassignable string with a short, unqualified name.
 */
package com.oblatia.framework.summer.data;

public class ICommunityPregnancyStub {
    public static String value="CommunityPregnancyHomeStub";
}
