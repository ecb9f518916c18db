package com.oblatia.framework.ui.listener;

/**
 * Hears a tap on the row at a position (an adapter's own row click).
 */
public interface onItemClick {
    void onClick(int position);
}
