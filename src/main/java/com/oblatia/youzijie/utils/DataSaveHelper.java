/*
 * Stores app settings and per-account state as key/value pairs through the inherited PrefBase
 * get/put methods, with one getter and setter per setting. Most keys have the current user id
 * appended by userIdSuffix, so each account keeps its own value; keys without it are shared by
 * every account on the device. Several setters also copy the value into BeanManager. The birthday,
 * marriage, due-date, cycle, height and head-picture setters raise a per-user profile-changed flag
 * held in EcoSPHepler. A few keys also carry today's date or the app version name, so their values
 * start over each day or after an upgrade.
 */
package com.oblatia.youzijie.utils;

import android.annotation.SuppressLint;
import android.content.Context;

import com.velmefen.seeyou.ui.activity.user.controller.UserController;
import com.oblatia.app.common.support.BeanManager;
import com.oblatia.app.common.util.CalendarUtil;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.ecobase.utils.EcoSPHepler;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.io.FileStoreProxy;
import com.oblatia.framework.io.PrefBase;
import com.oblatia.framework.util.PackageUtil;
import com.oblatia.sdk.core.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Callers should go through getInstance. The public constructor does not call setPrefName, so an
 * instance built directly is not pointed at PREF_NAME.
 */
public class DataSaveHelper extends PrefBase {
	
	/**
	 * Cycle length in days that getPeriodCircle returns when nothing is stored or the stored value
	 * is 1 or less.
	 */
	private final static int DEFAULT_PERIOD_CIRCLE = 28;//默认大周期
	/**
	 * Period length in days that getPeriodDuration returns when nothing is stored or the stored
	 * value is 1 or less.
	 */
	private final static int DEFAULT_PERIOD_DURATION = 5;//默认月经期
	
	public static int CYCLE_DAYS = 14;
	public static int DURATION_DAYS = 5;
	
	/**
	 * Created on the first getInstance call and kept for the life of the process.
	 */
	private static DataSaveHelper instance;
	public final static String PREF_NAME = "data_saver";

	/**
	 * Held only in memory and never written to preferences, so it returns to -1 when the process
	 * restarts.
	 */
	private int readedIndex = -1;
	/**
	 * In-memory copy of the read-topic list, a comma-joined string of "[id]" tokens. It is
	 * reloaded from preferences before every add or lookup.
	 */
	private String readedRecommend = "";
	private String adContent = "";

	/**
	 * When built by getInstance this is the application context. It is used for the user id
	 * lookup, the BeanManager copies and the version name.
	 */
	private Context context;
	public DataSaveHelper(Context context) {
		super(context);
		this.context = context;
	}
	
	/**
	 * Passes the application context, so the singleton does not keep whichever Activity or Service
	 * asked first.
	 */
	public static DataSaveHelper getInstance(Context context) {
		if(instance==null){
			instance = new DataSaveHelper(context.getApplicationContext());
			instance.setPrefName(PREF_NAME);
		}
		return instance;
	}

	/**
	 * The id is fetched on every call, so after an account switch the same instance reads and
	 * writes the new account's keys. For example, user id 1024 turns "user_coin" into the key
	 * "user_coin1024".
	 */
	private int userIdSuffix() {
		return UserController.getInstance().getCurrentUserId(context);
	}

	/**
	 * Reads the flag and then always stores true. For a given user the first call returns false
	 * and every later call returns true.
	 */
	public boolean consumeDefaultPdDataAdded() {
		boolean value = getBoolean("isDefaultPDDataAdded" + userIdSuffix(), false);
		putBoolean("isDefaultPDDataAdded" + userIdSuffix(), true);//重置已经添加，下次就返回false
		return value;
	}
	
	public void setFirstLaunchTime(long firstLaunchTime) {
		putLong("isFirst" + userIdSuffix(), firstLaunchTime);
	}
	
	/**
	 * Returns 0 when no time was ever stored for this user, so 0 means "not recorded".
	 */
	public long getFirstLaunchTime() {
		long firstLaunchTime = getLong("isFirst" + userIdSuffix(), 0);
		return firstLaunchTime;
	}
	
	public void setSearchPhraseFirstTime(long time) {
		putLong("isSearchPhraseFirstTime" + userIdSuffix(), time);
	}
	
	public long getSearchPhraseFirstTime() {
		long firstLaunchTime = getLong("isSearchPhraseFirstTime" + userIdSuffix(), 0);
		return firstLaunchTime;
	}
	
	public void setFirstChangeCityTime(long firstLaunchTime) {
		putLong("isFirst_change_city" + userIdSuffix(), firstLaunchTime);
	}
	
	public long getFirstChangeCityTime() {
		long firstLaunchTime = getLong("isFirst_change_city" + userIdSuffix(), 0);
		return firstLaunchTime;
	}
	
