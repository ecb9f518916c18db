/*
 * Adapts FrameworkApplicationTinker by passing all constructor arguments straight to it.
 * performCreate runs the base onCreate, createLoadResIntent builds the intent that opens
 * LoadResActivity, and isLoadResEnabled throws unless a subclass overrides it.
 */
package com.oblatia.framework.ui.base;

import android.app.Application;
import android.content.Intent;

import com.oblatia.framework.base.FrameworkApplicationTinker;

public class VelmefenApplicationTinker extends FrameworkApplicationTinker {
	static final String TAG = "VelmefenApplicationTinker";

	public VelmefenApplicationTinker(Application application,
			int tinkerFlags, boolean tinkerLoadVerifyFlag,
			long applicationStartElapsedTime, long applicationStartMillisTime,
			Intent resultIntent) {
		super(application, tinkerFlags, tinkerLoadVerifyFlag,
				applicationStartElapsedTime, applicationStartMillisTime, resultIntent);

	}


	public void performCreate() {
		super.onCreate();
	}

	protected Intent createLoadResIntent() {
		Intent intent = new Intent(application, LoadResActivity.class);
		// The intent is built on the application context, and Android requires NEW_TASK to start
		// an activity from outside an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	public boolean isLoadResEnabled() {
		throw new RuntimeException("need  override!");
	}
}
