/*
 * Carries one package-private height, zero by default, set by the constructor.
 */
package com.velmefen.seeyou.ui.event;

public class HomeBottomTabHeightEvent {

	 int height = 0;
	public HomeBottomTabHeightEvent(int height){
		this.height = height;
	}
}
