package com.quavolix.crsdk.http;

import android.os.Handler;

import java.util.concurrent.Executor;

public class QuavoLixExecutorDelivery implements QuavoLixDelivery{
    private final Executor mResponsePoster;

    /**
     * Creates a new response delivery interface, mapping to the given {@link Handler}.
     * @param handler {@link Handler} to post responses on
     */
    public QuavoLixExecutorDelivery(final Handler handler) {
        // Make an Executor that just wraps the handler.
        mResponsePoster = new Executor() {
            @Override
            public void execute(Runnable command) {
                // Runs every response on the handler's thread; with the main looper, that is the
                // UI thread.
                handler.post(command);
            }
        };
    }

    public <T> void postResponse(NetCallBack<T> callback, Response<T> response) {
        // With a null callback the response is dropped silently.
        if(callback != null){
            mResponsePoster.execute(new ResponseDeliveryRunnable<T>(callback, response));
        }
    }

    @SuppressWarnings("rawtypes")
    private static class ResponseDeliveryRunnable<T> implements Runnable {
        private final NetCallBack<T> mCallBack;
        private final Response<T> mResponse;

        /**
         * Creates a new runnable object to deliver the response
         * @param callBack The callback to notify
         * @param response The response object
         */
        public ResponseDeliveryRunnable(NetCallBack<T> callBack, Response<T> response) {
            mCallBack = callBack;
            mResponse = response;
        }

        @Override
        public void run() {
            // A null response means no result was parsed; it is reported as failure code -100 with
            // an empty message.
            if(mResponse != null){
                if(mResponse.isSuccess()){
                    mCallBack.onSuccess(mResponse);
                }else{
                    mCallBack.onFailure(mResponse.code, mResponse.msg);
                }
            }else{
                mCallBack.onFailure(-100, "");
            }
        }
    }
}
