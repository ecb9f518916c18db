/*
 * A lazily created singleton that decides whether the current user must bind a phone number, and
 * opens the SMS binding screen when so. The rules combine the login type from AccountHelper, the
 * current account's contact email and third-party names, and switches from
 * AppConfigurationManager. tryEnterBindPhone calls shouldBindPhone and starts BindingByMsgActivity
 * only when it returns true; enterBindPhone does the same with from set to 1. A hospital city id
 * is also read from the "data_saver" preferences.
 */
package com.oblatia.youzijie.controller;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.velmefen.seeyou.account.util_seeyou.AccountHelper;
import com.velmefen.seeyou.ui.activity.my.binding.BindUiConfig;
import com.velmefen.seeyou.ui.activity.my.binding.BindingByMsgActivity;
import com.velmefen.seeyou.ui.activity.my.controller.UserBindPhoneControl;
import com.oblatia.framework.base.FrameworkApplication;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.youzijie.controller.user.AccountController;
import com.oblatia.youzijie.manager.AppConfigurationManager;
import com.oblatia.youzijie.manager.user.AccountManager;

/**
 * 用户登录相关
 */
public class BindPhoneController {
	private static final String PREF_NAME = "data_saver";

	/**
	 * Created on the first getInstance call, which also fixes the account manager and preferences
	 * for the rest of the process.
	 */
	private static BindPhoneController instance;

	private AccountManager accountManager;

	private SharedPreferences preferences;

	private BindPhoneController() {
		accountManager = (AccountManager) AccountController.getInstance().getAccountManager();
		preferences = QuavolixFramework.getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	private SharedPreferences.Editor preferencesEditor() {
		return preferences.edit();
	}

	public static BindPhoneController getInstance() {
		if (instance == null) {
			instance = new BindPhoneController();
		}
		return instance;
	}

	public AccountManager getAccountManager() {
		return this.accountManager;
	}

	public int getHospitalCityId() {
		// Returns 0 when no city id has been stored.
		return preferences.getInt("myc_hospital_city_id", 0);
	}

	/**
	 * 当前是否只有一个邮箱作为账号
	 */
	public boolean isEmailOnlyAccount() {
		AccountHelper accountHelper = AccountHelper.getInstance(FrameworkApplication.getContext());
		return isEmailLogin(FrameworkApplication.getContext()) && "email".equals(accountHelper.getUserLoginType());
	}

	/**
	 * 判断当前用户是否有绑定邮箱
	 */
	public boolean hasContactEmail(Context context) {
		// A null or empty contact email counts as not bound; the context argument is not used.
		if (StringUtils.isEmpty(accountManager.getCurrentAccount().getContactEmail())) {
			return false;
		}
		return true;
	}

	/**
	 * 判断是否为邮箱账号登录
	 */
	public boolean isEmailLogin(Context context) {
		// Uses the given context, while isEmailOnlyAccount and isThirdPartyLogin use the
		// application context.
		AccountHelper accountHelper = AccountHelper.getInstance(context);
		return accountHelper.getUserLoginType().equals("email");
	}

	/**
	 * 是否应该去绑定手机
	 */
	public boolean shouldBindPhone(Context context) {
		// True only when no phone is bound, the context is non-null, and one of three switches
		// applies: the all switch; the email switch with a contact email; or the platform switch
		// with a third-party binding. For example, with no phone, the all switch off, the email
		// switch on and a contact email set, the result is true.
		boolean noBinded = !UserBindPhoneControl.getInstance().hasPhone(context);
		if (noBinded) { // 还未绑定手机
			if (context == null) { //没有context 不跳转到绑定手机
				return false;
			}
			AppConfigurationManager manager = AppConfigurationManager.getInstance();
			boolean contactEmailForceBound = manager.isPhoneBindDoorOthersEmail(context) && hasContactEmail(context);
			boolean phoneBindDoorOthersBound = manager.isPhoneBindDoorOthersPlatform(context) && hasThirdPartyBinding(context);
			if (manager.isPhoneBindDoorOthersAll(context) || contactEmailForceBound || phoneBindDoorOthersBound) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 进入绑定手机界面
	 * 
	 * @return 是否已进入了绑定手机界面
	 */
	public boolean enterBindPhone(Activity activity) {
		BindUiConfig bindUiConfig = new BindUiConfig();
		bindUiConfig.from = 1;
		return tryEnterBindPhone(activity, bindUiConfig);
	}

	/**
	 * 尝试进入绑定手机界面
	 * 
	 * @return 是否已进入了绑定手机界面
	 */
	public boolean tryEnterBindPhone(Context context, BindUiConfig bindUiConfig) {
		// shouldBindPhone returns false for a null context, so the null branch always returns
		// false without starting an activity.
		boolean shouldBindPhone = shouldBindPhone(context);
		if (context == null) {
			return shouldBindPhone;
		}
		if (shouldBindPhone) {
			BindingByMsgActivity.enterActivity(context, bindUiConfig);
		}
		return shouldBindPhone;
	}

	/**
	 * 检测是否已绑定第三方
	 */
	public boolean hasThirdPartyBinding(Context context) {
		// sina is true when the Sina binding is empty, while wx and qq are true when set, so the
		// result is false only when all three are empty. For example, a WeChat name alone gives
		// true.
		boolean sina = StringUtils.isEmpty(accountManager.getCurrentAccount().getBindingSina());
		boolean wx = !StringUtils.isEmpty(accountManager.getCurrentAccount().getBindingWechatName());
		boolean qq = !StringUtils.isEmpty(accountManager.getCurrentAccount().getBindingQqName());
		if (sina && !wx && !qq) {
			return false;
		}
		return true;
	}

	/**
	 * 判断是否为第三方登录（qq、新浪、微信）
	 */
	public boolean isThirdPartyLogin() {
		AccountHelper accountHelper = AccountHelper.getInstance(FrameworkApplication.getContext());
		return "qq".equals(accountHelper.getUserLoginType())
				|| "sina".equals(accountHelper.getUserLoginType())
				|| "wechat".equals(accountHelper.getUserLoginType());
	}

	/**
	 * 判断当前登录用户是否需要提示绑定
	 * 
	 * @return false 表示不需要弹出
	 */
	public boolean shouldPromptBinding() {
		// Unlike shouldBindPhone, this ignores whether a phone is bound and ignores the all
		// switch, and it checks login types rather than bound accounts.
		AppConfigurationManager mAppConfigurationManager = AppConfigurationManager.getInstance();
		Context mContext = FrameworkApplication.getContext();
		boolean force = mAppConfigurationManager.isPhoneBindDoorOthersEmail(mContext) && isEmailOnlyAccount();
		boolean force2 = mAppConfigurationManager.isPhoneBindDoorOthersPlatform(mContext) && isThirdPartyLogin();
		return force || force2;
	}
}
