/*
 * Stores per-user account settings in a preference file named "config_user" plus the user id, plus
 * a few values kept outside that file. The shared instance is built from the application context,
 * and construction first runs the legacy token migration. getTokenByIndex and getUserJson read
 * JSON through FastPersistenceDAO; on failure they fall back to an empty Token or null, and
 * getMode builds on getUserJson. selectConfig and resetUserData switch which user's file later
 * reads and writes go to.
 */
package com.velmefen.seeyou.account.util_seeyou;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.velmefen.seeyou.ui.activity.user.controller.UserController;
import com.velmefen.seeyou.ui.activity.user.login.model.Token;
import com.oblatia.framework.io.FastPersistenceDAO;
import com.oblatia.framework.io.PrefBase;
import com.oblatia.framework.io.SharedPreferencesUtil;

import org.json.JSONObject;

public class UserDao extends PrefBase {

	public static final String CONFIG_PREFIX = "config_user";
	private final Context context3;
	private static UserDao instance;

	public UserDao(Context context) {
		super(context);
		context3 = context;
		// The migration is called on every construction; migrateAllTokens itself returns early
		// once its done flag is set.
		migrateLegacyAccount();
	}


	public static UserDao getSharedInstance(Context context) {
		synchronized (UserDao.class) {
			if (instance == null) {
				// The application context is held instead of the caller's, so the singleton does
				// not keep an Activity alive.
				Context mContext = context.getApplicationContext();
				instance = new UserDao(mContext);
				int userid = UserController.getInstance().getCurrentUserId(
						mContext);
				// For current user id 57 the file name becomes "config_user57".
				instance.setPrefName(CONFIG_PREFIX + userid);
			}
		}
		return instance;
	}

	
	/**
	 * The key is "token" plus user id plus index with no separator, so user 12 with index 3 reads
	 * "token123". The method never returns null: missing or unparseable JSON yields a new empty
	 * Token.
	 */
	public Token getTokenByIndex(int index){
		Token token = null;
		int userid = UserController.getInstance().getCurrentUserId(context3);
		String json = FastPersistenceDAO.getString(context3, "token" + userid + index);
		try {
			token = JSON.parseObject(json, Token.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(token == null){
			token = new Token();
		}
		return token;
	}

	/**
	 * user_myid goes through SharedPreferencesUtil, not this per-user file, so one value is shared
	 * by all users.
	 */
	public String getMyId() {
		return SharedPreferencesUtil.getString("user_myid", context3);
	}

	/**
	 * Returns null when "account_result" is missing or is not a JSON object; optJSONObject also
	 * gives null when it has no "user" object.
	 */
	public JSONObject getUserJson() {
		JSONObject userJson = null;
		try {
			String data = FastPersistenceDAO.getString(context3, "account_result");
			JSONObject account_result = new JSONObject(data);
			userJson = account_result.optJSONObject("user");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return userJson;
	}

	/**
	 * Clears the current user's file, then points the instance at "config_user0", so isDataMoved
	 * is written after the switch.
	 */
	public void resetUserData() {
		clear();
		selectConfig(0);
		putBoolean("isDataMoved", true);
	}

	@Deprecated
	public void migrateLegacyAccount() {
		MigrateAccountController.getInstance().migrateAllTokens();
	}
	
	/**
	 * Changes the name on the static shared instance, not on the object this is called on.
	 */
	public void selectConfig(int userId) {

		instance.setPrefName(CONFIG_PREFIX + userId);
	}

	public void setThirdAvatar(int way, String avatar) {
		putString("avatar_third_" + way, avatar);
	}

	public void setCompletePhoneBinding(String number) {
		putString("user_complete_phone_binding", number);
	}

	public void setMainAccountName(String accountName) {
		putString("user_main_account_name", accountName);
	}

	public void setMainAccount(String account) {
		putString("user_main_account", account);
	}

	public void setUserNameEmail(String name) {
		putString("user_name_email", name);
	}

	public void setPhoneBinding(String number) {
		putString("user_phone_binding", number);
	}

	public void setPhoneBindingNationCode(String phone_binding_national_code) {
		putString("user_phone_binding_nation_code", phone_binding_national_code);
	}

	public void setMyId(String myid) {
		SharedPreferencesUtil.saveString("user_myid", myid, context3);
	}

	public void setUserIdToken(String token) {
		putString("user_Id_token", token);
	}

	public String getUserIdToken() {
		return getString("user_Id_token", "");
	}
	
	public void setVirtualUserIdToken(String token) {
		putString("user_Id_virtual_token", token);
	}

	public String getVirtualUserIdToken() {
		return getString("user_Id_virtual_token", "");
	}

	public String getThirdAvatar(int way) {
		return getString("avatar_third_" + way, "");
	}

	public String getCompletePhoneBinding() {
		return getString("user_complete_phone_binding", "");
	}

	public String getMainAccountName() {
		return getString("user_main_account_name", "");
	}

	public String getMainAccount() {
		return getString("user_main_account", "");
	}

	public String getUserNameEmail() {
		return getString("user_name_email", "");
	}

	public String getPhoneBinding() {
		return getString("user_phone_binding", "");
	}

	public String getPhoneBindingNationCode() {
		return getString("user_phone_binding_nation_code", "");
	}
	
	/**
	 * Gives 0 when no user JSON exists; optInt also gives 0 when "mode" is absent or not numeric.
	 */
	public int getMode(){
		JSONObject userJson = getUserJson();
		return userJson == null ? 0 : userJson.optInt("mode");
	}
	
	
}
