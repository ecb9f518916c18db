/*
 * Callback receiving the clicked menu group and its position in the menu.
 */
package com.quavolix.eco.slidingmenu;

import com.quavolix.eco.model.EcoCatelogGroupDO;

public interface IMainMenuListener {
	public void onMenuItemClick(EcoCatelogGroupDO menuGroup, int position);
}
