/*
 * Decides whether a tracked view counts as exposed and reports the answer through a callback. The
 * report methods read the view from the entity's weak reference and take its global visible rect.
 * They pass it to isVisibleInRect, which measures how much of the view lies above a visible
 * bottom. That bottom is the cached screen height minus a per-activity offset and the entity's
 * bottomOffset. It then applies host-activity, page-load, centre and keyboard checks. The screen
 * height is cached in a static field shared by every caller, and registerKey resets it so the next
 * read picks its source again.
 */
package com.quavolix.wukong.analytics.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.quavolix.wukong.R;
import com.quavolix.wukong.analytics.entity.QuavolixBiEntity;
import com.oblatia.app.common.callback.CommomCallBack;
import com.oblatia.framework.base.FrameworkActivity;
import com.oblatia.framework.base.FrameworkFragment;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.meetyouwatcher.QuavolixWatcher;
import com.oblatia.framework.ui.keyboard.KeyboardController;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 计算View 是否在屏幕中显示.
 * <p>
 * 简单计算一个控件是否在可见范围内
 * 简单原理，获取控件的位置，判断是否在屏幕内
 * 这里控件的位置是对应屏幕的左上角的offset
 */
public class ViewScreenUtil {
    private final static String TAG = "ViewScreenUtil";

    /**
     * Cached sizes; 0 means not known yet. getScreenHeight fills screenHeight on first use and
     * keeps it until registerKey clears it.
     */
    private static int screenWidth = 0;
    private static int screenHeight = 0;

    /**
     * 页面停留的时间为了判断页面是否刚刚加载过的间隔.
     */
    private static final Long pageStayThreshold = 10 * 1000l;

    /**
     * Device keys, matched exactly against DeviceUtils.getDeviceKey(), for which getScreenHeight
     * asks for the real screen height instead of the plain one.
     */
    private static List<String> keyList = new ArrayList<String>();

    /**
     * 配置会获取屏幕实际高度的key
     */
    public static void registerKey(String key) {
        // Null, empty and duplicate keys are ignored. Each newly accepted key clears the
        // cached height so getScreenHeight checks this device's key again.
        if (null != keyList && !StringUtils.isNull(key) && !keyList.contains(key)) {
            keyList.add(key);
            screenHeight = 0;
        }
    }

