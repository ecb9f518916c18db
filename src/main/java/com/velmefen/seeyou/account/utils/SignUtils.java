/*
 * Builds a short sign code: the MD5 of the time followed by the phone number, upper-cased and cut
 * to its first six characters. If any step throws, the result is an empty string.
 */
package com.velmefen.seeyou.account.utils;

import com.oblatia.sdk.core.MD5Utils;

public class SignUtils {
	public static final String SIGN_KEY = "YOUR_SIGN_KEY";
	
	public static String buildSignCode(String time,String phoneNumber) {
		String result = "";
		try {
			String input = time + phoneNumber;
			input = MD5Utils.getMD5(input);
			input = input.toUpperCase();
			result = input.substring(0, 6);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
}
