/*
 * Tracks the signed-in user's daily check-in state and coin total. Results are cached in
 * EcoSPHepler under keys built from a prefix, the real user id and today's formatted date, so
 * cached day flags stop matching once the date string changes. Network work goes through the
 * EcoUcoinSignModel held here, and its ReLoadCallBack handlers write the cache before notifying
 * callers. queryTodayCheckForced consults the cache first, throttles network queries per user and
 * day, and batches concurrent callers in pendingCallbacks so one request answers them all. checkIn
 * and loadUserUcoinInfo update the same day flag that isCheckedToday reads, and loadUserUcoinInfo
 * also writes the coin count that getCoinCount reads.
 */
package com.oblatia.ecobase.manager;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.oblatia.app.common.util.CalendarUtil;
import com.oblatia.ecobase.data.CheckInDataModel;
import com.oblatia.ecobase.data.ReLoadCallBack;
import com.oblatia.ecobase.data.SignSuccessModelV2;
import com.oblatia.ecobase.data.UserAllInfoModel;
import com.oblatia.ecobase.entitys.UserCheckInfoDo;
import com.oblatia.ecobase.event.RefreshUserinfoEvent;
import com.oblatia.ecobase.listener.OnUserInfoListener;
import com.oblatia.ecobase.model.BaseModel;
import com.oblatia.ecobase.model.EcoUcoinSignModel;
import com.oblatia.ecobase.utils.EcoSPHepler;
import com.oblatia.framework.summer.Callback;
import com.oblatia.framework.ui.biz.BizHelper;
import com.oblatia.sdk.core.LogUtils;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;

public class EcoUcoinSignManager {

    /**
     * Prefix of the key holding the last query time; the user id and date are appended, so the
     * 10-second throttle restarts for each user and each day.
     */
    private static final String QUERY_TIME_KEY_PREFIX = "query_today_check_Time";
    public static final String TODAY_CHECK_PREFIX = "today_check";
    public static final String CHECK_PREFIX = "check";
    /**
     * Failure code from the check-in request after which checkIn caches today as checked.
     */
    public static final int CODE_ALREADY_SIGNED = 610006;

    private static final String TAG = "EcoUcoinSignManager";
    /**
     * Minimum gap in milliseconds between unforced today-check requests; within this gap a caller
     * gets false instead of a request.
     */
    private static final long QUERY_INTERVAL_MS = 10000L;
    public final int SIGN_ERROR_CODE = 610005;
    private EcoUcoinSignModel model;

    /**
     * Callers waiting on the running today-check request; a non-empty list means a request is in
     * flight. Iteration works on a snapshot, so a concurrent add cannot throw
     * ConcurrentModificationException.
     */
    private List<Callback> pendingCallbacks = new CopyOnWriteArrayList<>();

    private static class Instance {
        private static EcoUcoinSignManager instance = new EcoUcoinSignManager();
    }

    public static EcoUcoinSignManager getInstance() {
        return Instance.instance;
    }

    private EcoUcoinSignManager() {
        model = new EcoUcoinSignModel();
    }

    /**
     * 查询登录态下的签到信息（缓存优先）
     */
    public void queryTodayCheck2(final Callback resultCallback) {
        queryTodayCheckForced(resultCallback, false);
    }

