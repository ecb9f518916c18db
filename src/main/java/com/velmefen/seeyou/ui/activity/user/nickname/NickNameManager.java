/*
 * Tracks how many nickname changes a user may make each month, kept in a preferences file per
 * user. fetchUpdateTimes reads the limit and the remaining count from the server on a background
 * task. It stores both, with a flag saying the server data arrived. showLimitText reads those
 * values back to build red-highlighted hint text, and shows a fixed default of 3 until the flag is
 * set. decrementNowCount lowers the cached remaining count locally. Every read and write goes
 * through getPrefs, which rebinds to the current user's file.
 */
package com.velmefen.seeyou.ui.activity.user.nickname;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.velmefen.seeyou.account.R;
import com.velmefen.seeyou.ui.activity.user.controller.UserController;
import com.oblatia.framework.io.SharedPreferencesUtilEx;
import com.oblatia.framework.ui.http.AppHost;
import com.oblatia.sdk.common.http.mountain.HttpResult;
import com.oblatia.sdk.common.http.mountain.Mountain;
import com.oblatia.sdk.common.task.TaskManager;
import com.oblatia.sdk.core.LogUtils;

import org.json.JSONObject;

/**
 * 
 * 昵称月修改次数管理器
*/
public class NickNameManager {

	/**
	 * Created on the first getInstance call and reused after that.
	 */
	private static NickNameManager instance;
	/**
	 * Cached preferences handle, paired with prefsName so getPrefs can tell whether it still
	 * belongs to the current user.
	 */
	private SharedPreferencesUtilEx prefs;
	private String prefsName;
	private static final String TAG="NickNameManager";

	public static NickNameManager getInstance(){
		if(instance==null)
		 instance=new NickNameManager();
			return instance;
	}
	
	/**
	 * 显示文字提示
	 * @param context
	 * @param tv
	 */
	public void showLimitText(Context context,TextView tv){
		try{
			// Until a server fetch has stored counts, only the default limit is shown, with no
			// remaining count.
			if(!isServerDataFetched(context)){//本地默认
				String defualt="3";
				String leftText = "昵称每月只能修改"+defualt+"次";
				SpannableString ss;
				ss = new SpannableString(leftText);
				ForegroundColorSpan span = new ForegroundColorSpan(context.getResources().getColor(R.color.red_b));
				// 8 is the length of the fixed prefix "昵称每月只能修改", so the span starts at the
				// number.
				int start=8;
				// With the default "3" the red span covers [8,9).
				int end=start+defualt.length();
				ss.setSpan(span, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				tv.setText(ss);
			}else{
				String max=String.valueOf(getMaxCount(context));
				String now=String.valueOf(getNowCount(context));
				String leftText = "昵称每月只能修改"+max+"次，本月剩余"+now + "次";
				SpannableString ss;
				ss = new SpannableString(leftText);
				ForegroundColorSpan span = new ForegroundColorSpan(context.getResources().getColor(R.color.red_b));
				int start=8;
				int end=start+max.length();
				ss.setSpan(span, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				ForegroundColorSpan span2 = new ForegroundColorSpan(context.getResources().getColor(R.color.red_b));
				// Adds 6 to skip "次，本月剩余"; for max "3" and now "2" the second span covers [15,16).
				int start2=end+6;
				int end2=start2+now.length();
				ss.setSpan(span2, start2, end2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				tv.setText(ss);
			}
		}catch(Exception ex){
			// Any failure, such as a missing color resource, is only printed and the TextView
			// keeps its old text.
			ex.printStackTrace();
		}
	}
	
	/**
	 * 获取每月的最大可修改次数，包括当月所有次数
	 * @param context
	 * @return
	 */
	private int getMaxCount(Context context){
		// Returns 0 when nothing was ever stored for this user.
		return getPrefs(context).getInt("maxcount", 0);
	}

	/**
	 * 从服务器获取昵称的修改次数并保存
	 * @param context
	 */
	public void fetchUpdateTimes(final Context context){
		// Returns at once; the counts reach the preferences later, so a showLimitText call made
		// right after may still show the older values.
		TaskManager.getInstance().submitLocal("opt", new Runnable() {
			@Override
			public void run() {
				try {
				    String url = AppHost.rewriteUrlForEnv("https://users.example");
				    JSONObject postParams = new JSONObject();
				    // GET request with screen_name_origin=1; the counts are read from
				    // data.screen_name in the response.
				    HttpResult mHttpResult = Mountain.create(url, null).newRequest().method("GET").path("/v3/profile/update_times").addParam("screen_name_origin", 1).build().execute();
					
					if (mHttpResult.isSuccess()) {
						String result = mHttpResult.getBody();
						LogUtils.debug(TAG, "获取成功:"+result);
						JSONObject object = new JSONObject(result);
						JSONObject dataJson = object.optJSONObject("data");
						// If "data" or "screen_name" is absent, optJSONObject yields null and the
						// next call throws; the catch below swallows it and nothing is stored.
						JSONObject screenNameJSon = dataJson.optJSONObject("screen_name");
						int remain_times = screenNameJSon.optInt("remain_times");
						int times = screenNameJSon.optInt("times");
						// optInt gives 0 for a missing key, so absent fields pass as 0. A negative
						// value leaves the earlier cached state untouched.
						if(remain_times>=0&&times>=0){
							setServerDataFetched(context, true);
							setMaxCount(context, times);
							setNowCount(context, remain_times);
						}
						
					}else{
						LogUtils.debug(TAG, "获取失败");
					}
				   
				   
				} catch (final Exception e) {
				   e.printStackTrace();
				}
			}
		});
		
	}
	

	/**
	 * 获取当月剩余可以修改的次数
	 * @param context
	 * @return
	 */
	private int getNowCount(Context context){
		// Returns 0 when nothing was ever stored, so the hint would say 0 remaining.
		return getPrefs(context).getInt("nowcount", 0);
	}

	/**
	 * 已经成功拿到过服务器的数据
	 * @param context
	 * @return
	 */
	private boolean isServerDataFetched(Context context){
		return getPrefs(context).getBoolean("isGetServerData", false);
	}
	/**
	 * Each setter writes through the handle for the current user, so values never leak between
	 * accounts.
	 */
	private void setServerDataFetched(Context context,boolean isGetDataFromServer){
		 getPrefs(context).putBoolean("isGetServerData", isGetDataFromServer);
	}

	private void setMaxCount(Context context,int count){
		  getPrefs(context).putInt("maxcount", count);
	}
	private void setNowCount(Context context,int count){
		  getPrefs(context).putInt("nowcount", count);
	}
	
	/**
	 * Local bookkeeping after a successful change: the count stops at 0 and the maximum is not
	 * touched.
	 */
	public void decrementNowCount(Context context){
		int count=getNowCount(context);
		if(count>0){
			  count--;
			  setNowCount(context, count);
		}
	}
	
	/**
	 * The file name follows the current user id; the cached prefs are replaced when that id
	 * changes.
	 */
	private SharedPreferencesUtilEx getPrefs(Context context){
		// The file name includes the current user id, so each account keeps its own counts.
		String name="nickname_sp_"+UserController.getInstance().getCurrentUserId(context);
		// Builds a new handle on first use or when the user id, and so the name, has changed.
		if(prefs==null||!name.equals(prefsName)){
			prefs=new SharedPreferencesUtilEx(context,name);
			prefsName=name;
		}
		return prefs;
	}
	
}
