/*
 * Static helpers that tint, clear or darken the status bar for an activity or a DrawerLayout. From
 * Lollipop the window's own status bar colour is set after swapping the translucent flag for
 * FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS. On KitKat the bar is made translucent and a StatusBarView as
 * tall as the bar sits beneath it; an existing one is reused, so repeated calls recolour rather
 * than stack views. Content is then made to fit system windows, or padded by the bar height, to
 * keep it out from under the bar. Colours with an alpha are darkened toward black by
 * blendColorWithAlpha, and scrim views overlay black at that alpha. Below KitKat the public
 * methods leave the window unchanged.
 */
package com.oblatia.framework.biz.statusbar;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.widget.DrawerLayout;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

/**
 *  改变状态栏颜色，默认可以在式中直接调用
 *  setStatusBarColor (Activity activity, int color) 完全不透明
 *  setStatusBarColor2 (Activity activity, int color) 半透明
 */
public class StatusBarUtil {

    /**
     * Used as the blend alpha, so each channel keeps 143/255 of its value: a channel of 255
     * becomes 143.
     */
    public static final int defaultAlpha = 112;

    /**
     * KitKatt以上都支持，有半透明效果
     *
     * @param activity
     * @param color 颜色
     */
    public static void setStatusBarColor2(Activity activity, int color) {
        setStatusBarColorWithAlpha(activity, color, defaultAlpha);
    }

    /**
     * KitKatt以上都支持，有半透明效果
     *
     * @param activity
     */
    public static void setTranslucentStatusBar(Activity activity) {
        setTranslucentStatusBarWithColor(activity, defaultAlpha);
    }

