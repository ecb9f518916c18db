/*
 * Plain holder pairing an event name with a WritableNativeMap payload; both fields are public and
 * also reachable through getters and setters.
 */
package com.quavolix.android.react.event;

import com.facebook.react.bridge.WritableNativeMap;

public class RNSendEvent {

    public String eventName;
    public WritableNativeMap eventData;

    public String getEventName(){
        return eventName;
    }

    public WritableNativeMap getEventData() {
        return eventData;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void setEventData(WritableNativeMap eventData) {
        this.eventData = eventData;
    }

}
