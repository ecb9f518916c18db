/*
 * Checks password strings: one method tests for the literal "None", and the other enforces a
 * length of 6 to 16 characters. The second also rejects passwords made only of letters or only of
 * digits, optionally showing a toast for the failure.
 */
package com.velmefen.seeyou.account.utils;

import android.content.Context;

import com.oblatia.framework.ui.utils.ToastUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PasswordUtil {
	
	/**
	 * 密码是否为None值
	 */
	public static boolean isNoneValue(String password){
		boolean isNoneValue = false;
		
		// password must not be null, since trim() is called on it; " None " with spaces also
		// counts.
		if("None".equals(password.trim())){
			isNoneValue = true;
		}
		
		return isNoneValue;
	}
	
	public static boolean validatePassword(Context mContext, String input_password,boolean isShowToast){
		try {
			// Null or empty input fails without any toast, even when isShowToast is true.
			if(input_password==null ||"".equals(input_password)){
				return false;
			}
			
			if (input_password.length() < 6 || input_password.length() > 16) {
				if(isShowToast){
					ToastUtils.showToastDefault(mContext,
							"密码位数为6-16位哟~");
				}
				
				return false;
			}
			Pattern pattern = Pattern.compile("^[A-Za-z]{6,16}$");
			Matcher matcher = pattern.matcher(input_password);
			if (matcher.matches()) {
				if(isShowToast){
					ToastUtils.showToastDefault(mContext,
							"请使用数字+字母的形式,提高密码安全性哦~");
				}
				
				return false;
			}
			// "abcdef" fails the letters-only check above and "123456" fails this one, while
			// "abc123" passes both. Any mix containing symbols, such as "ab!@#$", also passes.
			Pattern pattern2 = Pattern.compile("^[0-9]{6,16}$");
			Matcher matcher2 = pattern2.matcher(input_password);
			if (matcher2.matches()) {
				if(isShowToast){
					ToastUtils.showToastDefault(mContext,
							"请使用数字+字母的形式,提高密码安全性哦~");
				}
				
				return false;
			}

		} catch (Exception e) {
			// An exception is printed and falls through to return true.
			e.printStackTrace();
		}
		return true;
	}
	
}
