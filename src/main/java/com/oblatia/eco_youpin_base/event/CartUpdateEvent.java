/*
 * Event object carrying one checked flag, which is false by default and can be set at construction
 * or later through the setter.
 */
package com.oblatia.eco_youpin_base.event;

public class CartUpdateEvent {
    private boolean checked;

    public CartUpdateEvent() {
    }

    public boolean getChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public CartUpdateEvent(boolean checked) {
        this.checked = checked;
    }
}
