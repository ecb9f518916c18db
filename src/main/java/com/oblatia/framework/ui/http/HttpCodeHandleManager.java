/*
 * Holds one optional process-wide listener that, once set, replaces DefaultRequestInterceptor's
 * built-in code handling for every response that interceptor does not skip. The Holder idiom
 * creates the instance lazily, and setListener replaces any earlier listener.
 */
package com.oblatia.framework.ui.http;

public class HttpCodeHandleManager {
    private AbstractHttpCodeHandleListener listener;
    private String tag = "HttpCodeHandleManager";

    public AbstractHttpCodeHandleListener getListener() {
        return listener;
    }

    public void setListener(AbstractHttpCodeHandleListener listener) {
        this.listener = listener;
    }

    /**
     * 单例
     */
    public static HttpCodeHandleManager getInstance() {
        return HttpCodeHandleManager.Holder.instance;
    }

    private static class Holder {
        private static HttpCodeHandleManager instance = new HttpCodeHandleManager();
    }

    /**
     * handle HttpCode
     */
    public static abstract class AbstractHttpCodeHandleListener {
        public void onHttpCodeHandled(String from, String url, int errorCode, String message, Object extra) {

        }

    }
}
