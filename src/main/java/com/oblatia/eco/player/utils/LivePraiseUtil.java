/*
 * Turns repeated praise taps into tier results. Each tap goes through onPraiseClick, which first
 * loads and sorts the "praise" JSON config if it is not cached. It then counts taps that follow
 * each other within the configured number of seconds and looks up the highest tier whose min_count
 * that count reaches. Click time, count and parsed config are static and shared by all callers,
 * and reset clears the count and config so the next tap reloads the config.
 */
package com.oblatia.eco.player.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.oblatia.eco.player.entity.LivePraiseConfigModel;
import com.oblatia.eco.tim.http.EcoLiveConfigHelper;
import com.oblatia.sdk.core.LogUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Description 点赞功能工具类
 */
public class LivePraiseUtil {
    private static final String TAG = LivePraiseUtil.class.getSimpleName();
    private static long lastClickTime;//上次点击的时间
    private static int clickCount;//当前连续点击的次数
    /**
     * Cached after the first successful parse; its list is sorted ascending by min_count, which
     * getModelForCount relies on.
     */
    private static LivePraiseConfigModel praiseConfig;//点赞配置
    /**
     * In seconds, used only when no config is loaded; it is compared with milliseconds after
     * multiplying by 1000.
     */
    private static final int defaultInterval = 2;//默认连续多少秒以内连续点赞有效

    /**
     * 根据次数返回档位
     *
     * @param count 数字
     * @return 档位model
     */
    private static LivePraiseConfigModel.LivePraiseModel getModelForCount(int count) {
        if (praiseConfig == null) {
            return null;
        }
        List<LivePraiseConfigModel.LivePraiseModel> list = praiseConfig.list;
        if (list == null || list.size() == 0) {
            return null;
        }
        //从大到小遍历
        for (int i = list.size() - 1; i >= 0; i--) {
            LivePraiseConfigModel.LivePraiseModel model = list.get(i);
            if (count >= model.min_count) {
                // The returned model is the shared config entry, so realCount is overwritten on
                // each lookup; it is capped at 999.
                model.realCount = Math.min(count, 999);
                return model;
            }
        }
        // A count below every min_count yields no tier.
        return null;
    }

    /**
     * 重置工具类所有变量
     */
    public static void reset() {
        clickCount = 0;
        // Clearing the config makes loadConfig fetch and parse it again; lastClickTime is kept,
        // but a zero count makes the next tap count as a first tap.
        praiseConfig = null;
    }

    /**
     * 加载点赞配置
     */
    private static void loadConfig() {
        if (praiseConfig == null) {
            String config = EcoLiveConfigHelper.getInstance().getConfig("praise");
            if (!TextUtils.isEmpty(config)) {
                if (praiseConfig == null) {
                    praiseConfig = JSON.parseObject(config, LivePraiseConfigModel.class);
                    if (praiseConfig != null) {
                        List<LivePraiseConfigModel.LivePraiseModel> list = praiseConfig.list;
                        if (list != null && list.size() > 0) {
                            //从小到大排列
                            Collections.sort(praiseConfig.list, new Comparator<LivePraiseConfigModel.LivePraiseModel>() {
                                @Override
                                public int compare(LivePraiseConfigModel.LivePraiseModel o1, LivePraiseConfigModel.LivePraiseModel o2) {
                                    int i = o1.min_count - o2.min_count;
                                    return i;
                                }
                            });
                        }
                    }
                }
            }
        }
    }

    /**
     * 点赞被点击
     *
     * @return 当前点赞的档位
     */
    public static LivePraiseConfigModel.LivePraiseModel onPraiseClick() {
        //加载配置
        loadConfig();
        LivePraiseConfigModel.LivePraiseModel model = null;
        //这次点击距离上次点击的相隔的毫秒数
        long timeValve = System.currentTimeMillis() - lastClickTime;
        LogUtils.log(TAG, "isQuickClick: " + timeValve);
        //间隔时间
        int interval;
        if (praiseConfig != null) {
            interval = praiseConfig.interval;
        } else {
            interval = defaultInterval;
        }
        // A first tap, or the first after reset, only starts the count and returns null, so a tier
        // can come back from the second quick tap on.
        if (lastClickTime == 0 || clickCount == 0) {
            //初次点击，没有上次点击时间
            clickCount++;
        } else if (timeValve <= interval * 1000) {
            // Within the window, e.g. interval 2 means taps at most 2000 ms apart keep counting;
            // the interval is also copied onto the returned shared model.
            clickCount++;
            model = getModelForCount(clickCount);
            if (model != null) {
                model.interval = interval;
            }
        } else if (timeValve > interval * 1000) {
            //超过间隔时间了，重置数据
            clickCount = 1;
        }
        // A tap after a longer gap restarted the count at 1 and returns null; the time is recorded
        // in every case so the next gap is measured from this tap.
        LogUtils.log(TAG, "isQuickClick: " + clickCount);
        lastClickTime = System.currentTimeMillis();
        LogUtils.log(TAG, "isQuickClick: " + lastClickTime);
        return model;
    }
}
