package com.oblatia.framework.ui.listener;

/**
 * Hears whether the user may reply (here: in a community block).
 */
public interface OnReplyListener {
    void onResult(boolean hasPermission);
}