    /**
     * 自定义透明度
     * 注：只有KitKatt以上生效
     *
     * @param activity
     * @param alpha 状态栏色值渐变0～255
     */
    public static void setTranslucentStatusBarWithColor(Activity activity, int alpha) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The bar is made transparent first, then a black scrim at alpha is laid over the
            // content.
            setStatusBarTransparent(activity);
            addScrimView(activity, alpha);
        }
    }

    /**
     * KitKatt以上生效
     * 状态栏透明
     *
     * @param activity
     */
    public static void setStatusBarTransparent(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Flags are set first; then the content's first child is made to fit system windows so
            // it starts below the bar.
            setTransparentFlags(activity);
            fitContentToStatusBar(activity);
        }
    }

    /**
     * 完全不透明
     * 注：只有KitKatt以上生效
     *
     * @param activity
     * @param color 颜色
     */
    public static void setStatusBarColor(Activity activity, int color) {
        setStatusBarColorWithAlpha(activity, color, 0);
    }

    /**
     * 自定义透明度
     * 注：只有KitKatt以上生效
     *
     * @param activity
     * @param color 颜色
     * @param alpha 状态栏色值渐变0～255
     */
    public static void setStatusBarColorWithAlpha(Activity activity, int color, int alpha) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // setStatusBarColor only takes effect with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set
                // and FLAG_TRANSLUCENT_STATUS cleared, hence both calls before it.
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                activity.getWindow().setStatusBarColor(blendColorWithAlpha(color, alpha));
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // On KitKat the bar can only be made translucent; the colour comes from a view
                // drawn beneath it.
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                ViewGroup contentView = (ViewGroup) activity.getWindow().getDecorView();
                int count = contentView.getChildCount();
                // Only the decor view's last child is checked. If it is a StatusBarView from an
                // earlier call it is recoloured; otherwise a new one is appended as the last,
                // topmost child.
                if (count > 0 && contentView.getChildAt(contentView.getChildCount() - 1) instanceof StatusBarView) {
                    contentView.getChildAt(contentView.getChildCount() - 1).setBackgroundColor(blendColorWithAlpha(color, alpha));
                } else {
                    StatusBarView statusView = createStatusBarViewWithAlpha(activity, color, alpha);
                    contentView.addView(statusView);
                }
                fitContentToStatusBar(activity);
            }
        } catch (Exception e) {
            // A failure is printed, and any flags already changed stay changed.
            e.printStackTrace();
        }
    }

    /**
     * KitKatt以上生效，直接使用颜色值着色
     *
     * @param activity
     * @param color 颜色
     */
    public static void setKitKatStatusBarColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            ViewGroup contentView = (ViewGroup) activity.getWindow().getDecorView();
            int count = contentView.getChildCount();
            if (count > 0 && contentView.getChildAt(contentView.getChildCount() - 1) instanceof StatusBarView) {
                // Unlike setStatusBarColorWithAlpha, this uses the colour as given, without
                // blending.
                contentView.getChildAt(contentView.getChildCount() - 1).setBackgroundColor(color);
            } else {
                StatusBarView statusView = createStatusBarView(activity, color);
                contentView.addView(statusView);
            }
            fitContentToStatusBar(activity);
        }
    }

    /**
     * KitKatt以上生效，设置透明状态栏标记
     *
     * @param activity
     */
    public static void setKitKatTranslucent(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Sets only the flag and the content fitting; no coloured view is added.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            fitContentToStatusBar(activity);
        }
    }

    /**
     * 设置位于DrawerLayout顶层和底层的布局参数
     * 半透明状态栏着色
     *
     * @param activity
     * @param drawerLayout
     * @param color 颜色
     */
    public static void setDrawerStatusBarColor(Activity activity, DrawerLayout drawerLayout, int color) {
        setDrawerStatusBarColorWithAlpha(activity, drawerLayout, color, defaultAlpha);
    }

    /**
     * 设置位于DrawerLayout顶层和底层的布局参数
     * 完全不透明
     * 注：只有KitKatt以上生效
     *
     * @param activity
     * @param drawerLayout
     * @param color 颜色
     */
    public static void setDrawerStatusBarColorOpaque(Activity activity, DrawerLayout drawerLayout, int color) {
        setDrawerStatusBarColorWithAlpha(activity, drawerLayout, color, 0);
    }

    /**
     * 自定义透明度
     * 设置位于DrawerLayout顶层和底层的布局参数
     * Color设置为透明
     * 仅对KitKat有效
     *
     * @param activity
     * @param drawerLayout
     * @param color 颜色
     * @param alpha 状态栏色值渐变0～255
     */
    public static void setDrawerStatusBarColorWithAlpha(Activity activity, DrawerLayout drawerLayout, int color, int alpha) {
        // drawerLayout's first two children must be ViewGroups, or the casts below throw. Nothing
        // in this method catches that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                // On Lollipop the window bar is cleared to transparent, and the colour is shown by
                // the placeholder view in the drawer's root, as on KitKat.
                activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
            } else {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            //顶层视图，preparePartView
            ViewGroup rootView = (ViewGroup) drawerLayout.getChildAt(0);
            // The placeholder sits at index 0 of the root view. An existing one there is
            // recoloured, so repeated calls add no more views.
            if (rootView.getChildCount() > 0 && rootView.getChildAt(0) instanceof StatusBarView) {
                rootView.getChildAt(0).setBackgroundColor(blendColorWithAlpha(color, alpha));
            } else {
                // A newly created view takes the colour blended with alpha, the same as when an
                // existing view is recoloured.
                StatusBarView statusBarView = createStatusBarViewWithAlpha(activity, color, alpha);
                rootView.addView(statusBarView, 0);
            }
            //非LinearLayout时给第二个子View留出状态栏高度的padding
            if (!(rootView instanceof LinearLayout) && rootView.getChildAt(1) != null) {
                // In a LinearLayout the placeholder already pushes the next child down. Other
                // layouts would overlap it, so the second child is padded by the bar height
                // instead.
                rootView.getChildAt(1).setPadding(0, StatusBarUtil.getStatusBarHeight(activity), 0, 0);
            }
            //主内容的布局，preparePartView
            ViewGroup drawContent = (ViewGroup) drawerLayout.getChildAt(1);
            // fitsSystemWindows is turned off on all three views, so the placeholder and padding,
            // not system insets, keep content clear of the bar.
            drawerLayout.setFitsSystemWindows(false);
            rootView.setFitsSystemWindows(false);
            rootView.setClipToPadding(true);
            drawContent.setFitsSystemWindows(false);
            // The scrim goes into android.R.id.content, not the drawer, and darkens further at
            // alpha.
            addScrimView(activity, alpha);
        }
    }

    /**
     * 设置位于DrawerLayout顶层和底层的布局参数
     * 半透明状态栏着色
     *
     * @param activity
     * @param drawerLayout
     * @param color 颜色
     */
    public static void setDrawerKitKatStatusBarColor(Activity activity, DrawerLayout drawerLayout, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Only the translucent flag is set, on Lollipop too, and no scrim is added afterwards.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //顶层视图，prepare childAt, add statusBarView, fitSystemWindow etc.
            ViewGroup rootView = (ViewGroup) drawerLayout.getChildAt(0);
            if (rootView.getChildCount() > 0 && rootView.getChildAt(0) instanceof StatusBarView) {
                rootView.getChildAt(0).setBackgroundColor(blendColorWithAlpha(color, defaultAlpha));
            } else {
                StatusBarView statusBarView = createStatusBarView(activity, color);
                rootView.addView(statusBarView, 0);
            }
            //非LinearLayout时给第二个子View留出状态栏高度的padding
            if (!(rootView instanceof LinearLayout) && rootView.getChildAt(1) != null) {
                rootView.getChildAt(1).setPadding(0, StatusBarUtil.getStatusBarHeight(activity), 0, 0);
            }
            //主内容的布局，prepare childAt, fitSystemWindow etc.
            ViewGroup drawContent = (ViewGroup) drawerLayout.getChildAt(1);
            drawerLayout.setFitsSystemWindows(false);
            rootView.setFitsSystemWindows(false);
            rootView.setClipToPadding(true);
            drawContent.setFitsSystemWindows(false);
        }
    }

    /**
     * 设置位于DrawerLayout顶层和底层的布局参数
     * 半透明状态栏
     *
     * @param activity
     * @param drawerLayout
     */
    public static void setDrawerTranslucentStatusBar(Activity activity, DrawerLayout drawerLayout) {
        setDrawerTranslucentStatusBarWithColor(activity, drawerLayout, defaultAlpha);
    }

    /**
     * 自定义透明度
     * 设置位于DrawerLayout顶层和底层的布局参数
     * Color设置为透明
     * 仅对KitKat有效
     *
     * @param activity
     * @param drawerLayout
     * @param alpha 状态栏色值渐变0～255
     */
    public static void setDrawerTranslucentStatusBarWithColor(Activity activity, DrawerLayout drawerLayout, int alpha) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Sets up the drawer the same way but adds no placeholder view, then lays a black
            // scrim at alpha over the content.
            setDrawerStatusBarTransparent(activity, drawerLayout);
            addScrimView(activity, alpha);
        }
    }

    /**
     * 设置位于DrawerLayout顶层和底层的布局参数
     * Color设置为透明
     * 仅对KitKat有效
     *
     * @param activity
     * @param drawerLayout
     */
    public static void setDrawerStatusBarTransparent(Activity activity, DrawerLayout drawerLayout) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
            } else {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            //顶层视图，prepare childAt, fitSystemWindow etc.
            ViewGroup rootView = (ViewGroup) drawerLayout.getChildAt(0);
            //非LinearLayout时给第二个子View留出状态栏高度的padding
            if (!(rootView instanceof LinearLayout) && rootView.getChildAt(1) != null) {
                rootView.getChildAt(1).setPadding(0, StatusBarUtil.getStatusBarHeight(activity), 0, 0);
            }
            //主内容的布局，prepare childAt, fitSystemWindow etc.
            ViewGroup drawContent = (ViewGroup) drawerLayout.getChildAt(1);
            drawerLayout.setFitsSystemWindows(false);
            rootView.setFitsSystemWindows(false);
            rootView.setClipToPadding(true);
            drawContent.setFitsSystemWindows(false);
        }
    }

    /**
     * KitKatt以上生效，顶层视图fitsSystemWindows，去除DrawerLayout和内容布局的fitSystemWindow属性
     *
     * @param activity
     * @param drawerLayout
     */
    public static void setDrawerKitKatTranslucent(Activity activity, DrawerLayout drawerLayout) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //顶层视图，prepare childAt, fitSystemWindow etc.
            ViewGroup rootView = (ViewGroup) drawerLayout.getChildAt(0);
            // Here the root view itself fits system windows to clear the bar, while the drawer and
            // its content do not.
            rootView.setFitsSystemWindows(true);
            rootView.setClipToPadding(true);
            //内容布局，prepare childAt, fitSystemWindow etc.
            ViewGroup drawContent = (ViewGroup) drawerLayout.getChildAt(1);
            drawContent.setFitsSystemWindows(false);
            drawerLayout.setFitsSystemWindows(false);
        }
    }

    /**
     * 再增加一层scrim
     *
     * @param activity
     * @param alpha
     */
    private static void addScrimView(Activity activity, int alpha) {
        // If content already has two or more children, whatever sits at index 1 is taken as the
        // scrim and recoloured. Otherwise a new scrim is appended.
        ViewGroup contentView = (ViewGroup) activity.findViewById(android.R.id.content);
        if (contentView.getChildCount() > 1) {
            contentView.getChildAt(1).setBackgroundColor(Color.argb(alpha, 0, 0, 0));
        } else {
            contentView.addView(createScrimView(activity, alpha));
        }
    }

    private static StatusBarView createStatusBarView(Activity activity, int color) {
        // 绘制一个和状态栏一样高的矩形
        StatusBarView statusBarView = new StatusBarView(activity);
        // Uses LinearLayout params whatever the parent is. The height equals the bar height, so
        // the view covers just the bar area.
        statusBarView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity)));
        statusBarView.setBackgroundColor(color);
        return statusBarView;
    }

    private static StatusBarView createStatusBarViewWithAlpha(Activity activity, int color, int alpha) {
        // 绘制一个和状态栏一样高的矩形
        StatusBarView statusBarView = new StatusBarView(activity);
        statusBarView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity)));
        statusBarView.setBackgroundColor(blendColorWithAlpha(color, alpha));
        return statusBarView;
    }

    private static void fitContentToStatusBar(Activity activity) {
        //透明状态栏会导致contentView顶部被占。取得contentView
        ViewGroup contentView = (ViewGroup) activity.findViewById(android.R.id.content);
        // Assumes content's first child is a ViewGroup; any other view type makes the cast throw.
        ViewGroup contentChild = (ViewGroup) contentView.getChildAt(0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            contentChild.setFitsSystemWindows(true);
        }
        // clipToPadding keeps children from drawing into the top padding that fitsSystemWindows
        // adds.
        contentChild.setClipToPadding(true);
    }

    /**
     * On Lollipop this also makes the navigation bar translucent and draws the status bar
     * transparent. On KitKat it only sets the status flag.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static void setTransparentFlags(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    private static StatusBarView createScrimView(Activity activity, int alpha) {
        StatusBarView statusBarView = new StatusBarView(activity);
        statusBarView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity)));
        statusBarView.setBackgroundColor(Color.argb(alpha, 0, 0, 0));
        return statusBarView;
    }

    /**
     * 获取状态栏的高度
     *
     * @param context
     * @return
     */
    private static int getStatusBarHeight(Context context) {
        int result;
        // Looks up the platform dimen "status_bar_height"; an id of 0 means it was not found.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        } else {
            // Falls back to 25 dp rounded up: density 2.75 gives 68.75, so 69 px.
            result = (int) Math.ceil((25 * context.getResources().getDisplayMetrics().density));
        }
        return result;
    }

    /**
     * 计算颜色混合后的颜色
     *
     * @param color 颜色16进制
     * @param alpha 状态栏色值渐变0～255
     * @return
     */
    private static int blendColorWithAlpha(int color, int alpha) {
        // Scales each RGB channel by (1 - alpha/255) and rounds by adding 0.5 before truncating.
        // The input alpha is dropped and forced to 0xff. Example: 0xFF3366CC with alpha 112 maps
        // 51 to 29, 102 to 57 and 204 to 114, giving 0xFF1D3972. Alpha 0 returns the colour fully
        // opaque and otherwise unchanged.
        return ((int) ((color & 0xff) * (1.0f - alpha / 255f) + 0.5) |
                (int) (((color >> 8) & 0xff) * (1.0f - alpha / 255f) + 0.5) << 8 |
                (int) (((color >> 16) & 0xff) * (1.0f - alpha / 255f) + 0.5) << 16 |
                0xff000000);
    }

    /**
     * Sets the translucent status flag with setFlags, and on KitKat only also adds a scrim at
     * defaultAlpha.
     */
    private static void setLayoutFullscreenFlag(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                addScrimView(activity, defaultAlpha);
            }
        }
    }

}
