/*
 * Callback receiving the new sort value when price sorting changes.
 */
package com.quavolix.eco.proxy;

public interface  OnPriceSortChangeListener {
	public void onSortChange(int sort);
}
