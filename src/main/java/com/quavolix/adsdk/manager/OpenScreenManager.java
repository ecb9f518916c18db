/*
 * Decides when a full-screen opening ad is requested and shown, both on a cold start and when the
 * user returns to the app. requestWelcomeAd asks ADController for an ad. It then either launches
 * ADActivity or notifies the caller's complete listener, with a 5 second timer as a fallback; the
 * finished flag lets the timer and the callbacks skip once another of them has acted.
 * requestAwakenAd prefetches an ad into persistent storage. tryShowAd later reads that ad back and
 * launches it once shouldShowAd passes its time, daily-count, expiry and server-flag checks.
 * Timestamps and the daily count live in Pref keys shared by these methods, while lastStopTime and
 * lastTriggerTime live only in this instance.
 */
package com.quavolix.adsdk.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

import com.velmefen.supportlib.BeanManager;
import com.quavolix.adsdk.ADActivity;
import com.quavolix.adsdk.ADController;
import com.quavolix.adsdk.OnAdListener;
import com.quavolix.adsdk.model.ACTION;
import com.quavolix.adsdk.model.ADConfigModel;
import com.quavolix.adsdk.model.ADGlobalConfig;
import com.quavolix.adsdk.model.ADModel;
import com.quavolix.adsdk.model.ADPositionModel;
import com.quavolix.adsdk.model.ADRequestConfig;
import com.quavolix.adsdk.model.AD_ID;
import com.oblatia.framework.util.DateUtils;
import com.oblatia.framework.io.FastPersistenceDAO;
import com.oblatia.sdk.common.filestore.Pref;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * 开屏广告 管理类
 */
public class OpenScreenManager {
    private static final String LOG_TAG = "OpenScreenManager";

    /**
     * The numeric codes 1 and 2 are sent as the mode of a position report. Minus one, they become
     * the request position: 0 for welcome and 1 for awaken.
     */
    public enum Mode {
        WELCOME(1), AWAKEN(2);

        public int value() {
            return value;
        }

        Mode(int value) {
            this.value = value;
        }

        private int value;
    }

    private static Mode currentMode = Mode.WELCOME;
    Context context;
    private ADGlobalConfig globalConfig; //广告全局中间人
    /**
     * Starts at 0, so the first reportAppStart call on a new instance always reports.
     */
    private long lastTriggerTime; // ACTION_APP_START_SECOND 触发的时间
    /**
     * Held only in memory and starting at 0. Until requestAwakenAd runs, the leave-time gate in
     * shouldShowAd measures from time zero.
     */
    private long lastStopTime; // 上次请求唤醒广告的时间
    private long delayTime = 2000; // 延迟时间

    public OpenScreenManager(Context context, ADGlobalConfig globalConfig) {
        this.context = context;
        this.globalConfig = globalConfig;
    }

    /**
     * Set by every path that ends the welcome request, including the 5 second fallback. Each new
     * welcome request sets it back to false.
     */
    boolean finished = false;

