/*
 * Holds one login account record and translates between three type vocabularies: the userType
 * string (qq, sina, email, phone, wechat), the legacy numeric mAccountType, and the LOGIN_WAY_*
 * codes. The constructors store userType and derive mAccountType from it. getLoginWay derives the
 * login way from userType plus mIsSimLogin, and the is* checks and getLoginTypeName all build on
 * it. save serializes the object to JSON with fastjson on a background task, AES-encrypts it and
 * writes it under UnionLoginController's cache file name. Public fields are the serialized state,
 * so renaming one changes the stored JSON.
 */
package com.velmefen.seeyou.account.unionlogin;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.velmefen.seeyou.ui.activity.user.login.controller.UnionLoginController;
import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.utils.UIDiskCacheUtils;
import com.oblatia.sdk.common.task.TaskManager;
import com.oblatia.sdk.core.AESUtils;
import com.oblatia.sdk.core.FileUtils;
import com.oblatia.sdk.core.StringUtils;

import java.io.Serializable;

/**
 * 本类描述: 统一登录实体类
 */
public class UnionLoginBean implements Serializable {
	/** 登录方式，腾讯QQ登录 **/
	public static final int LOGIN_WAY_QQ = 1;
	/** 登录方式，新浪微博登录 **/
	public static final int LOGIN_WAY_WEIBO = 2;
	/** 登录方式，邮箱登录 **/
	public static final int LOGIN_WAY_EMAIL = 3;
	/** 登录方式，手机号登录 **/
	public static final int LOGIN_WAY_PHONE_PWD = 4;
	/** 登录方式，手机短信登录 */
	public static final int LOGIN_WAY_PHONE_SMS = 10;
	/** 登录方式，微信登录 **/
	public static final int LOGIN_WAY_WECHAT = 5;
	/** 登录方式.返欢登录 */
	public static final int LOGIN_WAY_FANHUAN = 6;
	/** 登录方式，一键登录 **/
	public static final int LOGIN_WAY_ONE_KEY = 7;
	/** 登录方式，淘宝登录 **/
	public static final int LOGIN_WAY_TAOBAO = 8;
	/** 登录方式，虚拟账号 **/
	public static final int LOGIN_WAY_VIRTUAL_ID = 9;

	/** 账号类型，手机号登录 **/
	public static final int TYPE_PHONE = 1;
	/** 账号类型，腾讯QQ登录 **/
	public static final int TYPE_QQ = 2;
	/** 账号类型，新浪微博登录 **/
	public static final int TYPE_WEIBO = 3;
	/** 账号类型，微信登录 **/
	public static final int TYPE_WEIXIN = 4;
	/** 账号类型，邮箱登录 **/
	public static final int TYPE_Email = 5;

	public String mAppName = ""; // 应用名称
	@Deprecated
	public int mAccountType = TYPE_PHONE; // 账号类型
	public String mAccountName = ""; // 账号昵称
	public String mAvatar = ""; // 账号头像
	public String mUserId = ""; // 用户ID
	public String mToken = ""; // 账号令牌
	public String userType = ""; // 登录类型
	public boolean mIsSimLogin = false;// 是否为短信登录，默认否
	public boolean isOneKeyLogin = false; // 是否为一键登录，默认否
	public long mLastLoginTime = 0; // 最后登录时间
	public String nickName = "";
	public String phone = "";
	public String completePhone = "";
	public String email = "";
	public boolean isv804NewDataType = false;// 是否为新数据类型
	public boolean isLocal;
	public boolean isPastdue;
	public String nation_code = "";

	/**
	 * A null userType throws NullPointerException. Unknown values, including "phone" and "", fall
	 * back to TYPE_PHONE; for example "sina" gives TYPE_WEIBO (3).
	 */
	public static int getAccountType(String userType) {
		if (userType.equals("qq")) {
			return TYPE_QQ;
		} else if (userType.equals("email")) {
			return TYPE_Email;
		} else if (userType.equals("wechat")) {
			return TYPE_WEIXIN;
		} else if (userType.equals("sina")) {
			return TYPE_WEIBO;
		} else {
			return TYPE_PHONE; // 手机号归纳为TYPE_PHONE
		}
	}

