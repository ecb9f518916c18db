package com.oblatia.framework.event;

/** Posted when the named page (fragment) is left. */
public class FragmentGoneEvent {
    public String name;

    public FragmentGoneEvent(String name) {
        this.name = name;
    }
}
