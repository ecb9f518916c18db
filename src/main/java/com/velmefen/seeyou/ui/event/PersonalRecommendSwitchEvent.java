/*
 * Empty marker type with only a no-argument constructor and no fields.
 */
package com.velmefen.seeyou.ui.event;

public class PersonalRecommendSwitchEvent {
	public PersonalRecommendSwitchEvent() {

	}

}
