/*
 * Tracks animated GIF views per Activity and starts or stops their animations in bulk. addGif
 * records a FrescoImageView under its Activity's hash-code key as a soft reference, so the map
 * holds no strong reference to any view. startGif posts a delayed start on a Handler, while
 * stopGif cancels queued starts and stops running animations at once. In both, a null or
 * non-Activity context acts on every recorded page, and an Activity acts only on its own list.
 * removeActivityGifs stops a page and drops its entry, and the paused flag gates only addGif.
 */
package com.oblatia.sdk.common.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.os.Handler;
import android.view.View;

import com.quavolix.frescopainter.FrescoImageView;
import com.quavolix.frescopainter.IFrescoImageView;
import com.oblatia.sdk.core.LogUtils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Gif管理类
 */
public class ImageLoaderGifManager {
    private final static String TAG = "ImageLoaderGifManager";

    /**
     * Lazily created under the class lock by getInstance; every caller shares the map, handler and
     * counters below.
     */
    private static ImageLoaderGifManager instance;

    public synchronized static ImageLoaderGifManager getInstance() {
        if (instance == null) {
            instance = new ImageLoaderGifManager();
        }

        return instance;
    }

    /**
     * Keyed by the Activity's hashCode as a decimal string; each list holds the views recorded for
     * that page, and cleared references stay in it and are skipped on every walk.
     */
    private Map<String, List<SoftReference<FrescoImageView>>> gifViews = Collections.synchronizedMap(new HashMap<String, List<SoftReference<FrescoImageView>>>());

    /**
     * 是否关闭gif动画。默认允许gif动画
     */
    private boolean paused = false;

