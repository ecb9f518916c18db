package com.oblatia.framework.ui.listener;

/**
 * Hears a tap on a list row, a long press on one and the removal of one.
 */
public interface OnListViewItemListener {
    void onItemClick(int position);

    void onItemLongClick(int position);

    void onItemDelete(int position);
}
