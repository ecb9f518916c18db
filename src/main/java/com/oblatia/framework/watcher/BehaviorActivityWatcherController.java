/*
 * Exposes the legacy skip-activity and background API as a lazily created singleton. Each call is
 * passed to the matching ignored-activity or background method on the front/back watcher obtained
 * from QuavolixWatcher. Callers get the instance through getInstance and may then call the methods
 * in any order.
 */
package com.oblatia.framework.watcher;

import com.oblatia.framework.meetyouwatcher.QuavolixWatcher;

import java.util.List;

/**
 * Deprecated singleton facade that keeps no state; every method forwards to the QuavolixWatcher
 * front/back watcher.
 */
@Deprecated
public class BehaviorActivityWatcherController {
	private static final String TAG = "BehaviorActivityWatcherController";
	private static BehaviorActivityWatcherController instance;

	private BehaviorActivityWatcherController() {
	}

	public static BehaviorActivityWatcherController getInstance() {
		// Both the null check and the construction run while holding the class lock, so concurrent
		// first calls still create a single instance.
		synchronized (BehaviorActivityWatcherController.class) {
			if (instance == null) {
				synchronized (BehaviorActivityWatcherController.class) {
					if (instance == null) {
						instance = new BehaviorActivityWatcherController();
					}
				}
			}
			return instance;
		}
	}

	public void addSkipActivity(String act) {
		QuavolixWatcher.getInstance().getAppFrontBackWatcher().addIgnoredActivity(act);
	}

	public void setSkipActivities(List<String> activities){
		QuavolixWatcher.getInstance().getAppFrontBackWatcher().addIgnoredActivities(activities);
	}

	public List<String> getSkipActivities() {
		return QuavolixWatcher.getInstance().getAppFrontBackWatcher().getIgnoredActivities();
	}

	public boolean isAppBg() {
		// Reads isAppInBackground, whereas the static BehaviorActivityWatcher.isAppBg reads
		// isBackground on the same watcher.
		return QuavolixWatcher.getInstance().getAppFrontBackWatcher().isAppInBackground();
	}

	public boolean isSkipActivity(String activity) {
		return QuavolixWatcher.getInstance().getAppFrontBackWatcher().isIgnoredActivity(activity);
	}

	public void removeSkipActivity(String activity) {
		QuavolixWatcher.getInstance().getAppFrontBackWatcher().removeIgnoredActivity(activity);
	}

	public void setSkipBg(boolean isSkipBg) {
		QuavolixWatcher.getInstance().getAppFrontBackWatcher().saveAppBackgroundState(isSkipBg);
	}
}
