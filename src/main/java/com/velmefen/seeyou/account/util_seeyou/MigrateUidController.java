/*
 * Copies the real and virtual user ids, with their tokens, from older shared-preference keys into
 * AccountHelper. A "hasMigrate" boolean kept through PrefBase makes the copy run once. Each legacy
 * pair is blanked before it is parsed. The flag is set after both pairs are handled, whether or
 * not they parsed.
 */
package com.velmefen.seeyou.account.util_seeyou;

import android.content.Context;
import android.text.TextUtils;

import com.oblatia.framework.base.FrameworkApplication;
import com.oblatia.framework.io.PrefBase;
import com.oblatia.framework.io.SharedPreferencesUtil;

public class MigrateUidController {
	private static MigrateUidController instance;
	private static Context context ;
	public static MigrateUidController getInstance(){
		if(instance ==null){
			context = FrameworkApplication.getContext();
			instance = new MigrateUidController();
		}
		return instance;
	}
	
	
	public void migrateUserIds(){
		AccountHelper accountHelper = AccountHelper.getInstance(context);
		PrefBase prefBase = new PrefBase(context);
		boolean hasMigrate = prefBase.getBoolean("hasMigrate", false);
		// 迁移旧有数据
		if(!hasMigrate){
			String id = SharedPreferencesUtil.getString("user_Id", context);
			String virtual_id = SharedPreferencesUtil.getString("user_Id_virtual", context);
			String token = SharedPreferencesUtil.getString("user_Id_token", context);
			String virtual_token = SharedPreferencesUtil.getString("user_Id_virtual_token", context);
			
			// An empty value or "0" means no id was stored, so that pair is left untouched.
			if (!TextUtils.isEmpty(virtual_id) &&!"0".equals(virtual_id)) {
				// The id and token are blanked before parsing, so a value that is not a number,
				// such as "abc", is printed as an exception and then lost.
				SharedPreferencesUtil.saveString("user_Id_virtual", "", context);
				SharedPreferencesUtil.saveString("user_Id_virtual_token", "", context);
				int virtual_uid = 0;
				try {
					virtual_uid = Integer.parseInt(virtual_id);
					accountHelper.saveVirtualUserId(virtual_uid, virtual_token);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} 
			// The real id goes through the same blank-then-parse steps as the virtual one.
			if (!TextUtils.isEmpty(id) &&!"0".equals(id)) {
				SharedPreferencesUtil.saveString("user_Id", "", context);
				SharedPreferencesUtil.saveString("user_Id_token", "", context);
				int uid = 0;
				try {
					uid = Integer.parseInt(id);
					accountHelper.saveUserId(uid, token);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Written even when either parse failed, so the legacy keys are never read again.
			prefBase.putBoolean("hasMigrate", true);
		}
	}
	
	
	
}
