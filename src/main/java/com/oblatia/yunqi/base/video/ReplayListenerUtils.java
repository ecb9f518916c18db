/*
 * Holds two static replay dispatch hooks whose bodies are empty, so a call with any listener or
 * flag has no effect.
 */
package com.oblatia.yunqi.base.video;

public final class ReplayListenerUtils {

    // 空实现，不做任何处理
    public static void dispatchReplayStart(YunqiVideoView.OnReplayListener listener, boolean isAutoRepeat) {
    }

    // 空实现，不做任何处理
    public static void dispatchReplayFinish(YunqiVideoView.OnReplayListener listener, boolean isAutoRepeat) {
    }
}