    /**
     * 展示开屏广告
     */
    public void requestWelcomeAd(final ADRequestConfig config) {
        try {
            // Resetting here arms the flag for this request. The timer, both callbacks and the
            // outer catch all set it, and the timer and callbacks return early once it is set, so
            // a response that arrives after the 5 seconds neither launches nor notifies.
            finished = false;
            // The Handler is bound to the calling thread's Looper, so the fallback runs on that
            // thread after 5000 ms.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (finished) {
                        return;
                    }
                    finished = true;
                    if (config != null && config.isNotifyEnabled() && config.getCompleteListener() != null) {
                        config.getCompleteListener().onComplete();
                    }
                }
            }, 5000);

            if (config.getControllerConfig() != null) {
                ADController.getInstance().updateConfig(config.getControllerConfig());
            }
            // The caller's openScreenMode picks the reported action: mode 1 reports a first start
            // and any other value a second start. The same comparison later sets the first-start
            // flag passed to ADActivity.launch.
            if (config.getOpenScreenMode() == Mode.WELCOME.value()) {
                ADController.getInstance().reportAction(null, ACTION.APP_START_FIRST);
            } else {
                ADController.getInstance().reportAction(null, ACTION.APP_START_SECOND);
            }
            // Reporting the welcome position also stamps saveStaticsDate, which restarts the
            // interval that shouldShowAd measures before its own position report.
            reportAdPosition(Mode.WELCOME.value());
            // The welcome request uses position 0 with the WELCOME id, and the awaken request uses
            // position 1 with the same id, so both read their result from the WELCOME key of the
            // returned map.
            config.setPosition(Mode.WELCOME.value() - 1);
            config.setAdId(AD_ID.WELCOME);
            ADController.getInstance().requestAd(config, new OnAdListener() {
                @Override
                public void onSuccess(HashMap<Integer, List<ADModel>> adModelHashMap) {
                    // A response that arrives after the timer or another path has finished is
                    // dropped.
                    if (finished) {
                        return;
                    }
                    try {
                        List<ADModel> adModels = adModelHashMap.get(AD_ID.WELCOME.value());
                        // Only the first model is used. An empty or missing list ends the request
                        // with a notification instead of a launch.
                        if (adModels != null && adModels.size() > 0) {
                            // Saved before launching.
                            saveADRequestTime(context); //  当前的时间进行保存
                            ADModel model = adModels.get(0);
                            if (model != null) {
                                // Setting finished before launching stops the pending timer from
                                // notifying. On this path the complete listener is not called from
                                // this class.
                                finished = true;
                                ADActivity.launch(context, config.getOpenScreenMode() == Mode.WELCOME.value(), model, config); // 加载广告页面
                            } else {
                                finished = true;
                                if (config != null && config.isNotifyEnabled() && config.getCompleteListener() != null) {
                                    config.getCompleteListener().onComplete();
                                }
                            }
                        } else {
                            finished = true;
                            if (config != null && config.isNotifyEnabled() && config.getCompleteListener() != null) {
                                config.getCompleteListener().onComplete();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any error while handling the response ends the request the same way as
                        // an empty result.
                        finished = true;
                        if (config != null && config.isNotifyEnabled() && config.getCompleteListener() != null) {
                            config.getCompleteListener().onComplete();
                        }
                    }

                }

                @Override
                public void onFail(String msg) {
                    if (finished) {
                        return;
                    }
                    finished = true;
                    if (config != null && config.isNotifyEnabled() && config.getCompleteListener() != null) {
                        config.getCompleteListener().onComplete();
                    }
                }
            });
        } catch (Exception e) {
            // Failures while setting up or issuing the request end it here. With a null config,
            // nothing is notified.
            e.printStackTrace();
            finished = true;
            if (config != null && config.isNotifyEnabled() && config.getCompleteListener() != null) {
                config.getCompleteListener().onComplete();
            }
        }
    }

    public boolean tryShowAd(ADRequestConfig config) {
        // Returns true only when a cached model was launched. Every other outcome, including an
        // exception, returns false.
        try {
            MobclickAgent.onEvent(BeanManager.getInstance().getContext(), "appbg_send");
            // The throttled second-start report is sent on every call, before the show check.
            this.reportAppStart();
            if (shouldShowAd()) {
                // shouldShowAd has already read the cache; the model is read again here and
                // launched with the first-start flag set to true.
                ADModel model = getCachedModel();
                if (model != null) {
                    LogUtils.log(LOG_TAG, "广告不为空,展示");
                    ADActivity.launch(context, true, model, config); // 可以加载广告页面，因为满足间隔时间
                    return true;
                } else {
                    LogUtils.log(LOG_TAG, "广告位空,不展示");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 唤醒广告
     */
    public void requestAwakenAd() {
        try {
            // Recorded before the network and limit checks, so even a skipped request restarts the
            // leave-time gate in shouldShowAd.
            lastStopTime = System.currentTimeMillis();
            if (NetWorkStatusUtil.isNetworkAvailable(context)) {
                // Over the daily limit nothing is requested, and the cached model stays as it was.
                if (isAwakenLimitReached(context)) {
                    LogUtils.log(LOG_TAG, "超出次数限制,不请求广告了");
                } else {
                    ADRequestConfig config = new ADRequestConfig();
                    config.setPosition(Mode.AWAKEN.value() - 1);
                    config.setAdId(AD_ID.WELCOME);
                    ADController.getInstance().requestAd(config, new OnAdListener() {
                        @Override
                        public void onSuccess(HashMap<Integer, List<ADModel>> adModelHashMap) {
                            try {
                                List<ADModel> adModels = adModelHashMap.get(AD_ID.WELCOME.value());
                                // An empty or missing list leaves the previous cache untouched. A
                                // null first model or a failed request clears the cache by saving
                                // null.
                                if (adModels != null && adModels.size() > 0) {
                                    ADModel model = adModels.get(0);
                                    if (model != null) {
                                        // The cache time saved here is the start point that
                                        // isExpired measures from.
                                        saveAwakenCacheTime(context);
                                        cacheModel(model);
                                        preloadImage(model);
                                    } else {
                                        cacheModel(null);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFail(String msg) {
                            cacheModel(null);
                        }
                    });
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void preloadImage(ADModel model) {
        try {
            // A model without images throws on get(0), which the catch absorbs. The callbacks are
            // empty, so the outcome of the load changes nothing here.
            ImageLoader.getInstance().loadImage(context.getApplicationContext(), model.images.get(0), 0, 0, new ImageLoader.onCallBack() {
                @Override
                public void onProgress(int progress, int maxSize) {

                }

                @Override
                public void onExtra(Object... objects) {

                }

                @Override
                public void onSuccess(ImageView iv, Bitmap bitmap, String saveName, Object... datas) {

                }

                @Override
                public void onFail(String msg, Object... datas) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上报唤醒操作,1秒内只上报一次
     */
    private void reportAppStart() {
        long now = System.currentTimeMillis();
        // Example: calls at 0, 600 and 1200 ms report at 0 and 1200 only, because 600 − 0 is under
        // 1000 while 1200 − 0 is not.
        if (now - lastTriggerTime >= 1000) {
            lastTriggerTime = System.currentTimeMillis(); // 下一次判断与这次时间是否大于1000， 不大于就 过滤掉ACTION
            ADController.getInstance().reportAction(null, ACTION.APP_START_SECOND);
        }
    }

    private void cacheModel(ADModel model) {
        try {
            // Everything is stored under the single key ad_cache, so each save replaces the
            // previous awaken model; saving null is how the cache is cleared.
            FastPersistenceDAO.save(context, model, "ad_cache");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ADModel getCachedModel() {
        ADModel model = null;
        try {
            // Returns null when nothing is stored or the read fails.
            model = FastPersistenceDAO.getObject(context, "ad_cache", ADModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }

    /**
     * 判断是否能展示广告
     */
    public boolean shouldShowAd() {
        // Two gates share the leave-time test that diff2 is at least login_out_time seconds. The
        // first gate, measured from the last position report, only decides whether to report the
        // awaken position again, and that report restamps its own start time. The second gate,
        // measured from the last full-screen show, decides the result.
        ADConfigModel config = ADController.getInstance().getConfigManager().getConfig(context); // 广告配置
        long interval = config.getRestart_ad_interval(); // 开屏 广告展现间隔

        long currentTime = System.currentTimeMillis();
        long lastStaticTime = getStaticsTime(context);
        long diff = currentTime - lastStaticTime;
        long diff2 = currentTime - lastStopTime;
        // Example: an interval of 30 and a login_out_time of 10 need 30000 ms since the last
        // report and 10000 ms since the last awaken request. With no saved report time, the
        // difference is the full epoch time and passes.
        if (diff >= 1000 * interval && diff2 >= config.getLogin_out_time() * 1000) {
            LogUtils.log(LOG_TAG, "大于跳出时间,可以上报虚拟库存 getLogin_out_time:" + config.getLogin_out_time() + "-->duration:" + interval + "--interval1:" + diff + "--interval2:" + diff2 + "-->lastStaticTime:" + lastStaticTime);
            reportAdPosition(Mode.AWAKEN.value());
        } else {
            LogUtils.log(LOG_TAG, "小于跳出时间,所以不请求虚拟库存:" + interval);
        }

        long lastOpenScreenShowTime = getFullscreenShowTime(this.context); // 上次开机广告展示时间
        diff = currentTime - lastOpenScreenShowTime; // 现在时间 与 上次开机广告展示时间差
        // Both the interval and the leave-time test must pass before the cached model is even
        // read.
        if (diff >= 1000 * interval && diff2 >= config.getLogin_out_time() * 1000) {
            ADModel model = getCachedModel();
            if (model == null) {
                LogUtils.log(LOG_TAG, "没有请求到广告,所以不展示");
                return false;
            } else {
                // Models whose source equals this literal are checked only against the daily
                // limit. All other models must also be unexpired and have an iswake value other
                // than 0.
                if (StringUtils.isEqual(model.source, "tencent")) {
                    if (isAwakenLimitReached(context)) {
                        LogUtils.log(LOG_TAG, "腾讯广告展示次数超过了");
                        return false;
                    }
                } else {
                    if (isAwakenLimitReached(context)) {
                        LogUtils.log(LOG_TAG, "广告展示次数超过了");
                        return false;
                    }
                    if (isExpired(model)) {
                        LogUtils.log(LOG_TAG, "自售广告过期了");
                        return false;
                    }
                    if (model.getIswake() == 0) {
                        LogUtils.log(LOG_TAG, "服务端控制不需要展示开屏");
                        return false;
                    }
                }

                LogUtils.log(LOG_TAG, "大于跳出时间,可以展示 getLogin_out_time:" + config.getLogin_out_time() + "-->getRestart_ad_interval:" + interval + "-->interval3:" + diff + "-->interval2:" + diff2 + "-->lastOpenScreenShowTime:" + lastOpenScreenShowTime);
                return true;
            }
        } else {
            LogUtils.log(LOG_TAG, "小于跳出时间,所以不展示:" + interval);
            return false;
        }
    }

    /**
     * expires is in seconds. Example: expires 3600 means expired one hour after the awaken ad was
     * cached. If that time was never saved, the model is treated as expired.
     */
    private boolean isExpired(ADModel model) {
        long lastTime = getAwakenCacheTime(context);
        return System.currentTimeMillis() - lastTime >= model.expires * 1000;
    }

    /**
     * 上报广告位,填充数据
     */
    public void reportAdPosition(int mode) {
        try {
            // Clears the WELCOME slot, then reports a single position with ordinal 1 and the given
            // mode.
            ADController.getInstance().resetAdPosition(AD_ID.WELCOME.value());
            ADPositionModel positionModel = ADPositionModel.newBuilder().setPageId(AD_ID.WELCOME.value()).setPosId(AD_ID.WELCOME.value()).setMode(mode).setOrdinal("1").build();
            ADController.getInstance().reportPosition(positionModel);

            // This timestamp is the start point of the first gate in shouldShowAd.
            saveStaticsTime(context); // 保存 请求上报广告位时间

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void saveFullscreenShowTime(Context context) {
        Pref.saveLong("show_fullscreen_ad_time", context, System.currentTimeMillis());
    }

    public long getFullscreenShowTime(Context context) {
        // Defaults to 0 when never saved, so the show-time difference in shouldShowAd is then the
        // full epoch time.
        long date = Pref.getLong("show_fullscreen_ad_time", context, 0L);
        return date;
    }

    public void saveStaticsTime(Context context) {
        Pref.saveLong("saveStaticsDate", context, System.currentTimeMillis());
    }

    public long getStaticsTime(Context context) {
        long date = Pref.getLong("saveStaticsDate", context, 0L);
        return date;
    }

    public void saveADRequestTime(Context context) {
        Pref.saveLong("ADRequestTime", context, System.currentTimeMillis());
    }

    /**
     * 没有保存过时返回当前时间
     */
    public long getADRequestTime(Context context) {
        long date = Pref.getLong("ADRequestTime", context, System.currentTimeMillis());
        return date;
    }

    private void saveAwakenCacheTime(Context context) {
        Pref.saveLong("awaken_ad_cache_time", context, System.currentTimeMillis());
    }

    private long getAwakenCacheTime(Context context) {
        return Pref.getLong("awaken_ad_cache_time", context, 0L);
    }

    public int getTodayAwakenCount(Context context) {
        Calendar dateOld = Calendar.getInstance();// 今天
        Calendar date = (Calendar) Calendar.getInstance().clone();
        date.setTimeInMillis(getAwakenDate(context));// 上一次展示的

        LogUtils.log(LOG_TAG, "-->上次时间 " + date.get(Calendar.YEAR) + "," + date.get(Calendar.MONTH) + "," + date.get(Calendar.DAY_OF_MONTH));
        LogUtils.log(LOG_TAG, "-->这次时间 " + dateOld.get(Calendar.YEAR) + "," + dateOld.get(Calendar.MONTH) + "," + dateOld.get(Calendar.DAY_OF_MONTH));
        // A never-saved date of 0 falls on a different day than the current date. In that case the
        // count is reset and 0 is persisted, so the first read of each day writes to storage.
        if (DateUtils.isSameDay(date, dateOld)) { // 如果在同一天，去取出来当天的次数
            int tencentADShowTimes = Pref.getInt("today_show_awaken_tencent_ad_amount", context, 0);
            return tencentADShowTimes;
        } else { // 不在同一天，直接清空
            saveTodayAwakenCount(context, 0);
            return 0;
        }
    }

    private void saveTodayAwakenCount(Context context, int amoount) {
        Pref.saveInt("today_show_awaken_tencent_ad_amount", amoount, context);
    }

    public void incrementAwakenCount(Context context) {
        // Reading first applies the day rollover, so the first increment of a new day stores 1 and
        // restamps the date.
        int count = getTodayAwakenCount(context);
        saveTodayAwakenCount(context, count + 1);
        saveAwakenDate(context);
    }

    private void saveAwakenDate(Context context) {
        Pref.saveLong("show_awaken_tencent_ad_date", context, System.currentTimeMillis());
    }

    private long getAwakenDate(Context context) {
        long date = Pref.getLong("show_awaken_tencent_ad_date", context, 0L);
        return date;
    }

    public boolean isAwakenLimitReached(Context context) {
        int count = getTodayAwakenCount(context);
        int limit = ADController.getInstance().getConfigManager().getConfig(context).getRestart_ad_show_limit();
        // Example: with a limit of 3, two shows today give false and three give true. A limit of 0
        // is reached whenever the count is 0 or more.
        return count >= limit;
    }

}
