/*
 * Shows one notification banner at a time over the current activity's decor view, sliding it down
 * from the top and removing it after a delay, an upward swipe or a tap. show() attaches a banner
 * at once when no enter animation is running; otherwise it queues the request, and each enter
 * animation's end callback replays the oldest queued one through showNextWaiting. A static list of
 * blocked page class names, filled from an assets properties file or by hand, sets a suppressed
 * flag when such a page is shown; this makes show() drop requests and dismisses the current
 * banner. The flags dismissing and animationIdle and the staleViews list are shared by show,
 * dismiss and the animation callbacks, so their resets keep those paths from blocking each other.
 */
package com.oblatia.framework.ui.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.meetyouwatcher.QuavolixWatcher;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.model.FloatView2Model;
import com.oblatia.framework.ui.model.FloatView2ShowWaitModel;
import com.oblatia.framework.ui.utils.GrayColorFliter;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

/**
 * 悬浮窗Util（该类是单例类）
 */
public class FloatView2Util implements Application.ActivityLifecycleCallbacks
{

    /**
     * The default returns false, so a listener that does not override this turns off uri and
     * intent handling on tap. With no listener at all, handleClick treats the tap as handled.
     */
    public static abstract class OnFloatView2Listener
    {

        public boolean shouldHandleClick(FloatView2Model model)
        {
            return false;
        }
    }

    /**
     * Holds fully qualified class names, compared exactly against page.getClass().getName();
     * addBlockedName and loadBlockList skip names that are already present.
     */
    private static List<String> blockedClassNames = new ArrayList<String>();
    private View floatView; // 悬浮窗
    private Runnable dismissRunnable; // 销毁悬浮窗任务
    private List<FloatView2ShowWaitModel> waitingModels = new ArrayList<>(); // 待展示的悬浮窗
    /**
     * Banners replaced by inflateView while possibly still attached; removeStaleViews detaches
     * them later, but only when no enter animation is running.
     */
    private List<View> staleViews = new ArrayList<>();
    private LinearLayout contentLayout;

    private TextView titleView;
    private TextView timeView;
    private TextView contentView;

    private int statusBarHeight;

    private Activity activity;
    private FloatView2Model model;

    private OnFloatView2Listener listener;

    private boolean suppressed; // 是否拦截悬浮窗
    /**
     * Set at the start of dismiss so a second call returns early. It is cleared by the exit
     * callback, by the end of an enter animation, or when the host activity is destroyed.
     */
    boolean dismissing;
    private boolean enabled = true;
    private int animDuration = 500;
    /**
     * False from the start of animateIn until its enter animation ends; while false, show() queues
     * requests instead of attaching.
     */
    private boolean animationIdle = true;

    private FloatView2Util()
    {
        // Passes this instance to the watcher and creates the single dismiss task that every
        // banner posts and cancels.
        QuavolixWatcher.getInstance().addWatcher(this);
        initDismissRunnable();
    }

    private void attachView(ViewGroup container, int duration)
    {
        // The tag records the attach time in milliseconds, and the auto-dismiss is scheduled for
        // duration ms, for example 5000 when called through showModel.
        floatView.setTag(System.currentTimeMillis());
        floatView.postDelayed(dismissRunnable, duration);
        // Full-screen params plus the status-bar top padding set in inflateView put the content
        // just below the status bar.
        container.addView(floatView, createLayoutParams());
        animateIn();
    }

    private void animateIn()
    {
        if (contentLayout != null)
        {
            animationIdle = false;
            // Posted so the height is measured after layout; before layout getHeight can be 0, and
            // the banner would appear in place without sliding.
            contentLayout.post(new Runnable()
            {
                @Override
                public void run()
                {
                    // Places the content one full height above the top, then animates translationY
                    // to 0 so it slides down into view.
                    contentLayout.setY(-contentLayout.getHeight());
                    contentLayout.setVisibility(View.VISIBLE);
                    contentLayout.animate().setInterpolator(new DecelerateInterpolator()).translationY(0).setDuration(
                            animDuration)
                            .setListener(new AnimatorListenerAdapter()
                            {
                                @Override
                                public void onAnimationStart(Animator animation)
                                {

                                }

                                @Override
                                public void onAnimationEnd(Animator animation)
                                {
                                    // Reopens show() for immediate display and takes one queued
                                    // request. Since that request runs its own animateIn, each
                                    // enter end drains the next entry, so queued banners play one
                                    // after another.
                                    dismissing = false;
                                    animationIdle = true;
                                    showNextWaiting();
                                }
                            });
                }
            });
        }
    }

