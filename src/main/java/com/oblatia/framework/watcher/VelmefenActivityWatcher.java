/*
 * Provides an ActivityWatcher whose lifecycle callbacks all do nothing, whose onActivityResult
 * always returns true and whose watched-method map comes straight from ActivityWatcher. Subclasses
 * get two static helpers that pull the Activity, or its simple class name, out of a WatchParam.
 */
package com.oblatia.framework.watcher;

import android.app.Activity;

import com.oblatia.sdk.common.watcher.ActivityWatcher;
import com.oblatia.sdk.common.watcher.WatchParam;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.Map;

@Deprecated
class VelmefenActivityWatcher extends ActivityWatcher {
	private static final String TAG = "UI->Watcher";

	public VelmefenActivityWatcher() {
	}

	@Override
	public void onCreate(WatchParam param) {
	}

	@Override
	public void onRestart(WatchParam param) {
	}

	@Override
	public void onDestroy(WatchParam param) {
	}

	@Override
	public boolean onActivityResult(WatchParam param) {
		return true;
	}

	@Override
	public void onFinish(WatchParam param) {
	}

	@Override
	public void onStart(WatchParam param) {

	}


	/**
	 * 从WatchParam内获取Activity
	 */
	protected static Activity getActivity(WatchParam param) {
		if (param == null)
			return null;
		if (param.args == null || param.args.length <= 0)
			return null;
		// args[0] must be a WeakReference to an Activity, and any other type fails the cast with
		// ClassCastException; a null param, empty args, null reference or cleared reference yields
		// null.
		WeakReference weakReference = (WeakReference) param.args[0];
		if (weakReference == null)
			return null;
		return (Activity) weakReference.get();
	}

	/**
	 * 获取Activity simpleName
	 */
	protected static String getActivitySimpleName(WatchParam param) {
		String clazz = null;
		// Returns null whenever getActivity finds no live Activity.
		Activity activity = getActivity(param);
		if (activity != null)
			clazz = activity.getClass().getSimpleName();
		return clazz;
	}

	@Override
	public void onResume(WatchParam param) {

	}

	@Override
	public void onWindowFocusChanged(WatchParam param) {

	}

	@Override
	public Map<String, Method> getAllWatchedMethod() {
		return super.getAllWatchedMethod();
	}

	@Override
	public void onPause(WatchParam param) {
	}

	@Override
	public void onStop(WatchParam param) {

	}

	@Override
	public void onScreenOff() {

	}
}
