/*
 * Stores account-local settings in the "data_saver" preference file through PrefBase's typed
 * getters and putters. Many keys end with the current user id from UserController, so one name
 * keeps a separate value per user; for example, "actdays" for user 42 is stored as "actdays42".
 * Other keys, such as "period_circle", are shared by all users. One instance is created lazily
 * under a class lock with the application context. Some setters also mirror values into
 * SharedPreferencesUtil, notify MmkvSpChangeController listeners, or post an ABTestUpdateEvent on
 * EventBus.
 */
package com.velmefen.seeyou.account.util_seeyou;

import android.content.Context;
import android.text.TextUtils;

import com.velmefen.seeyou.ui.activity.user.controller.UserController;
import com.oblatia.framework.event.ABTestUpdateEvent;
import com.oblatia.framework.io.PrefBase;
import com.oblatia.framework.io.SharedPreferencesUtil;
import com.oblatia.framework.util.DateUtils;
import com.oblatia.period.base.controller.MmkvSpChangeController;
import com.oblatia.period.base.listener.OnMmkvSharedPreferenceChangeParam;
import com.oblatia.sdk.core.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

/**
 * 一些账号中的本地设置保存  如宝宝性别等
 */
public class AccountHelper extends PrefBase {

    /**
     * Fallbacks used by the *Valid getters when the stored value is missing or not above 1.
     */
    private static final int DEFAULT_PERIOD_CIRCLE = 28;
    private static final int DEFAULT_PERIOD_DURATION = 5;

    private static AccountHelper instance;

    public static final String prefName2 = "data_saver";

	private Context context2;
	/**
	 * Threshold for getBabyOutDate: stored values not above it read back as 0.
	 */
	private final long minBabyOutDate = 31507200000L;

	public AccountHelper(Context context) {
		super(context);
		this.context2 = context;
	}

    /**
     * Read on every call, so per-user keys follow whoever is current at that moment; switching
     * users changes which keys are read and written.
     */
    private int getCurrentUserId() {
        return UserController.getInstance().getCurrentUserId(context2);
    }

    /**
     * Wraps the value and sync flag into a change parameter and hands it to MmkvSpChangeController
     * under the given key.
     */
    private void notifySpChanged(String key, String value, boolean isSyncRemote) {
        OnMmkvSharedPreferenceChangeParam param = new OnMmkvSharedPreferenceChangeParam();
        param.setValue(value);
        param.setSyncRemote(isSyncRemote);
        MmkvSpChangeController.getInstance().notifyChange(key, param);
    }

    /**
     * The context is used only on the first call; later calls return the existing instance and
     * ignore the argument.
     */
    public static AccountHelper getInstance(Context context) {
        synchronized (AccountHelper.class) {
            if (instance == null) {
                // The long-lived singleton keeps the application context, not the caller's
                // activity.
                context = context.getApplicationContext();
                instance = new AccountHelper(context);
                // The file name is set inside the lock, before any caller receives the instance.
                instance.setPrefName(prefName2);
            }
        }
        return instance;
    }

    public boolean isUserAddressSynced() {
        // Treated as synced when the current user has no stored value.
        return getBoolean("user_address_sync" + getCurrentUserId(), true);
    }

    public void setActDays(int days) {
        putInt("actdays" + getCurrentUserId(), days);
    }

    public String getUserLoginName() {
        return getString("user_login_name", "");
    }

    public void setBabyNumber(int babynumber) {
        putInt("baby_number" + getCurrentUserId(), babynumber);
    }

    public String getUserLoginType() {
        return getString("user_login_type", "");
    }

    public void setDiaryNumber(int diarynumber) {
        putInt("diary_number" + getCurrentUserId(), diarynumber);
    }

    public String getNationCode() {
        return getString("nation_code", "");
    }

    /**
     * 设置是否完成了 游客迁移
     */
    public void setUserMigrate(boolean b) {
        putBoolean("user_migrate", b);
    }

    @Deprecated
    public int getBabySex() {
        return getInt("baby_sex", -1);
    }

    public void setHasWalkBindPhone(boolean b) {
        // The getter and setter share the key "has_walk_bing_phone"; reading it with a different
        // spelling would miss stored values.
        putBoolean("has_walk_bing_phone", b);
    }


    /**
     * 生产或者孕育事件
     */
    @Deprecated
    public long getBabyOutDate() {
        long date = getLong("babyout_date", 0L);
        // For example, a stored 0 or any value up to the threshold returns 0.
        if (date > minBabyOutDate) {
            return date;
        } else {
            return 0L;
        }
    }

    @Deprecated
    public void setIsLogin(int isLogin) {
        super.putInt("is_login" + getCurrentUserId(), isLogin);
    }

