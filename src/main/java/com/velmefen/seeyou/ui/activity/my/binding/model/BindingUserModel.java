/*
 * Serializable record of one account linked to a phone number: avatar URL, login and registration
 * times as strings, login type codes, nickname, a key/value text pair and a flag for the account
 * signed in now. Only the avatar getter adds behavior; the rest are plain accessors.
 */
package com.velmefen.seeyou.ui.activity.my.binding.model;

import java.io.Serializable;
import java.util.List;

public class BindingUserModel implements Serializable { //手机号详细页绑定精灵用户 字段
	private String headUrl;
	private String lastLoginTime;
	private List<Integer> loginTypes;
	private String nickName;
	private String regTime;
	private String textKey;
	private String textValue;
	private boolean isNowLogin;

	public String getHeadUrl() {
		// A missing avatar URL becomes an empty string and is stored, so callers such as the image
		// loader never get null from here.
		if(this.headUrl==null)
		{
			this.headUrl = "";
		}
		return headUrl;
	}

	public String getLastLoginTime() {
		return lastLoginTime;
	}

	public List<Integer> getLoginTypes() {
		return loginTypes;
	}

	public String getNickName() {
		return nickName;
	}

	public String getRegTime() {
		return regTime;
	}

	public String getTextKey() {
		return textKey;
	}

	public String getTextValue() {
		return textValue;
	}


	public boolean isNowLogin() {
		return isNowLogin;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public void setLastLoginTime(String lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}

	public void setLoginTypes(List<Integer> loginTypes) {
		this.loginTypes = loginTypes;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setNowLogin(boolean nowLogin) {
		isNowLogin = nowLogin;
	}

	public void setRegTime(String regTime) {
		this.regTime = regTime;
	}

	public void setTextKey(String textKey) {
		this.textKey = textKey;
	}

	public void setTextValue(String textValue) {
		this.textValue = textValue;
	}

}
