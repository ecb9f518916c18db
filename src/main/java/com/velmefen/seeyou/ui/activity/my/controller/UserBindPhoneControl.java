/*
 * Phone-binding account helpers: masking phone numbers for display, checking through UserDao and
 * AccountHelper whether the user has a bound phone or an email or phone main account, and routing
 * to SMS validation or the bind screen. The static instance is built lazily on the application
 * context, while the public constructor also allows separate instances.
 */
package com.velmefen.seeyou.ui.activity.my.controller;

import android.content.Context;

import com.velmefen.seeyou.account.util_seeyou.AccountHelper;
import com.velmefen.seeyou.account.util_seeyou.UserDao;
import com.velmefen.seeyou.ui.activity.my.binding.BindUiConfig;
import com.velmefen.seeyou.ui.activity.my.binding.BindingByMsgActivity;
import com.velmefen.seeyou.ui.activity.my.myprofile.accountsafe.SendSmsValidateActivity;
import com.oblatia.framework.base.FrameworkApplication;
import com.oblatia.sdk.core.StringUtils;

/**
 * 用户绑定手机 business
 */
public class UserBindPhoneControl {

	private final Context context;
	private static UserBindPhoneControl instance;

	public UserBindPhoneControl(Context context) {
		this.context = context;
	}

	/**
	 * 获取UserBindPhoneControl单例
	 */
	public static UserBindPhoneControl getInstance() {
		if (instance == null) {
			Context context = FrameworkApplication.getContext();
			instance = new UserBindPhoneControl(context);
		}
		return instance;
	}

	/**
	 * 生成由count个ch组成的字符串
	 */
	private String repeatChar(int count, char ch) {
		StringBuilder sb = new StringBuilder();
		// A count of zero or less appends nothing and returns an empty string.
		for (int i = 0; i < count; i++) {
			sb.append(ch);
		}
		return sb.toString();
	}

	/**
	 * Masks the middle of a phone number for display, keeping the first three and the last four
	 * digits: 13812345678 gives 138****5678. Shorter numbers are shown as they are.
	 */
	public String formatPhone(String phone) {
		if (phone == null || phone.length() < 7) {
			return phone;
		}
		return phone.substring(0, 3) + repeatChar(phone.length() - 7, '*') + phone.substring(phone.length() - 4);
	}

	/**
	 * 双重验证：进入绑定手机环节
	 */
	public void startDoubleValidate(Context mContext) {
        BindUiConfig bindUiConfig = new BindUiConfig();
        bindUiConfig.from = 5;
        bindUiConfig.isDoubleValidate = true;
        BindingByMsgActivity.enterActivity(mContext,bindUiConfig);
	}

	/**
	 * 验证手机
	 * 
	 * @param mContext
	 * @param isNeedBind
	 *            是否需要绑定原手机
	 * @param isEditPhone
	 */
	public void validatePhone(Context mContext,boolean isNeedBind,boolean isEditPhone) {
		String phoneNumber = UserDao.getSharedInstance(mContext).getPhoneBinding();

		// A bound phone goes to SMS validation; with none, the bind screen opens only when
		// isNeedBind is true, and otherwise nothing happens.
		if (!StringUtils.isEmpty(phoneNumber)){

			SendSmsValidateActivity.enterActivity(mContext,phoneNumber,isNeedBind, isEditPhone);

		} else if (isNeedBind){
			startDoubleValidate(mContext);
		}
	}

	/**
	 * 是否用主邮箱登录的
	 * 
	 * @return true:是；false:否
	 */
	public boolean isEmailAccount(Context mContext){
		// equals is called on getMainAccount's result, so it must be non-null here; isPhoneLogin
		// compares the other way round and returns false on null.
		return (UserDao.getSharedInstance(mContext).getMainAccount()
				.equals("email"));
	}

	/**
	 * 是否有手机号
	 */
	public boolean hasPhone(Context mContext){
		return !StringUtils.isEmpty(UserDao
				.getSharedInstance(mContext).getPhoneBinding());
	}

	/**
	 * 是否有手机号或者是主邮箱为邮箱
	 * 
	 * @param context
	 * @return true:是；false:否
	 */
	public boolean hasPhoneOrEmailAccount(Context context){
		// When a phone is bound, the main account is not read at all.
		return (hasPhone(context) || isEmailAccount(context));
	}

	/**
	 * 主账号是否为手机号
	 */
	public boolean isPhoneAccount(Context mContext){
		return (UserDao.getSharedInstance(mContext).getMainAccount().equals("phone"));
	}

	/**
	 * 判断登录是否用的手机号登录的
	 * 
	 * @param context
	 * @return true:是；false:否
	 */
	public boolean isPhoneLogin(Context context){
		String lastLoginType = AccountHelper.getInstance(context)
				.getUserLoginType();
		return "phone".equals(lastLoginType);
	}

	/**
	 * 手机号中间部分用*遮盖
	 * 
	 * @param phoneNumber
	 *            遮盖前
	 * @return 遮盖后
	 */
	public String maskPhone(String phoneNumber) {
		StringBuilder maskedPhone = new StringBuilder();
		if (!StringUtils.isEmpty(phoneNumber)){
			int phoneLength = phoneNumber.length();
			int prefixLength = 3;
			// Keeps three leading and two trailing characters: 13812345678 gives 138******78,
			// unlike formatPhone, which keeps four at the end.
			int postfixLength = 2;

			int maskStartPos = prefixLength;
			int maskEndPos = phoneLength - postfixLength;
			if (prefixLength > phoneLength){
				maskStartPos = phoneLength / 2;
			}
			// For short input the mask range can invert, e.g. length 4 gives start 3 and end 2;
			// moving the end up to the start leaves zero stars, so 1234 comes back unchanged, as
			// does any number of five or fewer digits.
			if (maskStartPos > maskEndPos){
				maskEndPos = maskStartPos;
			}

			String prefix = phoneNumber.substring(0, maskStartPos);
			String postfix = phoneNumber.substring(maskEndPos, phoneLength);
			String mask = repeatChar(maskEndPos - maskStartPos, '*');
			maskedPhone.append(prefix);
			maskedPhone.append(mask);
			maskedPhone.append(postfix);
		}
		// Null or empty input returns an empty string.
		return maskedPhone.toString();
	}

}
