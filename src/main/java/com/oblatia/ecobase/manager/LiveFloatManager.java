/*
 * Process-wide singleton that shows live video in a draggable system overlay window, hides or
 * shows it from activity lifecycle callbacks, and swaps it for an ongoing notification while the
 * app plays in the background. The constructor loads the activity blacklist and then obtains the
 * WindowManager through an AspectJ-advised getSystemService call. It then computes pixel bounds
 * into Params, derives the WindowManager.LayoutParams from them, inflates the view and registers
 * both listeners. playLive is the entry point that stores the jump target and enables showing;
 * onActivityResumed and onActivityPaused then decide visibility through allowShow. The showing
 * flag pairs each addView in showFloat with one removeView in removeFloatView. Playback goes
 * through LivePlayerManager.
 */
package com.oblatia.ecobase.manager;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Outline;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.oblatia.app.aspectj.AspectjUtil;
import com.oblatia.ecobase.R;
import com.oblatia.ecobase.data.LiveFloatConfigModel;
import com.oblatia.ecobase.event.FloatWindowShowEvent;
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.interaction.EcoProtocolHelper;
import com.oblatia.ecobase.manager.life.AppLifeListener;
import com.oblatia.ecobase.manager.life.AppLifeManger;
import com.oblatia.ecobase.statistics.exposure.EcoExposeManager;
import com.oblatia.ecobase.statistics.ga.EcoGaManager;
import com.oblatia.ecobase.ui.CommonDialog;
import com.oblatia.ecobase.utils.CheckLivePlayBackgroundUtils;
import com.oblatia.ecobase.utils.EcoImageLoaderUtils;
import com.oblatia.ecobase.utils.EcoSPHepler;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.ecobase.utils.JSONUtils;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.widget.player.LiveVideoView;
import com.oblatia.framework.common.App;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.meetyouwatcher.QuavolixWatcher;
import com.oblatia.framework.notifycation.NotifycationController;
import com.oblatia.framework.notifycation.NotifycationParams;
import com.oblatia.framework.ui.base.VelmefenActivity;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.EventBus;

public class LiveFloatManager implements View.OnClickListener, Application.ActivityLifecycleCallbacks {
    /**
     * Static description of the getSystemService call site, built once in initJoinPoints.
     * setupFloatWindow combines it with the instance, context and argument for each call.
     */
    private static JoinPoint.StaticPart getSystemServiceJoinPoint;

    static {
        // Runs when the class initializes, before getInstance can construct the singleton, so the
        // join point exists before setupFloatWindow reads it.
        initJoinPoints();
    }

    /**
     * Obtained once in setupFloatWindow and used for every addView, updateViewLayout and
     * removeView of floatView.
     */
    private WindowManager windowManager;

    /**
     * x and y hold the window's current pixel offset from the top-left. moveFloatView changes
     * them, and closeFloat resets them to resetX/resetY.
     */
    private WindowManager.LayoutParams layoutParams;
    /**
     * Inflated once in createFloatView and reused across every show and hide, so its listeners and
     * outline are set only once.
     */
    private View floatView;
    private FrameLayout playerContainer;
    // 悬浮窗位置与尺寸参数
    private Params positionParams;

    /**
     * Set in showFloat just before addView and cleared in removeFloatView after removeView. Both
     * methods return early based on it, so the view is never added twice.
     */
    private boolean showing;

    // 小窗中跳转的地址
    private String jumpUrl;
    /**
     * Stored by playLive and only sent as goods_id in trackClick.
     */
    private String goodsId;
    // 直播id
    private String liveId;

    // 直播状态
    private int liveStatus;
    // 直播通知标题
    private String notifyTitle;

    // 通知栏id
    int notifyId;
    /**
     * Simple class names of activities on which checkFloatShow force-closes the window. Loaded
     * once in the constructor.
     */
    private List<String> blackList;
    /**
     * Set from outside. onActivityPaused reads it when a live activity pauses, and true there
     * disables showing.
     */
    private boolean paused;
    private Dialog permissionDialog;
    /**
     * Static, so once the user taps the dialog's 取消 button, showPermissionDialog builds no new
     * dialog for the rest of the process.
     */
    private static boolean permissionGuideShown = false;
    /**
     * Gate for showing the window. playLive sets it true. onActivityPaused recomputes it for live
     * activities and clears it when one finishes. setAllowShow sets it directly.
     */
    private boolean allowShow;

    // 进入后台的播放时间
    private long startTime;
    /**
     * Set only in onAppForeground and reset to 0 right after reporting, so it is 0 throughout a
     * background period.
     */
    private long endTime;
    /**
     * Listeners told to show their buttons whenever the window is not shown, and to hide them when
     * it is. Must be created before anything calls setBtnsShown.
     */
    private List<LiveBtnShowControl> btnControls;

