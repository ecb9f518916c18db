/*
 * Event object holding one success flag set at construction.
 */
package com.oblatia.framework.ui.event;

public class LoginSuccessFinalEvent {

	public boolean success;

	public LoginSuccessFinalEvent(boolean success) {
		this.success = success;
	}
}
