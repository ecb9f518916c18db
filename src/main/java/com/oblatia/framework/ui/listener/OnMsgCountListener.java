package com.oblatia.framework.ui.listener;

/**
 * Hears the number of unread community messages, and whether there are any.
 */
public interface OnMsgCountListener {
    void onMsgCount(int count, boolean hasMessage);
}
