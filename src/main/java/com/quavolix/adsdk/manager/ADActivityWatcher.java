/*
 * Reacts to host activity lifecycle callbacks for the ad SDK. On resume and stop it refreshes the
 * ad library's app status from the current activity. On resume it also posts
 * CommunityBannerVisibleEvent(false) on EventBus when the activity's class name lacks a fixed
 * substring. Activity results are forwarded to ADController. Each handler unpacks WatchParam.args
 * by index and catches and prints any exception.
 */
package com.quavolix.adsdk.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.quavolix.adsdk.ADController;
import com.quavolix.crsdk.event.CommunityBannerVisibleEvent;
import com.oblatia.sdk.common.watcher.ActivityWatcher;
import com.oblatia.sdk.common.watcher.WatchParam;
import com.oblatia.sdk.core.LogUtils;
import com.tencent.tads.utility.AppInfo;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

/**
 * 广告SDK的Activity生命周期监听
 */
public class ADActivityWatcher extends ActivityWatcher {
	private static final String TAG = "ADActivityWatcher";

	@Override
	public void onCreate(WatchParam watchParam) {}
	@Override
	public void onStart(WatchParam watchParam) {
	}
	@SuppressWarnings("unchecked")
	@Override
	public void onResume(WatchParam watchParam) {
		try {
			LogUtils.log(TAG, "-->onResume");
			// args[0] must be a WeakReference to the activity. AppInfo gets the referent before
			// the null check, so it may receive null.
			WeakReference<Context> activity = (WeakReference<Context>) watchParam.args[0];
			AppInfo.changeAppStatus(activity.get());
			if (activity.get() != null) {
    			String currentActivityName = ((Activity)activity.get()).getClass().getSimpleName();
    			LogUtils.log(TAG, "-->onResume--currentActivityName:"+currentActivityName);
    			// Every resumed activity whose simple class name lacks the substring hides the
    			// banner, including repeated resumes.
    			if(!currentActivityName.contains("SeeyouActivity")){
    				//关闭banner
    				EventBus.getDefault().post(new CommunityBannerVisibleEvent(false));
    			}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onPause(WatchParam watchParam) {}
	@SuppressWarnings("unchecked")
	@Override
	public void onStop(WatchParam watchParam) {
		try {
			LogUtils.log(TAG, "-->onStop");
			WeakReference<Context> activity = (WeakReference<Context>) watchParam.args[0];
			AppInfo.changeAppStatus(activity.get());
			if (activity.get() != null) {
				String currentActivityName = ((Activity)activity.get()).getClass().getSimpleName();
				LogUtils.log(TAG, "-->onStop--currentActivityName:"+currentActivityName);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onDestroy(WatchParam watchParam) {}
	@Override
	public void onRestart(WatchParam watchParam) {}
	@SuppressWarnings("unchecked")
	@Override
	public boolean onActivityResult(WatchParam watchParam) {
		try {
			LogUtils.log(TAG, "-->onActivityResult start");
			// Here args[0] is an Object array whose first element holds the reference. args[1],
			// args[2] and args[3] are the result code, request code and Intent.
			WeakReference<Context> context = (WeakReference<Context>) ((Object[]) watchParam.args[0])[0];
			int resultCode=(Integer)watchParam.args[1];
			int requestCode=(Integer)watchParam.args[2];
			Intent data=(Intent)watchParam.args[3];
			// The result code is passed before the request code, matching handleActivityResult's
			// parameter order.
			ADController.getInstance().handleActivityResult(resultCode, requestCode, data,(Activity)context.get());
			LogUtils.log(TAG, "-->onActivityResult ok");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns true even when unpacking or forwarding threw.
		return true;
	}
	@Override
	public void onWindowFocusChanged(WatchParam watchParam) {
	}
	@Override
	public void onScreenOff() {

	}
}
