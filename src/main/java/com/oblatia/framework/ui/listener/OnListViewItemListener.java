package com.oblatia.framework.ui.listener;

/**
 * Hears a long press on a list row and the removal of a row.
 */
public interface OnListViewItemListener {
    void onItemLongClick(int position);

    void onItemDelete(int position);
}
