/*
 * Keeps countdown FlashSaleTimerView instances grouped by a page tag, so a page can reuse, start,
 * hide or drop its timers. getOrCreateTimerView finds a view by page, timer id and style or
 * creates one, styles it with the colors last passed to setColors, and attaches it to an anchor
 * view. startTimerView then starts matching views in state 1 or 3 with an end time.
 * cancelTimerView and cancelPageTimerView hide and detach views, and the page-level call can also
 * drop the page's list. The singleton is created lazily on first getInstance call.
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
import com.oblatia.ecobase.view.FlashSaleTimerView;
import com.oblatia.sdk.core.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品倒计时管理器
 */
public class FlashSaleTimerViewManager {
    private static FlashSaleTimerViewManager instance;
    /**
     * Maps a page tag to that page's timers. One list can hold several views with the same timer
     * id as long as their styles differ, because getOrCreateTimerView matches on both.
     */
    private Map<String, List<FlashSaleTimerView>> timerViewsByPage = new HashMap<>();
    private final static String TAG = "FlashSaleTimerViewManager";
    /**
     * Both colors stay empty until setColors runs, and applyColors does nothing while either one
     * is empty.
     */
    private String backgroundColor = "";
    private String textColor = "";

    /**
     * RoundRectShape takes x and y radii for each of the four corners, so eight values of 6 round
     * every corner equally. A null inset gives a fully filled shape, and the inner radii are then
     * unused.
     */
    private ShapeDrawable createRoundRectDrawable(int color) {
        float cornerRadius = 6.0f;
        float[] outerRadii = new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius};
        float[] innerRadii = null;
        RoundRectShape rrs = new RoundRectShape(outerRadii, null, innerRadii);
        ShapeDrawable bgDrawable = new ShapeDrawable(rrs);
        bgDrawable.getPaint().setColor(color);
        bgDrawable.getPaint().setStyle(Paint.Style.FILL);
        return bgDrawable;
    }

    public static FlashSaleTimerViewManager getInstance() {
        if (instance == null) {
            instance = new FlashSaleTimerViewManager();
        }
        return instance;
    }

    private String createDefaultTag(Activity activity) {
        String defaultPrefix = "";
        String defaultTag = buildTimerTag(activity, defaultPrefix);
        return defaultTag;
    }

    /**
     * Hides and detaches every view of the page. With onlyRemove true it also empties and removes
     * the page's list; otherwise the views stay registered for reuse. Returns true only when the
     * page exists with a non-null list.
     */
    public boolean cancelPageTimerView(String pageTag, boolean onlyRemove) {
        if (TextUtils.isEmpty(pageTag)) {
            return false;
        }
        boolean ret;
        if (timerViewsByPage.containsKey(pageTag)) {
            List<FlashSaleTimerView> timers = timerViewsByPage.get(pageTag);
            ret = false;
            if (timers != null) {
                for (FlashSaleTimerView timerView : timers) {
                    if (timerView != null) {
                        timerView.setVisible(false);
                        //先从View中移除TimerView
                        boolean isRemove = timerView.detach();
                        // detach returns false when the view had no parent, and that case is only
                        // logged.
                        if (!isRemove) {
                            LogUtils.log(TAG, "cancelPageTimerView, view has removed from parent");
                        }
                    }
                }
                ret = true;
                if (onlyRemove) {
                    timers.clear();
                }
            }
            if (onlyRemove) {
                timerViewsByPage.remove(pageTag);
            }
        } else {
            LogUtils.log(TAG, "cancelPageTimerView, does nothing, page: " + pageTag + ", does not have timer yet");
            ret = false;
        }

        return ret;
    }

    /**
     * Acts on each view of the page whose timer id equals tag, whatever its style. It sets
     * visibility to visible and detaches only when removeFromParent is true, and the view stays
     * registered. Returns whether any view matched.
     */
    public boolean cancelTimerView(String pageTag, String tag, boolean removeFromParent, boolean visible) {
        if (TextUtils.isEmpty(pageTag) || TextUtils.isEmpty(tag)) {
            return false;
        }
        if (timerViewsByPage.containsKey(pageTag)) {
            boolean ret = false;
            List<FlashSaleTimerView> timers = timerViewsByPage.get(pageTag);
            if (timers != null) {
                for (FlashSaleTimerView timerView : timers) {
                    if (timerView != null && timerView.getTimerId().equals(tag)) {
                        timerView.setVisible(visible);
                        //先从View中移除TimerView
                        if (removeFromParent) {
                            boolean isRemove = timerView.detach();
                            if (!isRemove) {
                                LogUtils.log(TAG, "cancelPageTimerView, view has removed from parent");
                            }
                        }
                        ret = true;
                    }
                }
            }
            return ret;
        } else {
            return false;
        }
    }

    /**
     * For example, an activity class MainActivity with prefix "deal" at millisecond 12345 gives
     * "MainActivity_deal_12345", and with no prefix it gives "MainActivity_12345". Two calls
     * within the same millisecond return the same tag.
     */
    public String buildTimerTag(@NonNull Activity activity, String prefix) {
        if (!TextUtils.isEmpty(prefix)) {
            return activity.getClass().getSimpleName() + "_" + prefix + "_" + System.currentTimeMillis();
        } else {
            return activity.getClass().getSimpleName() + "_" + System.currentTimeMillis();
        }
    }

    public String buildUniqueTag(@NonNull Activity activity, String prefix) {
        if (!TextUtils.isEmpty(prefix)) {
            return activity.getClass().getSimpleName() + "_" + prefix + "_" + System.currentTimeMillis();
        } else {
            return activity.getClass().getSimpleName() + "_" + System.currentTimeMillis();
        }
    }

    /**
     * Returns the first view on the page, in list order, whose state and style both match, or
     * null.
     */
    public FlashSaleTimerView findTimerView(String pageTag, int state, FlashSaleTimerView.TimerStyle style) {
        if (timerViewsByPage.containsKey(pageTag)) {
            List<FlashSaleTimerView> timers = timerViewsByPage.get(pageTag);
            if (timers != null) {
                for (FlashSaleTimerView timerView : timers) {
                    if (timerView != null && timerView.getState() == state && timerView.getStyle().equals(style)) {
                        return timerView;
                    }
                }
            }
        }
        return null;
    }

    public FlashSaleTimerView findTimerViewByTag(String pageTag, String tag, FlashSaleTimerView.TimerStyle style) {
        // tag must be non-null, because the comparison calls equals on it.
        if (timerViewsByPage != null && timerViewsByPage.containsKey(pageTag)) {
            List<FlashSaleTimerView> timers = timerViewsByPage.get(pageTag);
            if (timers != null) {
                for (FlashSaleTimerView timerView : timers) {
                    if (timerView != null && tag.equals(timerView.getTimerId()) && timerView.getStyle().equals(style)) {
                        return timerView;
                    }
                }
            }
        }
        return null;
    }

    public void applyColors(FlashSaleTimerView timerView) {
        // Parses both stored colors, falling back to black_66 and white_a, then sets the text
        // colors and a rounded background in the background color.
        if (!TextUtils.isEmpty(backgroundColor) && !TextUtils.isEmpty(textColor) && timerView != null) {
            int bgColor = ColorUtils.parseColorOrDefault(null, backgroundColor, R.color.black_66);
            int textColorInt = ColorUtils.parseColorOrDefault(null, textColor, R.color.white_a);
            timerView.setTextColors(textColorInt, bgColor);
            timerView.setBackgrounds(createRoundRectDrawable(bgColor));
        }
    }

    /**
     * 按页面和定时器id获取倒计时视图，没有则创建，并将其绑定到anchorView
     *
     * @param pageTag       页面标识
     * @param timerStyle    倒计时样式
     * @param timerTag      定时器的执行id，用于取消定时器
     */
    public FlashSaleTimerView getOrCreateTimerView(@NonNull Activity activity, String pageTag, FlashSaleTimerView.TimerStyle timerStyle,
                                                   @NonNull View anchorView, @NonNull ViewGroup.LayoutParams layoutParams,
                                                   String timerTag, int endTimeOffset) {
        // A view is reused when page, id and style all match. Otherwise a new one is built with
        // endTimeOffset, colored and added to the page's list, and the list is created on first
        // use. In both cases the view is then attached to anchorView with layoutParams.
        FlashSaleTimerView timerView = findTimerViewByTag(pageTag, timerTag, timerStyle);

        if (timerView == null) {
            if (timerViewsByPage.containsKey(pageTag)) {
                List<FlashSaleTimerView> timers = timerViewsByPage.get(pageTag);
                timerView = new FlashSaleTimerView(activity, timerStyle, timerTag, endTimeOffset);
                applyColors(timerView);
                timers.add(timerView);
            } else {
                List<FlashSaleTimerView> timers = new ArrayList<>();
                timerView = new FlashSaleTimerView(activity, timerStyle, timerTag, endTimeOffset);
                applyColors(timerView);
                timers.add(timerView);
                timerViewsByPage.put(pageTag, timers);
            }
        }

        if (timerView != null) {
            timerView.attachTo(anchorView, layoutParams);
        }
        return timerView;
    }

    /**
     * Affects only views created afterwards; existing views keep their colors unless applyColors
     * is called on them.
     */
    public void setColors(String bgColor, String textColor) {
        this.backgroundColor = bgColor;
        this.textColor = textColor;
    }

    public boolean canCreateTimer(Activity activity, boolean recreate) {
        return false;
    }

    /**
     * 启动商品倒计时
     */
    public void startTimerView(String pageTag, String tag, long finishAt, int secondsPerTick) {
        // Starts only views whose id equals tag and whose state is 1 or 3. Other states of 2 or
        // more are logged as running, and lower states are ignored: state 3 starts, state 2 or 4
        // is logged, state 0 does nothing.
        List<FlashSaleTimerView> timers = null;
        boolean availableTimerList = false;
        if (timerViewsByPage.containsKey(pageTag)) {
            timers = timerViewsByPage.get(pageTag);
            if (timers != null && timers.size() > 0) {
                availableTimerList = true;
            } else {
                availableTimerList = false;
            }
        }
        // An absent page, a null or empty list, or an empty tag makes the call do nothing.
        if (availableTimerList && !TextUtils.isEmpty(tag)) {
            for (FlashSaleTimerView timerView : timers) {
                if (timerView != null && timerView.getTimerId().equals(tag)) {
                    int state = timerView.getState();
                    if (state == 1 || state == 3) {
                        timerView.startWithRemainingTime(finishAt, secondsPerTick);
                    } else if (state >= 2) {
                        LogUtils.log(TAG, "tag: " + tag + " timer has running");
                    }
                }
            }
        }
    }
}