	public void setFirstHomeTime(long firstLaunchTime) {
		putLong("isFirstHomeTime" + userIdSuffix(), firstLaunchTime);
	}
	
	public long getFirstHomeTime() {
		long firstLaunchTime = getLong("isFirstHomeTime" + userIdSuffix(), 0);
		return firstLaunchTime;
	}

	public void setAutoRecom(boolean enabled) {
		putBoolean("is_auto_recom" + userIdSuffix(), enabled);
	}
	
	public boolean isAutoRecom() {
		return getBoolean("is_auto_recom" + userIdSuffix(), false);
	}
	
	/**
	 * Only changes the in-memory field; nothing is persisted.
	 */
	public void setReadedIndex(int readed) {
		readedIndex = readed;
	}
	
	public int getReadedIndex() {
		return readedIndex;
	}
	
	/**
	 * This key has no user suffix, so the flag is shared by all accounts on the device.
	 */
	public void setShortCutCreated(boolean created) {
		putBoolean("isShortCutCreated", created);
	}
	
	public boolean isShortCutCreated() {
		return getBoolean("isShortCutCreated", false);
	}
	
	public void setUserCoin(int coin) {
		putInt("user_coin" + userIdSuffix(), coin);
	}
	
	public int getUserCoin() {
		return getInt("user_coin" + userIdSuffix(), 0);
	}
	
	public void setUserRank(int rank) {
		putInt("userrank" + userIdSuffix(), rank);
	}
	
	public int getUserRank() {
		return getInt("userrank" + userIdSuffix(), 0);
	}
	
	/**
	 * The name keys from here through getWechatName have no user suffix. Every getter in that
	 * group except getXiuName defaults to null rather than an empty string.
	 */
	public void setXiuName(String xiuName) {
		putString("xiuname", xiuName);
	}
	
	public String getXiuName() {
		return getString("xiuname", "");
	}

	public void setXiuAccountName(String accountName) {
		putString("xiu_accountname", accountName);
	}

	public String getXiuAccountName() {
		return getString("xiu_accountname", null);
	}

	public void setQqName(String qqName) {
		putString("qqname", qqName);
	}
	
	public String getQqName() {
		return getString("qqname", null);
	}
	
	public void setSinaName(String sinaName) {
		putString("sinaname", sinaName);
	}
	
	public String getSinaName() {
		return getString("sinaname", null);
	}
	
	public void setWechatName(String wechatName) {
		putString("wechatname", wechatName);
	}
	
	public String getWechatName() {
		return getString("wechatname", null);
	}
	
	public void setActDays(int days) {
		putInt("actdays" + userIdSuffix(), days);
	}
	
	public int getActDays() {
		return getInt("actdays" + userIdSuffix(), 0);
	}
	
	/**
	 * This key has no user suffix, so the flag applies to every account.
	 */
	public void setNewSkin(boolean newSkin) {
		putBoolean("APP_V6.0_NEW_SKIN", newSkin);
	}
	
	public boolean isNewSkin() {
		return getBoolean("APP_V6.0_NEW_SKIN", false);
	}
	
	public void setNightSkinNew(boolean newSkin) {
		putBoolean("night_skin_new" + userIdSuffix(), newSkin);
	}
	
	public boolean isNightSkinNew() {
		return getBoolean("night_skin_new" + userIdSuffix(), false);
	}
	
	/**
	 * Can only write true; no method here sets the flag back to false.
	 */
	public void setNewMyRemind(){
		putBoolean("APP_V3.3_NEW_MYREMIND", true);
	}
	
	public boolean isNewMyRemind() {
		return getBoolean("APP_V3.3_NEW_MYREMIND", false);
	}
	
	public void setNewTool() {
		putBoolean("APP_V3.3_NEW_TOOL", true);
	}

	public boolean isNewTool() {
		return getBoolean("APP_V3.3_NEW_TOOL", false);
	}
	
	/**
	 * The value is written to BeanManager first and then to this store under a per-user key.
	 */
	public void setSkinPackageName(String packageName) {
		BeanManager.getInstance().saveSkinPackageName(context, packageName);
		putString("skin_packagename" + userIdSuffix(), packageName);
	}
	
	public String getSkinPackageName() {
		return getString("skin_packagename" + userIdSuffix(), "");
	}
	
	public void setSkinApkName(String apkName) {
		BeanManager.getInstance().saveSkinApkName(context, apkName);
		putString("skin_apk_name" + userIdSuffix(), apkName);
	}
	
	public String getSkinApkName() {
		return getString("skin_apk_name" + userIdSuffix(), "");
	}
	
