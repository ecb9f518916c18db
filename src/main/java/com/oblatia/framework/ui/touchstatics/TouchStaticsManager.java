/*
 * Reports taps for statistics. handleTouch records the press and, on a release within touch slop,
 * runs a background task that loads the "open_touch_statics" config once and then, subject to
 * sampling, sends a "/touch_statics" event. The event holds raw and content coordinates, screen
 * size, device model, the touched view's event name or view path, and the current page, with
 * coordinates scaled by toDesignPx to a 375-wide design grid. getTouchCoordinates finds the
 * touched view through findTouchableView, findChildViewAt and isViewHit, and fills the shared
 * viewPath, eventName and detailInfo fields. It then climbs the parents, adding each view's
 * position and any list scroll offset. The task reads those fields right after that call, so the
 * order matters.
 */
package com.oblatia.framework.ui.touchstatics;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.quavolix.wukong.ViewTreeUtils;
import com.oblatia.framework.entry.FrameworkDocker;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.meetyouwatcher.QuavolixWatcher;
import com.oblatia.framework.summer.IStat;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.configcenter.ConfigCenterSDK;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.RandomUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 触摸打点方式统计：每张页面点击时坐标
 */
public class TouchStaticsManager {
    private static String TAG = TouchStaticsManager.class.getSimpleName();

    static class Holder {
        /**
         * Created when getInstance first loads the holder class; the JVM's class initialization
         * makes this single creation thread-safe.
         */
        static TouchStaticsManager INSTANCE = new TouchStaticsManager();
    }

    public static TouchStaticsManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Set before the config is fetched, so the fetch happens once per process even when it returns
     * nothing.
     */
    private boolean hasLoadedConfig = false;
    /**
     * 命中率，单位为%
     */
    private int rate = 0;
    /**
     * 是否配置了命中率，兼容未配置的情况
     */
    private boolean hasRate = false;

    private boolean isOpen = false;
    private long configTime = 0;

    /**
     * 随机数
     */
    private int randomNum = 0;

    /**
     * 手机屏幕宽度
     */
    private int screenWidth = 0;

    /**
     * 触摸事件的父View的所有路径
     */
    private String viewPath = "";
    private String eventName = "";

    /**
     * Set from ViewTreeUtils.buildEventData and sent as-is with the event.
     */
    private HashMap<String, Object> detailInfo = null;

    /**
     * 按下处的横坐标
     */
    private float downX;
    /**
     * 按下处的纵坐标
     */
    private float downY;

