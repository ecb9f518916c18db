/*
 * Keeps a process-wide grayscale switch for the UI at three levels: global, home, and a part of
 * home. init() reads the three levels once from the config service and registers callbacks for
 * activity, fragment and segment resumes, and each callback calls one of the make*Gray methods.
 * Each of those methods applies a zero-saturation paint as a hardware layer when its level is in
 * force, and it records the view in a soft-reference cache whether or not gray is on. When the
 * config service reports new data, refreshGray moves to the main thread and resetConfig reloads
 * the flags. resetConfig then grays or restores only the cached views whose level changed, and
 * empties all three caches. The part level outranks home, and home outranks global.
 */
package com.oblatia.framework.ui.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.MainThread;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.meetyouwatcher.FragmentLifeCycle;
import com.oblatia.framework.meetyouwatcher.QuavolixWatcher;
import com.oblatia.framework.segment.ISegment;
import com.oblatia.framework.segment.SegmentLifecycle;
import com.oblatia.framework.segment.SegmentWatcher;
import com.oblatia.framework.ui.GrayFrameLayout;
import com.oblatia.framework.ui.configcenter.ConfigCenterSDK;
import com.oblatia.sdk.core.LogUtils;

import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class GrayColorFliter {
    private static final String TAG = "GrayColorFliter";
    /**
     * Set from the config or by setGrayOutside; makeViewGray applies gray only while this is true
     * and both home flags are false.
     */
    private boolean isGrayGlobal;
    /**
     * Highest-priority level: while true, neither makeHomeViewGray nor makeViewGray applies a
     * filter.
     */
    private boolean isGrayHomePart;
    /**
     * While true, makeViewGray applies no filter, so global gray gives way to home gray.
     */
    private boolean isGrayHome;
    /**
     * Once true, initConfig returns without reading the config, so the flags stay as
     * setGrayOutside left them, across every later reload.
     */
    private boolean isSetGrayOutside;
    private boolean legacyFlag;

    /**
     * Set before the fetch, so a null or failed fetch still counts as loaded until resetConfig
     * clears the flag.
     */
    private boolean configLoaded; // 全灰和主页灰的配置是否已加载完成
    /**
     * While true, the make*Gray methods skip caching, which keeps the reset loops from adding to
     * the list they are iterating.
     */
    private boolean resetting = false;// 是否正在重置状态 收到配置接口回调后，遍历一次全部变灰或者变正常
    private Handler mainHandler;
    /**
     * Soft references let the collector reclaim views that are gone, and reset skips entries whose
     * view is already reclaimed. resetConfig empties this list after every reload, whether or not
     * the level changed.
     */
    private List<SoftReference<View>> homeViewCache = new ArrayList<>();// 当前viewTree中全部变灰的控件缓存。 变灰时添加，变恢复时清空
    /**
     * Views passed to makeHomePartViewGray, kept and cleared the same way as the home cache.
     */
    private List<SoftReference<View>> homePartViewCache = new ArrayList<>();
    /**
     * Views passed to makeViewGray, including the decor view of each resumed activity that is not
     * excluded.
     */
    private List<SoftReference<View>> globalViewCache = new ArrayList<>();

    private Set<String> excludedActivities; // 把处于这个列表的activity，默认不可变灰。
    private boolean initialized = false; // 是否已经初始化，如果是，则避免重复初始化

    // fragmentLifecycle
    private List<String> grayFragmentNames = new ArrayList<>();
    /**
     * Simple class names matched against resumed segments, as grayFragmentNames is for fragments;
     * each name is held once.
     */
    private List<String> graySegmentNames = new ArrayList<>();

    /**
     * Returns the one shared instance; the callbacks registered in init reach the instance through
     * this method as well.
     */
    public static GrayColorFliter getInstance() {
        return Holder.instance;
    }

    /**
     * Holder idiom: the instance is built when Holder is first loaded, on the first getInstance
     * call, which the JVM does once and thread-safely.
     */
    private static class Holder {
        private static GrayColorFliter instance = new GrayColorFliter();
    }

    /**
     * Created on first use and bound to the main looper, so posted work runs on the UI thread.
     */
    private Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    private GrayColorFliter() {
    }

    /**
     * Forces the global flag and stops every later config read, including reloads from
     * refreshGray. Views already on screen are not repainted here; the new value takes effect on
     * the next makeViewGray call.
     */
    @Deprecated
    public void setGrayOutside(boolean gray) {
        isSetGrayOutside = true;
        isGrayGlobal = gray;
    }

    @Deprecated
    public void clearGrayOutside() {}

    /**
     * 配置中心下发的配置，把结果保存在相应标识中。标识在各种场景下使用
     */
    private void initConfig() {
        try {
            LogUtils.log(TAG, "==>initConfig");
            // An outside override takes precedence over the config from then on.
            if (isSetGrayOutside) {
                LogUtils.log(TAG, "==>initConfig return isSetGrayOutside = true");
                return;
            }
            if (configLoaded) {
                return;
            }
            // Marked before fetching, so a second call does nothing even if this one fails, until
            // resetConfig clears the flag.
            configLoaded = true;
            JSONObject jsonObject = ConfigCenterSDK.getSharedInstance().getJsonObjectByGroup(QuavolixFramework.getContext(),
                    "quavolix_app_setting", "global");
            // No config group: the three flags keep whatever values they already had.
            if (jsonObject == null) {
                LogUtils.log(TAG, "==>initConfig return jsonObject = true");
                return;
            }
            // optBoolean yields false for a missing or non-boolean key, so an absent switch reads
            // as off.
            boolean isGrayAppGlobal = jsonObject.optBoolean("style_gray");
            boolean isGrayAppHome = jsonObject.optBoolean("style_gray_home");
            boolean isGrayAppHomePart = jsonObject.optBoolean("style_gray_half");

            // All three switches off: every level is turned off without consulting the time
            // window.
            if (!isGrayAppGlobal && !isGrayAppHome && !isGrayAppHomePart) {
                LogUtils.log(TAG, "==>initConfig 没开1");
                isGrayHome = false;
                isGrayGlobal = false;
                isGrayHomePart = false;
                return;
            }
            String start = ConfigCenterSDK.getSharedInstance().getString(QuavolixFramework.getContext(), "quavolix_app_setting",
                    "global", "style_gray_start");
            String end = ConfigCenterSDK.getSharedInstance().getString(QuavolixFramework.getContext(), "quavolix_app_setting",
                    "global", "style_gray_end");
            // Both bounds are read in this pattern using the device's local time. If a bound
            // cannot be parsed, the exception is caught below and the three flags keep their
            // earlier values.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date startDate = format.parse(start);
            Date endDate = format.parse(end);
            Calendar calendar = Calendar.getInstance();
            // The window includes both ends: a current time exactly equal to start or end still
            // enables gray, while one millisecond outside either bound turns all levels off.
            if (calendar.getTimeInMillis() < startDate.getTime() || calendar.getTimeInMillis() > endDate.getTime()) {
                LogUtils.log(TAG, "==>initConfig 没开2");
                isGrayHome = false;
                isGrayGlobal = false;
                isGrayHomePart = false;
            } else {
                isGrayHome = isGrayAppHome;
                isGrayGlobal = isGrayAppGlobal;
                isGrayHomePart = isGrayAppHomePart;
                LogUtils.log(TAG, "==>initConfig 已开");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds two photo-package activities to the exclusion set; if addExcludedActivity already
     * created the set, the same set is reused.
     */
    private void initExcludedActivities() {
        // 获得activity列表，存放在excludedActivities中
        if (excludedActivities == null) {
            excludedActivities = new HashSet<>();
        }
        // 照片预览页面
        excludedActivities.add("com.oblatia.framework.ui.photo.ReviewActivity");
        excludedActivities.add("com.oblatia.framework.ui.photo.ClipImageActivity");
    }

    /**
     * 是否是默认不可变灰的界面 这个activity的界面不能变灰
     */
    private boolean isExcludedActivity(String activityName) {
        // Exact match on the fully qualified class name. Needs the set to exist, which init or
        // addExcludedActivity ensures.
        return excludedActivities.contains(activityName);
    }

    /**
     * Reloads the flags and reconciles each cached view with them. For each level it compares the
     * flag before and after the reload: off-to-on grays the live cached views, on-to-off restores
     * them, and no change leaves them alone. For example, if global was false and the config now
     * says true with both home levels off, each live view in globalViewCache goes through
     * makeViewGray and turns gray.
     */
    private void resetConfig() {
        try {
            LogUtils.log(TAG, "==>resetConfig");
            // Must be set before any make call below, so those calls do not add to the cache being
            // iterated.
            resetting = true;
            // Without clearing this flag, initConfig would return at once and the flags would
            // never change.
            configLoaded = false;
            boolean isGrayGlobalBefore = isGrayGlobal;
            boolean isGrayHomeBefore = isGrayHome;
            boolean isGrayHomePartBefore = isGrayHomePart;
            initConfig();
            // 处理全局灰
            if (isGrayGlobalEnabled()) {
                if (!isGrayGlobalBefore) {
                    LogUtils.log(TAG, "==>之前没灰，现在需要设置为灰 isGrayGlobalBefore");
                    LogUtils.log(TAG, "==>开始遍历变灰：" + globalViewCache.size());
                    for (SoftReference<View> reference : globalViewCache) {
                        View view = reference.get();
                        if (view != null) {
                            // Applies the filter only while both home levels are off; otherwise
                            // the view is left as it was.
                            makeViewGray(view);
                        }
                    }
                    LogUtils.log(TAG, "==>遍历变灰完成");
                } else {
                    LogUtils.log(TAG, "==>之前和现在都是灰 isGrayGlobalBefore");
                }
            } else {
                if (isGrayGlobalBefore) {
                    LogUtils.log(TAG, "==>之前灰了，现在没灰");
                    LogUtils.log(TAG, "==>开始遍历变正常：" + globalViewCache.size());
                    for (SoftReference<View> reference : globalViewCache) {
                        View view = reference.get();
                        if (view != null) {
                            restoreView(view);
                        }
                    }
                    LogUtils.log(TAG, "==>遍历变正常完成");
                } else {
                    LogUtils.log(TAG, "==>之前和现在都没灰isGrayGlobalBefore");
                }
            }
            // Emptied after every reload; views are cached again when the next resume or make call
            // reaches them.
            globalViewCache.clear();
            // 处理主页灰
            if (isGrayHomeEnabled()) {
                if (isGrayHomeBefore) {
                    LogUtils.log(TAG, "==>之前和现在都是灰 isGrayHomeBefore");
                } else {
                    LogUtils.log(TAG, "==>之前没灰，现在灰 isGrayHomeBefore");
                    LogUtils.log(TAG, "==>开始遍历变灰：" + homeViewCache.size());
                    for (SoftReference<View> reference : homeViewCache) {
                        View view = reference.get();
                        if (view != null) {
                            // Applies the filter only while the part level is off.
                            makeHomeViewGray(view);
                        }
                    }
                    LogUtils.log(TAG, "==>遍历变灰完成");
                }
            } else {
                if (isGrayHomeBefore) {
                    LogUtils.log(TAG, "==>之前灰，现在没灰 isGrayHomeBefore");
                    LogUtils.log(TAG, "==>开始遍历变正常：" + homeViewCache.size());
                    for (SoftReference<View> reference : homeViewCache) {
                        View view = reference.get();
                        if (view != null) {
                            restoreView(view);
                        }
                    }
                    LogUtils.log(TAG, "==>遍历变灰完成");
                } else {
                    LogUtils.log(TAG, "==>之前和现在都没灰 isGrayHomeBefore");
                }
            }
            homeViewCache.clear();
            // 处理主页发现部分
            if (isGrayHomePartEnabled()) {
                if (isGrayHomePartBefore) {
                    LogUtils.log(TAG, "==>之前和现在都是灰 isGrayHomePartBefore");
                } else {
                    LogUtils.log(TAG, "==>之前没灰，现在灰 isGrayHomePartBefore");
                    LogUtils.log(TAG, "==>开始遍历变灰：" + homePartViewCache.size());
                    for (SoftReference<View> reference : homePartViewCache) {
                        View view = reference.get();
                        if (view != null) {
                            makeHomePartViewGray(view);
                        }
                    }
                    LogUtils.log(TAG, "==>遍历变灰完成");
                }
            } else {
                if (isGrayHomePartBefore) {
                    LogUtils.log(TAG, "==>之前灰，现在没灰 isGrayHomePartBefore");
                    LogUtils.log(TAG, "==>开始遍历变正常：" + homePartViewCache.size());
                    for (SoftReference<View> reference : homePartViewCache) {
                        View view = reference.get();
                        if (view != null) {
                            restoreView(view);
                        }
                    }
                    LogUtils.log(TAG, "==>遍历变灰完成");
                } else {
                    LogUtils.log(TAG, "==>之前和现在都没灰 isGrayHomePartBefore");
                }
            }
            homePartViewCache.clear();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Cleared even when the reload throws, so later make calls cache views again.
            resetting = false;
        }
    }

    // 添加特定Fragment，发生onResume表示进入此fragment，为其变灰
    public void addGrayFragment(String fragmentName) {
        try {
            // onResume compares against the fragment's simple class name, so a fully qualified
            // name never matches; repeated adds keep one entry.
            if (!grayFragmentNames.contains(fragmentName)) {
                grayFragmentNames.add(fragmentName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 用来运行时添加activity，使它不整体变灰，仅其内容区域变灰
    @MainThread
    public void addExcludedActivity(String activityName) {
        // Empty names are ignored. The set is created here if init has not run yet, and init later
        // adds its two defaults to this same set.
        if (!com.oblatia.sdk.core.StringUtils.isEmpty(activityName)) {
            if (excludedActivities == null) {
                excludedActivities = new HashSet<>();
            }
            excludedActivities.add(activityName);
        }
    }

    // 添加特定segment，发生onResume表示进入此segment，为其变灰
    public void addGraySegment(String segmentName) {
        try {
            // Matched against the segment's simple class name on resume; repeated adds keep one
            // entry.
            if (!graySegmentNames.contains(segmentName)) {
                graySegmentNames.add(segmentName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes a tag name plus its attributes in the form a layout-inflater factory receives. It
     * returns a GrayFrameLayout in place of the window's content FrameLayout, but only for an
     * excluded activity while global gray is on. Every other case returns null, including any
     * exception and a null attribute set.
     */
    @MainThread
    public View createGrayFrameLayout(Activity activity, String name, Context context, AttributeSet attributeSet) {
        try {
            if (activity != null && GrayColorFliter.getInstance().isGrayGlobalEnabled() && context != null
                    && isExcludedActivity(activity.getClass().getName())) {
                if ("FrameLayout".equals(name)) {
                    int layoutId = -1;
                    int count = attributeSet.getAttributeCount();

                    for (int i = 0; i < count; ++i) {
                        String attributeName = attributeSet.getAttributeName(i);
                        String attributeValue = attributeSet.getAttributeValue(i);
                        if (attributeName.equals("id")) {
                            // substring(1) drops the first character of the raw value and parses
                            // the rest as a decimal resource id; a non-integer remainder throws,
                            // and the method returns null.
                            layoutId = Integer.parseInt(attributeValue.substring(1));

                            // Only the frame whose resource name is the platform content id is
                            // replaced; other FrameLayouts keep falling through.
                            if ("android:id/content".equals(context.getResources().getResourceName(layoutId))) {
                                return new GrayFrameLayout(context, attributeSet);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Same as makeViewGray, including its caching.
     */
    @Deprecated
    public void makeGray(View v) {
        makeViewGray(v);
    }

    /**
     * Runs once; later calls return at once. The flags are read before any callback is registered,
     * so the first resumes already see them, and the exclusion set is filled before
     * onActivityResumed consults it.
     */
    public void init() {
        try {
            /** 避免重复初始化 **/
            if (initialized) {
                return;
            }
            // Set before the work, so a failure partway through is not retried on a later call.
            initialized = true;

            LogUtils.log(TAG, "==>init");
            initConfig();
            initExcludedActivities();


            // Whatever thread this callback arrives on, refreshGray runs the reload on the main
            // thread.
            ConfigCenterSDK.getSharedInstance().addCallback(new ConfigCenterSDK.onRequestCallBack() {
                @Override
                public void onResult(@Nullable Object object) {
                    LogUtils.log(TAG, " ConfigCenterSDK  callback and resetConfig");
                    refreshGray();
                }
            });

            QuavolixWatcher.getInstance().addWatcher(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

                }

                @Override
                public void onActivityStarted(@NonNull Activity activity) {

                }

                @Override
                public void onActivityResumed(@NonNull Activity activity) {
                    String activityName = activity.getClass().getName();
                    LogUtils.log(TAG, "onResume activityName:" + activityName);
                    // Excluded activities are neither grayed nor cached here.
                    if (!isExcludedActivity(activityName)) {
                        // Also caches the decor view, so a later config change can gray or restore
                        // the whole window.
                        makeViewGray(activity.getWindow().getDecorView());
                    }
                }

                @Override
                public void onActivityPaused(@NonNull Activity activity) {

                }

                @Override
                public void onActivityStopped(@NonNull Activity activity) {

                }

                @Override
                public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

                }

                @Override
                public void onActivityDestroyed(@NonNull Activity activity) {

                }
            });

            QuavolixWatcher.getInstance().getFragmentWatcher().addLifeCycle(new FragmentLifeCycle() {
                @Override
                public void onCreate(@NonNull Fragment fragment, @Nullable Bundle savedInstanceState) {

                }

                @Override
                public void onStart(@NonNull Fragment fragment) {

                }

                @Override
                public void onResume(@NonNull Fragment fragment) {
                    String fragmentName = fragment.getClass().getSimpleName();
                    LogUtils.log(TAG, "onResume fragmentName:" + fragmentName);
                    // Matches on the simple class name; the fragment's root view gets home-level
                    // gray and is cached for later updates.
                    for (String fragName : grayFragmentNames) {
                        if (fragName.equals(fragmentName)) {
                            GrayColorFliter.getInstance().makeHomeViewGray(fragment.getView());
                        }
                    }
                }

                @Override
                public void onPause(@NonNull Fragment fragment) {

                }

                @Override
                public void onStop(@NonNull Fragment fragment) {

                }

                @Override
                public void onDestroy(@NonNull Fragment fragment) {

                }
            });

            SegmentWatcher.addObserver(new SegmentLifecycle() {
                @Override
                public void onCreate(@NonNull ISegment segment) {
                    SegmentLifecycle.super.onCreate(segment);
                }

                @Override
                public void onCreateView(@NonNull ISegment segment) {
                    SegmentLifecycle.super.onCreateView(segment);
                }

                @Override
                public void onStart(@NonNull ISegment segment) {
                    SegmentLifecycle.super.onStart(segment);
                }

                @Override
                public void onStop(@NonNull ISegment segment) {
                    SegmentLifecycle.super.onStop(segment);
                }

                @Override
                public void onPause(@NonNull ISegment segment) {
                    SegmentLifecycle.super.onPause(segment);
                }

                @Override
                public void onDestroy(@NonNull ISegment segment) {
                    SegmentLifecycle.super.onDestroy(segment);
                }

                @Override
                public void onResume(@NonNull ISegment segment) {
                    SegmentLifecycle.super.onResume(segment);
                    // Same matching as for fragments, using graySegmentNames.
                    String fragmentName = segment.getClass().getSimpleName();
                    LogUtils.log(TAG, "onResume segmentName:" + fragmentName);
                    for (String fragName : graySegmentNames) {
                        if (fragName.equals(fragmentName)) {
                            GrayColorFliter.getInstance().makeHomeViewGray(segment.getView());
                        }
                    }
                }

                @Override
                public void onDestroyView(@NonNull ISegment segment) {
                    SegmentLifecycle.super.onDestroyView(segment);
                }
            });



        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 返回当前总开关是否已打开
     */
    public boolean isGrayGlobalEnabled() {
        return isGrayGlobal;
    }

    /**
     * 返回主页变灰功能是否已打开
     */
    public boolean isGrayHomeEnabled() {
        return isGrayHome;
    }

    /**
     * 返回主页发现部分变灰功能是否已打开
     */
    public boolean isGrayHomePartEnabled() {
        return isGrayHomePart;
    }

    // 缓存中是否已有指向该view的引用
    private static boolean containsView(List<SoftReference<View>> cache, View view) {
        for (SoftReference<View> reference : cache) {
            if (reference.get() == view) {
                return true;
            }
        }
        return false;
    }

    /**
     * 对主页变灰，仅在主页变灰开启且发现部分变灰未开启时生效
     */
    public void makeHomeViewGray(View view) {
        try {
            if (isGrayHomeEnabled() && !isGrayHomePartEnabled()) {
                if (view == null) {
                    return;
                }
                Paint paint = new Paint();
                ColorMatrix cm = new ColorMatrix();
                // Saturation 0 strips all color, and drawing the view through a hardware layer
                // with this paint renders its whole subtree gray.
                cm.setSaturation(0);
                paint.setColorFilter(new ColorMatrixColorFilter(cm));
                view.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
            }
            // The view is cached even while gray is not in force, so it can be grayed later if the
            // config turns home gray on.
            if (!resetting && homeViewCache != null && !containsView(homeViewCache, view)) {
                // 把这个view加入到缓存，以便灰色变了后遍历缓存来更新
                homeViewCache.add(new SoftReference<>(view));
                LogUtils.log(TAG, "makeHomeViewGray listHomeViewCache.size:" + homeViewCache.size());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 对主页发现部分变灰
     */
    public void makeHomePartViewGray(View view) {
        try {
            if (isGrayHomePartEnabled()) {
                if (view == null) {
                    return;
                }
                Paint paint = new Paint();
                ColorMatrix cm = new ColorMatrix();
                cm.setSaturation(0);
                paint.setColorFilter(new ColorMatrixColorFilter(cm));
                view.setLayerType(View.LAYER_TYPE_HARDWARE, paint);

            }
            // Cached regardless of the flag, so a later switch-on can reach this view.
            if (!resetting && homePartViewCache != null && !containsView(homePartViewCache, view)) {
                // 把这个view加入到缓存，以便灰色变了后遍历缓存来更新
                homePartViewCache.add(new SoftReference<>(view));
                LogUtils.log(TAG, "makeHomeViewGrayPart listHomePartViewCache.size:" + homePartViewCache.size());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 让这个view变灰，仅在总开关打开且其他灰度未开启时生效
     */
    public void makeViewGray(View view) {
        try {
            // Global gray gives way to either home level, so views in globalViewCache stay in
            // color while home or part gray is on.
            if (isGrayGlobalEnabled() && !isGrayHomeEnabled() && !isGrayHomePartEnabled()) {
                if (view == null) {
                    return;
                }
                Paint paint = new Paint();
                ColorMatrix cm = new ColorMatrix();
                cm.setSaturation(0);
                paint.setColorFilter(new ColorMatrixColorFilter(cm));
                view.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
            }
            if (!resetting && globalViewCache != null && !containsView(globalViewCache, view)) {
                // 把这个view加入到缓存，以便灰色变了后遍历缓存来更新
                globalViewCache.add(new SoftReference<>(view));
                LogUtils.log(TAG, "makeViewGray listGlobalViewCache.size:" + globalViewCache.size());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Undoes gray by keeping the hardware layer but using a default Paint, which carries no color
     * filter.
     */
    public void restoreView(View view) {
        try {
            if (view == null) {
                return;
            }
            view.setLayerType(View.LAYER_TYPE_HARDWARE, new Paint());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs resetConfig at once when on the main thread, otherwise posts it there, so the reload
     * and the view updates it makes happen on the UI thread.
     */
    public void refreshGray() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            resetConfig();
        } else {
            getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    resetConfig();
                }
            });
        }
    }

}
