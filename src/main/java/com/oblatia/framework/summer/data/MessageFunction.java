/*
 * Reflect-table entry naming the class ProtocolInterpreter instantiates for this key.
 */
package com.oblatia.framework.summer.data;

public class MessageFunction {
    public static String value = "com.oblatia.message.ui.community.reply.util.ReplyMsgEventDispatchUtil";
}