    /**
     * Resolution order: when logged out the result is false, and a cached check for today gives
     * true. A caller that arrives while a request is running is queued. Otherwise a request
     * starts, unless one was made less than QUERY_INTERVAL_MS ago and forced is false. Cache and
     * throttle answers pass one argument, and network answers pass two (todayCheck, displayStyle).
     */
    public void queryTodayCheckForced(final Callback resultCallback, boolean forced) {
        LogUtils.log(TAG, "queryTodayCheck: isLogin : " + EcoUserManager.getInstance().isLogin2());
        if (!EcoUserManager.getInstance().isLogin2()) {
            resultCallback.call(false);
            return;
        }
        if (isCheckedToday()) {
            resultCallback.call(true);
            return;
        }

        if (pendingCallbacks.size() == 0) {
            // Example: with a query saved at t=1,000,000, unforced calls are refused until the
            // time passes 1,010,000. At exactly 1,010,000 the difference is 10000, which is not
            // greater, so the caller still gets false.
            long lastQueryTime = getLastQueryTime();
            // 非强制查询时，间隔内不重复请求
            if (forced || (System.currentTimeMillis() - lastQueryTime > QUERY_INTERVAL_MS)) {
                // The caller is queued before the request starts, so the same loop answers it and
                // any later arrivals. The time is saved first, so the throttle counts from the
                // start of the request, not from its reply.
                pendingCallbacks.add(resultCallback);
                saveLastQueryTime(System.currentTimeMillis());
                getModel().queryTodayCheck(new ReLoadCallBack<UserCheckInfoDo>() {
                    @Override
                    public void loadSuccess(String msg, UserCheckInfoDo ucid) {
                        // The full response is cached as JSON for getTodayCheckInfo. A null
                        // response stores nothing and counts as not checked, with style 0.
                        saveTodayCheckInfo(ucid);
                        boolean todayCheck = ucid != null && ucid.today_check;
                        // The -1 passed below is not positive, so saveTodayCheck stores only the
                        // day flag and leaves the cached coin count alone.
                        int displayStyle = ucid != null ? ucid.display_style : 0;
                        //保存到sp中
                        saveTodayCheck(todayCheck, -1);
                        for (Callback callback : pendingCallbacks) {
                            if (callback != null) {
                                callback.call(todayCheck, displayStyle);
                            }
                        }
                        // Clearing the list after the loop returns the manager to idle, so the
                        // next call can start a new request.
                        pendingCallbacks.clear();
                    }

                    @Override
                    public Class<UserCheckInfoDo> getDataClass() {
                        return UserCheckInfoDo.class;
                    }

                    @Override
                    public void loadFail(int code, String msg) {
                        // On failure every waiter gets (false, 0) and nothing is cached, so the
                        // next call past the throttle sends a new request.
                        for (Callback callback : pendingCallbacks) {
                            if (callback != null) {
                                callback.call(false, 0);
                            }
                        }
                        pendingCallbacks.clear();
                    }
                });
            } else {
                // Inside the throttle window with nothing in flight, false here means no request
                // was made, not a server answer.
                resultCallback.call(false);
            }
        } else {
            // A request is already running, so this caller waits for that request's handler and
            // skips the throttle check.
            pendingCallbacks.add(resultCallback);
        }
    }

    /**
     * 查询用户的总人情币
     */
    public void checkUconNumber2(final Callback resultCallback) {
        // Unlike queryTodayCheckForced, resultCallback may be null here, because both handlers
        // check it before use.
        getModel().checkUconNumber(new ReLoadCallBack<UserCheckInfoDo>() {
            @Override
            public void loadSuccess(String msg, UserCheckInfoDo ucid) {
                // addCoins stores the total only when it is positive. A null response counts as 0.
                int totalCurrency = ucid != null ? ucid.total_currency : 0;
                addCoins(totalCurrency);
                if (resultCallback != null) {
                    resultCallback.call(true, totalCurrency);
                }
            }

            @Override
            public Class<UserCheckInfoDo> getDataClass() {
                return UserCheckInfoDo.class;
            }

            @Override
            public void loadFail(int code, String msg) {
                if (resultCallback != null) {
                    resultCallback.call(false, 0);
                }
            }
        });
    }

    /**
     * 获取本地缓存的用户签到信息
     */
    public UserCheckInfoDo getTodayCheckInfo() {
        // The date in the key means a day's cached JSON is not found under the next day's key. An
        // empty or missing value returns null.
        String key = TODAY_CHECK_PREFIX + EcoUserManager.getInstance().getRealUserId2() + CalendarUtil.formatCalendar
                (Calendar.getInstance());
        String data = EcoSPHepler.getShareInstance().getString(key, "");
        LogUtils.log(getClass().getSimpleName(), "getUserCheckInfo: data = " + data);
        if (!TextUtils.isEmpty(data)) {
            Gson gson = new Gson();
            return gson.fromJson(data, UserCheckInfoDo.class);
        }
        return null;
    }

    public int getCoinCount() {
        // Reads the count that saveTodayCheck stores under the real user id plus "coin"; gives 0
        // when nothing has been stored.
        String userId = EcoUserManager.getInstance().getRealUserId2() + "coin";
        return EcoSPHepler.getShareInstance().getInt(userId, 0);
    }

    /**
     * 获取用户的人情币信息
     */
    public void loadUserUcoinInfo(final OnUserInfoListener listener) {
        getModel().getUserUcoinInfo(new ReLoadCallBack<UserAllInfoModel>() {
            @Override
            public void loadSuccess(String msg, UserAllInfoModel data) {
                // Only a response with checkin_data updates the cache, and total_currency is
                // stored only when it is positive.
                if (data != null && data.checkin_data != null) {
                    CheckInDataModel checkin_data = data.checkin_data;
                    saveTodayCheck(checkin_data.today_check, checkin_data.total_currency);
                }
                // data may still be null here, and onSuccess is called with it anyway.
                BaseModel baseModel = new BaseModel();
                baseModel.data = data;
                baseModel.code = 200;
                baseModel.status = true;
                listener.onSuccess(baseModel);
            }

            @Override
            public Class<UserAllInfoModel> getDataClass() {
                return UserAllInfoModel.class;
            }

            @Override
            public void loadFail(int code, String msg) {
                listener.onFail();
            }
        });
    }

