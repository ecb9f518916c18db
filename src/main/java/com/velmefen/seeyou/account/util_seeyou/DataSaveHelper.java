/*
 * Keeps one user's account and profile settings in a private SharedPreferences file named by
 * PREFS_NAME, through a lazily created shared instance. Some keys get the current user id from
 * UserController appended, so several accounts on one device keep separate values. Per-user
 * "profile changed" and "mode changed" flags live in a different store reached through Pref. Most
 * profile setters compare the new value with the stored one before writing and raise the
 * profile-changed flag only when it differs. Password, nickname and delivery date are also copied
 * into BeanManager.
 */
package com.velmefen.seeyou.account.util_seeyou;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.velmefen.seeyou.ui.activity.user.controller.UserController;
import com.velmefen.supportlib.BeanManager;
import com.oblatia.framework.util.DateUtils;
import com.oblatia.sdk.common.filestore.Pref;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DataSaveHelper {
	/**
	 * Holds the shared instance; it keeps whatever Context was passed on the first getInstance
	 * call.
	 */
	private static DataSaveHelper instance = null;

	/**
	 * Later calls return the same object and ignore their context argument.
	 */
	public static DataSaveHelper getInstance(Context context) {
		if (null == instance) {
			instance = new DataSaveHelper(context);
		}
		return instance;
	}

	/**
	 * The constructor is public, so code may also build separate instances; they all read and
	 * write the same preferences file.
	 */
	public DataSaveHelper(Context ctx) {
		context = ctx;
		prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public final static String PREFS_NAME = "data_saver";

	private Context context;
	private SharedPreferences prefs;

	/**
	 * Each call opens a new editor, and every setter here ends with commit(), which writes
	 * synchronously; its boolean result is not checked.
	 */
	private SharedPreferences.Editor getEditor() {
		return prefs.edit();
	}
	
	/**密码*/
	public String getPassword() {
		return prefs.getString("password", ""); // 默认这是没设置
	}
	
	/**
	 * 该账户是不是设置了密码
	 * @return 
	 * true 没有设置密码
	 */
	public boolean hasPassword(){
		return  StringUtils.isEmpty(getPassword());
	}
	
	public void setPassword(String password) {
	    // Null and empty input are both stored as "", so after this a never-set password and a
	    // cleared one read back the same.
	    password = StringUtils.isEmpty(password) ? "" : password;// 空值统一存为""
		getEditor().putString("password", password).commit();
		// BeanManager gets the normalized value only after the local commit.
		BeanManager.getInstance().setPassword(context,password);
	}

	
	/**
	 * These defaults are returned whenever the stored cycle or duration is missing or not above 1.
	 */
	private static final int DEFAULT_PERIOD_CIRCLE=28;
	private static final int DEFAULT_PERIOD_DURATION=5;
	/**
	 * These are public and not final, so other code can reassign them; neither is read in this
	 * class.
	 */
	public static int LUTEAL_PHASE_DAYS = 14;
	/** 最小经期时间值 **/
	public static int MIN_PERIOD_DURATION = 5;
	
	public void setPeriodCircle(int circle) {
		// The comparison uses the normalized getter. For example, if 0 is stored the getter
		// reports 28, so setPeriodCircle(28) writes 28 but leaves the flag alone.
		boolean changed = getPeriodCircle() != circle;
		if (circle >= 0) {
			getEditor().putInt("period_circle", circle).commit();
		}
		if (changed) {
			setUserProfileChanged(true);
		}
	}
	
	/** 月经周期 **/
	public int getPeriodCircle() {
		int value = prefs.getInt("period_circle", DEFAULT_PERIOD_CIRCLE);
		// A stored 0 or 1 falls back to 28, while a stored 30 is returned as 30.
		return (value > 1) ? value : DEFAULT_PERIOD_CIRCLE;
	}
	
	/** 设置月经时间 **/
	public void setPeriodDuration(int duration) {
		// Same rule as the cycle setter: the change is judged against the normalized value, so the
		// default of 5 counts as the current one.
		boolean changed = getPeriodDuration() != duration;
		if (duration >= 0) {
			getEditor().putInt("period_duration", duration).commit();
		}
		if (changed) {
			setUserProfileChanged(true);
		}
	}
	
	/** 月经时间 **/
	public int getPeriodDuration() {
		int value = prefs.getInt("period_duration", DEFAULT_PERIOD_DURATION);
		// A stored 0 or 1 falls back to the 5-day default.
		return (value > 1) ? value : DEFAULT_PERIOD_DURATION;
	}
	
	/**该用户的资料是否已经改变*/
	public boolean isUserProfileChanged(){
		// Read through Pref, not the data_saver file, under a key that ends with the current user
		// id, so a user switch reads a different flag. It defaults to false.
		return Pref.getBoolean(context, "is_user_profile_change_"+UserController.getInstance().getCurrentUserId(context), false);
	}
	
	/**设置用户的资料是否已经被改变*/
	public void setUserProfileChanged(boolean isChanged){
		// Every setter in this class that calls this passes true; only a direct caller of this
		// method can set it back to false.
		Pref.saveBoolean(context, "is_user_profile_change_"+UserController.getInstance().getCurrentUserId(context), isChanged);
	}
	
	/**用户切换模式*/
	public boolean isUserModeChanged(){
		// Separate per-user flag, in the same Pref store as the profile flag, defaulting to false.
		return Pref.getBoolean(context, "is_user_mode_change_"+UserController.getInstance().getCurrentUserId(context), false);  
	}
	
	public void setUserModeChanged(boolean changed){
		Pref.saveBoolean(context, "is_user_mode_change_"+UserController.getInstance().getCurrentUserId(context), changed);
	}
	
	public String getMyHeadPic() {
		return prefs.getString("my_head_pic", ""); // 默认这是没设置
	}
	
	public void setMyHeadPic(String headPic) {
		// Unlike the other profile setters, this raises the flag on every call, even when the
		// picture is unchanged, and it does so before the write.
		setUserProfileChanged(true);
		prefs.edit().putString("my_head_pic", headPic).commit();
	}

	public String getXiuname() {
		return prefs.getString("xiuname", "");
	}

	public void setXiuname(String xiuname) {
		prefs.edit().putString("xiuname", xiuname).commit();
	}

	public String getQqname() {
		// Defaults to null rather than "", so callers can tell a never-set name from an empty one.
		return prefs.getString("qqname", null);
	}
	
	public void setQqname(String qqname) {
		getEditor().putString("qqname", qqname).commit();
	}

	public String getSinaname() {
		return prefs.getString("sinaname", null);
	}
	
	public void setWechatname(String wechatname) {
		getEditor().putString("wechatname", wechatname).commit();
	}
	public String getWechatname() {
		return prefs.getString("wechatname", null);
	}
	
	public void setSinaname(String sinaname) {
		getEditor().putString("sinaname", sinaname).commit();
	}
	public void setBindingSinaname(String sinaname) {
		// The user id is appended with no separator, so the key is "bindingsinaname" followed
		// directly by the id.
		getEditor().putString("bindingsinaname"+UserController.getInstance().getCurrentUserId(context), sinaname).commit();
	}
	public String getBindingSinaname() {
		return prefs.getString("bindingsinaname"+UserController.getInstance().getCurrentUserId(context), null);
	}
	
	public String getBindingQqname() {
		return prefs.getString("bindingqqname"+UserController.getInstance().getCurrentUserId(context), null);
	}
	
	public void setBindingWechatname(String wechatname) {
		getEditor().putString("bindingwechatname"+UserController.getInstance().getCurrentUserId(context), wechatname).commit();
	}
	public String getBindingWechatname() {
		return prefs.getString("bindingwechatname"+UserController.getInstance().getCurrentUserId(context), null);
	}
	public void setBindingQqname(String qqname) {
		getEditor().putString("bindingqqname"+UserController.getInstance().getCurrentUserId(context), qqname).commit();
	}

	
	/** 是否跳过快速设置 **/
	public void setSkipQuickSetting(boolean skip) {
		prefs.edit().putBoolean("skip_quick_setting", skip).commit();
	}

	public boolean isSkipQuickSetting() {
		// Defaults to true when nothing has ever been written.
		return prefs.getBoolean("skip_quick_setting", true);
	}
	
	public String getXiuAccountname() {
		return  prefs.getString("xiu_accountname",null);
	}
	
	public void setXiuAccountname(String accountname) {
		prefs.edit().putString("xiu_accountname",accountname).commit();
	}
	
	/**
	 * 设置我的生日
	 * @param bir 生日
	 */
	public void setMyBirthday(String bir) {
		// The old value is read before the overwrite below, so only a real change raises the
		// profile flag.
		if(!StringUtils.isEqual(bir, getMyBirthday())){
			setUserProfileChanged(true);
		}
		prefs.edit().putString("my_birthday", bir).commit();
	}
	
	public String getMyBirthday() {
		return  prefs.getString("my_birthday", null);
	}

	
	public Float getMyHeight() {
		// Unset height reads as 0.0F and is returned boxed as a Float.
		return  prefs.getFloat("my_height", 0.0F);
	}
	
	public void setMyHeight(Float h) {
		// Float.equals compares the boxed values, so writing the same height twice does not raise
		// the flag.
		if(!getMyHeight().equals(h)){
			setUserProfileChanged(true);
		}
		prefs.edit().putFloat("my_height", h).commit();
	}

	public boolean isMyMarry() {
		return prefs.getBoolean("my_marry", false);
	}

	public void setMyMarry(boolean m) {
		if(isMyMarry()!=m){
			setUserProfileChanged(true);
		}
		// Logs the requested value and then reads the stored value back after the commit.
		LogUtils.log("设置married:"+m);
		prefs.edit().putBoolean("my_marry", m).commit();
		LogUtils.log("isUserMerried:"+isMyMarry());
	}
	
	/**是不是会员*/
	public boolean isVip(){
		return prefs.getBoolean("is_vip", false);
	}
	
	/**设置是不是会员*/
	public void setVip(boolean vip){
		prefs.edit().putBoolean("is_vip", vip).commit();
	}
	
	/**
	 * 用户等级
	 */
	public int getUserRank() {
		// Per-user key, defaulting to 0 when this user has no stored rank.
		return  prefs.getInt("userrank"+UserController.getInstance().getCurrentUserId(context), 0);
	}

	public void setUserRank(int userRank) {
		prefs.edit().putInt("userrank"+UserController.getInstance().getCurrentUserId(context), userRank).commit();
	}
	
	/**
	 * 用户的活跃度
	 */
	public int getActDays() {
		return  prefs.getInt("actdays"+UserController.getInstance().getCurrentUserId(context), 0);
	}

	public void setActDays(int actdays) {
		prefs.edit().putInt("actdays"+UserController.getInstance().getCurrentUserId(context), actdays).commit();
	}
	
	public long getBabyOutDate() {
		// A stored 0 stands for "not set"; the date setter writes 0 when given null.
		return prefs.getLong("babyout_date", 0);
	}
	
	/**
	 * yyyy-M-d
	 */
	@SuppressLint("SimpleDateFormat")
	public String getBabyOutDateText(){
		// An unset value of 0 is still formatted as a date at 0 milliseconds in the default time
		// zone; "" is returned only when an exception is caught.
		String result="";
		try {
			long out = prefs.getLong("babyout_date", 0);
			Calendar from = (Calendar)Calendar.getInstance().clone();
			from.setTimeInMillis(out);
			// "yyyy-M-d" prints month and day without zero padding, so a single-digit month or day
			// appears as one digit. A new formatter is built on each call.
			SimpleDateFormat format=new SimpleDateFormat("yyyy-M-d");
			result=format.format(from.getTime());
		} catch (Exception e) {
			e.printStackTrace();
			result="";
		}
		return result;
	}
	
	@SuppressLint("SimpleDateFormat")
	public String getBabyOutDateSlashText(){
		String result="";
		try {
			// Same steps as getBabyOutDateText but reads through getBabyOutDate and uses slashes
			// as separators.
			long out = getBabyOutDate();
			Calendar from = (Calendar)Calendar.getInstance().clone();
			from.setTimeInMillis(out);
			SimpleDateFormat format=new SimpleDateFormat("yyyy/M/d");
			result=format.format(from.getTime());
		} catch (Exception e) {
			e.printStackTrace();
			result="";
		}
		return result;
	}
	
	/**
	 * Returns a Calendar set to the stored millis (0 if unset); if an exception is caught it
	 * returns the current time instead.
	 */
	public Calendar getBabyOutCalendar(){
		Calendar from;
		try {
			long out = prefs.getLong("babyout_date", 0);
			from = (Calendar)Calendar.getInstance().clone();
			from.setTimeInMillis(out);
		} catch (Exception e) {
			e.printStackTrace();
			from = Calendar.getInstance();
		}
		return from;
	}
	
	
	public long getBabyOutTimeMillis(){
		return  prefs.getLong("babyout_date", 0);
	}
	
	
	/**
	 * The stored date is read before the write below, so the comparison is between the old value
	 * and the new one.
	 */
	public void setBabyOutDate(Calendar out){
		//未改变则不设置为改变
		if(!DateUtils.isSameDate(getBabyOutCalendar(), out)){
			setUserProfileChanged(true);
		}
		// Null is stored as 0, the same value the getters treat as unset, and BeanManager receives
		// 0 as well.
		if(out == null){
			prefs.edit().putLong("babyout_date", 0).commit();
			BeanManager.getInstance().setBabyOutDate(context,0);
		}else{
			long babyout = out.getTimeInMillis();
			prefs.edit().putLong("babyout_date", babyout).commit();
			// BeanManager receives the same millis that were just committed locally.
			BeanManager.getInstance().setBabyOutDate(context,babyout);
		}
	}
	
	public void setBabySex(int sex){
		prefs.edit().putInt("baby_sex", sex).commit();
	}

	public int getBabySex(){
		// -1 is returned when no sex has been stored.
		return prefs.getInt("baby_sex", -1);
	}
	
	public String getMycCity() {
		return prefs.getString("myc_city", "");
	}

	public void setMycCity(String mycCity) {
		// Checked against the stored city before the write so only a different name raises the
		// flag; the city id setter below raises nothing.
		if(!StringUtils.isEqual(mycCity, getMycCity())){
			setUserProfileChanged(true);
		}
		getEditor().putString("myc_city", mycCity).commit();
	}


	public String getMycCityId() {
		return prefs.getString("myc_cityId", "");
	}

	public void setMycCityId(String mycCityId) {
		getEditor().putString("myc_cityId", mycCityId).commit();
	}

	public String getMycHospital() {
		return prefs.getString("myc_hospital", "");
	}

	
	public void setMycHospitalCityId(int cityId) {
		// Both the id and the default are ints, so an unset value compares as 0.
		if(cityId != getMycHospitalCityId()){
			setUserProfileChanged(true);
		}
		getEditor().putInt("myc_hospital_city_id", cityId).commit();
	}

	public int getMycHospitalId() {
		return prefs.getInt("myc_hospital_id", 0);
	}
	
	public void setMycHospitalId(int hospitalId) {
		if(hospitalId != getMycHospitalId()){
			setUserProfileChanged(true);
		}
		getEditor().putInt("myc_hospital_id", hospitalId).commit();
	}
	
	public int getMycHospitalCityId() {
		return prefs.getInt("myc_hospital_city_id", 0);
	}
	
	public void setMycHospital(String mycHospital) {
		if(!StringUtils.isEqual(mycHospital, getMycHospital())){
			setUserProfileChanged(true);
		}
		getEditor().putString("myc_hospital", mycHospital).commit();
	}

	/**
	 * 社区显示的昵称
	 */
	public String getCircleNickName(){
		return prefs.getString("circle_nick_name", null);
	}
	
	/**
	 * The old nickname is read before the write so the flag reflects a real change.
	 */
	public void setCircleNickName(String nickName) {
		if(!StringUtils.isEqual(getCircleNickName(), nickName)){
			setUserProfileChanged(true);
		}
		prefs.edit().putString("circle_nick_name", nickName).commit();
		// BeanManager is updated only for a non-empty name, so clearing the nickname here does not
		// pass anything to BeanManager.
		if(!StringUtils.isEmpty(nickName)){
			BeanManager.getInstance().setNickName(context,nickName);
		}
	}

	public void setUserQq(String qq) {
		// Null is stored as "", matching this getter's default, so unset and cleared read the
		// same.
		if(qq==null){
			qq="";
		}
		prefs.edit().putString("user_qq", qq).commit();
	}

	public String getUserQq() {
		return prefs.getString("user_qq", "");
	}

	public void setUserEmail(String email) {
		if(email==null){
			email="";
		}
		prefs.edit().putString("user_emial", email).commit();
	}

	public String getUserEmail() {
		return prefs.getString("user_emial", "");
	}

	
	public void setNationCode(String nation_code) {
		if(nation_code==null){
			nation_code="";
		}
		prefs.edit().putString("nation_code", nation_code).commit();
	}

	public String getNationCode() {
		return prefs.getString("nation_code", "");
	}
	public void setPhoneNumber(String phone_number) {
		if(phone_number==null){
			phone_number="";
		}
		prefs.edit().putString("phone_number", phone_number).commit();
	}
	
	public String getPhoneNumber() {
		return prefs.getString("phone_number", "");
	}
	

	
	/**
	 * 清除设置
	 * @param isSkip true时保留生日、身高和婚否
	 */
	public void clearProfile(boolean isSkip) {
		// my_name, circle_nick_name and auto_sync_in2g are removed on every call, and each removal
		// is committed on its own. The profile-changed flag and BeanManager are left alone.
		prefs.edit().remove("my_name").commit();
		if(!isSkip){
			prefs.edit().remove("my_birthday").commit();
		}
		

		if(!isSkip){
			prefs.edit().remove("my_height").commit();
		}
		if(!isSkip){
			prefs.edit().remove("my_marry").commit();
		}
		prefs.edit().remove("circle_nick_name").commit();
		prefs.edit().remove("auto_sync_in2g").commit();
	}
	public String getMyName() {
		return  prefs.getString("my_name", null);
	}

	public void setMyName(String name) {
		prefs.edit().putString("my_name", name).commit();
		// This uses the same BeanManager nickname method as setCircleNickName but passes any
		// value, including null or empty. Whichever of the two runs last decides what BeanManager
		// holds.
		BeanManager.getInstance().setNickName(context,name);
	}
	
	public void setUserAddressAid(String aid){
		// Each delivery-address field below is keyed by the current user id and reads back "" or 0
		// when unset.
		prefs.edit().putString("user_address_aid"+UserController.getInstance().getCurrentUserId(context),aid).commit();
	}
	public String getUserAddressAid(){
		return prefs.getString("user_address_aid"+UserController.getInstance().getCurrentUserId(context),"");
	}
	
	public void setUserAddressReceiver(String receiver){
		prefs.edit().putString("user_address_receiver"+UserController.getInstance().getCurrentUserId(context),receiver).commit();
	}
	public String getUserAddressReceiver(){
		return prefs.getString("user_address_receiver"+UserController.getInstance().getCurrentUserId(context),"");
	}
	
	public int getUserShengId() {
		return prefs.getInt("user_sheng_id_"+UserController.getInstance().getCurrentUserId(context), 0);
	}

	
	public void setUserShengId(int id) {
		prefs.edit().putInt("user_sheng_id_"+UserController.getInstance().getCurrentUserId(context), id).commit();
	}
	public int getUserShiId() {
		return prefs.getInt("user_shi_id_"+UserController.getInstance().getCurrentUserId(context), 0);
	}

	
	public void setUserShiId(int id) {
		prefs.edit().putInt("user_shi_id_"+UserController.getInstance().getCurrentUserId(context), id).commit();
	}
	public int getUserQuId() {
		return prefs.getInt("user_qu_id_"+UserController.getInstance().getCurrentUserId(context), 0);
	}

	
	public void setUserQuId(int id) {
		prefs.edit().putInt("user_qu_id_"+UserController.getInstance().getCurrentUserId(context), id).commit();
	}
	
	public void setUserAddress(String address){
		prefs.edit().putString("user_address"+UserController.getInstance().getCurrentUserId(context),address).commit();
	}
	
	public String getUserAddress(){
		return prefs.getString("user_address"+UserController.getInstance().getCurrentUserId(context),"");
	}
	
	public void setUserAddressZipcode(String zipcode) {
		prefs.edit().putString("user_address_zipcode"+UserController.getInstance().getCurrentUserId(context),zipcode).commit();
	}
	
	public String getUserAddressZipcode(){
		return prefs.getString("user_address_zipcode"+UserController.getInstance().getCurrentUserId(context),"");
	}
	
	public void setUserCellphone(String cellphone){
		prefs.edit().putString("user_cellphone"+UserController.getInstance().getCurrentUserId(context),cellphone).commit();
	}
	
	public String getUserCellphone(){
		return prefs.getString("user_cellphone"+UserController.getInstance().getCurrentUserId(context),"");
	}
	
	public void setUserAddressSync(boolean isSync){
		prefs.edit().putBoolean("user_address_sync"+UserController.getInstance().getCurrentUserId(context),isSync).commit();
	}
	public boolean isUserAddressSync(){
		// Address sync defaults to true for a user who never set it.
		return prefs.getBoolean("user_address_sync"+UserController.getInstance().getCurrentUserId(context),true);
	}

    /**
     * Stores the flag under "password_open"; there is no getter for this key in this class.
     */
    public void setPasswordOpen(boolean url) {
        getEditor().putBoolean("password_open",url).commit();
    }

	public String getUserPhoneBinding() {
		return prefs.getString("user_phone_binding"+UserController.getInstance().getCurrentUserId(context), "");
	}
	public void setUserPhoneBinding(String phoneNumber) {
		getEditor().putString("user_phone_binding"+UserController.getInstance().getCurrentUserId(context),phoneNumber).commit();
	}

	public String getUserPhoneBindingNationCode() {
		return prefs.getString("user_phone_binding_nation_code"+UserController.getInstance().getCurrentUserId(context), "");
	}
	public void setUserPhoneBindingNationCode(String phoneNumber) {
		getEditor().putString("user_phone_binding_nation_code"+UserController.getInstance().getCurrentUserId(context),phoneNumber).commit();
	}

	public String getUserPhoneLogin() {
		return prefs.getString("user_phone_login"+UserController.getInstance().getCurrentUserId(context), "");
	}
	public void setUserPhoneLogin(String phoneNumber) {
		getEditor().putString("user_phone_login"+UserController.getInstance().getCurrentUserId(context),phoneNumber).commit();
	}

	public String getUserMainAccount() {
		return prefs.getString("user_main_account"+UserController.getInstance().getCurrentUserId(context), "");
	}
	public void setUserMainAccount(String mainAccount) {
		getEditor().putString("user_main_account"+UserController.getInstance().getCurrentUserId(context),mainAccount).commit();
	}

	public void setO2OCityId(int cityId) {
		// This key has no user id, so one value is shared by every account on the device.
		getEditor().putInt("O2OCityId_", cityId).commit();
	}

	public String getO2OCityCode() {
		return prefs.getString("O2OCityCode_"+UserController.getInstance().getCurrentUserId(context), "0592");
	}
	
	public void setHomeShowStyle(int style) {
		getEditor().putInt("home_show_style", style).commit();
	}

	public int getHomeShowStyle() {
		// Defaults to style 1 when nothing has been stored.
		return prefs.getInt("home_show_style", 1);
	}
	
	public void setHomeCityId(String cityId) {
		getEditor().putString("home_cityid", cityId).commit();
	}
	public void setHomeCityName(String cityName) {
		getEditor().putString("home_city_name", cityName).commit();
	}
}
