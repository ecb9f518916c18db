/*
 * Gives subclasses the BeanManager context and reads the current user id through UserController.
 */
package com.velmefen.seeyou.ui.activity.user;

import android.content.Context;

import com.velmefen.supportlib.BeanManager;

public class UserBaseManager {

	protected Context context = BeanManager.getInstance().getContext();
	
	public int getUserId(){
		return UserController.getInstance().getUserId(context);
	}
}