    /**
     * Holder idiom: the first call loads SingletonHolder and runs the constructor, which builds
     * the window and registers the lifecycle callbacks. QuavolixFramework's context and
     * application must already be available by then.
     */
    public static LiveFloatManager getInstance() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static LiveFloatManager instance = new LiveFloatManager();
    }

    /**
     * An explicit jumpUrl wins. Otherwise a route is built from liveStatus and liveId: for liveId
     * "42" and status 3 the result is the playback route with params holding the JSON of {live_id:
     * "42"}. Any status other than 1, 2 or 3 gives "".
     */
    private String getJumpUrl() {
        if (!TextUtils.isEmpty(jumpUrl)) {
            return jumpUrl;
        }
        HashMap<String, Object> map = new HashMap();
        map.put("live_id", liveId);
        String params = JSONUtils.toJsonString(map, true);
        if (liveStatus == 1) {
            return "sampleapp:///live/player?params=" + params;
        } else if (liveStatus == 2) {
            return "sampleapp:///live/explain?params=" + params;
        } else if (liveStatus == 3) {
            return "sampleapp:///live/playback?params=" + params;
        }
        // 其它状态值，不处理
        return "";
    }

    /**
     * Uses raw screen coordinates because the window itself moves under the finger, so
     * view-relative coordinates would shift with each update. Returns false except for an UP that
     * ends a drag. A plain tap therefore still reaches the cover's click listener, while consuming
     * the UP after a drag suppresses the click.
     */
    class FloatingOnTouchListener implements View.OnTouchListener {
        private float lastRawX;
        private float lastRawY;
        private boolean moved;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastRawX = event.getRawX();
                    lastRawY = event.getRawY();
                    moved = false;
                    break;
                case MotionEvent.ACTION_UP:
                    if (moved) {
                        moved = false;
                        animateToEdge();
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    float rawX = event.getRawX();
                    float rawY = event.getRawY();
                    float offsetX = rawX - lastRawX;
                    float offsetY = rawY - lastRawY;
                    moveFloatView(offsetX, offsetY);
                    lastRawX = rawX;
                    lastRawY = rawY;
                    // Any nonzero delta marks a drag, with no slop threshold, so even a one-pixel
                    // movement between DOWN and UP turns a tap into a drag.
                    if (Math.abs(offsetX) > 0 || Math.abs(offsetY) > 0) {
                        moved = true;
                    }
                    break;
            }
            return false;
        }
    }

    /**
     * width takes size and height takes buttonSize. refreshStateView passes the same value for
     * both, giving a square icon.
     */
    private ImageLoadParams buildImageLoadParams(int size, int buttonSize) {
        ImageLoadParams params = new ImageLoadParams();
        params.placeholder = R.color.transparent;
        params.errorholder = R.color.transparent;
        params.backgroundHolder = R.color.bg_transparent;
        params.scaleType = ImageView.ScaleType.CENTER_CROP;
        params.width = size;
        params.height = buttonSize;
        params.exactSize = true;
        return params;
    }

    /**
     * Reads a JSON blob from preferences, extracts its Android_black_list field and parses it as a
     * string array. An empty preference, an empty field or a parse failure (logged) leaves list
     * null, and only a null list falls back to the built-in names.
     */
    private List<String> loadBlackList() {
        List<String> list = null;
        String blackListJson = "";
        String result = EcoSPHepler.getInstance().getString("live_window_black_list", "");
        if (!StringUtils.isEmpty(result)) {
            blackListJson = EcoStringUtils.getJsonValue(result, "Android_black_list");
        }
        if (!StringUtils.isEmpty(blackListJson)) {
            try {
                list = JSON.parseArray(blackListJson, String.class);
            } catch (Exception e) {
                LogUtils.error("Exception", e);
            }
        }
        if (list == null) {
            // Fixed-size list from Arrays.asList. It is only read through contains in
            // isInBlackList.
            list = Arrays.asList("LiveChannelActivity", "MainActivity", "SeeyouActivity", "SeeyouActivity", "SaleSignActivity", "SaleTabHomeActivity", "SaleHomeActivity", "LoginActivity", "BindingPhoneActivity", "BindingByMsgActivity", "BindingByOnekeyActivity", "SpecialFallsActivity", "CROpenScreenNewActivity", "LastLoginActivity");
        }
        return list;
    }

    /**
     * Cached once nonzero. The random value lies in 0..10000 and its decimal string is hashed: for
     * 7 the id is "7".hashCode() = 55. Strings of at most five digits hash to positive values,
     * which cancelNotification's notifyId > 0 check relies on.
     */
    private int generateNotifyId() {
        if (notifyId != 0) {
            return notifyId;
        }
        int random = (int) Math.ceil(Math.random() * 10000);
        notifyId = String.valueOf(random).hashCode();
        return notifyId;
    }

    /**
     * The actual Context.getSystemService call. The closure's run delegates here, and whether it
     * runs is decided by AspectjUtil's location advice.
     */
    static final Object systemServiceCall(LiveFloatManager manager, Context context, String name, JoinPoint joinPoint) {
        return context.getSystemService(name);
    }

    /**
     * Chooses the badge text and icon independently. Each config field that is present and
     * non-empty overrides its own default. liveStatus 1 uses the live_playing entry, and every
     * other value, including 0 and 2, uses live_play_back. A parse failure is logged and leaves
     * configModel null, so both defaults apply.
     */
    private void refreshStateView() {
        if (floatView == null) {
            return;
        }
        LiveFloatConfigModel configModel = null;
        String json = EcoSPHepler.getInstance().getString("live_float_config");
        try {
            configModel = JSONUtils.parseObject(json, LiveFloatConfigModel.class);
        } catch (Exception e) {
            LogUtils.error("Exception", e);
        }
        LoaderImageView liveStateIcon = floatView.findViewById(R.id.liv_live_state_icon);
        TextView liveStateTips = floatView.findViewById(R.id.tv_live_state_tips);
        // Icon edge length in pixels, used for both width and height of the state icon.
        int size = QuavolixFramework.getContext().getResources().getDimensionPixelSize(R.dimen.dp_value_10);
        if (liveStatus == 1) {
            if (configModel != null && configModel.live_playing != null && !TextUtils.isEmpty(configModel.live_playing.live_state_tips)) {
                liveStateTips.setText(configModel.live_playing.live_state_tips);
            } else {
                liveStateTips.setText(R.string.text_live_state_playing);
            }
            if (configModel != null && configModel.live_playing != null && !TextUtils.isEmpty(configModel.live_playing.live_state_icon)) {
                EcoImageLoaderUtils.loadImageWithPlaceholderAndError(QuavolixFramework.getContext(), liveStateIcon, configModel.live_playing.live_state_icon, ImageView.ScaleType.CENTER_INSIDE, size, size, R.color.transparent, R.color.transparent);
            } else {
                ImageLoader.getInstance().displayImage(QuavolixFramework.getContext(), liveStateIcon, R.drawable.live_float_state_living, buildImageLoadParams(size, size), null);
            }
        } else {
            if (configModel != null && configModel.live_play_back != null && !TextUtils.isEmpty(configModel.live_play_back.live_state_tips)) {
                liveStateTips.setText(configModel.live_play_back.live_state_tips);
            } else {
                liveStateTips.setText(R.string.text_live_state_play_back);
            }
            if (configModel != null && configModel.live_play_back != null && !TextUtils.isEmpty(configModel.live_play_back.live_state_icon)) {
                EcoImageLoaderUtils.loadImageWithPlaceholderAndError(QuavolixFramework.getContext(), liveStateIcon, configModel.live_play_back.live_state_icon, ImageView.ScaleType.CENTER_INSIDE, size, size, R.color.transparent, R.color.transparent);
            } else {
                ImageLoader.getInstance().displayImage(QuavolixFramework.getContext(), liveStateIcon, R.drawable.live_float_state_back, buildImageLoadParams(size, size), null);
            }
        }
    }

    private void setupFloatWindow() {
        try {
            // 获取WindowManager服务，调用经由切面处理
            Context context = QuavolixFramework.getContext();
            // The join point records this manager as the caller, the context as the call target
            // and WINDOW_SERVICE as the argument.
            JoinPoint joinPoint = Factory.makeJP(getSystemServiceJoinPoint, this, context, Context.WINDOW_SERVICE);
            // Order must match the casts in LiveFloatManager$AjcClosure1.run: manager, context,
            // service name, join point.
            Object[] closureState = {this, context, Context.WINDOW_SERVICE, joinPoint};
            // The value returned through AspectjUtil's advice is cast to WindowManager. Any other
            // return type would throw ClassCastException here.
            windowManager = (WindowManager) AspectjUtil.aspectOf().location(new LiveFloatManager$AjcClosure1(closureState).linkClosureAndJoinPoint(4112));
            // 初始化layoutParams
            initPositionParams();
            // initLayoutParams reads floatWidth, floatHeight, resetX and resetY, so it must run
            // after initPositionParams.
            initLayoutParams();
            // 初始化floatView
            createFloatView();
            // 注册监听app生命周期
            AppLifeManger.getInstance().addAppLifeListener(new AppLifeListener() {
                @Override
                public void onAppBackground() {
                    // In this branch the overlay is detached without releasing the player, so
                    // playback continues behind the notification.
                    if (CheckLivePlayBackgroundUtils.shouldKeepPlayingInBackground()) {
                        closeFloat(false);
                        showNotification();
                        if (LivePlayerManager.getInstance().getPlayerView().isPlaying()) {
                            startTime = System.currentTimeMillis();
                            // endTime is still 0 here, so this report carries the start time with
                            // end_duration 0 and a show_time clamped to 0 by Math.max.
                            reportShowTime();
                        }
                    } else {
                        // Not allowed to play in the background: the player is paused and stopped
                        // and the window detached, but the player is not released.
                        LivePlayerManager.getInstance().pause();
                        LivePlayerManager.getInstance().stop();
                        hideFloatWindow();
                    }

                }

                @Override
                public void onAppForeground() {
                    cancelNotification();
                    // 有播放时间 或者 播放过就上报
                    if (startTime != 0) {
                        endTime = System.currentTimeMillis();
                        reportShowTime();
                        startTime = 0;
                        endTime = 0;
                    }
                }
            });
            // Registers this manager for every activity's callbacks. These drive checkFloatShow,
            // allowShow and the permission check.
            QuavolixFramework.getApplication().registerActivityLifecycleCallbacks(this);
        } catch (Throwable throwable) {
            // Rethrows the original throwable without wrapping. Any failure therefore escapes the
            // constructor and fails SingletonHolder's initialization.
            throw rethrowUnchecked(throwable);
        }
    }

    /**
     * All values are pixels and are computed once. With a 1080 px width, a 36 px margin and a 270
     * px float width, maxX = 774. With a 2340 px height and a 480 px float height, maxY = 1860.
     * The window starts at the right bound.
     */
    private void initPositionParams() {
        positionParams = new Params();
        Context context = QuavolixFramework.getContext();
        positionParams.screenWidth = DeviceUtils.getDisplayWidth(context);
        positionParams.screenHeight = DeviceUtils.getScreenHeightPixels(context);

        Context currentContext = EcoProtocolHelper.getCurrentActivityOrContext();
        try {
            // Throws ClassCastException when the current context is not an Activity. That
            // exception is caught and logged, leaving statusBarHeight at 0.
            positionParams.statusBarHeight = DeviceUtils.getStatusBarHeight((Activity) currentContext);
        } catch (Exception e) {
            LogUtils.error("Exception", e);
        }
        positionParams.edgeMargin = DeviceUtils.dpToPx(context, 12f);

        positionParams.floatWidth = QuavolixFramework.getContext().getResources().getDimensionPixelSize(R.dimen.dp_value_90);
        // The right bound keeps edgeMargin clear on the right, and moveFloatView uses edgeMargin
        // as the left bound, so both sides keep the same gap. The vertical bounds have no margin.
        positionParams.maxX = positionParams.screenWidth - positionParams.edgeMargin - positionParams.floatWidth;
        positionParams.floatHeight = QuavolixFramework.getContext().getResources().getDimensionPixelSize(R.dimen.dp_value_160);
        positionParams.minY = 0;
        positionParams.maxY = positionParams.screenHeight - positionParams.floatHeight;
        // 20% of the height, rounded half up by adding 0.5 before truncating: for 2340 px, 468.
        positionParams.resetY = (int) ((positionParams.screenHeight - positionParams.minY) * 0.2 + 0.5);
        positionParams.resetX = positionParams.maxX;
    }

    private void createFloatView() {
        // Inflated with no parent. Its size and position come only from layoutParams when
        // showFloat adds it to the window.
        floatView = ViewUtil.chooseInflater(QuavolixFramework.getContext()).inflate(R.layout.layout_live_detail_folating_view, null);
        ImageView ivClose = floatView.findViewById(R.id.iv_close);
        playerContainer = floatView.findViewById(R.id.player_container);
        View floatCoverView = floatView.findViewById(R.id.view_cover);
        // 设置圆角
        setupRoundOutline();
        // 状态
        refreshStateView();
        // 监听
        floatCoverView.setOnClickListener(this);
        // The cover gets both listeners. FloatingOnTouchListener decides whether a gesture was a
        // drag, and onClick handles the taps that remain.
        floatCoverView.setOnTouchListener(new FloatingOnTouchListener());
        ivClose.setOnClickListener(this);
    }

    /**
     * The outline is recomputed from the container's current size each time it is requested, and
     * the player is clipped to an 8 dp-radius rounded rectangle. Below Lollipop no rounding is
     * applied.
     */
    private void setupRoundOutline() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            playerContainer.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    Rect rect = new Rect(0, 0, view.getWidth(), view.getHeight());
                    int cornerRadius = QuavolixFramework.getContext().getResources().getDimensionPixelSize(R.dimen.dp_value_8);
                    outline.setRoundRect(0, 0, rect.width(), rect.height(), cornerRadius);
                }
            });
            playerContainer.setClipToOutline(true);
        }
    }

    private void initLayoutParams() {
        layoutParams = new WindowManager.LayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        layoutParams.format = PixelFormat.RGBA_8888;
        // LEFT|TOP makes x and y offsets from the screen's top-left corner, which the bounds in
        // Params and the clamps in moveFloatView assume.
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.width = positionParams.floatWidth;
        layoutParams.height = positionParams.floatHeight;
        layoutParams.x = positionParams.resetX;
        layoutParams.y = positionParams.resetY;
        // NOT_TOUCH_MODAL lets touches outside the small window reach the app underneath.
        // NOT_FOCUSABLE keeps key and input focus with the underlying activity.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
    }

    /**
     * Describes the call signature Context.getSystemService(String) returning Object, for use by
     * setupFloatWindow's join point.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("LiveFloatManager.java", LiveFloatManager.class);
        getSystemServiceJoinPoint = factory.makeSJP("method-call",
                factory.makeMethodSig("401", "getSystemService", "android.content.Context", "java.lang.String", "arg0", "",
                        "java.lang.Object"), 198);
    }

    /**
     * Pops back to the nearest live activity. It searches downward from the entry just below the
     * top for one whose direct superclass is BaseLiveActivity, then finishes activities from the
     * top down until it reaches one that is. For the stack Main, Live, Goods, Detail it finds Live
     * at index 1 and finishes Detail and Goods.
     */
    private void finishNonLiveActivities() {
        try {
            List<SoftReference<Activity>> list =
                    QuavolixWatcher.getInstance().getActivityWatcher().getActivityStack();
            if (list != null && list.size() > 1) {
                int currIndex = -1;
                // Index 0 and the top entry are never checked in this search. With two entries the
                // loop does not run and nothing is finished.
                for (int i = list.size() - 2; i > 0; i--) {
                    SoftReference<Activity> reference = list.get(i);
                    Activity activity = reference.get();
                    if (activity == null) continue;
                    Class cls = activity.getClass().getSuperclass();
                    if (cls != null && "BaseLiveActivity".equals(cls.getSimpleName())) {
                        currIndex = i;
                        break;
                    }
                }
                if (currIndex >= 0) {
                    ListIterator<SoftReference<Activity>> listIterator = list.listIterator();
                    // 先移到最后
                    while (listIterator.hasNext()) {
                        listIterator.next();
                    }
                    // 开始反向迭代
                    while (listIterator.hasPrevious()) {
                        SoftReference<Activity> value = listIterator.previous();
                        // A null reference is skipped and the walk goes on. A cleared reference,
                        // or an activity with a null superclass, stops the walk, as the first live
                        // activity does.
                        if (value != null) {
                            Activity activity = value.get();
                            if (activity != null) {
                                Class cls = activity.getClass().getSuperclass();
                                if (cls != null && !"BaseLiveActivity".equals(cls.getSimpleName())) {
                                    activity.finish();
                                    continue;
                                }
                            }
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.error("Exception", e);
        }
    }

    /**
     * Exact simple-name match only. A subclass with a different name returns false.
     */
    private boolean isRecommendDetailActivity(Activity activity) {
        if(activity == null) return false;
        return "EcoNewRecommendDetailActivity".equals(activity.getClass().getSimpleName());
    }

    /**
     * Only the direct superclass is compared by simple name, so an activity two levels below
     * BaseLiveActivity does not count as live.
     */
    private boolean isBaseLiveActivity(Activity activity) {
        if (activity == null) return false;
        Class cls = activity.getClass().getSuperclass();
        return cls != null && "BaseLiveActivity".equals(cls.getSimpleName());
    }

    private boolean isInBlackList(Activity activity) {
        if (activity == null) return false;
        String className = activity.getClass().getSimpleName();
        // Only VelmefenActivity subclasses and CROpenScreenNewActivity are checked against the list,
        // matched by simple class name.
        return (activity instanceof VelmefenActivity || className.equals("CROpenScreenNewActivity")) && blackList.contains(className);
    }

    /**
     * Looks at the entry just under the top of the activity stack. Fewer than two entries, a
     * cleared reference or an exception (logged) all give false.
     */
    private boolean isPreviousBaseLiveActivity() {
        boolean result = false;
        try {
            List<SoftReference<Activity>> list =
                    QuavolixWatcher.getInstance().getActivityWatcher().getActivityStack();
            if (list != null && list.size() > 1) {
                SoftReference<Activity> reference = list.get(list.size() - 2);
                if (reference != null && reference.get() != null)
                    result = isBaseLiveActivity(reference.get());
            }
        } catch (Exception e) {
            LogUtils.error("Exception", e);
        }
        return result;
    }

    /**
     * The early return prevents a second dialog while one is showing. The player is paused
     * whenever the current activity is neither blacklisted nor live. The dialog is built only if,
     * in addition, the guide has not been dismissed in this process.
     */
    private void showPermissionDialog() {
        if (permissionDialog != null && permissionDialog.isShowing()) {
            return;
        }
        Context context = EcoProtocolHelper.getCurrentActivityOrContext();
        // 关闭已存在的直播
        if (context instanceof Activity) {
            if (!isInBlackList((Activity) context) && !isBaseLiveActivity((Activity) context)) {
                LivePlayerManager.getInstance().pause();
            }
        }
        if (context instanceof Activity && !isInBlackList((Activity) context) && !permissionGuideShown && !isBaseLiveActivity((Activity) context)) {
            CommonDialog.Builder builder = new CommonDialog.Builder(context)
                    .positiveText("取消").positiveColor(R.color.red_b)
                    .negativeText("去设置").negativeColor(R.color.white_999).content("直播小窗需要在应用设置中开启悬浮窗权限，是否前往开启权限？").cancelable(false);
            // The built dialog is stored so that the early return above and
            // dismissPermissionDialog can find it.
            permissionDialog = builder.positiveListener(new CommonDialog.PositiveClickListener() {
                @Override
                public void onPositiveClick(View view, Dialog dialog) {
                    dismissPermissionDialog();
                    permissionGuideShown = true;
                }
            }).negativeListener(new CommonDialog.NegativeClickListener() {
                @Override
                public void onNegativeClick(View view, Dialog dialog) {
                    dismissPermissionDialog();
                    Intent intent = new Intent();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        //android 6.0以上
                        intent.setAction(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                    }
                    // Points the settings screen at this app's own package. The captured context
                    // is known to be an Activity, since the dialog is only built when it is one.
                    intent.setData(Uri.parse("package:" + context.getPackageName()));
                    ((Activity) context).startActivityForResult(intent, 10101);
                }
            }).create();
        }
    }

    /**
     * The reference is cleared only after a successful dismiss of a showing dialog. A failure
     * during dismiss is logged and the reference kept.
     */
    private void dismissPermissionDialog() {
        try {
            if (permissionDialog != null && permissionDialog.isShowing()) {
                permissionDialog.dismiss();
                permissionDialog = null;
            }
        } catch (Exception e) {
            LogUtils.error("Exception", e);
        }

    }

    /**
     * Tolerates an empty list and null entries. Callers pass true when the window will not appear
     * and false when it does.
     */
    private void setBtnsShown(boolean isShow) {
        if (btnControls != null && btnControls.size() > 0) {
            for (LiveBtnShowControl btnControl : btnControls) {
                if (btnControl != null) {
                    btnControl.show(isShow);
                }
            }
        }
    }

    /**
     * 自动移动到屏幕左右两侧
     */
    private void animateToEdge() {
        // Nothing happens when the window already sits at or beyond either side bound. The
        // window's centre compared with the screen's centre picks the side: with a 1080 px screen,
        // a 270 px window and x 500, the centre is 635, above 540, so it animates right toward
        // maxX.
        int x = layoutParams.x;
        if (x <= positionParams.edgeMargin || x >= positionParams.maxX) {
            return;
        }
        ValueAnimator animator;
        //居中显示位置以中线为分界线
        if (x + positionParams.floatWidth / 2f > positionParams.screenWidth / 2f) {
            // 移动到右边界
            animator = ValueAnimator.ofFloat(0, positionParams.maxX - x);
        } else {
            // 移动到左边界
            animator = ValueAnimator.ofFloat(0, -(x - positionParams.edgeMargin));
        }
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // moveFloatView clamps each step to the side bounds, so the window never passes
                // edgeMargin or maxX.
                moveFloatView(value, 0);
            }
        });
        animator.start();
    }

    /**
     * 移动悬浮窗口视图
     *
     * @param offsetX 横轴移动距离
     * @param offsetY 纵轴移动距离
     */
    private void moveFloatView(float offsetX, float offsetY) {
        try {
            float newX = layoutParams.x + offsetX;
            float newY = layoutParams.y + offsetY;
            if (newX > positionParams.maxX) {
                newX = positionParams.maxX;
            } else if (newX < positionParams.edgeMargin) {
                newX = positionParams.edgeMargin;
            }
            if (newY < positionParams.minY) {
                newY = positionParams.minY;
            } else if (newY > positionParams.maxY) {
                newY = positionParams.maxY;
            }

            // The cast truncates, so a move from 100 by 0.6 px stays at 100.
            layoutParams.x = (int) newX;
            layoutParams.y = (int) newY;
            windowManager.updateViewLayout(floatView, layoutParams);
        } catch (Exception e) {
            LogUtils.error("Exception", e);
        }
    }

    /**
     * Below API 23 overlay drawing needs no runtime grant, so this returns false there. An
     * exception from the check is logged and also treated as not lacking.
     */
    private boolean lacksOverlayPermission() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(QuavolixFramework.getContext())) {
                    return true;
                }
            }
        } catch (Exception e) {
            LogUtils.error("Exception", e);
        }
        return false;
    }

    /**
     * Does nothing unless the player is currently playing. notifyId is fixed on first use, so
     * every background period posts under the same id, which cancelNotification later removes.
     */
    private void showNotification() {
        if (LivePlayerManager.getInstance().getPlayerView().isPlaying()) {
            notifyId = generateNotifyId();
            AppLifeManger.getInstance().onBackgroundPlay();
            Intent intent = buildLaunchIntent();
            // Tags the launch intent so that whoever handles the app launch can tell it came from
            // this background notification.
            intent.putExtra("BG_CUSTOM_NOTIFY", 1);

            Intent jctIntent = new Intent("1234");
            jctIntent.putExtra("NOTIFY_PUSH_TYPE", 2);
            jctIntent.putExtra("NOTIFY_ID", notifyId);
            PendingIntent deleteIntent = PendingIntent.getBroadcast(QuavolixFramework.getContext(),
                    (int) (System.currentTimeMillis()), jctIntent, 0);
            // Falls back to a fixed title when no live title was set. playLive clears notifyTitle
            // to "".
            String tip = !TextUtils.isEmpty(notifyTitle) ? notifyTitle : "示例直播";
            // The framework's params take the notification id as flags and the delete intent as
            // contentIntent (the controller posts only with one).
            NotifycationController.getInstance().showNotifycation(NotifycationParams.newBuilder().setContent("正在后台播放").setTitle(tip).setFlags(notifyId).setIntent(intent).setContentIntent(deleteIntent).setOngoing(true).build());

        }
    }

    /**
     * The URI scheme depends on the build variant. A VIEW intent with the bare scheme reopens the
     * app.
     */
    private Intent buildLaunchIntent() {
        String url;
        if (App.isAlphaApp()) {
            url = "sampleapp.alpha://";
        } else if (App.isBetaApp()) {
            url = "sampleapp.beta://";
        } else {
            url = "sampleapp.gamma://";
        }
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    /**
     * Changes visibility only. The window stays attached and showing stays unchanged.
     */
    public void hideFloat() {
        ViewUtil.setVisible(floatView, false);
    }

    public boolean isShowing() {
        return showing;
    }

    /**
     * With a jump URL the target page is opened. Without one the stack is unwound to the live
     * activity.
     */
    public void openJumpTarget() {
        if (!TextUtils.isEmpty(jumpUrl)) {
            EcoUriHelper.openUri(QuavolixFramework.getContext(), jumpUrl);
        } else {
            finishNonLiveActivities();
        }
    }

    private void cancelNotification() {
        // 0 means no notification was ever posted, since generated ids are positive.
        if (notifyId > 0) {
            NotifycationController.getInstance().cancelNotifycation(notifyId);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        checkFloatShow(activity);
    }

    /**
     * Offers the permission dialog when a live activity that is not finishing stops while overlay
     * permission is missing, so the player can move to a window once permission is granted.
     */
    private void checkPermissionOnStop(Activity activity) {
        if (activity == null || EcoProtocolHelper.getCurrentActivityOrContext() == null)
            return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(EcoProtocolHelper.getCurrentActivityOrContext())
                && !activity.isFinishing() && isBaseLiveActivity(activity)) {
            showPermissionDialog();
        }
    }

    /**
     * Decision made on each resume. A live activity detaches the window, keeps its player state
     * and drops the dialog. A blacklisted activity closes the window and releases the player. Any
     * other activity shows the window only when allowShow is set, the API level is at least 23 and
     * overlay permission is granted.
     */
    private void checkFloatShow(Activity activity) {
        if (activity == null || activity.isFinishing()) return;
        // 通过状态来判断
        LogUtils.debug("TAG", "checkLiveFloatShow-->" + activity.getClass().getSimpleName());
        if (isBaseLiveActivity(activity)) {
            clearJumpUrl();
            hideFloatWindow();
            LivePlayerManager.getInstance().keepPlayState();
            dismissPermissionDialog();
        } else {
            if (isInBlackList(activity)) {
                // 回到APP中，关闭悬浮窗
                closeFloat(true);
            } else if (allowShow && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(QuavolixFramework.getContext())) {
                // Only the recommend-detail activity asks for its buttons to be updated when the
                // window cannot appear.
                showFloatIfNeeded(isRecommendDetailActivity(activity));
            }
        }
    }

    /**
     * Only live activities matter here. A finishing one disables showing and releases the player.
     * Otherwise showing is allowed unless the play state is -1 or paused was set, so leaving a
     * playing live page for another activity shows the window on that activity's resume.
     */
    @Override
    public void onActivityPaused(Activity activity) {
        if (activity == null) return;
        if (isBaseLiveActivity(activity)) {
            if (activity.isFinishing()) {
                allowShow = false;
                // 关闭直播浮窗
                closeFloat(true);
            } else {
                allowShow = !(LivePlayerManager.getInstance().getPlayerView().getCurrentPlayState() == -1 || paused);
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        checkPermissionOnStop(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_close) {
            // The close button uses the long throttle keyed on btn_click_tag, so rapid repeat taps
            // are ignored.
            if (ViewUtil.isThrottledLong(v, R.id.btn_click_tag)) {
                return;
            }
            trackClick(2);
            // 隐藏直播
            closeFloat(true);
        } else if (id == R.id.view_cover) {
            // Repeat taps on the cover within the 1000 interval keyed on item_click_tag are
            // ignored.
            if (ViewUtil.isTagThrottled(v, R.id.item_click_tag, 1000)) {
                return;
            }
            trackClick(1);
            // 进入直播详情页面
            openJumpTarget();
        }
    }

    /**
     * With no jump URL, openJumpTarget falls back to finishNonLiveActivities.
     */
    public void clearJumpUrl() {
        jumpUrl = null;
    }

    public void hideFloatWindow() {
        closeFloat(false);
    }


    /**
     * A forced close also releases the player. The position is reset even if the window is not
     * shown, so the next show starts at the right bound, 20% down the screen.
     */
    public void closeFloat(boolean isForce) {
        if (isForce) {
            LivePlayerManager.getInstance().releasePlayer(true);
        }

        // 复位
        layoutParams.x = positionParams.resetX;
        layoutParams.y = positionParams.resetY;
        removeFloatView();
    }

    /**
     * Hides the view first so it is invisible even if it was never attached. removeView and the
     * event run only while showing, and the event is posted only while the app is in the
     * foreground.
     */
    public void removeFloatView() {
        try {
            ViewUtil.setVisible(floatView, false);
            if (!showing) return;
            windowManager.removeView(floatView);
            showing = false;
            if (AppLifeManger.getInstance().isForeground()) {
                EventBus.getDefault().post(new FloatWindowShowEvent(showing));
            }
        } catch (Exception e) {
            LogUtils.error("Exception", e);
        }
    }

    /**
     * Values used by the notification title, the default jump route, the state badge and the time
     * report.
     */
    public void setLiveInfo(String liveId, String title, int status) {
        this.liveId = liveId;
        this.liveStatus = status;
        notifyTitle = title;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void setAllowShow(boolean allowShow) {
        this.allowShow = allowShow;
    }

    /**
     * The call is skipped entirely when the activity under the top is a live activity, unless
     * isPlayNow is true. liveStatus and the cleared title are stored before the second guard can
     * return.
     */
    public void playLive(String url, String jumpUrl, int liveId, int liveStatus, Boolean isPlayNow, Boolean autoPlay, String goodsId) {
        // 回退界面为直播界面不显示
        if ((isPlayNow != null && isPlayNow) || !isPreviousBaseLiveActivity()) {
            this.liveStatus = liveStatus;
            this.notifyTitle = "";
            // Returns when either flag is non-null, the window is already showing or not allowed,
            // and isPlayNow is not true. For example, isPlayNow null, autoPlay true and showing
            // true returns here. isPlayNow true, or both flags null, never does.
            if ((isPlayNow != null || autoPlay != null) && (showing || !allowShow) && (isPlayNow == null || !isPlayNow)) {
                return;
            }
            this.jumpUrl = jumpUrl;
            this.goodsId = goodsId;
            allowShow = true;
            // 无悬浮窗权限时弹出权限引导，不显示直播小窗
            if (lacksOverlayPermission()) {
                showPermissionDialog();
                LiveVideoView floatWindowPlayer = LivePlayerManager.getInstance().getPlayerView();
                floatWindowPlayer.setUrl(url);
                try {
                    floatWindowPlayer.updateLiveInfo("", url, url.startsWith("rtmp") ? 1 : 3);
                    floatWindowPlayer.startLivePlay();
                } catch (Exception e) {
                    LogUtils.error("Exception", e);
                }

                LivePlayerManager.getInstance().pause();
                LivePlayerManager.getInstance().updateSoundSetting(autoPlay);
                setBtnsShown(true);
                return;
            }
            // 显示
            showFloat();
            // Flag 3 sends the exposure event after the window is shown.
            trackClick(3);
            // 直接在小窗中播放
            LivePlayerManager.getInstance().getPlayerView().updateLiveInfo(String.valueOf(liveId), liveStatus);
            LivePlayerManager.getInstance().playUrl(url, autoPlay);
        }
    }

    /**
     * Every call makes the view visible and hides the buttons. Attaching the player, sizing it,
     * posting the event and addView run only on the first show. addView comes last so the badge is
     * refreshed before the window appears.
     */
    private void showFloat() {
        try {
            ViewUtil.setVisible(floatView, true);
            setBtnsShown(false);
            if (showing) return;
            LivePlayerManager.getInstance().attachToContainer(playerContainer);
            LivePlayerManager.getInstance().keepPlayState();
            LivePlayerManager.getInstance().setPlayerSize(positionParams.floatWidth, positionParams.floatHeight);
            showing = true;
            if (AppLifeManger.getInstance().isForeground()) {
                EventBus.getDefault().post(new FloatWindowShowEvent(showing));
            }
            // 刷新状态
            refreshStateView();
            windowManager.addView(floatView, layoutParams);
        } catch (Exception e) {
            LogUtils.error("Exception", e);
        }
    }

    private void reportShowTime() {
        HashMap<String, Object> map = new HashMap<>();
        try {
            map.put("live_id", liveId);
            // Stamps are epoch milliseconds reported as whole seconds: 1,065,400 ms becomes 1065.
            map.put("start_duration", startTime / 1000);
            map.put("end_duration", endTime / 1000);
            map.put("show_time", Math.max(0L, endTime - startTime) / 1000);
            map.put("live_status", liveStatus);
            EcoExposeManager.getInstance().sendBgEvent("live_room_time_app", map);
        } catch (Exception e) {
            LogUtils.error("Exception", e);
        }
    }

    /**
     * Flag 3 sends the exposure event. Flags 1 (cover tap) and 2 (close tap) send the same click
     * event, and any other flag sends nothing.
     */
    private void trackClick(int flag) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("type", "直播小窗");
        map.put("goods_id", goodsId);
        if (flag == 3) {
            EcoGaManager.getInstance().sendExposureEvent("live_window", map);
        } else if (flag == 1) {
            EcoGaManager.getInstance().sendClickEvent("live_window", map);
        } else if (flag == 2) {
            EcoGaManager.getInstance().sendClickEvent("live_window", map);
        }
    }

    public void showFloatView() {
        ViewUtil.setVisible(floatView, true);
    }

    /**
     * Duplicates, judged by equals, are ignored, so a control is notified only once per change.
     */
    public void addBtnControl(LiveBtnShowControl control) {
        if (!btnControls.contains(control))
            btnControls.add(control);
    }

    public void removeBtnControl(LiveBtnShowControl control) {
        btnControls.remove(control);
    }

    /**
     * When permission is missing or the player has no URL, no window appears. If isShowBtn is set,
     * the buttons are hidden for an empty URL and shown otherwise. When both checks pass, the
     * window is shown and playback resumed.
     */
    public void showFloatIfNeeded(boolean isShowBtn) {
        LivePlayerManager player = LivePlayerManager.getInstance();
        boolean lackPermission = lacksOverlayPermission();
        boolean isUrlEmpty = TextUtils.isEmpty(player.getCurrentUrl());
        if (lackPermission || isUrlEmpty) {
            // 不显示悬浮窗
            if (isShowBtn) {
                if (isUrlEmpty) {
                    setBtnsShown(false);
                } else {
                    setBtnsShown(true);
                }
            }
            return;
        }
        showFloat();
        player.play();
    }

    // 将切面调用抛出的异常原样抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Implemented by pages whose own buttons stand in for the window. show receives true when the
     * window is not displayed.
     */
    public interface LiveBtnShowControl {
        void show(boolean isShow);
    }

    /**
     * Pixel bounds and the starting point for the overlay, filled once in initPositionParams.
     */
    static class Params {
        // 屏幕宽度
        public int screenWidth;
        // 屏幕高度
        public int screenHeight;
        // 状态栏高度
        public int statusBarHeight;
        // 屏幕左右盒子边距
        public int edgeMargin;
        // 悬浮窗的宽度
        public int floatWidth;

        // 可移动界面的右边界
        public int maxX;
        // 悬浮窗的高度
        public int floatHeight;
        // 可移动界面的上边界
        public int minY;
        // 可移动界面的下边界
        public int maxY;

        // 移除小窗回退时x、y坐标
        public int resetX;
        public int resetY;
    }

    /**
     * btnControls and blackList are set before setupFloatWindow, because the lifecycle callbacks
     * it registers can call isInBlackList and setBtnsShown.
     */
    private LiveFloatManager() {
        btnControls = new ArrayList<>();
        blackList = loadBlackList();
        setupFloatWindow();
    }
}
