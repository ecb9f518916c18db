package com.oblatia.socketsdk;

/**
 * 消息发送回调
 */
public class MsgSendCallback {

    // 超时时间 默认20s后没有收到回调
    public long timeoutMillis = 20000L;

    public MsgSendCallback() {
    }

    /**
     * Non-positive values keep the 20000 ms default.
     */
    public MsgSendCallback(long timeoutMillis) {
        if (timeoutMillis > 0) {
            this.timeoutMillis = timeoutMillis;
        }
    }


    /**
     * 收到对应sn的回执后回调
     *
     * @param code       结果码, 收到回执时为0
     * @param status     回执中的status
     * @param msgType    消息数据类型
     * @param message    收到的消息
     * @param demessage  解码后的消息
     */
    public void onSendResult(int code, int status, int msgType, String message, String demessage) {
    }


}
