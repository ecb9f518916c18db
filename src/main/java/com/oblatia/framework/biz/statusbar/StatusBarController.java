/*
 * Holds one runtime StatusbarConfig and decides from it how each activity's status bar is tinted.
 * setConfig stores the config and then posts a SkinUpdateEvent. The query methods return fixed
 * fallback values when no config is set or a lookup throws. applyStatusBar picks the activity's
 * own colour, then the configured default, then the trans_color resource, and paints it through
 * StatusBarUtil with alpha 0.
 */
package com.oblatia.framework.biz.statusbar;

import android.app.Activity;
import android.os.Build;

import com.oblatia.framework.skin.SkinUpdateEvent;
import com.oblatia.framework.ui.R;
import com.oblatia.sdk.core.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.Map;

/**
 * 控制状态栏的显示
 */
public class StatusBarController {

    private static final String logTag = "StatusBarController";

    /**
     * Not volatile, but getInstance is synchronized as a whole, so every read and write of it goes
     * through the class lock.
     */
    private static StatusBarController instance;

    private StatusbarConfig config;

    public static synchronized StatusBarController getInstance() {
        if (instance == null) {
            synchronized (StatusBarController.class) {
                if (instance == null) {
                    instance = new StatusBarController();
                }
            }
        }
        return instance;
    }

    /**
     * A null config is accepted and makes hasConfig false. The event is posted after storing, so
     * receivers see the new config.
     */
    public void setConfig(StatusbarConfig config) {
        try {
            this.config = config;
            EventBus.getDefault().post(new SkinUpdateEvent(null));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean hasConfig() {
        return config != null;
    }

    public int getDefaultColor() {
        // Returns -1 when there is no config, and 0 only if the config itself holds 0.
        int defColor = -1;
        try {
            if (hasConfig()) {
                defColor = config.getDefaultColor();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defColor;
    }

    public boolean isEnabled() {
        // Returns false when there is no config.
        boolean isEnable = false;
        try {
            if (hasConfig()) {
                isEnable = config.isEnabled();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isEnable;
    }

    public boolean isExcludedActivity(String activityName) {
        boolean isExculuded = false;
        try {
            // An empty name is never excluded, and a missing list counts as no exclusions.
            if (StringUtils.isEmpty(activityName)) {
                return false;
            }
            if (hasConfig() && config.getExcludedActivities() != null) {
                isExculuded = config.getExcludedActivities().contains(activityName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isExculuded;
    }

    public int getActivityColor(String activityName) {
        // 0 means no colour and is returned for an empty name, no config, no map or no matching
        // entry. -1 is returned when a lookup throws.
        int color = 0;
        try {
            if (StringUtils.isEmpty(activityName)) {
                return 0;
            }
            if (!hasConfig()) {
                return 0;
            }
            if (config.getActivityColors() != null) {
                for (Map.Entry<String, Integer> entry : config.getActivityColors().entrySet()) {
                    String name = entry.getKey();
                    // Only the matching entry's value is unboxed; a null there throws and is
                    // reported as -1.
                    Integer value = entry.getValue();
                    // A null key in the map also throws here and yields -1.
                    if (name.equals(activityName)) {
                        return value;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            color = -1;
        }
        return color;
    }

    public void applyStatusBar(Activity activity) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Exclusion wins over any colour entry for the same full class name, which is the
                // key for both lookups.
                if (StatusBarController.getInstance().hasConfig() && StatusBarController.getInstance().isEnabled()) {
                    String activitName = activity.getClass().getName();
                    if (StatusBarController.getInstance().isExcludedActivity(activitName)) {
                        return;//被排除的页面不处理statusbar
                    }

                    int color = StatusBarController.getInstance().getActivityColor(activitName);
                    if (color == 0) {
                        color = StatusBarController.getInstance().getDefaultColor();//给统一默认颜色
                        if (color == 0) {
                            color = activity.getResources().getColor(R.color.trans_color);
                        }
                    }
                    if (color != 0) {
                        // Alpha 0 keeps the colour's RGB unchanged and forces it opaque.
                        StatusBarUtil.setStatusBarColorWithAlpha(activity, color, 0);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void applyStatusBarColor(Activity activity, int color) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

                // A colour of 0 means no colour, and the bar is left alone.
                if (color != 0) {
                    StatusBarUtil.setStatusBarColorWithAlpha(activity, color, 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void applyDefaultStatusBar(Activity activity) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                applyStatusBarColor(activity,getInstance().getDefaultColor());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