    private void initDismissRunnable()
    {
        // Guards against replacing the instance, because removeCallbacks only cancels a post of
        // this same Runnable object.
        if (dismissRunnable == null)
        {
            dismissRunnable = new Runnable()
            {
                @Override
                public void run()
                {
                    log("floatRunnable run" + this.hashCode());
                    dismiss();
                }
            };
        }
    }

    /**
     * Reads this.model, so show() must assign the model before calling this. The previous banner's
     * timer is cancelled, and the banner is kept in staleViews instead of being removed right
     * away.
     */
    private void inflateView()
    {
        if (floatView != null)
        {
            floatView.removeCallbacks(dismissRunnable);
            staleViews.add(floatView);
        }

        // Cached after the first non-zero lookup, so the resource is read only once.
        if (statusBarHeight == 0)
        {
            statusBarHeight = getStatusBarHeight(QuavolixFramework.getContext());
        }

        floatView = ViewFactory.from(QuavolixFramework.getContext()).getLayoutInflater().inflate(R.layout.layout_float_view2,
                null);
        floatView.setPadding(0, statusBarHeight, 0, 0);
        contentLayout = (LinearLayout) floatView.findViewById(R.id.float_view_2_content_ll);
        titleView = (TextView) floatView.findViewById(R.id.float_view_2_title_tv);
        timeView = (TextView) floatView.findViewById(R.id.float_view_2_time_tv);
        contentView = (TextView) floatView.findViewById(R.id.float_view_2_content_tv);
        GrayColorFliter.getInstance().makeGray(floatView);
        contentLayout.setOnTouchListener(new View.OnTouchListener()
        {

            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // Example: a press at y=120 that moves to y=35 gives 85, which is at least 80, so
                // the banner is dismissed and the move is consumed. An up event with no such swipe
                // counts as a tap.
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        touchStartY = event.getY();
                        touchMoved = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float nowY = event.getY();
                        // 上滑超过80px时关闭悬浮窗
                        if (touchStartY - nowY >= 80)
                        {
                            touchMoved = true;
                            dismiss();
                            return true;
                        } else
                        {
                            return false;
                        }
                    case MotionEvent.ACTION_UP:
                        if (!touchMoved)
                        {
                            handleClick();
                        }
                        touchMoved = false;
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        touchMoved = false;
                        break;
                    default:
                        return false;
                }

                return false;
            }
        });

        // With no content the banner becomes a compact title-only bar: a 16sp title, hidden
        // content text, the go_see string in the time slot, and a fixed height of 52dp.
        if (StringUtils.isEmpty(model.getContent()))
        {
            titleView.setText(model.getTitle());
            titleView.setTextSize(16);
            SkinManager.getInstance().setTextColor(titleView, R.color.black_at);
            contentView.setVisibility(View.GONE);
            timeView.setText(QuavolixFramework.getContext().getResources().getString(R.string.go_see));
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) contentLayout.getLayoutParams();
            params.height = DeviceUtils.dpToPx(QuavolixFramework.getContext(), 52);
            contentLayout.requestLayout();
        } else
        {
            titleView.setText(model.getTitle());
            contentView.setText(model.getContent());
            // With content, the time slot shows the current hour and minute from getCurrentTime.
            timeView.setText(getCurrentTime());
        }

    }

    boolean touchMoved;
    float touchStartY = 0;

    private void dismiss()
    {
        try
        {
            log("dismiss : " + dismissing);
            if (dismissing)
            {
                return;
            }
            dismissing = true;
            // Runs before the exit animation and only acts when animationIdle is true, so older
            // banners vanish together with the current one. When floatView is null, dismissing
            // stays set until an enter animation ends or the host activity is destroyed.
            removeStaleViews();
            if (floatView != null)
            {
                // The parent and the dismissed view are read before the exit animation starts,
                // because floatView can change or be set to null before the end callback runs.
                final ViewGroup parent = ((ViewGroup) floatView.getParent());
                final View dismissedView = floatView;
                // Cancels the pending auto-dismiss so a manual or swipe dismiss does not fire a
                // second time.
                floatView.removeCallbacks(dismissRunnable);
                animateOut(new AnimatorListenerAdapter()
                {
                    @Override
                    public void onAnimationEnd(Animator animation)
                    {
                        try
                        {
                            parent.removeView(dismissedView);
                            // Clears floatView only if no newer banner replaced it during the exit
                            // animation; a newer banner must stay referenced.
                            if (floatView == dismissedView) floatView = null;
                            dismissing = false;
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                            if (floatView == dismissedView) floatView = null;
                            dismissing = false;
                        }
                    }
                });
            }
        } catch (Exception e)
        {
            e.printStackTrace();
            dismissing = false;
        }
    }

    private void animateOut(final AnimatorListenerAdapter animatorListener)
    {
        // Requires dismissing to be true, so it only animates when reached through dismiss. It
        // slides the content up by its own height, the reverse of animateIn.
        if (contentLayout != null && dismissing)
        {
            contentLayout.post(new Runnable()
            {
                @Override
                public void run()
                {
                    contentLayout.animate().setInterpolator(new DecelerateInterpolator()).translationY(-contentLayout.getHeight()).setDuration(
                            animDuration).setListener(animatorListener);
                }
            });
        }
    }

    private void removeStaleViews()
    {
        try
        {
            // Assumes every stale view shares the current banner's parent. A failure on one view
            // is caught so the rest are still tried, and a view that fails stays in the list.
            if (animationIdle && !staleViews.isEmpty())
            {
                if (floatView == null)
                {
                    return;
                }

                ViewGroup parent = ((ViewGroup) floatView.getParent());

                for (Iterator<View> it = staleViews.iterator(); it.hasNext(); )
                {
                    try
                    {
                        View stale = it.next();
                        stale.removeCallbacks(dismissRunnable);
                        parent.removeView(stale);
                        it.remove();
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The instance is created when getInstance first loads this class, and JVM class
     * initialisation makes that creation happen once.
     */
    private static final class Holder
    {
        static FloatView2Util instance = new FloatView2Util();
    }

    /**
     * 单例
     */
    public static FloatView2Util getInstance()
    {
        return Holder.instance;
    }

    private ViewGroup.MarginLayoutParams createLayoutParams()
    {
        return new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * 处理点击
     */
    private void handleClick()
    {
        if (model != null)
        {
            // When a tap is handled, a non-empty uri takes priority over the intent. dismiss runs
            // afterwards whether or not anything was opened.
            boolean handleClick = (listener != null) ? listener.shouldHandleClick(model) : true;
            if (handleClick)
            {
                String url = model.getUri();
                if (StringUtils.isNotEmpty(url))
                {
                    QuavolixDilutions.getInstance().handleUri(url);
                } else if (null != model.getIntent())
                {
                    QuavolixFramework.getContext().startActivity(model.getIntent());
                }
            }
        }
        dismiss();
    }

    /**
     * 显示下个悬浮窗
     */
    private void showNextWaiting()
    {
        // Takes requests in arrival order. show() may still drop the request when suppressed or
        // disabled.
        if (!waitingModels.isEmpty())
        {
            FloatView2ShowWaitModel waitModel = waitingModels.get(0);
            waitingModels.remove(0);
            show(waitModel.getActivity(), waitModel.getFloatView2Model(), waitModel.getDuration(), waitModel.getListener());
        }
    }

    private int getStatusBarHeight(Context context)
    {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen",
                "android");
        int height = resources.getDimensionPixelSize(resourceId);
        // Falls back to 15dp when the system dimension resolves to 0.
        return height == 0 ? DeviceUtils.dpToPx(context, 15) : height;
    }

    private String getCurrentTime()
    {
        Calendar calendar = Calendar.getInstance();

        calendar.setTimeInMillis(System.currentTimeMillis());
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int min = calendar.get(Calendar.MINUTE);
        // The minute is zero-padded but the hour is not: 9:05 gives "9:05", while 14:30 gives
        // "14:30".
        return hour + ":" +
                (min > 9 ? min : "0" + min);
    }

    /**
     * log
     *
     * @param str 日志内容
     */
    private void log(String str)
    {
        // Null or empty messages are not logged.
        if (null != str && str.length() > 0)
        {
            LogUtils.i("FloatView2Util", str);
        }
    }

    /**
     * 页面show
     */
    public void onPageShown(Object page)
    {
        updateSuppression(page);
    }

    /**
     * 拦截
     */
    public void suppress()
    {
        suppressed = true;
        dismiss();
    }

    /**
     * 更新拦截状态
     */
    public void updateSuppression(Object page)
    {
        // A null page leaves the suppression state unchanged; any other page sets or clears it
        // according to the block list.
        if (page != null)
        {
            String blockName = page.getClass().getName();
            if (blockedClassNames.contains(blockName))
            {
                suppress();
            } else
            {
                unsuppress();
            }
        }
    }

    /**
     * 展示悬浮窗
     *
     * @param activity       展示悬浮窗的页面
     * @param floatView2Model 悬浮窗的model
     * @param duration       展示时长
     */
    public synchronized void show(Activity activity, FloatView2Model floatView2Model, int duration, OnFloatView2Listener listener)
    {
        // Checks run in order: null arguments, disabled while a block list loads, suppressed, then
        // busy. A request is queued only after passing the first four checks.
        if (null == activity)
        {
            LogUtils.log("FloatView2Util", "createFloatView mActivity is null");
            return;
        }

        if (null == floatView2Model)
        {
            LogUtils.log("FloatView2Util", "createFloatView floatView2Model is null");
            return;
        }

        if (!enabled)
        {
            return;
        }

        if (suppressed)
        {
            return;
        }

        if (!animationIdle)
        {
            // The request is saved with its activity, duration and listener, and showNextWaiting
            // replays it later.
            FloatView2ShowWaitModel model = new FloatView2ShowWaitModel();
            model.setActivity(activity);
            model.setFloatView2Model(floatView2Model);
            model.setDuration(duration);
            model.setListener(listener);
            waitingModels.add(model);
            return;
        }

        // Saved so onActivityDestroyed can tell whether the destroyed activity hosts the banner.
        this.activity = activity;
        this.listener = listener;

        ViewGroup container = (ViewGroup) activity.getWindow().getDecorView();

        if (container == null)
        {
            return;
        }

        this.model = floatView2Model;
        inflateView();
        attachView(container, duration);
    }

    /**
     * 展示悬浮窗
     *
     * @param floatView2Model 悬浮窗的model
     */
    public synchronized void showModel(FloatView2Model floatView2Model)
    {
        // Default display time is 5 * 1000 = 5000 ms.
        showModelFor(floatView2Model, 5 * 1000);
    }

    /**
     * 展示悬浮窗
     *
     * @param floatView2Model 悬浮窗的model
     */
    public synchronized void showModelFor(final FloatView2Model floatView2Model, int duration)
    {
        showModelInActivity(floatView2Model, duration, null);
    }

    /**
     * 在当前页面展示悬浮窗
     *
     * @param floatView2Model 悬浮窗的model
     */
    public synchronized void showModelInActivity(final FloatView2Model floatView2Model, int duration, OnFloatView2Listener listener)
    {
        // If the watcher reports no current activity, show() logs that and returns.
        final Activity activity = QuavolixWatcher.getInstance().getActivityWatcher().getCurrentActivity();
        show(activity, floatView2Model, duration, listener);
    }

    /**
     * 页面隐藏
     */
    public void onPageHidden(Object page)
    {
        // Clears suppression for any page, even one that is not on the block list.
        unsuppress();
    }

    public void loadBlockList(Context context, String fileName)
    {
        try
        {
            // show() ignores requests while the file loads; enabled is restored on both success
            // and failure. Only the property keys are used as class names, and their values are
            // ignored.
            enabled = false;
            // 加载assets properties配置
            InputStream fs;
            fs = context.getApplicationContext().getAssets().open(fileName);
            Properties props = new Properties();
            props.load(fs);

            Enumeration<Object> en = props.keys();
            while (en.hasMoreElements())
            {
                String key = (String) en.nextElement();
                if (blockedClassNames.contains(key))
                {
                    continue;
                } else
                {
                    blockedClassNames.add(key);
                }
            }
            fs.close();
            enabled = true;
        } catch (Exception e)
        {
            e.printStackTrace();
            enabled = true;
        }

    }

    /**
     * 添加拦截页面class
     */
    public void addBlockedClass(Class<?> clazz)
    {
        final String name = clazz.getName();
        addBlockedName(name);
    }

    /**
     * 添加拦截页面name
     */
    public void addBlockedName(String className)
    {
        // Duplicate names are ignored, so the list holds each name once.
        if (blockedClassNames.contains(className))
        {
            return;
        }
        blockedClassNames.add(className);
    }

    public void unsuppress()
    {
        suppressed = false;
    }

    /**
     * 清空
     */
    @Override
    public void onActivityDestroyed(Activity mActivity)
    {
        // Acts only for the activity that hosted the last shown banner. It cancels that banner's
        // timer, drops queued and stale entries, and resets dismissing, but keeps the floatView
        // reference.
        if (null != activity && null != mActivity)
        {
            if (activity.equals(mActivity))
            {
                activity = null;
                if (floatView != null)
                    floatView.removeCallbacks(dismissRunnable);
                waitingModels.clear();
                staleViews.clear();
                dismissing = false;
            }
        }
    }

    @Override
    public void onActivityPaused(Activity arg0)
    {

    }

    @Override
    public void onActivityResumed(Activity arg0)
    {

    }

    @Override
    public void onActivitySaveInstanceState(Activity arg0, Bundle arg1)
    {

    }

    @Override
    public void onActivityStarted(Activity activity)
    {

    }

    @Override
    public void onActivityStopped(Activity activity)
    {

    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState)
    {
    }

    /**
     * Same as onPageHidden: it clears suppression whatever the page is.
     */
    public void onPageLeft(Object page)
    {
        onPageHidden(page);
    }

}
