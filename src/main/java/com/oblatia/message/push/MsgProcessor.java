/*
 * Contract for message processors: each handles one incoming message through execute().
 */
package com.oblatia.message.push;

/**
 * Socket消息处理者。用于展示、存储通知消息
 */
public interface MsgProcessor {

    void execute();
}