    public int getPeriodCircle() {
        // Raw value with default 0 and no range check, unlike getPeriodCircleValid.
        return getInt("period_circle", 0);
    }

    public void setIsNewId(boolean b) {
        putBoolean("is_new_id", b);
    }

    public int getPeriodCircleValid() {
        // For example, a missing value gives 28, a stored 0 or 1 gives 28, and a stored 30 gives
        // 30.
        int period = getInt("period_circle", DEFAULT_PERIOD_CIRCLE);
        if (period > 1) {
            return period;
        } else {
            return (DEFAULT_PERIOD_CIRCLE);
        }
    }

    public void setIsOneKeyLogin(boolean b) {
        putBoolean("is_one_key_login", b);
    }

    public int getPeriodDurationValid() {
        // Same rule as the cycle: a missing value or one not above 1 gives 5.
        int duration = getInt("period_duration", DEFAULT_PERIOD_DURATION);
        if (duration > 1) {
            return duration;
        } else {
            return (DEFAULT_PERIOD_DURATION);
        }
    }

    public void setSimLogin(boolean b) {
        putBoolean("is_sim_login", b);
    }

    public String getPhoneNumber() {
        return getString("phone_number", "");
    }

    public void setUseLocalAbData(boolean b) {
        putBoolean("is_use_local_ab_data" + getCurrentUserId(), b);
    }

    public String getUserAddress() {
        return getString("user_address" + getCurrentUserId(), "");
    }

    public void setUserAddressSync(boolean b) {
        putBoolean("user_address_sync" + getCurrentUserId(), b);
    }

    public String getUserAddressAid() {
        return getString("user_address_aid" + getCurrentUserId(), "");
    }


    /**
     * 在用户登陆的时候保存登陆时间
     */
    public void saveLoginDate() {
        // The day is formatted with the device's default time zone; isLoginDateToday compares
        // against the same pattern.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
        String format = sdf.format(new Date(System.currentTimeMillis()));
        putString("login_date", format);
    }

    public String getUserAddressReceiver() {
        return getString("user_address_receiver" + getCurrentUserId(), "");
    }

    public void setUserLoginName(String loginname) {
        putString("user_login_name", loginname);
    }

    public String getUserAddressZipcode() {
        return getString("user_address_zipcode" + getCurrentUserId(), "");
    }

    /**
     * 保存用户当前的登陆方式
     */
    public void setUserLoginType(String type) {
        putString("user_login_type", type);
    }

    // 我的生日
    public String getMyBirthday() {
        // A stored literal "null" is reported as "". The preference is read twice.
        return !getString("my_birthday", "").equals("null") ? getString(
                "my_birthday", "") : "";
    }

    public void setNationCode(String nationCode) {
        // Null is stored as "", so getNationCode never returns null from this path.
        putString("nation_code", null == nationCode ? "" : nationCode);
    }

    public int getBirthYear() {
        return getInt("birth_year" + getCurrentUserId(), 0);
    }

    public void setPeriodCircle(int period_circle) {
        // Negative values are ignored. 0 is stored, though getPeriodCircleValid then reports the
        // default.
        if (period_circle >= 0) {
            putInt("period_circle", period_circle);
        }
    }

    public String getUserCellphone() {
        return getString("user_cellphone" + getCurrentUserId(), "");
    }

    public void setPeriodDuration(int period_duration) {
        if (period_duration >= 0) {
            putInt("period_duration", period_duration);
        }
    }

    public String getCircleNickName() {
        return getString("circle_nick_name", "");
    }

    public void setPhoneNumber(String phoneNumber) {
        putString("phone_number", null == phoneNumber ? "" : phoneNumber);
    }

    /**
     * 以策城市
     */
    public String getMycCity() {
        return getString("myc_city", "");
    }

    public void setSkipQuickSetting(boolean b) {
        putBoolean("skip_quick_setting", b);
    }


    /**
     * 以策城市id
     */
    public String getMycCityId() {
        return getString("myc_cityId", "");
    }

    public void setUserAddress(String address) {
        putString("user_address" + getCurrentUserId(), address);
    }

    /**
     * 用户邮箱 弃用
     */
    @Deprecated
    public String getUserEmail() {
        // The getter and setter share the key "user_emial".
        return getString("user_emial", "");
    }

    public void setUserAddressAid(String address_aid) {
        putString("user_address_aid" + getCurrentUserId(), address_aid);
    }

    public String getMyHeadPic() {
        return getString("my_head_pic", "");
    }

    public void setUserAddressReceiver(String address_receiver) {
        putString("user_address_receiver" + getCurrentUserId(),
                address_receiver);
    }

