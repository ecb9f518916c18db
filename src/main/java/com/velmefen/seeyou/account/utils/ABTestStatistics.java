/*
 * Maps the current login state to a numeric login way and reports login-related A/B test events
 * with it. getLoginWay reads UserController and AccountHelper. Each report method first checks the
 * static enabled switch. It then builds a single-entry map under "loginWay" and posts it through
 * an ILoginCallback created by ProtocolInterpreter.
 */
package com.velmefen.seeyou.account.utils;

import com.velmefen.seeyou.account.protocol.ILoginCallback;
import com.velmefen.seeyou.account.util_seeyou.AccountHelper;
import com.velmefen.seeyou.ui.activity.user.controller.UserController;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.summer.ProtocolInterpreter;

import java.util.HashMap;

public class ABTestStatistics {

	public static final String KEY_LOGIN_WAY = "loginWay";

	public static final int LOGIN_WAY_QQ = 1;
	public static final int LOGIN_WAY_SINA = 2;
	public static final int LOGIN_WAY_EMAIL = 3;
	public static final int LOGIN_WAY_PHONE = 4;
	public static final int LOGIN_WAY_WECHAT = 5;
	public static final int LOGIN_WAY_UNBOUND = 9;
	public static final int LOGIN_WAY_PHONE_ALT = 10;

	public static final String EVENT_CHECK_LOGIN = "check_login";
	public static final String EVENT_LOGIN_SUCCESS = "login_success";
	public static final String EVENT_SIGN_OUT = "sign_out";

	/**
	 * A global switch: when false, every report method returns before building or posting
	 * anything.
	 */
	public static boolean enabled = true;

	/** Set by the login screen: whether this login was opened from the guide. */
	public static boolean isFromGuide;

	/**
	 * Logged out but local-only gives 9. When logged in, the stored type string is mapped, and
	 * "phone" gives 10 if isSimLogin is true, otherwise 4. Every other case gives -1, including a
	 * null or unrecognized type and logged out without local-only.
	 */
	public static int getLoginWay() {
		if (!UserController.getInstance().isLoggedIn(
				QuavolixFramework.getContext())) {
			if (UserController.getInstance().isLocalOnly(
					QuavolixFramework.getContext())) {
				return LOGIN_WAY_UNBOUND;
			}
		} else {
			AccountHelper accountHelper = AccountHelper.getInstance(QuavolixFramework.getContext());
			String type = accountHelper.getUserLoginType();
			if (type != null) {
				if (type.equals("qq")) {
					return LOGIN_WAY_QQ;
				} else if (type.equals("sina")) {
					return LOGIN_WAY_SINA;
				} else if (type.equals("email")) {
					return LOGIN_WAY_EMAIL;
				} else if (type.equals("phone")) {
					return accountHelper.isSimLogin() ? LOGIN_WAY_PHONE_ALT
							: LOGIN_WAY_PHONE;
				} else if (type.equals("wechat")) {
					return LOGIN_WAY_WECHAT;
				}
			}
		}
		return -1;
	}

	/**
	 * 上报 check_login 事件
	 */
	public static void reportCheckLogin(int loginWay) {
		if (!enabled) {
			return;
		}
		// Unlike the other two reports, the way comes from the caller rather than from
		// getLoginWay.
		HashMap<String, Object> attrs = new HashMap<String, Object>();
		attrs.put(KEY_LOGIN_WAY, loginWay);

		ProtocolInterpreter.getDefault().create(ILoginCallback.class).postABTestCustomEvent(EVENT_CHECK_LOGIN,
				attrs);
	}

	/**
	 * 用户登录成功，触发该事件
	 */
	public static void reportLoginSuccess() {
		if (!enabled) {
			return;
		}
		HashMap<String, Object> attrs = new HashMap<String, Object>();
		// Computed when called, so it reflects the account state at that moment.
		attrs.put(KEY_LOGIN_WAY, getLoginWay());

		ProtocolInterpreter.getDefault().create(ILoginCallback.class).postABTestCustomEvent(
				EVENT_LOGIN_SUCCESS, attrs);
	}

	public static void reportSignOut() {
		if (!enabled) {
			return;
		}
		// Posted only when the id is flagged new and the login date is today; otherwise nothing is
		// sent.
		if (AccountHelper.getInstance(QuavolixFramework.getContext()).isNewId()
				&& AccountHelper.getInstance(QuavolixFramework.getContext()).isLoginDateToday()) {
			HashMap<String, Object> attrs = new HashMap<String, Object>();
			attrs.put(KEY_LOGIN_WAY, getLoginWay());

			ProtocolInterpreter.getDefault().create(ILoginCallback.class).postABTestCustomEvent(EVENT_SIGN_OUT,
					attrs);
		}
	}

}
