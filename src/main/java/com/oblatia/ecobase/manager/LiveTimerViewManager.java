/*
 * Keeps countdown timer views grouped by page key. It creates views on demand, reuses a view that
 * has the same id and style, and restarts, stops or removes views by id or for a whole page.
 * obtainTimerView is the entry point: it finds an existing view in the page's list, or builds and
 * colors a new one, and then attaches it to the given parent. The update and cancel methods walk
 * the same per-page list and match views by timer id. Colors set through setColors apply only to
 * views created after the call.
 */
package com.oblatia.ecobase.manager;

import android.app.Activity;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.oblatia.ecobase.R;
import com.oblatia.ecobase.utils.ColorUtils;
import com.oblatia.ecobase.view.LiveTimerView;
import com.oblatia.sdk.core.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 定时器管理类
 */
public class LiveTimerViewManager {
    private static final String TAG = "LiveTimerViewManager";

    /**
     * Created on the first getInstance call.
     */
    private static LiveTimerViewManager instance;

    /**
     * A list can hold several views. Views stay in it until cancelPageTimers runs with isRemove
     * set to true.
     */
    private Map<String, List<LiveTimerView>> timersByPage = new HashMap<>();//根据页面属性管理定时器

    private String backgroundColor = "";//背景色
    private String textColor = "";//内容字体色

    public static LiveTimerViewManager getInstance() {
        if (instance == null) {
            instance = new LiveTimerViewManager();
        }
        return instance;
    }

    /**
     * Fills a rectangle with 6-pixel corner radii; the eight values are the x and y radii of the
     * four corners. The null inset gives a solid shape with no inner cut-out.
     */
    private ShapeDrawable createRoundDrawable(int color) {
        float value = 6.0f;
        float[] outerRadii = new float[]{value, value, value, value, value, value, value, value};
        RoundRectShape roundRectShape = new RoundRectShape(outerRadii, null, null);
        ShapeDrawable drawable = new ShapeDrawable(roundRectShape);
        drawable.getPaint().setColor(color);
        drawable.getPaint().setStyle(Paint.Style.FILL);
        return drawable;
    }

    private String buildDefaultPageKey(@NonNull Activity activity) {
        return buildPageKey(activity, "");
    }

    /**
     * 设置背景色和字体色
     */
    public void setColors(String backgroundColor, String textColor) {
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
    }

    /**
     * Always returns false, whatever the activity or needKeep value.
     */
    public boolean canShowTimer(Activity activity, boolean needKeep) {
        return false;
    }

    /**
     * Does nothing unless both color strings are non-empty. Each string goes through
     * ColorUtils.parseColorOrDefault with a color resource as fallback. The parsed background
     * color is passed both as the second argument to setTextColors and as the fill of the rounded
     * section drawable.
     */
    private void applyColors(LiveTimerView timerView) {
        if (!TextUtils.isEmpty(backgroundColor) && !TextUtils.isEmpty(textColor) && timerView != null) {
            int defaultColor = ColorUtils.parseColorOrDefault(null, backgroundColor, R.color.black_66);
            int defaultTextColor = ColorUtils.parseColorOrDefault(null, textColor, R.color.white_a);
            int defaultBGDrawable = defaultColor;
            timerView.setTextColors(defaultTextColor, defaultColor);
            timerView.setSectionBackground(createRoundDrawable(defaultBGDrawable));
        }
    }

    /**
     * 构建页面key
     */
    public String buildPageKey(@NonNull Activity activity, String pageCode) {
        // The current time in milliseconds makes every call unique, so two calls for the same
        // activity and page code give different keys. For example, MainActivity with code "live"
        // gives MainActivity_live_ followed by the time.
        if (!TextUtils.isEmpty(pageCode)) {
            return activity.getClass().getSimpleName() + "_" + pageCode + "_" + System.currentTimeMillis();
        } else {
            return activity.getClass().getSimpleName() + "_" + System.currentTimeMillis();
        }
    }

    /**
     * 构建定时器的key
     */
    public String buildTimerKey(@NonNull Activity activity, String pageCode) {
        if (!TextUtils.isEmpty(pageCode)) {
            return activity.getClass().getSimpleName() + "_" + pageCode + "_" + System.currentTimeMillis();
        } else {
            return activity.getClass().getSimpleName() + "_" + System.currentTimeMillis();
        }
    }

    /**
     * 生产定时器实例
     */
    public LiveTimerView obtainTimerView(@NonNull Activity activity, String pageCode, LiveTimerView.TimerStyle timerStyle,
                                         @NonNull View parentView, @NonNull ViewGroup.LayoutParams parentParams,
                                         String timerId, int timerTag) {
        // The page code itself is used as the map key, not the output of buildPageKey. A view is
        // reused only when both timerId and style match; otherwise a new view is added to the
        // page's list. Reused or new, the view is attached to parentView on every call.
        String pageKey = pageCode;
        LiveTimerView timerView = findTimerByTag(pageKey, timerId, timerStyle);
        if (timerView == null) {
            if (timersByPage.containsKey(pageKey)) {
                List<LiveTimerView> timers = timersByPage.get(pageKey);
                timerView = new LiveTimerView(activity, timerStyle, timerId, timerTag);
                applyColors(timerView);
                timers.add(timerView);
            } else {
                List<LiveTimerView> timers = new ArrayList<>();
                timerView = new LiveTimerView(activity, timerStyle, timerId, timerTag);
                applyColors(timerView);
                timers.add(timerView);
                timersByPage.put(pageKey, timers);
            }
        }
        if (timerView != null) {
            timerView.attachTo(parentView, parentParams);
        }
        return timerView;
    }

