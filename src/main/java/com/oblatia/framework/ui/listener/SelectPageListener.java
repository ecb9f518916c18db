package com.oblatia.framework.ui.listener;

/**
 * Hears the page a gallery or banner moved to.
 */
public interface SelectPageListener {
    void onSelectPage(int position);
}
