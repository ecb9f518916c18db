/*
 * Holds the real and virtual session values kept in the private `user` preferences file. The
 * constructor loads a snapshot, `save` writes it back and mirrors it into `BeanManager`, and
 * `clear` resets it. Each instance is independent, so writes made through one are not seen by
 * another that already exists.
 */
package com.velmefen.seeyou.ui.activity.user;

import android.content.Context;
import android.content.SharedPreferences;

import com.velmefen.supportlib.BeanManager;

public class UserModel {
	public static int NO_VALUE_SENTINEL = -321;

	public int userId = 0;
	public int diaryNumber = -1;
	public String authenticationToken = null;
	public int isLogin = -1;

	public int virtualUserId;
	public String virtualAuthenticationToken;

	/**
	 * Defaults when nothing is stored: user id 0, diary number -1, login flag -1 and null tokens.
	 * These are the values `UserController` tests against.
	 */
	public UserModel(Context context) {
		SharedPreferences settings = context.getApplicationContext().getSharedPreferences("user", Context.MODE_PRIVATE);

		userId = settings.getInt("user_id", 0);
		diaryNumber = settings.getInt("diary_number", -1);
		isLogin = settings.getInt("is_login", -1);
		authenticationToken = settings.getString("authentication_token", null);

		virtualUserId = settings.getInt("user_id_virtual", 0);
		virtualAuthenticationToken = settings.getString("authentication_token_virtual", null);
	}

	/**
	 * Checks the stored flag for exactly 1, while `UserController.isLoggedIn` checks the token
	 * instead.
	 */
	public boolean isLoggedIn() {
		return isLogin == 1;
	}

	public boolean hasAuthenticationToken() {
		return authenticationToken != null;
	}

	public boolean hasVirtualToken() {
		return virtualAuthenticationToken != null;
	}

	public void save(Context context) {
		// Does nothing when both tokens are null, so a model with no token cannot overwrite the
		// stored ids.
		if (hasAuthenticationToken() || hasVirtualToken()) {
			SharedPreferences settings = context.getSharedPreferences("user", Context.MODE_PRIVATE);
			SharedPreferences.Editor user_editor = settings.edit();
			user_editor.putInt("user_id", userId).commit();
			user_editor.putInt("diary_number", diaryNumber).commit();
			// Not committed on its own line; the next `commit` on the same editor flushes it.
			user_editor.putInt("is_login", isLogin);
			user_editor.putString("authentication_token", authenticationToken).commit();
			user_editor.putInt("user_id_virtual", virtualUserId).commit();
			user_editor.putString("authentication_token_virtual", virtualAuthenticationToken).commit();
			//将用户信息传递给BeanManager
			BeanManager.getInstance().setUserId(context, userId);
			BeanManager.getInstance().setAuthToken(context, authenticationToken);
			BeanManager.getInstance().setVirtualUserId(context, virtualUserId);
			BeanManager.getInstance().setVirtualAuthToken(context, virtualAuthenticationToken);
		}
	}

	public UserModel clear(Context context) {
		// Ids become -1 rather than the constructor default 0, and every key is written
		// unconditionally, unlike in `save`.
		this.userId = -1;
		this.diaryNumber = -1;
		this.authenticationToken = null;
		this.isLogin = -1;
		this.virtualUserId = -1;
		this.virtualAuthenticationToken = null;
		SharedPreferences settings = context.getSharedPreferences("user", Context.MODE_PRIVATE);
		SharedPreferences.Editor user_editor = settings.edit();
		user_editor.putInt("user_id", userId).commit();
		user_editor.putInt("diary_number", diaryNumber).commit();
		user_editor.putInt("is_login", isLogin);
		user_editor.putString("authentication_token", authenticationToken).commit();
		user_editor.putInt("user_id_virtual", virtualUserId).commit();
		user_editor.putString("authentication_token_virtual", virtualAuthenticationToken).commit();
		return this;
	}

}