	/**
	 * 获取账号类型名称
	 * @return
	 */
	@Deprecated
	public String getAccountString() {
		String result = "";

		// TYPE_PHONE and unknown types both yield an empty name.
		switch (mAccountType) {
			case TYPE_PHONE:
				break;
			case TYPE_QQ:
				result = "QQ";
				break;
			case TYPE_WEIBO:
				result = "微博";
				break;
			case TYPE_Email:
				result = "邮箱";
				break;
			case TYPE_WEIXIN:
				result = "微信";
				break;
			default:
				break;
		}

		return result;
	}

	/**
	 * 兼容老的数据登录类型
	 * 
	 * @return
	 */
	private static String getUserBoType(int accountType) {
		String result = "";
		// Reverse of getAccountType: each TYPE_* maps back to a string getAccountType accepts, and
		// any unknown value becomes "phone", so a round trip lands on a valid type.
		switch (accountType) {
			case TYPE_PHONE:
				result = "phone";
				break;
			case TYPE_QQ:
				result = "qq";
				break;
			case TYPE_WEIBO:
				result = "sina";
				break;
			case TYPE_Email:
				result = "email";
				break;
			case TYPE_WEIXIN:
				result = "wechat";
				break;
			default:
				result = "phone";
				break;
		}
		return result;
	}

	public UnionLoginBean() {

	}

	/**
	 * Parameters land in fields with other names: nickName is stored in mAvatar and headerPic in
	 * mUserId, so callers must pass the avatar and user ID in those positions. A null loginType
	 * throws inside getAccountType.
	 */
	public UnionLoginBean(String appName, String loginType, String accountName, String nickName, String headerPic,
			String token, boolean isSimLogin, boolean isOneKeyLogin){
		super();
		this.mAppName = appName;
		this.userType = loginType;
		this.mAccountType = UnionLoginBean.getAccountType(loginType);
		this.mAccountName = accountName;
		this.mAvatar = nickName;
		this.mUserId = headerPic;
		this.mToken = token;
		this.mIsSimLogin = isSimLogin;
		this.isOneKeyLogin = isOneKeyLogin;
	}
	
	public UnionLoginBean(String appName, String loginType, String accountName, String nickName, String headerPic,
			String token, boolean isSimLogin, boolean isOneKeyLogin,String user_nick_name, String phone,
			String email, String completePhone, String nation_code) {
		// Of the two field-filling constructors, only this one sets isv804NewDataType to true.
		this(appName, loginType, accountName, nickName, headerPic, token, isSimLogin, isOneKeyLogin);
		this.nickName = user_nick_name;
		this.phone = phone;
		this.email = email;
		this.isv804NewDataType = true;
		this.completePhone = completePhone;
		this.nation_code = nation_code;
	}
	/**
	 * Reads the legacy mAccountType, not userType; phone and email accounts count as normal.
	 */
	public boolean isNormal(){
		return mAccountType==TYPE_PHONE || mAccountType==TYPE_Email;
	}

	public boolean isHasData() {
		// Requires a non-empty mUserId and a non-blank userType; a record built with the
		// no-argument constructor has neither.
		return StringUtils.isNotEmpty(mUserId) && StringUtils.isNotBlank(userType);
	}

