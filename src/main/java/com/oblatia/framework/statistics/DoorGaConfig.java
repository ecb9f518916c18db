/*
 * A mutable holder for three flags and a list of item strings, set and read through plain
 * accessors; the flags default to false and the list to an empty ArrayList.
 */
package com.oblatia.framework.statistics;

import java.util.ArrayList;
import java.util.List;

public class DoorGaConfig {
    /**
     * 是否展示
     */
    private boolean visible = false;
    /**
     * 是否可以点击
     */
    private boolean active = false;
    /**
     * 点击项数组
     */
    private List<String> items = new ArrayList<>();

    /**
     * 是否决定性开关
     */
    private boolean enabled = false;

    public List<String> getItems() {
        return items;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setItems(List<String> items) {
        // Keeps the given list itself, so passing null makes getItems return null.
        this.items = items;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
