/*
 * Plain event holder pairing a path string with a from-user flag.
 */
package com.chad.library.adapter.base.event;

public class ScreenShotEvent {
	public boolean fromUser;
	public String path;

	public ScreenShotEvent(boolean fromUser, String path) {
		this.fromUser = fromUser;
		this.path = path;
	}

}