    /**
     * Searches every page's list for a live reference to this exact view instance and returns it,
     * or null if there is none; an exception while iterating is printed and also yields null.
     * addGif uses this so a view is never recorded twice, even under another page.
     */
    private IFrescoImageView findGifView(FrescoImageView gifView) {
        try {
            Iterator<Map.Entry<String, List<SoftReference<FrescoImageView>>>> iterator = gifViews.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, List<SoftReference<FrescoImageView>>> activityGivs = iterator.next();
                List<SoftReference<FrescoImageView>> views = activityGivs.getValue();
                if (views == null) continue;
                for (SoftReference<FrescoImageView> view : views) {
                    if (view == null || view.get() == null)
                        continue;
                    if (gifView == view.get() && gifView.getTag() == view.get().getTag())
                        return view.get();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 记录当前页面的Gif的SoftReference
     *
     * @param view 显示gif的控件
     * @param url  图片地址，仅记录包含.gif的地址
     */
    public void addGif(IFrescoImageView view, String url) {
        try {
            // While paused, new GIFs are not recorded at all, so a view added during a pause is
            // never later started or stopped by this manager.
            if (paused) return;
            if (view == null)
                return;
            if (url == null || !url.contains(".gif"))
                return;
            // Only FrescoImageView instances are tracked because the map stores that concrete
            // type.
            if (!(view instanceof FrescoImageView)) return;
            IFrescoImageView gifView = findGifView((FrescoImageView) view);
            if (gifView != null)
                return;
            Activity activity = ImageLoaderActivityManager.getInstance().findActivityForView((View) view);
            // If no Activity is found for the view, nothing is recorded.
            if (activity == null) return;
            // Same key format that startGif, stopGif and removeActivityGifs build from an
            // Activity.
            String key = activity.hashCode() + "";

            // The first view for a page creates its list; later views are appended.
            List<SoftReference<FrescoImageView>> views = gifViews.get(key);
            if (views == null) {
                views = new ArrayList<SoftReference<FrescoImageView>>();
                views.add(new SoftReference<FrescoImageView>((FrescoImageView) view));
                gifViews.put(key, views);
            } else {
                views.add(new SoftReference<FrescoImageView>((FrescoImageView) view));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 移除activity
     *
     * @param activity 要移除其全部gif的页面
     */
    public void removeActivityGifs(Activity activity) {
        try {
            // Stopping first also cancels every queued startGif task, for all pages and not just
            // this one.
            stopGif(activity);

            // With a null activity, stopGif above has already stopped every page's GIFs; this call
            // then throws and is caught, leaving the map unchanged.
            String key = activity.hashCode() + "";
            gifViews.remove(key);
            LogUtils.d(TAG,"移除整个页面的Gif ："+activity.getClass().getSimpleName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Milliseconds that startGif waits before starting animations.
     */
    private long delay = 1000;
    /**
     * Created without a Looper argument, so it posts to the Looper of the thread that first calls
     * getInstance.
     */
    private Handler handler = new Handler();
    /**
     * True while at least one startGif task is queued; stopGif checks it to decide whether to
     * clear the handler.
     */
    private boolean startPending = false;
    /**
     * Number of queued startGif tasks; it drops by one as each task runs and is reset to zero when
     * stopGif cancels them.
     */
    private int pendingStarts = 0;

    /**
     * 启动当前页面的gif
     */
    public void startGif(final Context context) {
        LogUtils.d(TAG, "==>handleStartGif context.hashCode:" + (context != null ? context.hashCode() : ""));
        // The counters are updated before posting, so a stopGif arriving during the delay sees the
        // pending start and cancels it.
        pendingStarts++;
        startPending = true;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    LogUtils.d(TAG, "==>handleStartGif DO context.hashCode:" + (context != null ? context.hashCode() : ""));
                    // Example: two quick startGif calls give 2; the first run leaves 1 with
                    // startPending true, and the second leaves 0 with false. Math.max keeps the
                    // count at zero if stopGif reset it in between.
                    pendingStarts = Math.max(0, pendingStarts - 1);
                    startPending = pendingStarts > 0;
                    // A null or non-Activity context, such as an Application context, starts every
                    // recorded page's GIFs.
                    if (context == null || !(context instanceof Activity)) {

                        Iterator<Map.Entry<String, List<SoftReference<FrescoImageView>>>> iterators = gifViews.entrySet().iterator();
                        while (iterators.hasNext()) {
                            Map.Entry<String, List<SoftReference<FrescoImageView>>> activityGivs = iterators.next();
                            List<SoftReference<FrescoImageView>> views = activityGivs.getValue();
                            if (views == null) continue;
                            for (SoftReference<FrescoImageView> view : views) {
                                // A cleared reference, or a view with no controller yet, is
                                // skipped without being removed from the list.
                                if (view == null || view.get() == null || view.get().getController() == null) {
                                    LogUtils.d(TAG, "-该gif已被回收");
                                    continue;
                                }
                                // getAnimatable is null when the controller holds no animated
                                // image, for example before loading finishes, so such views stay
                                // still until a later start.
                                Animatable animatableStart = view.get().getController().getAnimatable();
                                if (animatableStart == null) {
                                    LogUtils.d(TAG, "-animatableStart 为空");
                                    continue;
                                }
                                // Only stopped animations are started, so a running animation is
                                // left untouched.
                                if (animatableStart != null && !animatableStart.isRunning()) {
                                    animatableStart.start();
                                    LogUtils.d(TAG, "-启动了Gif");
                                } else {
                                    LogUtils.d(TAG, "-已经处于running状态");
                                }
                            }
                        }
                    } else {
                        if (context instanceof Activity) {
                            // Looks up only this Activity's list; a page with no recorded GIFs
                            // returns at once.
                            List<SoftReference<FrescoImageView>> views = gifViews.get(context.hashCode() + "");
                            if (views == null) return;
                            LogUtils.d(TAG, "handleStartGif 该页面gif总数为 ：" + views.size());
                            for (SoftReference<FrescoImageView> view : views) {
                                if (view == null || view.get() == null || view.get().getController() == null) {
                                    LogUtils.d(TAG, "该gif已被回收");
                                    continue;
                                }
                                Animatable animatableStart = view.get().getController().getAnimatable();
                                if (animatableStart == null) {
                                    LogUtils.d(TAG, "animatableStart 为空");
                                    continue;
                                }
                                if (animatableStart != null && !animatableStart.isRunning()) {
                                    animatableStart.start();
                                    LogUtils.d(TAG, "启动了Gif ：" + context.getClass().getSimpleName());
                                } else {
                                    LogUtils.d(TAG, "已经处于running状态");
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, delay);
    }

    /**
     * 停止当前页面的gif
     */
    public void stopGif(Context context) {
        try {

            LogUtils.d(TAG, "==>handleStopGif context.hashCode:" + (context != null ? context.hashCode() : ""));
            // removeCallbacksAndMessages(null) drops everything this handler holds, so queued
            // starts for every page are lost and must be requested again.
            if (startPending) {
                LogUtils.d(TAG, "handleStopGif 禁用所有的startGif任务");
                handler.removeCallbacksAndMessages(null);
                pendingStarts = 0;
                startPending = false;
            }
            // Same scope rule as startGif: a null or non-Activity context stops all pages, and an
            // Activity stops only its own.
            if (context == null || !(context instanceof Activity)) {
                Iterator<Map.Entry<String, List<SoftReference<FrescoImageView>>>> iterators = gifViews.entrySet().iterator();
                while (iterators.hasNext()) {
                    Map.Entry<String, List<SoftReference<FrescoImageView>>> activityGivs = iterators.next();
                    List<SoftReference<FrescoImageView>> views = activityGivs.getValue();
                    if (views == null) continue;
                    for (SoftReference<FrescoImageView> view : views) {
                        if (view == null || view.get() == null || view.get().getController() == null)
                            continue;
                        Animatable animatableStop = view.get().getController().getAnimatable();
                        // Only running animations are stopped, and the view stays recorded, so a
                        // later startGif can resume it.
                        if (animatableStop != null && animatableStop.isRunning()) {
                            animatableStop.stop();

                            LogUtils.d(TAG, "停止了Gif");
                        }
                    }
                }
            } else {
                if (context instanceof Activity) {
                    List<SoftReference<FrescoImageView>> views = gifViews.get(context.hashCode() + "");
                    if (views == null) return;
                    LogUtils.d(TAG, "handleStopGif 该页面gif总数为 ：" + views.size());
                    for (SoftReference<FrescoImageView> view : views) {
                        if (view == null || view.get() == null || view.get().getController() == null)
                            continue;
                        Animatable animatableStop = view.get().getController().getAnimatable();
                        if (animatableStop != null && animatableStop.isRunning()) {
                            animatableStop.stop();

                            LogUtils.d(TAG, "停止了Gif ：" + context.getClass().getSimpleName());
                        } else {
                            LogUtils.d(TAG, "-已经处于stop状态");
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isPaused() {
        return paused;
    }

    /**
     * Changes only whether addGif records new views; animations already running keep running.
     */
    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    /**
     * 设置关闭。 可以设置关闭gif 占用的资源。将所有动画图播放状态停止
     *
     * @param paused 是否关闭gif
     */
    public void setPausedAndStop(boolean paused, Context context) {
        // Stopping happens before the flag is set; passing false only clears the flag and starts
        // nothing, so startGif must be called to resume.
        if (paused) {
            stopGif(context);
        }
        this.paused = paused;
    }

    /**
     * Applies to startGif calls made afterwards; tasks already posted keep their old delay.
     */
    public void setDelay(long delay) {
        this.delay = delay;
    }
}