	public void setNightSkinApkName(String apkName) {
		BeanManager.getInstance().saveNightSkinApkName(context, apkName);
		putString("night_skin_apk_name" + userIdSuffix(), apkName);
	}
	
	public String getNightSkinApkName() {
		return getString("night_skin_apk_name" + userIdSuffix(), "");
	}

	public void setSkinName(String skinName) {
		BeanManager.getInstance().saveSkinName(context, skinName);
		putString("skin_name" + userIdSuffix(), skinName);
	}
	
	public String getSkinName() {
		// Falls back to the literal "默认" when no skin name is stored for this user.
		return getString("skin_name" + userIdSuffix(), "默认");
	}
	
	public void setSkinId(int skinId) {
		putInt("skin_id" + userIdSuffix(), skinId);
	}
	
	public int getSkinId() {
		// Returns -1 when no skin has been chosen for this user.
		return getInt("skin_id" + userIdSuffix(), -1);
	}
	
	public void setSkinNightName(String skinNightName) {
		BeanManager.getInstance().saveSkinNightName(context, skinNightName);
		putString("skin_night_name" + userIdSuffix(), skinNightName);
	}
	
	public String getSkinNightName() {
		return getString("skin_night_name" + userIdSuffix(), "默认");
	}
	
	public void setSkinNightId(int skinNightId) {
		putInt("skin_Night_id" + userIdSuffix(), skinNightId);
	}
	
	public int getSkinNightId() {
		return getInt("skin_Night_id" + userIdSuffix(), -1);
	}
	
	/**
	 * The local write happens before the BeanManager copy, which is the reverse of the order used
	 * by the skin setters above.
	 */
	public void setIsNightMode(boolean isNight) {
		putBoolean("is_night_mode" + userIdSuffix(), isNight);
		BeanManager.getInstance().setIsNightMode(context, isNight);
	}
	
	public boolean isNightMode() {
		return getBoolean("is_night_mode" + userIdSuffix(), false);
	}

	public void setMyBirthday(String birthday) {
		// The comparison has to run before the write below. If it ran after, it would see the new
		// value and never raise the profile-changed flag.
		if (!StringUtil.isEqual(birthday, getMyBirthday())) {
			setUserProfileChanged(true);
		}
		putString("my_birthday", birthday);
	}
	
	public String getMyBirthday() {
		return getString("my_birthday", null);
	}
	
	public void setMyMarry(boolean marry) {
		if(isMyMarry() != marry){
			setUserProfileChanged(true);
		}
		putBoolean("my_marry", marry);  
	}  
	
	public boolean isMyMarry() {
		return getBoolean("my_marry", false);
	}
	
	public void setBabyoutDate(Calendar date) {
		// The stored date is compared with the new one before anything is overwritten. A change of
		// calendar day raises the profile-changed flag.
		if (!CalendarUtil.isSameDay(getBabyoutDate(), date)) {
			setUserProfileChanged(true);
		}
		// A null date is stored as 0 millis, both here and in BeanManager.
		if(date == null){
			putLong("babyout_date", 0);
			BeanManager.getInstance().saveBabyoutDate(context, 0);
		}else{
			long value = date.getTimeInMillis();
			putLong("babyout_date", value);
			BeanManager.getInstance().saveBabyoutDate(context, value);
		}
	}

	/**
	 * 获取格式：yyyy-M-d 如：2015-9-1
	 * 
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public String getBabyoutDateDash() {
		try {
			// If no date was stored, millis is 0 and the result is the epoch day in the device
			// time zone, not an empty string.
			long millis = getLong("babyout_date", 0);
			Calendar temp = (Calendar) Calendar.getInstance().clone();
			temp.setTimeInMillis(millis);
			// A new formatter is built on each call with the default locale and time zone. The M
			// and d patterns leave out leading zeros.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d");
			return format.format(temp.getTime());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// An empty string comes back only when reading or formatting throws.
		return "";
	}

	/**
	 * 获取格式：yyyy/M/d 如：2015/9/1
	 * 
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public String getBabyoutDateSlash() {
		try {
			// Reads the same "babyout_date" key as the dash variant, so the two formats always
			// describe the same day.
			long millis = getBabyoutDateTime();
			Calendar temp = (Calendar) Calendar.getInstance().clone();
			temp.setTimeInMillis(millis);
			SimpleDateFormat format = new SimpleDateFormat("yyyy/M/d");
			return format.format(temp.getTime());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * getBabyoutDateTime and getBabyoutDateMillis read the same key with the same default of 0.
	 */
	public long getBabyoutDateTime() {
		return getLong("babyout_date", 0);
	}

	public long getBabyoutDateMillis() {
		return getLong("babyout_date", 0);
	}
	
