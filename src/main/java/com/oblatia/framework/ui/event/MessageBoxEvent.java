/*
 * Event pairing an Activity with a cancelable flag. Both are set in the constructor and can be
 * replaced through setters, and the event keeps a reference to the Activity.
 */
package com.oblatia.framework.ui.event;

import android.app.Activity;

public class MessageBoxEvent {
	private Activity activity;
	private boolean cancelable;

	public MessageBoxEvent(Activity activity, boolean cancelable) {
		this.cancelable = cancelable;
		this.activity = activity;
	}

	public Activity getActivity() {
		return activity;
	}

	public boolean isCancelable() {
		return cancelable;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public void setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
	}

}
