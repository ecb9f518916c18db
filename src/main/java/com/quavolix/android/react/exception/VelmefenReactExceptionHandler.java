/*
 * Turns each exception from React Native native module calls into a TYPE_ERROR ReactRenderEvent
 * carrying this handler's tag. It posts that event to the default EventBus instead of rethrowing
 * the exception.
 */
package com.quavolix.android.react.exception;

import com.facebook.react.bridge.NativeModuleCallExceptionHandler;

import org.greenrobot.eventbus.EventBus;

public class VelmefenReactExceptionHandler implements NativeModuleCallExceptionHandler {

    int tag;

    public VelmefenReactExceptionHandler (int tag){
        this.tag = tag;
    }

    @Override
    public void handleException(Exception e) {
        ReactRenderEvent event= new ReactRenderEvent();
        event.tag = tag;
        event.type = ReactRenderEvent.TYPE_ERROR;
        event.exception = e;
        EventBus.getDefault().post(event);
    }
}