    public Float getMyHeight() {
        return getFloat("my_height", (float) 0);
    }

    public void setUserAddressZipcode(String zipcode) {
        putString("user_address_zipcode" + getCurrentUserId(), zipcode);
    }

    public String getMycHospital() {
        return getString("myc_hospital", "");
    }

    public void setMyBirthday(String birthday) {
        saveMyBirthday(birthday, true);
    }

    public int getMycHospitalCityId() {
        return getInt("myc_hospital_city_id", 0);
    }

    public void saveMyBirthday(String birthday, boolean syncRemote) {
        // The old value is read before the write, so the AB test event fires only on a real
        // change. The write and both notifications happen even when the value is unchanged.
        String oldValue = getString("my_birthday", "");
        if(!TextUtils.equals(birthday, oldValue)) {
            //生日发生改变触发AB实验更新
            EventBus.getDefault().post(new ABTestUpdateEvent());
        }
        putString("my_birthday", birthday);
        MmkvSpChangeController.getInstance().notifyListeners("my_birthday");
        notifySpChanged("my_birthday", birthday, syncRemote);
        // The birth year is stored per user. If parsing gives null, the previous birth year is
        // kept.
        if (!StringUtils.isNull(birthday)) {
            Calendar calendar = DateUtils.parseCalendar(birthday);
            if (calendar != null) {
                setBirthYear(calendar.get(Calendar.YEAR));
            }
        }
    }

    public int getMycHospitalId() {
        return getInt("myc_hospital_id", 0);
    }

    public void setBirthYear(int birth_year) {
        putInt("birth_year" + getCurrentUserId(), birth_year);
    }

    public void setUserCellphone(String cellphone) {
        putString("user_cellphone" + getCurrentUserId(), cellphone);
    }

    public int getUserId() {
        return getInt("user_id", 0);
    }

    public void setCircleNickName(String name) {
        putString("circle_nick_name", name);
        // The local preference is always written, but only a non-empty name is mirrored into
        // SharedPreferencesUtil.
        if (!StringUtils.isNull(name)) {
            SharedPreferencesUtil.saveString("circle_nick_name", name, context2);
        }
    }

    public int getUserIdVirtual() {
        return getInt("user_id_virtual", 0);
    }

    public void setMycCity(String myCity) {
        putString("myc_city", myCity);
    }

    public String getMyName() {
        return getString("my_name", "");
    }

    public void setMycCityId(String myCityId) {
        putString("myc_cityId", myCityId);
    }

    public String getUserQq() {
        return getString("user_qq", "");
    }

    /**
     * 设置用户的邮箱 弃用
     */
    @Deprecated
    public void setUserEmail(String emial) {
        putString("user_emial", null == emial ? "" : emial);
    }

    public int getUserQuId() {
        return getInt("user_qu_id_" + getCurrentUserId(), 0);
    }

    public void setMyHeadPic(String pic) {
        putString("my_head_pic", pic);
    }

    public int getUserRank() {
        return getInt("userrank" + getCurrentUserId(), 0);
    }

    public void setMyHeight(Float height) {
        // Notifies listeners but does not call notifySpChanged, so no sync flag is passed as
        // saveMyBirthday does.
        putFloat("my_height", height);
        MmkvSpChangeController.getInstance().notifyListeners("my_height");
    }

    // 省份
    public int getUserShengId() {
        return getInt("user_sheng_id_" + getCurrentUserId(), 0);
    }

    public void setMycHospital(String myHospital) {
        putString("myc_hospital", myHospital);
    }

    // 城市
    public int getUserShiId() {
        return getInt("user_shi_id_" + getCurrentUserId(), 0);
    }

    public void setMycHospitalCityId(int cityId) {
        putInt("myc_hospital_city_id", cityId);
    }

    public boolean hasHeadPic() {
        return !TextUtils.isEmpty(getMyHeadPic());
    }

    public void setMycHospitalId(int hospitalId) {
        putInt("myc_hospital_id", hospitalId);
    }

    public boolean isOneKeyLogin() {
        return getBoolean("is_one_key_login", false);
    }

    /**
     * Stores the id, selects that user's UserDao config before setting the token, then records
     * today as the login date.
     */
    public void saveUserId(int userId, String token) {
        putInt("user_id", userId);
        UserDao userDao = UserDao.getSharedInstance(context);
        userDao.selectConfig(userId);
        userDao.setUserIdToken(token);
        saveLoginDate();

    }

    public boolean isSimLogin() {
        return getBoolean("is_sim_login", false);
    }