    public LiveTimerView findTimerView(String pageCode, int defaultTimerId, LiveTimerView.TimerStyle timerStyle) {
        String fullPageKey = pageCode;
        if (timersByPage.containsKey(fullPageKey)) {
            List<LiveTimerView> timers = timersByPage.get(fullPageKey);
            if (timers != null) {
                for (LiveTimerView timerView : timers) {
                    if (timerView != null) {
                        // Matches the view's state against defaultTimerId, not its id, together
                        // with its style. The first match in list order is returned.
                        if (timerView.getState() == defaultTimerId && timerView.getStyle().equals(timerStyle)) {
                            return timerView;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * 有可能产生多个，通过key值查询到一个就返回
     */
    public LiveTimerView findTimerByTag(String pageKey, String tag, LiveTimerView.TimerStyle timerStyle) {
        if (timersByPage != null) {
            if (timersByPage.containsKey(pageKey)) {
                List<LiveTimerView> timers = timersByPage.get(pageKey);
                if (timers != null) {
                    for (LiveTimerView timerView : timers) {
                        if (timerView != null) {
                            // tag must be non-null because equals is called on it. The first
                            // matching view is returned even when several share the same id and
                            // style.
                            if (tag.equals(timerView.getTimerId()) && timerView.getStyle().equals(timerStyle)) {
                                return timerView;
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Restarts, with the given duration, every view with this id whose state is 1 or 3. A state of
     * 2, or any state above 3, only logs, and states below 1 are left alone. For example, state 3
     * restarts the timer while state 2 just logs.
     */
    public void updateTimerTime(String pageCode, String tag, long millisInFuture, int defaultTimerId) {
        String fullPageKey = pageCode;
        boolean hasPage = false;
        List<LiveTimerView> timerViews = null;
        if (timersByPage.containsKey(fullPageKey)) {
            timerViews = timersByPage.get(fullPageKey);
            if (timerViews != null && timerViews.size() > 0) {
                hasPage = true;
            }
        }
        if (hasPage && !TextUtils.isEmpty(tag)) {
            for (LiveTimerView timerView : timerViews) {
                if (timerView != null) {
                    if (timerView.getTimerId().equals(tag)) {
                        int state = timerView.getState();
                        if (state == 1 || state == 3) {
                            timerView.startWithDuration(millisInFuture, defaultTimerId);
                        } else if (state >= 2) {
                            LogUtils.log(TAG, "tag: " + tag + " timer has running");
                        }
                    }
                }
            }
        }
    }

    /**
     * Stops every view in the page that has the given id, not just the first, and returns true if
     * any matched. With isRemove, the view leaves its parent but stays in the list, so
     * findTimerByTag can still return it.
     */
    public boolean updateTagTimer(String pageCode, String tag, boolean isRemove, boolean forceUpdate) {
        boolean ret = false;
        if (TextUtils.isEmpty(pageCode) || TextUtils.isEmpty(tag)) {
            return ret;
        }
        String pageKey = pageCode;
        if (timersByPage.containsKey(pageKey)) {
            List<LiveTimerView> timers = timersByPage.get(pageKey);
            if (timers != null) {
                for (LiveTimerView timerView : timers) {
                    if (timerView != null) {
                        if (timerView.getTimerId().equals(tag)) {
                            timerView.stopTimer(forceUpdate);
                            ret = true;
                            //删除这个定时器
                            if (isRemove) {
                                boolean removeSuccessed = timerView.removeFromParent();
                                if (!removeSuccessed) {
                                    LogUtils.log(TAG, "cancelPageTimerView, view has removed from parent");
                                }
                            }
                        }
                    }
                }
            }
        }
        return ret;
    }

    /**
     * 通过pageCode取消整个页面所持有的定时器
     */
    public boolean cancelPageTimers(String pageCode, boolean isRemove) {
        // Stops and detaches every view of the page. It returns true whenever the page has a
        // non-null list, even an empty one. The list is cleared and the map entry dropped only
        // when isRemove is true, so without it obtainTimerView can still reuse those views.
        if (TextUtils.isEmpty(pageCode)) {
            return false;
        }
        String pageKey = pageCode;
        boolean ret = false;
        if (timersByPage.containsKey(pageKey)) {
            List<LiveTimerView> timers = timersByPage.get(pageKey);
            if (timers != null) {
                for (LiveTimerView timerView : timers) {
                    if (timerView != null) {
                        timerView.stopTimer(false);
                        boolean removeSuccessed = timerView.removeFromParent();
                        if (!removeSuccessed) {
                            LogUtils.log(TAG, "cancelPageTimerView, view has removed from parent");
                        }
                    }
                }
                ret = true;
                if (isRemove) {
                    timers.clear();
                }
            }
            if (isRemove) {
                timersByPage.remove(pageKey);
            }
        } else {
            LogUtils.log(TAG, "cancelPageTimerView, does nothing, page: " + pageKey + ", does not have timer yet");
        }
        return ret;
    }

}
