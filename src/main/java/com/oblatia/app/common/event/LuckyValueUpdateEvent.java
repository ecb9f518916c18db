package com.oblatia.app.common.event;

/**
 * Posted when the user's lucky value changes; a is the new value.
 */
public class LuckyValueUpdateEvent {

    public final int a;

    public LuckyValueUpdateEvent(int value) {
        this.a = value;
    }
}