    public void saveVirtualUserId(int virtualUserId, String virtualToken) {
        // A virtual id is stored only while no real user id is saved; otherwise nothing changes.
        if (getUserId() != 0) {
            return;
        }
        putInt("user_id_virtual", virtualUserId);
        UserDao userDao = UserDao.getSharedInstance(context);
        userDao.selectConfig(virtualUserId);
        userDao.setVirtualUserIdToken(virtualToken);
    }

    public boolean isSkipQuickSetting() {
        // Defaults to skipping when unset.
        return getBoolean("skip_quick_setting", true);
    }

    public void setMyMarry(boolean b) {
        putBoolean("my_marry", b);
    }

    public boolean isLoginDateToday() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
        String format = sdf.format(new Date(System.currentTimeMillis()));
        // Returns false when no login date was ever saved, because "" never matches a formatted
        // date.
        boolean isToday = TextUtils.equals(format, getString("login_date", ""));
        return isToday;
    }

    public void setMyName(String name) {
        putString("my_name", name);
        // Unlike setCircleNickName, both mirrored keys are written even for an empty or null name.
        SharedPreferencesUtil.saveString("my_name", name, context2);
        SharedPreferencesUtil.saveString("circle_nick_name", name, context2);
    }


    public boolean isUserInfoPosted() {
        return getBoolean("user_info_post_result_" + getCurrentUserId(), false);
    }

    public void setUserQq(String qq) {
        putString("user_qq", null == qq ? "" : qq);
    }

    public boolean isMyMarry() {
        return getBoolean("my_marry", false);
    }

    public void setUserQuId(int userQuId) {
        putInt("user_qu_id_" + getCurrentUserId(), userQuId);
    }

    public boolean isVip() {
        return getBoolean("is_vip" + getCurrentUserId(), false);
    }

    public void setUserRank(int userrank) {
        putInt("userrank" + getCurrentUserId(), userrank);
    }

    public int getActDays() {
        return getInt("actdays" + getCurrentUserId(), 0);
    }

    public boolean isVipTypeBlue() {
        return getBoolean("vip_type_blue" + getCurrentUserId(), false);
    }

    public void setUserShengId(int userShengId) {
        putInt("user_sheng_id_" + getCurrentUserId(), userShengId);
    }

    public int getBabyNumber() {
        return getInt("baby_number" + getCurrentUserId(), 0);
    }

    public boolean isVipTypeYellow() {
        return getBoolean("vip_type_yellow" + getCurrentUserId(), false);
    }

    public void setUserShiId(int userShiId) {
        putInt("user_shi_id_" + getCurrentUserId(), userShiId);
    }

    public int getDiaryNumber() {
        return getInt("diary_number" + getCurrentUserId(), 0);
    }

    public void markDataMoved() {
        // clear wipes every key in this file first, so the flag written after it is the only value
        // left.
        clear();// 清理配置数据
        putBoolean("isDataMoved", true);
    }

    public void setVip(boolean isVip) {
        putBoolean("is_vip" + getCurrentUserId(), isVip);
    }

    public boolean isUserMigrate() {
        return getBoolean("user_migrate", false);
    }


    public void setVipTypeBlue(boolean isVipBlue) {
        putBoolean("vip_type_blue" + getCurrentUserId(), isVipBlue);
    }

    public boolean hasWalkBindPhone() {
        // Reports true when never set.
        return getBoolean("has_walk_bing_phone", true);
    }

    public void setBabySex(int sex) {
        putInt("baby_sex", sex);
    }

    public void setVipTypeYellow(boolean isVipYellow) {
        putBoolean("vip_type_yellow" + getCurrentUserId(), isVipYellow);
    }

    public void setBabyOutDate(Calendar calendar) {
        // A null calendar stores 0, which getBabyOutDate reads back as 0. The value is mirrored
        // into SharedPreferencesUtil.
        long timeInMillis = 0;
        if (calendar != null)
            timeInMillis = calendar.getTimeInMillis();
        putLong("babyout_date", timeInMillis);
        SharedPreferencesUtil.saveLong("babyout_date", context2, timeInMillis);
    }

    @Deprecated
    public int getIsLogin() {
        return getInt("is_login" + getCurrentUserId(), 0);
    }

    public void setHomeCityId(String cityId) {
        putString("home_cityid", cityId);
    }

    public boolean isNewId() {
        return getBoolean("is_new_id", false);
    }

    public void setHomeCityName(String cityName) {
        putString("home_city_name", cityName);
    }

    public boolean isUseLocalAbData() {
        return getBoolean("is_use_local_ab_data" + getCurrentUserId(), false);
    }

    public void setUserInfoPosted(boolean posted) {
        putBoolean("user_info_post_result_" + getCurrentUserId(), posted);
    }
}
