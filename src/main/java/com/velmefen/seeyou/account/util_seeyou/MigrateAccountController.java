/*
 * Moves tokens saved in an older JSON format into the current Token storage, and once a user is
 * logged in, schedules one delayed fetch of binding info. migrateAllTokens walks a fixed list of
 * way codes. For each one, migrateOldToken reads the legacy entry, converts it, saves it and then
 * deletes it. An AccountHelper flag makes the whole pass run once. The singleton captures the
 * application context on its first getInstance call, and every method reads that static context.
 */
package com.velmefen.seeyou.account.util_seeyou;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.velmefen.seeyou.ui.activity.my.binding.BindingController;
import com.velmefen.seeyou.ui.activity.user.controller.UserController;
import com.velmefen.seeyou.ui.activity.user.login.model.Token;
import com.oblatia.framework.base.FrameworkApplication;
import com.oblatia.framework.io.SharedPreferencesUtil;

public class MigrateAccountController {
	private static MigrateAccountController instance;
	private static Context context ;
	public static MigrateAccountController getInstance(){
		if(instance ==null){
			context = FrameworkApplication.getContext();
			instance = new MigrateAccountController();
		}
		return instance;
	}
	
	/**
	 * 把 saver 中旧格式的 token 迁移为新的 Token 保存
	 */
	private void migrateOldToken(int way){
		try {
			Token token = new Token();
			SharedPreferences sp = context.getSharedPreferences("saver", Context.MODE_PRIVATE);
			// Legacy entries are keyed "s" plus the way code, so way 4 reads key "s4" from the
			// "saver" preference file.
			String key = "s"+way;
			String value = sp.getString(key, "");
			if(!TextUtils.isEmpty(value)){
				Token.TokenOld tokenold = JSON.parseObject(value, Token.TokenOld.class);
				copyFromOldToken(token,tokenold);
				token.save(context);
				// The legacy key is removed only after save returns; if parsing or saving throws,
				// the entry stays in place.
				sp.edit().remove(key).apply();
			}
		}catch (Exception e){
			e.printStackTrace();
		}

	}
	
	/**
	 * Two old fields have different names: expires_in maps to expires and access_token to token.
	 * The other fields carry over by name. Returns the same object it was given.
	 */
	private static Token copyFromOldToken(Token newToken,Token.TokenOld oldToken){
		newToken.uid = oldToken.uid;
		newToken.expires = oldToken.expires_in;
		newToken.gender = oldToken.gender;
		newToken.name = oldToken.name;
		newToken.token = oldToken.access_token;
		newToken.unionid = oldToken.unionid;
		return newToken;
	}
	
	public void migrateAllTokens(){
		AccountHelper accountHelper = AccountHelper.getInstance(context);
		if(accountHelper.isUserMigrate()){
			return;
		}
		int way [] = new int[] {2,4,1};
		for(int i=0;i<way.length;i++){
			migrateOldToken(way[i]);
		}
		// The done flag is set after the loop even when one way failed, because migrateOldToken
		// catches and prints its own exceptions.
		accountHelper.setUserMigrate(true);
	}
	
	/***
	 * 迁移完以后，自动开启一个定时任务进行下载绑定信息
	 */
	public void scheduleBinding() {



		boolean isLogin = UserController.getInstance().isLoggedIn(context);
		boolean scheduled = SharedPreferencesUtil.getBoolean(context, "hasMigrate",false);
		// Runs only for a logged-in user whose "hasMigrate" flag is still false.
		if(isLogin && !scheduled){
			// 开启一个延迟调用
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// 取得最新的绑定信息
					BindingController.getInstance(context).fetchBindingInfo(context, null);
					// The flag is written only when the runnable runs, 5000 ms after posting, and
					// it takes effect from then on.
					SharedPreferencesUtil.saveBoolean(context, "hasMigrate", true);  //防止重复被调用
				}
			}, 5000);

		}
		
	}
	
}
