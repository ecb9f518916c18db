/*
 * Reflect-table entry naming the class ProtocolInterpreter instantiates for this key.
 */
package com.oblatia.framework.summer.data;

public class CommunityMessage {
    public static String value = "com.velmefen.seeyou.ui.activity.community.protocolshadow.CommunityMessageStub";
}
