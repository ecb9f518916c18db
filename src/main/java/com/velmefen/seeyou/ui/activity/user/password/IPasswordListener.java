/*
 * Callbacks passed to PswdController.handleResult by the password web screens: saved user JSON,
 * cancel, result, completion.
 */
package com.velmefen.seeyou.ui.activity.user.password;

/**
 * 
 * 
 * 密码回调，对应ChangePasswordActivity
 */
public interface IPasswordListener {
		/**携带用户信息json的回调*/
		public void onUserDataSaved(String json);
		/**取消事件的回调*/
		public void onCancel();
        public void onResult(String result);
        public void onComplete();
}
