package com.oblatia.ecomain.event;

/**
 * Posted by a sale channel page when the home header should be expanded again.
 */
public class HomeExpandEvent {
    public boolean expand;

    public HomeExpandEvent(boolean expand) {
        this.expand = expand;
    }
}