    /**
     * 将dp单位转换为px
     */
    private static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 40 dp at density 2.75 gives
        // 110.0 + 0.5 = 110.5, truncated to 110.
        int px = (int) ((dp * density) + 0.5f);
        return px;
    }

    /**
     * 获取页面对于屏幕对应的偏移,
     * 这里根据activity的名称去计算offset
     */
    private static int getActivityOffset() {
        // With no top activity the name is empty and the offset is 0.
        Activity activity = QuavolixWatcher.getInstance().getActivityWatcher().getTopActivity();
        String activityName = activity != null ? activity.getClass().getSimpleName() : "";
        return getOffsetForActivity(activityName);
    }

    /**
     * 根据activity名称去计算白名单偏移
     *
     * @param activityName
     * @return
     */
    private static int getOffsetForActivity(String activityName) {
        if (StringUtils.isEmpty(activityName)) {
            return 0;
        }

        int offset = 0;
        // Only this name, compared ignoring case, gets the 40 dp offset; every other activity gets
        // 0, so its usable height in isVisibleInRect is the full screen height.
        if (activityName.equalsIgnoreCase("SeeyouActivity")) {
            offset += dpToPx(QuavolixFramework.getContext(), 40.0f);
        }

        return offset;
    }

    /**
     * 如果是配置的key会获取屏幕实际高度
     */
    private static int getScreenHeight() {
        // Once set, the cached value wins.
        if (screenHeight > 0) return screenHeight;
        if (null != keyList) {
            // A device whose key is in keyList gets the real height; otherwise, or when that call
            // yields 0, the plain height below is used. If both yield 0 nothing is cached and the
            // lookup repeats on the next call.
            String key = DeviceUtils.getDeviceKey();
            if (!StringUtils.isNull(key)) {
                for (String s : keyList) {
                    if (key.equals(s)) {
                        screenHeight = DeviceUtils.getRealScreenHeight(QuavolixFramework.getContext());
                        break;
                    }
                }
            }
        }
        if (screenHeight == 0) {
            screenHeight = DeviceUtils.getScreenHeight(QuavolixFramework.getContext());
        }
        return screenHeight;
    }

    /**
     * 初始化屏幕宽度
     */
    public static void initScreenWidth(WindowManager windowManager) {
        if (windowManager != null) {
            try {
                // If the display query throws, the error is printed and the previous width stays.
                screenWidth = windowManager.getDefaultDisplay().getWidth();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * 计算view是否在屏幕内
     */
    private static boolean isVisibleInRect(boolean isShown, View view, Rect viewRect, float percent, QuavolixBiEntity entity) {
        // 获取top小于屏幕高度
        if (viewRect.top >= getScreenHeight()) return false;
        // 获取屏幕偏移
        int offset = getActivityOffset();
        int viewHeight = view.getHeight();
        int viewWidth = view.getWidth();
        // 当前可见区域底部
        int visibleBottom = getScreenHeight() - offset - entity.bottomOffset;
        // 屏幕上边已经小于界限
        if (visibleBottom <= viewRect.top) return false;
        // 判断底部
        int visibleHeight = viewRect.bottom > visibleBottom ? visibleBottom - viewRect.top : viewRect.bottom - viewRect.top;

        // 小于0,隐藏在屏幕offset
        if (visibleHeight <= 0) return false;

        // Example: screen height 2000, offset 0 and bottomOffset 100 give a visible bottom of
        // 1900. A 500x400 view with rect top 1700 and bottom 2100 keeps 1900 - 1700 = 200 rows, so
        // the area is 100000 of 200000, a share of 0.5.
        int visibleArea = visibleHeight * (viewRect.right - viewRect.left);
        int totalArea = viewHeight * viewWidth;
        float fixPercent = (float) visibleArea * 1.0f / totalArea;

        // needCenter skips the share test here; its stricter centre test runs further down, after
        // flag is computed.
        boolean visiblePercent = fixPercent >= percent || entity.needCenter;
        boolean visibleActivity = true;

        // The host activity's simple name must equal the name the watcher gives for index 0. If no
        // host activity is found, this check passes.
        String dst = QuavolixWatcher.getInstance().getActivityWatcher().getActivityName(0);

        // The host is looked up in order: the entity's activity, then the fragment's activity,
        // then the segment's. entity.activity itself is read without a null check, so only its
        // referent may be null.
        Activity hostActivity = entity.activity.get();
        if (hostActivity == null && null != entity.fragment && null != entity.fragment.get()) {
            hostActivity = entity.fragment.get().getActivity();
        }
        if (hostActivity == null && null != entity.segment && null != entity.segment.get()) {
            hostActivity = entity.segment.get().getActivity();
        }
        if (hostActivity != null)
            visibleActivity = StringUtils.isEqual(dst, hostActivity.getClass().getSimpleName());

        // Left edge of the fragment's or segment's visible rect; the segment is read second, so
        // its value wins when both exist. Above 80 px, flag becomes false.
        int parentRectLeft = 0;
        if (null != entity.fragment && null != entity.fragment.get()) {
            View v = entity.fragment.get().getView();
            Rect r = new Rect();
            if (v != null) {
                v.getGlobalVisibleRect(r);
                parentRectLeft = r.left;
            }
        }

        if (null != entity.segment && null != entity.segment.get()) {
            View v = entity.segment.get().getView();
            Rect r = new Rect();
            if (v != null) {
                v.getGlobalVisibleRect(r);
                parentRectLeft = r.left;
            }
        }

        boolean flag = isShown && visiblePercent && visibleActivity && parentRectLeft <= 80;

        // 取页面时间
        Long pageTime = -1l;
        if (null != entity.fragment && null != entity.fragment.get() && entity.fragment.get() instanceof FrameworkFragment) {
            String pageTimeStr = ((FrameworkFragment) entity.fragment.get()).getPageTime();
            if (!TextUtils.isEmpty(pageTimeStr))
                pageTime = Long.parseLong(pageTimeStr);
        }
        // The fragment's page time wins; the activity's is used only while pageTime is still -1.
        // With no time at all, stayTime far exceeds 10 s and a rect at (0,0) is accepted. With a
        // time 4000 ms old, that rect returns false here, whatever flag is.
        if (pageTime == -1l && null != entity.activity && null != entity.activity.get() && entity.activity.get() instanceof FrameworkActivity) {
            String pageTimeStr = ((FrameworkActivity) entity.activity.get()).getPageTime();
            if (!TextUtils.isEmpty(pageTimeStr))
                pageTime = Long.parseLong(pageTimeStr);
        }
        // 页面停留时间
        Long stayTime = System.currentTimeMillis() - pageTime;
        // 控件的Rect没有数据，并且页面在加载过程中,不曝光
        if (viewRect.top == 0 && viewRect.left == 0 && stayTime < pageStayThreshold) return false;

        // 是否要求在视觉中心
        if (flag && entity.needCenter) {
            // Example: height 2000 puts the centre at 1000. A rect from 900 to 1200 passes and one
            // from 1000 to 1300 passes, but one from 700 to 1000 fails because the centre must lie
            // strictly above bottom.
            int center = getScreenHeight() / 2;
            flag = center < viewRect.bottom && center >= viewRect.top;
        }

        // 是否被键盘遮挡
        if (entity.checkKeyboard) {
            // hostActivity may still be null here. The room from the rect's top to the screen
            // bottom is compared with the keyboard height: height 2000 and top 1500 leave 500, so
            // an 800 px keyboard returns false even when flag was true.
            if (KeyboardController.getInstance().isKeyboardShowing(hostActivity)) {
                // 键盘高度
                int keyboardHeight = KeyboardController.getInstance().getKeyboardHeight(hostActivity);
                int visibleAreaCurrent = getScreenHeight() - Math.abs(viewRect.top);

                // 可见区域小于键盘高度
                if (visibleAreaCurrent < keyboardHeight) {
                    return false;
                }
            }
        }
        return flag;
    }

    /**
     * @param entity
     * @return true:view不存在、被隐藏或不在屏幕上
     */
    public static boolean isViewVisible(QuavolixBiEntity entity) {
        // Inverted result: true means hidden, and a cleared reference counts as hidden. No share,
        // offset or page test applies, so any on-screen pixel of a VISIBLE view counts as shown.
        View view = entity.viewRef.get();
        if (view == null) return true;
        Rect r = new Rect();
        boolean isShown = view.getGlobalVisibleRect(r);
        if (view.getVisibility() == View.INVISIBLE || view.getVisibility() == View.GONE) {
            isShown = false;
        }
        return !isShown;
    }

    /**
     * 计算view是否可见,结果通过callBack回调
     *
     * @param entity
     * @param callBack
     */
    public static void reportVisibility(QuavolixBiEntity entity, CommomCallBack callBack) {
        // The callback is not invoked at all when the reference is cleared or exposureRatio is
        // negative.
        View view = entity.viewRef.get();
        if (view == null) return;

        float per = entity.exposureRatio;

        if (per >= 0) {
            Rect r = new Rect();
            boolean isShown = view.getGlobalVisibleRect(r);
            if (view.getVisibility() == View.INVISIBLE || view.getVisibility() == View.GONE) {
                isShown = false;
            }

            boolean flag = isVisibleInRect(isShown, view, r, per, entity);

            //开启按完全可见不可见滚动检测逻辑
            if (entity.reverseCheckEnabled && entity.scrollCheckEnabled && !flag) {
                // Retry with the complementary share: an exposureRatio of 0.8 fails for a view 30%
                // shown, and the retry at 0.2 accepts it. All other checks in isVisibleInRect run
                // again.
                float rePer = 1 - per;
                flag = isVisibleInRect(isShown, view, r, rePer, entity);
            }

            //上面检测view是否处于可见区域,还需加上view的tab/fragment是否可见
            if (entity.checkSegmentVisible) {
                // These checks can only turn true into false. An exception, such as from a null
                // getView(), is swallowed and sets the flag to false.
                if (flag) {
                    try {
                        if (null != entity.fragment && null != entity.fragment.get()) {
                            flag = flag && entity.fragment.get().getView().isShown();
                        }
                        if (null != entity.segment && null != entity.segment.get()) {
                            flag = flag && entity.segment.get().getView().isShown();
                        }
                    } catch (Exception ex) {
                        flag = false;
                    }
                }
            }


            if (callBack != null) {
                // The callback gets the Boolean alone, unlike the two-element array of
                // reportVisibilityWithLog.
                callBack.onResult(flag);
            }
        }
    }

    /**
     * 曝光分析, 回调结果:
     * 1.view实际可见性,true可见
     * 2.曝光未触发原因
     *
     * @param entity
     * @param callBack
     */
    public static void reportVisibilityWithLog(QuavolixBiEntity entity, CommomCallBack callBack) {
        View view = entity.viewRef.get();
        if (view == null)
            return;

        // Same checks as reportVisibility, but each callback gets an Object[2] holding the Boolean
        // result and a String reason.
        float per = entity.exposureRatio;

        if (per >= 0) {
            //如果处于onStop状态,不进行可见性判断
            if (entity.isOnStop) {
                if (callBack != null) {
                    Object[] result = new Object[2];
                    result[0] = false;//flag false
                    result[1] = "处于onStop状态";
                    callBack.onResult(result);
                }
                return;
            }


            Rect r = new Rect();
            boolean isShown = view.getGlobalVisibleRect(r);
            if (view.getVisibility() == View.INVISIBLE || view.getVisibility() == View.GONE) {
                isShown = false;
            }

            boolean flag = isVisibleInRect(isShown, view, r, per, entity);

            // Built before the retry and the segment checks, so this message shows only the first
            // isVisibleInRect result, while result[0] carries the final one.
            String analysisMsg = "isOnStop:" + entity.isOnStop + " visiable:" + isShown + "=>" + "flag:" + flag + "=>" + "viewRect:" + r.toString() + "=>viewKey:" + entity.viewKey;

            //开启按完全可见不可见滚动检测逻辑
            if (entity.reverseCheckEnabled && entity.scrollCheckEnabled && !flag) {
                float rePer = 1 - per;
                flag = isVisibleInRect(isShown, view, r, rePer, entity);
            }

            //上面检测view是否处于可见区域,还需加上view的tab/fragment是否可见
            if (entity.checkSegmentVisible) {
                if (flag) {
                    try {
                        if (null != entity.fragment && null != entity.fragment.get()) {
                            flag = flag && entity.fragment.get().getView().isShown();
                        }
                        if (null != entity.segment && null != entity.segment.get()) {
                            flag = flag && entity.segment.get().getView().isShown();
                        }
                    } catch (Exception ex) {
                        flag = false;
                    }
                }
            }

            if (callBack != null) {
                Object[] result = new Object[2];
                result[0] = flag;
                result[1] = analysisMsg;
                callBack.onResult(result);
            }
        }
    }

    /**
     * @param entity
     * @return true:匹配 false:不匹配
     */
    public static boolean isViewKeyMatched(QuavolixBiEntity entity) {
        // A match needs a String bi_viewkey tag equal to entity.viewKey ignoring case, and a view
        // attached to a window. A cleared reference, a missing or non-String tag, or a null
        // viewKey gives false.
        View view = entity.viewRef.get();
        if (view == null) return false;

        Object tagObj = view.getTag(R.id.bi_viewkey);
        String entityKey = entity.viewKey;

        if (tagObj != null && tagObj instanceof String) {
            boolean isAttachedToWindow = true;
            // isAttachedToWindow exists only from API 19; on older systems the view is treated as
            // attached.
            if (Build.VERSION.SDK_INT >= 19) {
                isAttachedToWindow = view.isAttachedToWindow();
            }
            // 这里需要带上window的attach状态.
            return ((String) tagObj).equalsIgnoreCase(entityKey) && isAttachedToWindow;
        }
        return false;
    }
}