    /**
     * 获取触摸时候的绝对坐标
     *
     * @param ev touch事件
     * @return 坐标
     */
    private float[] getTouchCoordinates(Activity context, MotionEvent ev) {
        // Reset so a tap whose view yields no event data does not report the previous tap's path
        // or name.
        viewPath = "";
        eventName = "";
        View contentView = context.findViewById(android.R.id.content);
        View touchView = null;
        // The touchable view found first is preferred; if none is hit, the content view itself
        // comes back, and the child tree is walked by position instead.
        touchView = findTouchableView(contentView, ev);
        if (touchView == contentView) {
            touchView = findChildViewAt(contentView, ev);
        }
        if (touchView == null) {
            // With no touched view, the precise coordinates are reported as 0, 0.
            return new float[2];
        }
        LogUtils.log(TAG, "Touch命中，命中的view[" + touchView + "]");
        if ("com.quavolix.calendar.view.CalendarView".equals(touchView.getClass().getName())) {
            try {
                // Only for this calendar view class, the worker thread pauses 100 ms before
                // collecting event data.
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        HashMap<String, Object> data = ViewTreeUtils.buildEventData(5, touchView,
                null);
        if (data != null) {

            detailInfo = (HashMap<String, Object>) data.get("detailInfo");
            viewPath = (String) data.get("viewPath");
            eventName = (String) data.get("eventName");
        }

        Rect rect = new Rect();
        touchView.getGlobalVisibleRect(rect);
        // Raw position minus the visible rect's corner gives the point inside the view; adding
        // getLeft/getTop moves it into the parent's coordinates. Example: raw x 500, rect left
        // 400, view left 20 gives 120.
        float x = ev.getRawX() - rect.left + touchView.getLeft() + 0;
        float y = ev.getRawY() - rect.top + touchView.getTop() + 0;
        //沿着view树自底向上累加各层的坐标差
        while (touchView.getParent() != null && touchView.getParent() instanceof ViewGroup) {
            touchView = (View) touchView.getParent();

            //当前View位于ListView或带有ListHeaderView中
            if (touchView instanceof AbsListView) {
                AbsListView listview = (AbsListView) touchView;
                //当前可见的第一项
                View child = listview.getChildAt(0);
                if (child != null) {
                    int firstVisPos = listview.getFirstVisiblePosition();

                    // How far the first visible child has scrolled above the list's top.
                    int top = -child.getTop();
                    y += (float) top;

                    //按第一项的高度估算已滚出的项的高度
                    if (firstVisPos > 1) {
                        // Hidden rows are estimated from the first visible child's height,
                        // counting firstVisPos - 1 rows. Example: position 5 with height 100 adds
                        // 400.
                        int headerViewOffset = (firstVisPos - 1) * child.getHeight();
                        y += headerViewOffset;
                    }
                }
            } else if (touchView instanceof RecyclerView) {
                RecyclerView recycerlView = (RecyclerView) touchView;
                // The exact manager gives the sum of cached item heights, not RecyclerView's
                // estimate.
                if (recycerlView.getLayoutManager() instanceof ExactLinearLayoutManager) {
                    x += (float) recycerlView.computeHorizontalScrollOffset();
                    ExactLinearLayoutManager exactLinearLayoutManager = (ExactLinearLayoutManager) recycerlView.getLayoutManager();
                    y += (float) exactLinearLayoutManager.getScrollOffset();
                } else {
                    x += (float) recycerlView.computeHorizontalScrollOffset();
                    y += (float) recycerlView.computeVerticalScrollOffset();
                }
            }

            if ("com.quavolix.calendar.view.calendar.CalendarPanelScrollerView".equals(touchView.getClass().getName())) {//减去CalendarPanelScrollerView的mMinScrollY值
                // The private mMinScrollY value is read by reflection and subtracted; it stays 0
                // if the field is missing or unreadable.
                int minScrollY = 0;
                try {
                    Field[] fields = touchView.getClass().getDeclaredFields();
                    for (Field field : fields) {
                        field.setAccessible(true);
                        if (field.getName().equals("mMinScrollY")) {
                            minScrollY = field.getInt(touchView);
                            break;
                        }
                    }
                } catch (Exception e) {
                    minScrollY = 0;
                }
                y -= minScrollY;
            }
            // The view's own position inside its parent, added at every level up to the root.
            x += (float) touchView.getLeft();
            y += (float) touchView.getTop();

        }

        return new float[]{x, y};


    }


    /**
     * Checks the touchables from the end of the list backwards and returns the first one whose
     * visible rect holds the point and which has touchables itself. Returns parent when none
     * qualifies.
     */
    private View findTouchableView(View parent, MotionEvent motionEvent) {

        ArrayList<View> touchables = parent.getTouchables();
        for (int i = touchables.size() - 1; i >= 0; i--) {
            View child = touchables.get(i);
            if (this.isViewHit(child, motionEvent, true)) {
                return child;
            }
        }
        return parent;
    }


    /**
     * Walks children from the highest index down, skipping R.id.layout_akeytop, and descends into
     * hit ViewGroups. For a RecyclerView it returns the item under the point, which can be null.
     * Returns parent when no child is hit.
     */
    private View findChildViewAt(View parent, MotionEvent motionEvent) {
        if (parent instanceof ViewGroup) {
            ViewGroup parentGroup = (ViewGroup) parent;
            for (int i = parentGroup.getChildCount() - 1; i >= 0; i--) {
                View child = parentGroup.getChildAt(i);
                if (this.isViewHit(child, motionEvent, false) && child.getId() != R.id.layout_akeytop) {

                    if (child instanceof RecyclerView) {
                        Rect rect = new Rect();
                        child.getGlobalVisibleRect(rect);
                        return ((RecyclerView) child).findChildViewUnder(motionEvent.getX() - rect.left, motionEvent.getY() - rect.top);
                    }
                    if (child instanceof ViewGroup) {
                        return findChildViewAt(child, motionEvent);
                    } else {
                        return child;
                    }
                }
            }
        }
        return parent;
    }

    private boolean isCalendarViewHit(View viewTemp, MotionEvent motionEvent) {
        try {
            boolean isCloseState = false;
            // The isCloseState flag is read by reflection from the view's grandparent; if it is
            // absent, the view counts as open.
            Field[] fieldsDayPage = viewTemp.getParent().getParent().getClass().getDeclaredFields();
            for (Field field : fieldsDayPage) {
                field.setAccessible(true);
                if (field.getName().equals("isCloseState")) {
                    isCloseState = field.getBoolean(viewTemp.getParent().getParent());
                    break;
                }
            }
            Rect outRect = new Rect();
            // When closed, only a band mCellSpaceHeight tall from the visible top counts, and x is
            // not checked. When open, a normal visible-rect test applies.
            if (isCloseState) {
                float mCellSpaceHeight = 0;
                Field[] fields = viewTemp.getClass().getDeclaredFields();
                //利用Java反射根据属性名获取属性值
                for (Field field : fields) {
                    field.setAccessible(true);
                    if (field.getName().equals("mCellSpaceHeight")) {
                        mCellSpaceHeight = field.getFloat(viewTemp);
                        break;
                    }
                }

                viewTemp.getGlobalVisibleRect(outRect);
                if (outRect.top <= (int) motionEvent.getRawY() && (outRect.top + mCellSpaceHeight) >= (int) motionEvent.getRawY()) {
                    return true;
                }
            } else {
                if (viewTemp.getGlobalVisibleRect(outRect) && outRect.contains((int) motionEvent.getRawX(), (int) motionEvent.getRawY())) {
                    return true;
                }
            }
        } catch (Exception e) {

        }
        // Any reflection or cast failure falls through to a miss.
        return false;
    }

    /**
     * A view is hit when it is visible and shown, its global visible rect holds the raw point,
     * and, if excuteIsLeaf is set, it has touchables. Calendar views use isCalendarViewHit
     * instead.
     */
    private boolean isViewHit(View view, MotionEvent motionEvent, boolean excuteIsLeaf) {
        if (view == null) return false;
        if (view.getVisibility() == View.VISIBLE && view.isShown()) {
            if (!excuteIsLeaf || view.getTouchables() != null && view.getTouchables().size() != 0) {

                if (TextUtils.equals(view.getClass().getName(), "com.quavolix.calendar.view.CalendarView")) {// 日历View的特殊处理
                    return isCalendarViewHit(view, motionEvent);
                }

                Rect outRect = new Rect();
                if (view.getGlobalVisibleRect(outRect) && outRect.contains((int) motionEvent.getRawX(), (int) motionEvent.getRawY())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 根据event获得文字、触摸坐标等信息，并通过统计接口上传
     */
    public void handleTouch(final Activity activity, final MotionEvent event) {
        try {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getRawX();
                    downY = event.getRawY();
                    viewPath = "";
                    detailInfo = null;
                    break;
                case MotionEvent.ACTION_UP:
                    final int touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
                    // A release more than touch slop from the press on either axis is a drag and
                    // is not reported.
                    if (Math.abs(event.getRawX() - downX) > touchSlop || Math.abs(event.getRawY() - downY) > touchSlop) {
                        return;
                    }
                    // Once the config is known to be off, no background task is queued.
                    if (hasLoadedConfig && !isOpen) return;

                    ThreadUtil.addTask(activity, new ThreadUtil.ITasker() {
                        @Override
                        public Object onExcute() {
                            long start = System.currentTimeMillis();
                            LogUtils.log(TAG, "handleTouchStatics start");
                            if (!hasLoadedConfig) {
                                hasLoadedConfig = true;
                                JSONObject json = ConfigCenterSDK.getSharedInstance().getJsonObjectByGroup(QuavolixFramework.getContext(), "apptech", "open_touch_statics");
                                // A missing config leaves isOpen false, and since the load flag is
                                // already set, later taps stop at the check above.
                                if (json == null) {
                                    return "";
                                }
                                isOpen = json.optBoolean("status", false);
                                hasRate = json.has("rate");
                                rate = json.optInt("rate");
                                configTime = FrameworkDocker.getInstance().getTimestamp();
                                randomNum = Math.abs(RandomUtils.nextInt(100));
                            }
                            LogUtils.log(TAG, "isOpenTouchStics:${isOpenTouchStics}==>mRate:" + rate);
                            if (!isOpen) return "";
                            LogUtils.log(TAG, "num:${mTempNum}==>numRate:${mRate}==>hasRate:" + hasRate);
                            // Without a "rate" key every tap is reported. Otherwise a tap is
                            // reported when randomNum < rate.
                            if (!hasRate || hasRate && randomNum < rate) {
                                HashMap<String, Object> map = new HashMap<>();

                                map.put("screen_x", toDesignPx(event.getRawX()));
                                map.put("screen_y", toDesignPx(event.getRawY()));
                                map.put("screen", toDesignPx((float) DeviceUtils.getDisplayWidth(activity)) + "*" + toDesignPx((float) DeviceUtils.getScreenHeightPixels(activity)));
                                map.put("platform", Build.MODEL);
                                // Must run before eventName, viewPath and detailInfo are read,
                                // because it sets them.
                                float[] coordinate = getTouchCoordinates(activity, event);
                                map.put("precise_x", toDesignPx(coordinate[0]));
                                map.put("precise_y", toDesignPx(coordinate[1]));
                                // The event name is sent when present; otherwise the view path is
                                // sent.
                                if (!TextUtils.isEmpty(eventName)) {
                                    map.put("eventName", eventName);
                                } else {
                                    map.put("viewPath", viewPath);
                                }
                                map.put("detailInfo", detailInfo);
                                map.put("page", QuavolixWatcher.getInstance().getActivityWatcher().getCurrentPage());
                                ProtocolInterpreter.getDefault().create(IStat.class).onEventGa("/touch_statics", map);
                                LogUtils.log(TAG, "Touch命中，onEventGa");
                                LogUtils.log(TAG, "Touch命中，绝对坐标[" + coordinate[0] + "," + coordinate[1] + "]");
                                LogUtils.log(TAG, "Touch命中，viewpath:" + viewPath + " eventName:" + eventName);

                            } else {
                                LogUtils.log(TAG, "Touch未命中");
                            }
                            long end = System.currentTimeMillis();
                            LogUtils.log(TAG, "handleTouchStatics end :" + (end - start));
                            return null;
                        }

                        @Override
                        public void onFinish(Object o) {

                        }
                    });
                    break;
            }
        } catch (Exception e) {

        }
    }

    /**
     * 将像素值换算为以375宽为基准的设计稿尺寸
     */
    private int toDesignPx(Float dp) {
        if (screenWidth == 0) {
            screenWidth = DeviceUtils.getDisplayWidth(QuavolixFramework.getContext());
        }
        // Converts pixels to dp, then scales by 375 over the screen width in dp, truncating to
        // int. Example: a 1080 px screen at density 3 is 360 dp; x 540 px gives 180 × 375 / 360 =
        // 187.
        return (int) (DeviceUtils.pxToDp(QuavolixFramework.getContext(), dp) * (375f / (DeviceUtils.pxToDp(QuavolixFramework.getContext(), screenWidth) * 1.0f)));
    }


}