	/**
	 * Never returns null. An unset date comes back as a Calendar at the epoch, and if an exception
	 * occurs the fallback is the current time.
	 */
	public Calendar getBabyoutDate() {
		try {
			long millis = getLong("babyout_date", 0);
			Calendar cal = (Calendar) Calendar.getInstance().clone();
			cal.setTimeInMillis(millis);
			return cal;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return Calendar.getInstance();
	}
	
	/**
	 * 设置大周期
	 * 
	 * @param periodCircle
	 */
	public void setPeriodCircle(int periodCircle) {

		// Negative values are ignored without any signal. 0 and 1 are stored, but getPeriodCircle
		// still reports the default for them.
		if (periodCircle >= 0) {
			if (getPeriodCircle() != periodCircle) {
				setUserProfileChanged(true);
			}
			putInt("period_circle", periodCircle);
		}
	}
	
	public int getPeriodCircle() {
		int periodCircle = getInt("period_circle", DEFAULT_PERIOD_CIRCLE);
		// Anything of 1 or less is replaced by the default: a stored 1 gives 28, while a stored 30
		// gives 30.
		periodCircle = periodCircle > 1 ? periodCircle : DEFAULT_PERIOD_CIRCLE;
		return periodCircle;
	}
	
	/**
	 * 设置月经期
	 * 
	 * @param periodDuration
	 */
	public void setPeriodDuration(int periodDuration) {
		// Same rule as setPeriodCircle: negatives are dropped, and 0 or 1 are saved but read back
		// as the default.
		if (periodDuration >= 0) {
			if (getPeriodDuration() != periodDuration) {
				setUserProfileChanged(true);
			}
			putInt("period_duration", periodDuration);
		}
	}

	public int getPeriodDuration() {
		int periodDuration = getInt("period_duration", DEFAULT_PERIOD_DURATION);
		// Example: a stored 0 gives 5, while a stored 7 gives 7.
		periodDuration = periodDuration > 1 ? periodDuration : DEFAULT_PERIOD_DURATION;
		return periodDuration;
	}
	
	public void setIsFirstLaunch(boolean isfirstlaunch) {
		putBoolean("isfirstlaunch", isfirstlaunch);
	}

	/**
	 * 是否第一次启动应用
	 * 
	 * @return
	 */
	public boolean isFirstLaunch() {
		// Defaults to true, so this keeps reporting a first launch until setIsFirstLaunch(false)
		// is called.
		return getBoolean("isfirstlaunch", true);
	}

	/**
	 * 保存性别
	 * 
	 * @param babySex
	 */
	public void setBabySex(int babySex) {
		putInt("baby_sex", babySex);
	}

	/**
	 * 获取性别
	 * 
	 * @return 默认返回-1
	 */
	public int getBabySex() {
		// -1 means no value has been stored.
		return getInt("baby_sex", -1);
	}

	public void setIsPhoneSign(int isPhoneSign) {
		// The key includes today's date string from CalendarUtil. On a new day a fresh key is
		// used, so getPhoneSign returns 0 again.
		putInt("isPhoneSign" + CalendarUtil.getDateString(Calendar.getInstance()), isPhoneSign);
	}

	/**
	 * 是否已经签到
	 * 
	 * @return
	 */
	public int getPhoneSign() {
		return getInt("isPhoneSign" + CalendarUtil.getDateString(Calendar.getInstance()), 0);
	}

	public void setUserSign(int isSign) {
		// The key includes both the user id and today's date, so the sign state is tracked per
		// account and per day.
		putInt("isUserSign" + userIdSuffix() + CalendarUtil.getDateString(Calendar.getInstance()), isSign);
	}

	public int getUserSign() {
		return getInt("isUserSign" + userIdSuffix() + CalendarUtil.getDateString(Calendar.getInstance()), 0);
	}

	public void setWifi(boolean wifi) {
		putBoolean("wifi", wifi);
	}

	public boolean isWifi() {
		return getBoolean("wifi", false);
	}

	public void setPasswordOpen(boolean is) {
		putBoolean("password_open", is);
	}

	public void setPassword(String password) {
		// A null or empty password is normalised to an empty string before it is stored here and
		// in BeanManager.
		if (StringUtils.isEmpty(password)) {
			password = "";
		}
		putString("password", password);
		BeanManager.getInstance().setPasswords(context, password);
	}

	public String getPassword() {
		return getString("password", "");
	}

	public boolean hasPassword() {
		return StringUtils.isEmpty(getPassword());
	}

	public void setUserPhoneLogin(String userPhoneLogin) {
		putString("user_phone_login" + userIdSuffix(), userPhoneLogin);
	}

	public String getUserPhoneLogin() {
		return getString("user_phone_login" + userIdSuffix(), "");
	}

	public int getDynamicMsg() {
		return getInt("dynamic_msg" + userIdSuffix(), 0);
	}

	public void setDynamicMsg(int dynamicMsg) {
		putInt("dynamic_msg" + userIdSuffix(), dynamicMsg);
	}

	public void setUserModeChanged(boolean isChanged) {
		// This flag and the profile-changed flag below live in the EcoSPHepler shared store, not
		// in the PREF_NAME preferences.
		EcoSPHepler.getShareInstance().putBoolean("is_user_mode_change_" + userIdSuffix(), isChanged);
	}

	public boolean isUserModeChanged() {
		return EcoSPHepler.getShareInstance().getBoolean("is_user_mode_change_" + userIdSuffix(), false);
	}

	public void setUserProfileChanged(boolean isChanged) {
		EcoSPHepler.getShareInstance().putBoolean("is_user_profile_change_" + userIdSuffix(), isChanged);
	}

	public boolean isUserProfileChanged() {
		return EcoSPHepler.getShareInstance().getBoolean("is_user_profile_change_" + userIdSuffix(), false);
	}

	public void setVip(boolean isVip) {
		putBoolean("is_vip", isVip);
	}

	public boolean isVip() {
		return getBoolean("is_vip", false);
	}

	/**
	 * The key is spelled "longtitude". Changing that spelling would lose values already saved
	 * under it.
	 */
	public void setLongitude(String value) {
		putString("longtitude" + userIdSuffix(), value);
	}

	public String getLongitude() {
		return getString("longtitude" + userIdSuffix(), "");
	}

	public void setLatitude(String value) {
		putString("latitude" + userIdSuffix(), value);
	}

	public String getLatitude() {
		return getString("latitude" + userIdSuffix(), "");
	}

	public void setAmapCityCode(String value) {
		putString("amapCityCode", value);
	}

	public String getAmapCityCode() {
		return getString("amapCityCode", "");
	}

	public void setAmapCity(String value) {
		putString("amapCity" , value);
	}

	public String getAmapCity() {
		return getString("amapCity", "");
	}

	public String getMycCity() {
		return getString("myc_city", "");
	}

	public String getMycHospital() {
		return getString("myc_hospital", "");
	}

	public int getMycHospitalId() {
		return getInt("myc_hospital_id", 0);
	}

	public int getMycHospitalCityId() {
		return getInt("myc_hospital_city_id", 0);
	}

	/**
	 * 接口返回
	 * 
	 * @param lastRequestTime
	 */
	public void setNewsHomeLastRequestTime(long lastRequestTime) {
		putLong("NEWS_HOME_LAST_REQUEST_TIME" + userIdSuffix(), lastRequestTime);
	}

	/**
	 * 上一次发送请求时间
	 * 
	 * @return 默认返回0
	 */
	public long getNewsHomeLastRequestTime() {
		return getLong("NEWS_HOME_LAST_REQUEST_TIME" + userIdSuffix(), 0);
	}

	public String getNationCode() {
		return getString("nation_code", "");
	}

	/**
	 * Returns the framework's global context, not the context held by this helper.
	 */
	public Context getFrameworkSDKInstance() {
		return QuavolixFramework.getContext();
	}

	/**
	 * Returns a new Calendar set to the current time on every call.
	 */
	public Calendar getCurrentCalendar() {
		return Calendar.getInstance();
	}

	public String getPhoneNumber() {
		return getString("phone_number", "");
	}

	public void setPlayMusicUnderNet(boolean isPlayMusic) {
		// Uses the FileStoreProxy settings store, which is separate from these preferences.
		FileStoreProxy.putSettingBoolean("playMusicUnderNetMode", isPlayMusic);
	}

	public boolean isPlayMusicUnderNet() {
		return FileStoreProxy.getSettingBoolean("playMusicUnderNetMode", false);
	}

	public void setPublishWatermark(boolean publishWatermark) {
		FileStoreProxy.putSettingBoolean("PublishWatermarkSwitch", publishWatermark);
	}

	public boolean isPublishWatermark() {
		// Defaults to true when the setting was never written.
		return FileStoreProxy.getSettingBoolean("PublishWatermarkSwitch", true);
	}

	public void setUserOblatiaAccount(int userOblatiaAccount) {
		// Looks up the user id exactly as userIdSuffix does, so the key matches the one
		// getUserOblatiaAccount reads.
		putInt("user_oblatia_account" + UserController.getInstance().getCurrentUserId(context), userOblatiaAccount);
	}

	public int getUserOblatiaAccount() {
		return getInt("user_oblatia_account" + userIdSuffix(), 0);
	}
	
	
	public void setTaobaoBound(boolean isTaobaoBound){
		// Goes through FileStoreProxy with no user suffix, so the flag is shared by every account.
		FileStoreProxy.putBoolean("eb_taobao_bind", isTaobaoBound);
	}
	
	public boolean isTaobaoBound(){
		return FileStoreProxy.getBoolean("eb_taobao_bind", false);
	}

	public void setUserPhoneBinding(String phone) {
		putString("user_phone_binding" + userIdSuffix(), phone);
	}

	public String getUserPhoneBinding() {
		return getString("user_phone_binding" + userIdSuffix(), "");
	}
	
	public void setBindingSinaName(String name) {
		putString("bindingsinaname" + userIdSuffix(), name);
	}
	
	public String getBindingSinaName() {
		return getString("bindingsinaname" + userIdSuffix(), null);
	}
	
	public void setBindingQqName(String name) {
		putString("bindingqqname" + userIdSuffix(), name);
	}
	
	public String getBindingQqName() {
		return getString("bindingqqname" + userIdSuffix(), null);
	}
	
	public boolean isUserAddressSync() {
		return getBoolean("user_address_sync" + userIdSuffix(), true);
	}
	
	/**
	 * Reads the flag and then always stores false. For each user the first call returns true and
	 * every later call returns false.
	 */
	public boolean consumeNew2Ucoin() {
		boolean value = getBoolean("NEW_2_UCOIN" + userIdSuffix(), true);
		putBoolean("NEW_2_UCOIN" + userIdSuffix(), false);//重置已经添加，下次就返回false
		return value;
	}
	
	/**
	 * This flag and its marker have no user suffix, so once marked seen it stays seen for every
	 * account.
	 */
	public boolean isNew2UcoinProfile() {
		return getBoolean("NEW_2_UCOIN_PROFILE", true);
	}
	
	public void markNew2UcoinProfileSeen() {
		putBoolean("NEW_2_UCOIN_PROFILE", false);
	}

	/**
	 * Unlike the coin profile flag, this one is tracked per user.
	 */
	public boolean isNew2SkinProfile() {
		return getBoolean("NEW_2_SKIN_PROFILE" + userIdSuffix(), true);
	}

	public void markNew2SkinProfileSeen() {
		putBoolean("NEW_2_SKIN_PROFILE" + userIdSuffix(), false);
	}
	
	public void setCheckinUcoin(boolean isChecked) {
		putBoolean("CHECKIN_4_UCOIN" + userIdSuffix(), isChecked);
	}
	
	public boolean isCheckinUcoin() {
		return getBoolean("CHECKIN_4_UCOIN" + userIdSuffix(), false);
	}

	public void setShowFriendPaopao(boolean enabled) {
		putBoolean("is_show_friend_paopao" + userIdSuffix(), enabled);
	}
	
	public boolean isShowFriendPaopao() {
		// Defaults to true until the user turns it off.
		return getBoolean("is_show_friend_paopao" + userIdSuffix(), true);
	}
	
	public String getCircleNickName(){
		return getString("circle_nick_name", null);
	}
	
	public void setMyHeight(Float height) {
		// Raises the profile-changed flag whenever the new height differs from the stored one. An
		// unset height reads as 0.0.
		if(getMyHeight().equals(height)){
		}else{
			setUserProfileChanged(true);
		}
		putFloat("my_height", height);
	}
	
	public Float getMyHeight(){
		return getFloat("my_height", 0.0F);
	}
	
	public void setMyName(String name) {
		putString("my_name", name);
		// The name is also copied to BeanManager as the circle nickname.
		BeanManager.getInstance().saveUserCircleNickName(context, name);
	}
	
	public String getMyName(){
		return getString("my_name", null);
	}

	public void setMyHeadPic(String headPic){
		// Raises the profile-changed flag on every call, even when the picture has not changed.
		setUserProfileChanged(true);
		putString("my_head_pic", headPic);
	}
	
	public String getMyHeadPic(){
		return getString("my_head_pic", "");
	}
	
	public boolean isThumbMode() {
		return getBoolean("isThumbMode", false);
	}

	public void setThumbMode2(boolean mode) {
		putBoolean("isThumbMode", mode);
		// The mode is also copied to BeanManager so both stores agree.
		BeanManager.getInstance().setThumbMode(context, mode);
	}

	/**
	 * 设置默认质量
	 * 
	 * @param value
	 */
	public void setPictureQuality2(int value) {
		putInt("picture_quality" , value);
		BeanManager.getInstance().setPictureQuality ( context , value );
	}
	
	/**
	 * 获取默认质量 - 范围1~100
	 * 
	 * @return
	 */
	public int getPictureQuality() {
		int value = getInt("picture_quality", 70);
		// Values of 0 or less fall back to 70 and values above 100 are capped at 100. For example,
		// 0 gives 70, 150 gives 100 and 50 stays 50.
		value = value > 0 ? value : 70;
		value = value > 100 ? 100 : value;
		return value;
	}

	public void setHomeFirstRequest(int homeFirstRequest) {
		putInt("home_first_request", homeFirstRequest);
	}
	
	public int getHomeFirstRequest() {
		int value = getInt("home_first_request", 0);
		return value;
	}

	public void setHomeBottomContent(int homeBottomContent) {
		putInt("home_bottom_content", homeBottomContent);
	}

	public int getHomeBottomContent() {
		// Defaults to 1, while the neighbouring home flags default to 0.
		return getInt("home_bottom_content", 1);
	}

	public void setHomeFeedbackButton(int homeFeedbackButton) {
		putInt("home_feedback_button", homeFeedbackButton);
	}

	public int getHomeFeedbackButton() {
		return getInt("home_feedback_button", 0);
	}

	public void setHomeSplitBar(int homeSplitBar) {
		putInt("home_split_bar", homeSplitBar);
	}

	public int getHomeSplitBar() {
		return getInt("home_split_bar", 0);
	}

	public void setHomeTimeView(int homeTimeView) {
		putInt("home_time_view", homeTimeView);
	}

	public int getHomeTimeView() {
		return getInt("home_time_view", 0);
	}

	public void markHomeGuideDialogShown() {
		// The flag is stored as false, so isShowHomeGuideDialog returns true until this is called
		// once.
		putBoolean("show_home_guide_dialog", false);
	}

	public boolean isShowHomeGuideDialog() {
		return getBoolean("show_home_guide_dialog", true);
	}

	public void setTaskTipsBt(int taskTipsBt) {
		putInt("task_tips_bt" + userIdSuffix(), taskTipsBt);
	}
	
	public void setNewFeatureUcoinShown() {
		// Always writes 1; getNewFeatureUcoin returns 0 until this has been called.
		putInt("APP_V3.1_NEW_FEATURE_UCOIN", 1);
	}
	
	public int getNewFeatureUcoin() {
		return getInt("APP_V3.1_NEW_FEATURE_UCOIN", 0);
	}
	
	public String getUcoinNewActionId() {
		return getString("APP_V3.3_UCOIN_NEW_ACTION_ID" + userIdSuffix(), "");
	}
	
	public void setUcoinNewActionId(String actionId) {
		putString("APP_V3.3_UCOIN_NEW_ACTION_ID" + userIdSuffix(), actionId);
	}
	
	public boolean hasNewUcoinAction() {
		return getBoolean("APP_V3.3_UCOIN_HAS_NEW_ACTION" + userIdSuffix(), false);
	}
	
	public void setUcoinHasNewAction(boolean result) {
		putBoolean("APP_V3.3_UCOIN_HAS_NEW_ACTION" + userIdSuffix(), result);
	}

	public void setRecommendRequestTime(String time, int pos) {
		// The position and the user id are joined with no separator. For example, position 2 and
		// user 1024 give "recommend_request_time21024".
		String key = "recommend_request_time" + pos + userIdSuffix();
		putString(key, time);
	}

	public String getRecommendRequestTime(int pos) {
		String key = "recommend_request_time" + pos + userIdSuffix();
		// The default is the string "0", not an empty string.
		return getString(key, "0");
	}

	public void setRecommendNewsTopicRequestTime(String time, int pos) {
		String key = "recommend_news_topic_request_time" + pos + userIdSuffix();
		putString(key, time);
	}

	public String getRecommendNewsTopicRequestTime(int pos) {
		String key = "recommend_news_topic_request_time" + pos + userIdSuffix();
		return getString(key, "0");
	}

	/**
	 * The key carries the user id and today's date, so on a new day the flag reads false again.
	 */
	public void markUpdateMsgDate() {
		FileStoreProxy.putBoolean("update_msg_date" + userIdSuffix() + CalendarUtil.getDateString(Calendar.getInstance()), true);
	}

	public boolean hasUpdateMsgToday() {
		// Reads from FileStoreProxy under a key that includes today's date, so the answer is false
		// on any day markUpdateMsgDate was not called.
		return FileStoreProxy.getBoolean("update_msg_date" + userIdSuffix() + CalendarUtil.getDateString(Calendar.getInstance()), false);
	}

	public void setHomeBanner(String homeBanner) {
		putString("home_banner" + userIdSuffix(), homeBanner);
	}

	public String getHomeBannerValue() {
		return getString("home_banner" + userIdSuffix(), "");
	}
	
	public void setHomeNewsRefreshInterval(long interval) {
		putLong("home_news_refresh_interval", interval);
	}
	
	public long getHomeNewsRefreshInterval() {
		return getLong("home_news_refresh_interval", 0);
	}

	public void setNotYqSwitchModeCommunity(boolean isNotYqSwitchMode) {
		putBoolean("not_yq_switch_mode_community", isNotYqSwitchMode);
	}

	public boolean isNotYqSwitchModeCommunity() {
		return getBoolean("not_yq_switch_mode_community", false);
	}

	public void setHomeCityId(String _homeCityId) {
		putString("home_cityid", _homeCityId);
	}

	public String getHomeCityId() {
		// Defaults to the string "0" rather than an empty string.
		return getString("home_cityid", "0");
	}

	public void setHomeCityName(String _homeCityName) {
		putString("home_city_name", _homeCityName);
	}

	public String getHomeCityName() {
		return getString("home_city_name", "");
	}

	public void setHomeTipsCategoryId(int _homeTipsCategoryId) {
		putInt("home_tips_category_id", _homeTipsCategoryId);
	}

	public int getHomeTipsCategoryId() {
		return getInt("home_tips_category_id", 0);
	}

	public void setHomeTipsCategoryTitle(String _homeTipsCategoryTitle) {
		putString("home_tips_category_title", _homeTipsCategoryTitle);
	}

	public String getHomeTipsCategoryTitle() {
		return getString("home_tips_category_title", "");
	}

	public void setHomeShowStyle(int _homeShowStyle) {
		putInt("home_show_style", _homeShowStyle);
	}

	public int getHomeShowStyle() {
		// Defaults to style 3 when nothing is stored.
		return getInt("home_show_style", 3);
	}

	public String getSplashAdClassName() {
		return getString("splshadclassName", "");
	}

	public void setIndexSignDisVideo(int i) {
		putInt("is_index_sign_dis_video", i);
	}

	public int getIndexSignDisVideo() {
		return getInt("is_index_sign_dis_video", 0);
	}

	public void markCancelFollowTipShown() {
		putBoolean("isShowCancelFollowTip", true);
	}

	public boolean isCancelFollowTipShown() {
		return getBoolean("isShowCancelFollowTip", false);
	}

	public void markChatTipShown() {
		String key = "isShowChatTip" + userIdSuffix();
		putBoolean(key, true);
	}

	public boolean isChatTipShown() {
		String key = "isShowChatTip" + userIdSuffix();
		return getBoolean(key, false);
	}

	public void markChatHintShown(String registName) {
		// The name is joined with "_". For example, user 7 with name "abc" gives
		// "isShowChatHint7_abc".
		String key = "isShowChatHint" + userIdSuffix() + "_" + registName;
		putBoolean(key, true);
	}

	public boolean isChatHintShown(String registName) {
		String key = "isShowChatHint" + userIdSuffix() + "_" + registName;
		return getBoolean(key, false);
	}

	@SuppressLint("DefaultLocale")
	public void addReadedRecommend(int topicId) {
		// Reloads first, so the check and the append work on the stored list rather than a stale
		// in-memory copy.
		loadReadedRecommend();
		// The brackets make the substring search exact: "[1]" is not found inside "[12]".
		String tmpRecommend = String.format("[%d]", topicId);
		if (readedRecommend.indexOf(tmpRecommend) >= 0)
			return;
		// An empty list takes the token alone, so the string never begins with a comma. For
		// example, "[3]" plus id 5 becomes "[3],[5]".
		if (readedRecommend.trim().length() == 0) {
			readedRecommend = tmpRecommend;
		} else {
			readedRecommend = readedRecommend + "," + tmpRecommend;
		}
		saveReadedRecommend();
	}

	@SuppressLint("DefaultLocale")
	public boolean isReadedRecommend(int topicId) {
		// Reloads on every call, so it reflects additions made through this instance since the
		// last read.
		loadReadedRecommend();
		String tmpRecommend = String.format("[%d]", topicId);
		if (readedRecommend.indexOf(tmpRecommend) >= 0)
			return true;
		return false;
	}

	public void loadReadedRecommend() {
		// The key includes the app version name, so after an upgrade the list reads as empty.
		readedRecommend = getString("home_readed_recommend_" + userIdSuffix() + PackageUtil.getVersionName(context), "");
	}

	public void saveReadedRecommend() {
		// Skips the write if the field is null.
		if (readedRecommend == null)
			return;
		String keyName = "home_readed_recommend_" + userIdSuffix() + PackageUtil.getVersionName(context);
		putString(keyName, readedRecommend);
	}

	public String loadAdContent() {
		// Returns an empty string when nothing has been saved for this user.
		adContent = getString("tablecsreen_ad_" + userIdSuffix(), "");
		return adContent;
	}

	private void saveAdContent() {
		if (adContent == null)
			return;
		String keyName = "tablecsreen_ad_" + userIdSuffix();
		putString(keyName, adContent);
	}

}
