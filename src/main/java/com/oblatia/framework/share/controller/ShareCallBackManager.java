/*
 * Keeps share-result callbacks grouped by a string key derived from the owning Activity's
 * hashCode, and resets per-activity state on the QQ, QZone, WeChat, WeChat Moments and Sina share
 * handlers. Callers register with addCallback and look callbacks up with getCallbacks using the
 * same hashCode string. Entries leave the map in three ways: explicitly through
 * removeActivityCallbacks, per callback through removeCallback, or automatically 20 seconds after
 * the lifecycle watcher reports the activity destroyed. The single map is shared by every path,
 * and none of them synchronize on it.
 */
package com.oblatia.framework.share.controller;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;

import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.meetyouwatcher.QuavolixWatcher;
import com.oblatia.framework.share.sdk.QuavolixShareAPI;
import com.oblatia.framework.share.sdk.SHARE_MEDIA;
import com.oblatia.sdk.core.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ShareCallBackManager {
	private static String TAG="ShareCallBackManager";
	/**
	 * Key is the decimal string of an Activity hashCode, or the fixed "1111" for callbacks
	 * registered without an activity.
	 */
	private HashMap<String, List<ShareResultCallback>> callbacksByKey = new HashMap<String, List<ShareResultCallback>>();

	/**
	 * Holder idiom: the instance, and with it the lifecycle watcher registration in the
	 * constructor, is created on the first getInstance call.
	 */
	static class Holder {
		static ShareCallBackManager instance = new ShareCallBackManager();
	}

	public static ShareCallBackManager getInstance() {
		return Holder.instance;
	}
	/**
	 * Clears the list before unmapping it, so any caller still holding the list from getCallbacks
	 * sees it empty.
	 */
	private void removeCallbacks(String key){
		if(key==null){
			return;
		}
		try {
			List<ShareResultCallback> callbacks = callbacksByKey.get(key);
			if (callbacks == null) {
				return;
			}
			LogUtils.log(TAG, "removeCallback key:" + key + " callbacksize:" + callbacks.size());
			callbacks.clear();
			callbacksByKey.remove(key);
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	public void addCallback(Activity activity,ShareResultCallback callback){
		if(callback==null){
			return;
		}
		try {
			if(activity==null){
				// Every null-activity registration puts a fresh one-element list under this key,
				// replacing any earlier callback registered without an activity.
				String key = "1111";
				List<ShareResultCallback> callbacks = new ArrayList<ShareResultCallback>();
				callbacks.add(callback);
				callbacksByKey.put(key, callbacks);
				LogUtils.log(TAG,"addCallback1 key:"+ key +" callbacksize:"+ callbacks.size());
				return;
			}
			String activityName = activity.getClass().getSimpleName();
			LogUtils.log(TAG, "addCallback activityName:" + activityName);
			// The key matches the ones later built in removeActivityCallbacks and
			// onActivityDestroyed, so all three must derive it the same way.
			String key = "" + activity.hashCode();
			List<ShareResultCallback> callbacks;
			if (!callbacksByKey.containsKey(key)) {
				callbacks = new ArrayList<ShareResultCallback>();
				callbacks.add(callback);
				callbacksByKey.put(key, callbacks);
				LogUtils.log(TAG,"addCallback2 key:"+ key +" callbacksize:"+ callbacks.size());
			} else {
				callbacks = callbacksByKey.get(key);
				// Duplicate registration of the same callback for one activity is ignored, using
				// the list's contains check.
				if(!callbacks.contains(callback)){
					callbacks.add(callback);
					LogUtils.log(TAG,"addCallback3 key:"+ key +" callbacksize:"+ callbacks.size());
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Returns the stored list itself when present, so changes to it affect the map; a null or
	 * unknown key gets a new empty list that is not stored.
	 */
	public List<ShareResultCallback> getCallbacks(String key) {
		if(key==null){
			return new ArrayList<ShareResultCallback>();
		}
		List<ShareResultCallback> callbacks = callbacksByKey.get(key);
		if (callbacks == null) {
			return new ArrayList<ShareResultCallback>();
		}
		return callbacks;
	}
	public void removeActivityCallbacks(Activity activity){
		String key = "" + activity.hashCode();
		removeCallbacks(key);
		clearActivityShareState(activity);
	}

	/**
	 * 清除分享状态
	 * */
		public void clearShareState(int activityHashCode) {
				QuavolixShareAPI shareApi = QuavolixShareAPI.getInstance(QuavolixFramework.getContext());
				shareApi.getHandler(SHARE_MEDIA.QQ, false).resetState(activityHashCode);
				shareApi.getHandler(SHARE_MEDIA.QZONE, false).resetState(activityHashCode);
				shareApi.getHandler(SHARE_MEDIA.WEIXIN, false).resetState(activityHashCode);
				shareApi.getHandler(SHARE_MEDIA.WEIXIN_CIRCLE, false).resetState(activityHashCode);
				shareApi.getHandler(SHARE_MEDIA.SINA, false).resetState(activityHashCode);
		}
	public void clearActivityShareState(Activity activity) {
		if (activity == null) {
			return;
		}
		clearShareState(activity.hashCode());
	}

	/**
	 * 移除指定的回掉
	 */
	public void removeCallback(ShareResultCallback callback){
		try {
			// Removes the callback from every activity's list, matching by reference; lists that
			// become empty stay in the map until their key is removed.
			Iterator<Map.Entry<String, List<ShareResultCallback>>> iterator = callbacksByKey.entrySet().iterator();
			while (iterator.hasNext()) {
				List<ShareResultCallback> value = iterator.next().getValue();
				if(value==null) continue;
				Iterator<ShareResultCallback> callbackIterator = value.iterator();
				while (callbackIterator.hasNext()) {
					ShareResultCallback shareResultCallback =  callbackIterator.next();
					if(shareResultCallback==callback){
						callbackIterator.remove();
						LogUtils.log(TAG,"removeCallback4 success");
					}
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Registers the watcher once, because the constructor runs only for the single Holder
	 * instance.
	 */
	private ShareCallBackManager(){
		QuavolixWatcher.getInstance().addWatcher(new Application.ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

			}

			@Override
			public void onActivityStarted(Activity activity) {

			}

			@Override
			public void onActivityResumed(Activity activity) {

			}

			@Override
			public void onActivityPaused(Activity activity) {

			}

			@Override
			public void onActivityStopped(Activity activity) {

			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

			}

			@Override
			public void onActivityDestroyed(Activity activity) {
				final String key = "" + activity.hashCode();
				final int hashCode = activity.hashCode();
				final String activityName = activity.getClass().getSimpleName();
				//延迟20秒后清除回调和分享状态
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						LogUtils.log(TAG, "onActivityDestroyed removeCallback activityName:" + activityName);
						// Uses the key and hash code captured before the delay, so the task does
						// not touch the destroyed Activity.
						removeCallbacks(key);
						clearShareState(hashCode);
					}
				}, 20 * 1000);

			}
		});
	}
}
