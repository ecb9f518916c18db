/*
 * Decides when to show the notification-permission prompt and shows it, keeping its counters and
 * timestamps in NotificationsPrefUtil. checkAndShow opens the dialog when notifications are off
 * and the stored interval has passed since the last display. tryShowOnAppStart instead shows it
 * once on the home screen after the app has started at least twice. Every display first stores the
 * current time. The dialog's settings button opens the system notification settings with the
 * target name set through setSourceAndTarget. One instance is shared through a holder class.
 */
package com.oblatia.app.common.notification;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;

import com.oblatia.notifications_permission.NotificationsUtil;
import com.oblatia.notifications_permission.PermissionPref;

import java.util.Calendar;

public class NotificationsHelper {

	/**
	 * Java class initialization creates the instance only when getInstance first reads it, and
	 * does so once even across threads.
	 */
	private static class Holder {
		static NotificationsHelper instance = new NotificationsHelper();
	}

	private String sourceName;
	private String targetName;

	/**
	 * Returns the install or last update time of this app's package, or 0 if the package lookup
	 * fails.
	 */
	private long getLastUpdateTime(Context context) {
		long lastUpdateTime = 0;
		try {
			PackageInfo packages = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			lastUpdateTime = packages.lastUpdateTime;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return lastUpdateTime;
	}

	public static NotificationsHelper getInstance() {
		return Holder.instance;
	}

	// 检查是否需要弹出弹框
	private boolean shouldShow(Context context, boolean top) {
		// When notifications are already on, there is no prompt and no count change.
		if (NotificationsUtil.isNotificationsEnabled(context)) {
			return false;
		}
		// 获得间隔时间
		long spaceTime = NotificationsPrefUtil.getSpaceTime(context);
		// 获得上一次弹出的时间
		long oldTime = NotificationsPrefUtil.getShowTime(context);
		// 获得当前的时间
		long currentTime0 = Calendar.getInstance().getTimeInMillis();
		// With nothing stored yet, the show time is 0 and the interval is 10 days (864000000 ms),
		// so the first check passes. After a display stores its time, the check passes again only
		// once 10 more days have gone by.
		if (currentTime0 - oldTime >= spaceTime) {
			// The show count rises only when top is true. The show time is not written here;
			// showTipDialog writes it.
			if (top) {
				NotificationsPrefUtil.incrementShowCount(context);
			}
			return true;
		}
		return false;
	}

	/**
	 * Compares year, month and day of month; a null argument gives false.
	 */
	private boolean isSameDay(Calendar day1, Calendar day2) {
		if (day1 == null || day2 == null) {
			return false;
		}
		try {
			return day1.get(Calendar.YEAR) == day2.get(Calendar.YEAR) && day1.get(Calendar.MONTH) == day2.get(Calendar.MONTH) && day1.get(Calendar.DAY_OF_MONTH) == day2.get(Calendar.DAY_OF_MONTH);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Every path that shows the dialog goes through here, so each display restarts the interval
	 * that shouldShow measures.
	 */
	private void showTipDialog(final Context context) {
		// 记录上次弹出时间
		NotificationsPrefUtil.setShowTime(context, Calendar.getInstance().getTimeInMillis());

		NotificationsDialog alertDialog = new NotificationsDialog(context);
		alertDialog.setClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// targetName is read when the button is clicked, so setSourceAndTarget must have
				// run by then or null is passed.
				NotificationsUtil.openNotificationSettings(context, targetName);
			}
		});
		alertDialog.show();
	}

	/**
	 * 应用启动时候首页中不判断日期直接弹出，就弹一次。
	 * 
	 * @param context
	 */
	public boolean tryShowOnAppStart(Context context) {
		Calendar oldDate = Calendar.getInstance();
		long homeOldTime = getLastUpdateTime(context);// 获得应用更新时间
		oldDate.setTimeInMillis(homeOldTime);
		// For example, a start count of 1 returns false. A count of 2 with the home flag clear
		// shows the dialog and sets the flag, so later calls return false until resetAppStartState
		// clears it.
		if (!NotificationsUtil.isNotificationsEnabled(context)) {
			// 关闭的情况下，检查应用启动次数和是否已在首页弹出过
			if (NotificationsPrefUtil.getAppStartCount(context) >= 2 && !NotificationsPrefUtil.isHomeShown(context)) {
				NotificationsPrefUtil.incrementShowCount(context);
				NotificationsPrefUtil.setHomeShown(context, true);
				showTipDialog(context);
				return true;
			}
		}
		return false;
	}

	public void savePermissionInfo(Context context, String appName, String className, String packageName, String pkgName) {
		// The application context is used for all four preference writes.
		Context appContext = context.getApplicationContext();
		PermissionPref.setAppName(appContext, appName);
		PermissionPref.setClassName(appContext, className);
		PermissionPref.setPackageName(appContext, packageName);
		PermissionPref.setPkgName(appContext, pkgName);
	}

	/**
	 * Puts the start-up state back to show count 0, home prompt not shown and start count 1. One
	 * more incrementAppStart then makes tryShowOnAppStart eligible again.
	 */
	public void resetAppStartState(Context context){
		NotificationsPrefUtil.setShowCount(context, 0);
		NotificationsPrefUtil.setHomeShown(context, false);
		NotificationsPrefUtil.setAppStartCount(context, 1);
	}

	public void setSourceAndTarget(String sourceName, String targetName){
		this.sourceName = sourceName;
		this.targetName = targetName;
	}

	public void incrementAppStart(Context context){
		NotificationsPrefUtil.incrementAppStart(context);
	}

	/**
	 * Fractional days are allowed; for example, 0.5 is stored as 43200000 ms.
	 */
	public void setSpaceDays(Context context, float spaceDays){
		NotificationsPrefUtil.setSpaceDays(context, spaceDays);
	}

	public void showDialog(Context context){
		showTipDialog(context);
	}

	/**
	 * 检测用户通知开启的情况，并发起响应
	 * @param context
	 * @return
	 */
	public boolean checkAndShow(Context context){
		return checkAndShow(context, false);
	}

	/**
	 * 检测用户通知开启的情况，并发起响应
	 * @param context
	 * @param record 是否记录showCount
	 * @return
     */
	public boolean checkAndShow(Context context, boolean record){
		// record is passed on as top, so the one-argument overload never increments the show
		// count.
		if(shouldShow(context, record)){
			showTipDialog(context);
			return true;
		}
		return false;
	}


	private NotificationsHelper() {

	}
}
