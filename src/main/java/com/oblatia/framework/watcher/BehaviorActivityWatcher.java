package com.oblatia.framework.watcher;

import com.oblatia.framework.meetyouwatcher.QuavolixWatcher;

@Deprecated
public class BehaviorActivityWatcher extends ActivityStackWatcher {
	private static final String TAG = "BehaviorActivityWatcher";

	/**
	 * True only when the QuavolixWatcher front/back watcher reports the app in background.
	 */
	@Deprecated
	public static boolean isAppBg() {
		if (!QuavolixWatcher.getInstance().getAppFrontBackWatcher().isBackground()) {
			return false;
		}
		return true;
	}

	/**
	 * Always the negation of isAppBg().
	 */
	@Deprecated
	public static boolean isUIVisble() {
		return isAppBg() ? false : true;
	}

	@Deprecated
	public static void setIsSkipBg() {
	}

}
