/*
 * Shows an interstitial ad through TranscultInsertADActivity when a cached model exists and its
 * display limit has not been reached. Click and close events are forwarded to Umeng analytics,
 * ADController and the request's insert listener. Show counts and last-show times are stored per
 * ad id in the SharedPreferences file "insert_screen_file". isLimitReached both checks and
 * records, so a false result means the show has already been counted. Times type 1 is a daily
 * limit, type 2 is a lifetime limit, and any other type is neither limited nor recorded.
 */
package com.quavolix.adsdk.manager;

import android.content.Context;

import com.quavolix.adsdk.ADController;
import com.quavolix.adsdk.OnInsertADListener;
import com.quavolix.adsdk.TranscultInsertADActivity;
import com.quavolix.adsdk.model.ACTION;
import com.quavolix.adsdk.model.ADGlobalConfig;
import com.quavolix.adsdk.model.ADModel;
import com.quavolix.adsdk.model.ADRequestConfig;
import com.oblatia.framework.util.DateUtils;
import com.oblatia.sdk.core.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;

public class InsertADManager {

    private static final String logTag = "InsertADManager";

    private ADGlobalConfig globalConfig;
    Context context;

    public InsertADManager(Context context, ADGlobalConfig globalConfig) {
        this.context = context;
        this.globalConfig = globalConfig;
    }

    public void showInsertAd(final ADRequestConfig config, ADModel model) {
        try {
            if (model == null) {
                LogUtils.d(logTag, "缓存里找不到插屏广告: " + config.getAdIdValue());
            } else {
                // This check also increments the stored count, so it must be called only when the
                // ad is about to be shown.
                if (isLimitReached(model)) {
                    LogUtils.d(logTag, "显示过了,或者超过显示次数,不进行处理");
                    return;
                }
                TranscultInsertADActivity.show(context, model, new OnInsertADListener() {
                    @Override
                    public void onInsertAdClick(ADModel model) {
                        try {
                            // Clicks log "cpad-tz"; cancel and close below both log "cpad-qx".
                            MobclickAgent.onEvent(context.getApplicationContext(), "cpad-tz");
                            ADController.getInstance().a(model, ACTION.CLICK);
                            if (config.getInsertListener() != null) {
                                config.getInsertListener().onInsertAdClick(model);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onInsertCancel(ADModel model) {
                        try {
                            MobclickAgent.onEvent(context.getApplicationContext(), "cpad-qx");
                            // Cancel and close follow the same path, and both reach the request
                            // listener as onInsertClose.
                            ADController.getInstance().a(model);
                            if (config.getInsertListener() != null) {
                                config.getInsertListener().onInsertClose(model);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onInsertClose(ADModel model) {
                        try {
                            MobclickAgent.onEvent(context.getApplicationContext(), "cpad-qx");
                            ADController.getInstance().a(model);
                            if (config.getInsertListener() != null) {
                                config.getInsertListener().onInsertClose(model);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断显示次数是否超过设定的限制，计数
     */
    private boolean isLimitReached(ADModel model) {
        // A null model counts as not limited and records nothing.
        if (model == null) {
            return false;
        }

        try {
            // 已展示次数
            int activityViewTotalTimes = getShowTimes(model.getId());
            // 上次展示时间
            long activityViewTime = getShowTimeValue(model.getId());

            // 每日展示
            if (model.getTimes_type() == 1) {
                // 上次展示日期
                Calendar activityTime = (Calendar) Calendar.getInstance().clone();
                // With no prior show the stored time is 0, which falls on a different day, so the
                // count is reset below.
                activityTime.setTimeInMillis(activityViewTime);

                // 上次展示不在同一天，清理掉 显示次数
                if (!DateUtils.isSameDay(activityTime, Calendar.getInstance())) {
                    // activityViewTotalTimes still holds the value read earlier, but the next
                    // check requires the same day and is false here, so that stale count cannot
                    // block the show.
                    setShowTimes(model.id, 0);
                }

                // 在同一天且显示次数超标了
                if (DateUtils.isSameDay(activityTime, Calendar.getInstance()) && activityViewTotalTimes >= model.show_times) {
                    return true;
                }
                recordShow(model.getId());
                return false;
            }
            // 总共展示
            else if (model.getTimes_type() == 2) {
                //超过总共的了
                if (activityViewTotalTimes >= model.show_times) {
                    // There is no date check on this branch, so the lifetime count never resets.
                    return true;
                }
                recordShow(model.getId());
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Other times types and caught exceptions return false without recording a show.
        return false;
    }

    public int getShowTimes(String id) {
        return context.getSharedPreferences("insert_screen_file", 0).getInt("insert_screen_show_time_" + id, 0);
    }

    public void setShowTimes(String id, int showTimes) {
        // commit writes synchronously, so a getShowTimes call made straight after sees the new
        // count.
        context.getSharedPreferences("insert_screen_file", 0).edit().putInt("insert_screen_show_time_" + id, showTimes).commit();
    }

    public long getShowTimeValue(String id) {
        // The timestamp key is "insert_screen_show_time_value" joined to the id with no separator,
        // which is distinct from the count key.
        return context.getSharedPreferences("insert_screen_file", 0).getLong("insert_screen_show_time_value" + id, 0);
    }

    /**
     * Writes the count and the timestamp in two separate commits, in that order.
     */
    public void recordShow(String id) {
        int count = getShowTimes(id);
        setShowTimes(id, count + 1);
        context.getSharedPreferences("insert_screen_file", 0).edit().putLong("insert_screen_show_time_value" + id, System.currentTimeMillis()).commit();
    }
}