    /**
     * 执行签到
     */
    public void checkIn(final Callback resultCallback) {
        // A cached flag skips the request. resultCallback must be non-null on this path, while the
        // request handlers accept null.
        if (isCheckedToday()) {
            resultCallback.call(true);
            return;
        }
        getModel().ucoinCheckIn_V2(new ReLoadCallBack<SignSuccessModelV2>() {
            @Override
            public void loadSuccess(String msg, SignSuccessModelV2 signSuccessModel) {
                // Success caches today as checked without touching the coin count.
                saveTodayCheck(true, -1);
                if (resultCallback != null) {
                    resultCallback.call(true);
                }
            }

            @Override
            public Class<SignSuccessModelV2> getDataClass() {
                return SignSuccessModelV2.class;
            }

            @Override
            public void loadFail(int code, String msg) {
                // An already-signed failure still reports false to the caller. Caching true makes
                // later checkIn and today-check query calls today answer from the cache instead of
                // the network.
                if (code == CODE_ALREADY_SIGNED) {
                    saveTodayCheck(true, -1);
                }
                if (resultCallback != null) {
                    resultCallback.call(false);
                }
            }
        });
    }

    public boolean isCheckedToday() {
        String key = CHECK_PREFIX + EcoUserManager.getInstance().getRealUserId2() + CalendarUtil.formatCalendar
                (Calendar.getInstance());
        return EcoSPHepler.getShareInstance().getBoolean(key, false);
    }

    public void saveTodayCheck(boolean todayCheck, int totalCurrency) {
        String userId = EcoUserManager.getInstance().getRealUserId2() + "";
        // Non-positive totals, including the -1 callers pass, leave the stored coin count
        // untouched. The day flag is written every time, even when it is false.
        if (totalCurrency > 0) {
            EcoSPHepler.getShareInstance().putInt(userId + "coin", totalCurrency);
        }
        String key = CHECK_PREFIX + userId + CalendarUtil.formatCalendar(Calendar.getInstance());
        EcoSPHepler.getShareInstance().putBoolean(key, todayCheck);
    }

    public EcoUcoinSignModel getModel() {
        if (model == null) {
            model = new EcoUcoinSignModel();
        }
        return model;
    }

    public void addCoins(int totalCurrency) {
        // Only a positive total is stored, and only then is a RefreshUserinfoEvent posted on the
        // default EventBus; this key uses BizHelper's user id.
        if (totalCurrency > 0) {
            long userId = BizHelper.getInstance().getUserId();
            EcoSPHepler.getShareInstance().putInt(userId + "coin", totalCurrency);
            EventBus.getDefault().post(new RefreshUserinfoEvent("event_refresh_userinfo"));
        }
    }


    private long getLastQueryTime() {
        String key = QUERY_TIME_KEY_PREFIX + EcoUserManager.getInstance().getRealUserId2() + CalendarUtil.formatCalendar
                (Calendar.getInstance());
        // Returns 0 when nothing was saved today, so the first query of a day passes the throttle.
        return EcoSPHepler.getShareInstance().getLong3(key, 0);
    }

    private void saveLastQueryTime(long lastQueryTime) {
        String key = QUERY_TIME_KEY_PREFIX + EcoUserManager.getInstance().getRealUserId2() + CalendarUtil.formatCalendar
                (Calendar.getInstance());
        EcoSPHepler.getShareInstance().putLong(key, lastQueryTime);
    }

    private void saveTodayCheckInfo(UserCheckInfoDo ucid) {
        if (ucid == null) {
            return;
        }
        String key = TODAY_CHECK_PREFIX + EcoUserManager.getInstance().getRealUserId2() + CalendarUtil.formatCalendar
                (Calendar.getInstance());
        Gson gson = new Gson();
        String json = gson.toJson(ucid);
        EcoSPHepler.getShareInstance().putString(key, json);
    }

    public static boolean isSignEntryConsumedToday() {
        // Unlike the other keys, this one has no date part. The stored value is a formatted date
        // compared with today through isSameDay, and an empty value means not consumed.
        String key = "sign_entry_consume_day_" + EcoUserManager.getInstance().getRealUserId2();
        String value = EcoSPHepler.getShareInstance().getString4(key);
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        Calendar lastCalendar = CalendarUtil.parseCalendar(value);
        return CalendarUtil.isSameDay(lastCalendar, Calendar.getInstance());
    }

    public static void saveSignEntryConsumeDay(Calendar calendar) {
        // Stores whatever day is given. isSignEntryConsumedToday returns true only while that day
        // matches the current date.
        String format = CalendarUtil.formatCalendar(calendar);
        String key = "sign_entry_consume_day_" + EcoUserManager.getInstance().getRealUserId2();
        EcoSPHepler.getShareInstance().putString(key, format);
    }
}
