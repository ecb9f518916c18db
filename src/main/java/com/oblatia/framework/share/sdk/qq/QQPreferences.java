/*
 * Keeps QQ authorization data (access token, user id, expiry) in memory and mirrors it to a named
 * preferences store held by BasePreferences. The constructor loads the stored values,
 * updateFromBundle replaces them from a response Bundle, and saveAuth must then be called to
 * persist them.
 */
package com.oblatia.framework.share.sdk.qq;

import android.content.Context;
import android.os.Bundle;

import com.oblatia.framework.share.sdk.BasePreferences;
import com.oblatia.framework.share.sdk.util.Log;

public class QQPreferences extends BasePreferences {
	
	private static final String accessTokenKey = "access_token";
	private static final String uidKey = "uid";
	private static final String expiresInKey = "expires_in";
	
	private String accessToken = null;
	private String uid = null;
	/**
	 * Static, so every instance and getCachedExpiresIn share one value; whichever constructor or
	 * updateFromBundle call ran last decides it.
	 */
	private static String expiresIn;
	
	public QQPreferences(Context context, String prefName) {
		super(context, prefName);
		accessToken = preferences.getString(accessTokenKey, null);
		uid = preferences.getString(uidKey, null);
		expiresIn = preferences.getString(expiresInKey, null);
		
	}

	public static String getCachedExpiresIn(){
		return expiresIn ;
	}
	
	/**
	 * 保存本地授权信息
	 */
	public void saveAuth(){
		// commit() writes synchronously on the calling thread before the debug line is logged.
		preferences.edit()
		.putString(accessTokenKey, accessToken)
		.putString(expiresInKey, expiresIn)
		.putString(uidKey, uid)
		.commit();
		Log.debug("save auth succeed");
	}
	
	/**
	 * 清除本地授权信息
	 */
	public void clearAuth(){
		// Only the stored data is emptied; the in-memory fields are left unchanged.
		preferences.edit()
		.clear()
		.commit();
	}
	
	public String getExpiresIn(){
		return expiresIn;
	}
	
	public String getAccessToken(){
		return accessToken;
	}
	
	public String getUid(){
		return uid;
	}
	
	public String getUserId(){
		return uid;
	}
	
	public boolean hasAccessToken(){
		return accessToken != null;
	}

	/**
	 * A key missing from the Bundle sets its field to null; returning this allows chaining
	 * straight into saveAuth().
	 */
	public QQPreferences updateFromBundle(Bundle mBaseResp) {
		accessToken = mBaseResp.getString(accessTokenKey);
		expiresIn = mBaseResp.getString(expiresInKey);
		uid = mBaseResp.getString(uidKey);
		return this;
	}
}