	/**
	 * 保存数据
	 * @param context
	 */
	public void save(final Context context) {
		// The write runs as a local background task, so save returns before the file exists and
		// write errors are only logged.
		TaskManager.getInstance().submitLocal("saveUnionLoginBean", new Runnable() {
			@Override
			public void run() {
				try {
					// The timestamp is set inside the task, just before serialization, so it
					// records write time rather than call time.
					mLastLoginTime = System.currentTimeMillis();
					// fastjson also serializes public getters, so derived values such as
					// getLoginWay appear in the JSON unless excluded, as isEmailLoginWay is.
					String loginUserJson = JSON.toJSONString(UnionLoginBean.this);
					String path = UIDiskCacheUtils.getDefaultBitmapCachePath(QuavolixFramework.getContext(), false);
					boolean is_formal = ConfigManager.getInstance(QuavolixFramework.getContext()).isProduct();
					String cacheName = UnionLoginController.cacheFileName;
					// Non-production configs write to a separate file with a _test suffix, keeping
					// test and production records apart.
					if (!is_formal) {
						cacheName = cacheName + "_test";
					}
					String encryptStr = AESUtils.encrypt(loginUserJson);
					FileUtils.saveStringToFile(path + "/" + cacheName, encryptStr, null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 数据来源：是否来自其他应用的登录
	 * 
	 * @return
	 */
	public boolean isOtherQuavolixAppLogin() {
		// isLocal defaults to false, so a freshly built record reports true here until a caller
		// sets isLocal.
		return !(this.isLocal);
	}

	/**
	 * 登录类型：是否是邮箱登录
	 * 不参与fastjson的序列化与反序列化
	 * @return
	 */
	@JSONField(deserialize=false,serialize=false)
	public boolean isEmailLoginWay() {
		return (getLoginWay() == LOGIN_WAY_EMAIL);
	}

	/**
	 * 登录类型：是否是手机登录
	 * 
	 * @return
	 */
	public boolean isPhoneLogin() {
		int loginWay = getLoginWay();
		// Covers both password and SMS phone logins, which getLoginWay tells apart by mIsSimLogin.
		return (loginWay == LOGIN_WAY_PHONE_PWD || loginWay == LOGIN_WAY_PHONE_SMS);
	}

	/**
	 * 登录类型：是否为短信登录
	 * 
	 * @return
	 */
	public boolean isPhoneLoginSms() {
		return (getLoginWay() == LOGIN_WAY_PHONE_SMS);
	}

	/**
	 * 登录类型：是否为第三方登录
	 * 
	 * @return
	 */
	public boolean isThirdLogin() {
		int loginWay = getLoginWay();
		return (loginWay == LOGIN_WAY_WEIBO || loginWay == LOGIN_WAY_QQ || loginWay == LOGIN_WAY_WECHAT);
	}

	/**
	 * 根据用户账号类型获取名称
	 * 
	 * @return
	 */
	public String getLoginTypeName() {
		// Virtual or unrecognised ways get an empty name.
		switch (getLoginWay()) {
			case LOGIN_WAY_PHONE_SMS:
			case LOGIN_WAY_PHONE_PWD:
				return "手机号";
			case LOGIN_WAY_QQ:
				return "QQ";
			case LOGIN_WAY_WEIBO:
				return "微博";
			case LOGIN_WAY_WECHAT:
				return "微信";
			case LOGIN_WAY_EMAIL:
				return "邮箱";
			default:
				return "";
		}
	}
	public String getUserType() {
		// An empty or null userType falls back to the string derived from mAccountType, e.g.
		// TYPE_QQ gives "qq".
		if (TextUtils.isEmpty(userType)) {
			return getUserBoType(mAccountType);
		} else {
			return userType;
		}
	}

	/**
	 * 获取登录账号类型
	 * 
	 * @return
	 */
	public int getLoginWay() {
		// The catch absorbs the NullPointerException from a null userType; that case, like any
		// unrecognised string, ends as LOGIN_WAY_VIRTUAL_ID (9).
		try {
			if (userType.equals("qq")) {
				return LOGIN_WAY_QQ;
			} else if (userType.equals("sina")) {
				return LOGIN_WAY_WEIBO;
			} else if (userType.equals("email")) {
				return LOGIN_WAY_EMAIL;
			} else if (userType.equals("phone")) {
				// For example "phone" with mIsSimLogin true gives LOGIN_WAY_PHONE_SMS (10),
				// otherwise LOGIN_WAY_PHONE_PWD (4).
				if (mIsSimLogin) {
					return LOGIN_WAY_PHONE_SMS;
				} else {
					return LOGIN_WAY_PHONE_PWD;
				}
			} else if (userType.equals("wechat")) {
				return LOGIN_WAY_WECHAT;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return LOGIN_WAY_VIRTUAL_ID;
	}
}
