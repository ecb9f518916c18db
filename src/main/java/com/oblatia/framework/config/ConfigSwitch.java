package com.oblatia.framework.config;

/**
 * A set of on/off switches numbered 0..count-1, all off until enabled.
 */
public class ConfigSwitch {
    private final boolean[] switches;

    public ConfigSwitch(int count) {
        switches = new boolean[count];
    }

    public boolean isEnabled(int index) {
        return index >= 0 && index < switches.length && switches[index];
    }

}
