/*
 * Callbacks reporting an item's removal, change, or swipe open/close by position.
 */
package com.oblatia.ecomain.ui.collect;

public interface onSwipeListener {
	void onItemRemoved(int pos);

	void onItemChanged(int pos);

	void onSwiped(boolean isOpen, int pos);
}
