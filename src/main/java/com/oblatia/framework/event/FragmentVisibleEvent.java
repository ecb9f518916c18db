package com.oblatia.framework.event;

/** Posted when the named page (fragment) becomes visible. */
public class FragmentVisibleEvent {
    public String name;

    public FragmentVisibleEvent(String name) {
        this.name = name;
    }
}
