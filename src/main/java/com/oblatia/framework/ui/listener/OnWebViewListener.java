package com.oblatia.framework.ui.listener;

/**
 * Handed along when a web page is opened for another module; the callers pass it through.
 */
public interface OnWebViewListener {
}
