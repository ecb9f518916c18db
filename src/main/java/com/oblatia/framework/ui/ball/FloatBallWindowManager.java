/*
 * Keeps floating overlay views in system-level windows, lets the user drag them, and snaps each
 * one to the left or right edge when released. addFloatView stores per-view layout params and
 * horizontal bounds in maps keyed by the view. It also picks a starting height that avoids views
 * already on the right half, and attaches a BallOnTouchListener. moveView, animateSnap and
 * updateLayoutX then change that same LayoutParams object and push it to the WindowManager. Edge
 * and click events go out through OnFloatListener, taken from the view itself, and
 * OnClickListener; removeFloatView detaches the window and drops every map entry for the view.
 */
package com.oblatia.framework.ui.ball;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Environment;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.sdk.core.DeviceUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Properties;

public class FloatBallWindowManager {

    private WindowManager windowManager;
    private Context appContext;

    /**
     * Per-view state keyed by the attached view; entries live from addFloatView until
     * removeFloatView, and moveView and animateSnap unbox the bounds, so a view missing here makes
     * them throw inside their catch blocks.
     */
    private Map<View, LayoutParams> viewParams = new HashMap<>();
    private Map<View, Integer> leftBounds = new HashMap<>();
    private Map<View, Integer> rightBounds = new HashMap<>();
    private Map<View, Integer> viewHeights = new HashMap<>();

    /**
     * Shared by all views: each addFloatView call overwrites them, so animateSnap clamps every
     * view with the margins of the latest call.
     */
    private int marginTop;
    private int marginBottom;
    private int statusBarHeight;
    /**
     * Screen height minus the status bar height, in the same space as params.y, which the touch
     * listener measures below the status bar.
     */
    private int usableHeight;
    private int initialY;
    private int screenWidth;


    private static volatile FloatBallWindowManager instance;

    public FloatBallWindowManager(Context context) {
        this.appContext = context.getApplicationContext();
        statusBarHeight = getStatusBarHeight(context);
        usableHeight = DeviceUtils.getScreenHeightPixels(QuavolixFramework.getContext());
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        screenWidth = DeviceUtils.getDisplayWidth(context);
        // Default y for a new view is 300dp above the bottom of the full screen height, taken
        // before the status bar is subtracted on the next line.
        initialY = usableHeight - DeviceUtils.dip2px(context, 300);
        usableHeight -= statusBarHeight;
    }


    /**
     * Turns one gesture into a drag, an edge snap and possibly a click; values saved on
     * ACTION_DOWN are reused by later events of the same gesture, and it writes into the params
     * object also held in viewParams.
     */
    private class BallOnTouchListener implements OnTouchListener {
        private LayoutParams params;
        private boolean isMoved = false;
        private float downX;
        private float downY;
        private float downRawX;
        private float downRawY;
        private long downTime;
        private OnClickListener clickListener;
        private OnFloatListener floatListener;

        BallOnTouchListener(LayoutParams params, OnClickListener clickListener, OnFloatListener l) {
            this.params = params;
            this.clickListener = clickListener;
            this.floatListener = l;
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            final float x = event.getRawX();
            // y is shifted up by the status bar height to match window coordinates below the bar;
            // x needs no shift.
            final float y = event.getRawY() - statusBarHeight;
            try {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // The finger's offset inside the view lets the view's corner follow the
                        // finger without jumping; the raw position and time feed the drag
                        // threshold and the click test.
                        downX = event.getX();
                        downY = event.getY();
                        downRawX = event.getRawX();
                        downRawY = event.getRawY();
                        downTime = System.currentTimeMillis();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        moveView(view, params, x, y, downX, downY);
                        float curMovedX = event.getRawX();
                        float curMovedY = event.getRawY();
                        // More than 5px in either axis from the down point counts as a drag;
                        // isMoved makes onActionMove fire once per gesture until ACTION_UP resets
                        // it.
                        if (Math.abs(downRawX - curMovedX) > 5 || Math.abs(downRawY - curMovedY) > 5) {
                            if (!isMoved) {
                                isMoved = true;
                                if (floatListener != null) {
                                    floatListener.onActionMove();
                                }
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        float curRawX = event.getRawX();
                        float curRawY = event.getRawY();
                        isMoved = false;
                        // Applies the final finger position before deciding which edge is nearer.
                        moveView(view, params, x, y, downX, downY);
                        if (params != null) {
                            // The sign of the move argument tells animateSnap the direction; the
                            // left path starts from params.x, which may be negative. At params.x == 0
                            // the value is 0, which still takes the left path.
                            if (params.x <= screenWidth / 2) {
                                animateSnap(view, -Math.abs(params.x), new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        if (floatListener != null) {
                                            floatListener.onActionLeft();
                                        }
                                    }
                                });


                            } else {
                                // A right-half x is positive, so animateSnap starts from it and
                                // heads to the right bound; onActionRight fires when that
                                // animation ends.
                                animateSnap(view, params.x, new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        if (floatListener != null) {
                                            floatListener.onActionRight();
                                        }
                                    }
                                });
                            }
                        }
                        //内容区域被点击
                        if ((System.currentTimeMillis() - downTime < 800) && Math.abs(downRawX - curRawX)
                                < 10 && Math.abs(downRawY - curRawY) < 10) {
                            if (clickListener != null) {
                                // A tap is under 800ms with under 10px of travel on both axes, and
                                // the snap above still runs; the left half passes 3 and the right
                                // half 5, e.g. x 200 on a 1080px screen gives 3.
                                int js = -1;
                                if (params.x <= screenWidth / 2) {
                                    js = 3;
                                } else {
                                    js = 5;
                                }
                                clickListener.onBallClick(js, params.x, params.y);
                            }
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Always consumes the event so the view keeps receiving the gesture; exceptions are
            // logged and swallowed.
            return true;
        }
    }

    /**
     * 自动折边,移动到边缘
     *
     * @param view
     * @param move      X轴的移动距离
     * @param listener1
     */
    private void animateSnap(View view, int move, AnimatorListenerAdapter listener1) {
        try {
            LayoutParams params = viewParams.get(view);
            if (params == null || view == null) {
                return;
            }
            ValueAnimator animatorX;
            // A positive move is the current x after a right-half release and animates from there
            // to the right bound; zero or negative animates from params.x to the left bound.
            if (move > 0) {
                animatorX = ValueAnimator.ofInt(move, rightBounds.get(view));
            } else {
                animatorX = ValueAnimator.ofInt(params.x, leftBounds.get(view));
            }
            // 设置X轴的变化
            animatorX.addUpdateListener(animation -> updateLayoutX(params, view, animation));
            animatorX.addListener(listener1);

            // y is clamped into [marginTop, usableHeight - marginBottom]: with usableHeight 2000,
            // marginBottom 100 and y 1950 it animates to 1900, while a y inside the range animates
            // to itself.
            int modifyY = params.y;
            // 如果已经飞到状态栏了
            if (params.y <= marginTop) {
                modifyY = marginTop;
            } else if (params.y >= usableHeight - marginBottom) {
                modifyY = usableHeight - marginBottom;
            }
            ValueAnimator animatorY = ValueAnimator.ofInt(params.y, modifyY);
            // Only writes params.y; the X listener's updateLayoutX pushes the shared params, so
            // both axes reach the window on each X frame.
            animatorY.addUpdateListener(animation -> params.y = (int) animation.getAnimatedValue());
            // 合在一起
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(animatorX).with(animatorY);
            animatorSet.setDuration(300);
            animatorSet.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the status bar dimension id by reflection on the platform's internal dimen class
     * and resolves it to pixels; returns -1 if any step throws.
     */
    public static int getStatusBarHeight(Context context) {
        Class<?> c;
        Object obj;
        java.lang.reflect.Field field;
        int x, sbar = -1;
        try {
            c = Class.forName("com.android.internal.R$dimen");
            obj = c.newInstance();
            field = c.getField("status_bar_height");
            x = Integer.parseInt(field.get(obj).toString());
            sbar = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sbar;
    }

    /**
     * LEFT|TOP gravity makes x and y offsets from the top-left corner, and FLAG_NOT_FOCUSABLE
     * leaves key input to the windows beneath.
     */
    private LayoutParams createLayoutParams(int x, int y, int width, int height) {
        LayoutParams params = new LayoutParams();
        params.format = PixelFormat.RGBA_8888;
        params.flags = LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_KEEP_SCREEN_ON;
        params.gravity = Gravity.LEFT | Gravity.TOP;
        // Window type by API level: the overlay type from O, TYPE_PHONE from 24; below that
        // TYPE_SYSTEM_ERROR when isMiuiDevice holds on M or later, TYPE_PHONE for one exact model
        // string, otherwise TYPE_TOAST.
        if (android.os.Build.VERSION.SDK_INT >=
                Build.VERSION_CODES.O) {
            params.type = LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else if (Build.VERSION.SDK_INT >= 24) {
            params.type = LayoutParams.TYPE_PHONE;
        } else {
            if (isMiuiDevice() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                params.type = LayoutParams.TYPE_SYSTEM_ERROR;
            } else {
                if (Build.MODEL != null && Build.MODEL.equalsIgnoreCase("Vivo X7")) {
                    params.type = LayoutParams.TYPE_PHONE;
                } else {
                    params.type = LayoutParams.TYPE_TOAST;
                }
            }
        }
        params.x = x;
        params.y = y;
        params.width = width;
        params.height = height;
        return params;
    }

    /**
     * True only when Build.MANUFACTURER equals the literal checked and the system build.prop
     * defines any of the three listed properties; another manufacturer returns early, read or
     * other failures fall through to false, and the stream is closed in finally.
     */
    public static boolean isMiuiDevice() {
        FileInputStream fis = null;
        try {
            System.out.println("Build.MANUFACTURER = " + Build.MANUFACTURER);
            if (Build.MANUFACTURER.equals("Xiaomi")) {
                System.out.println("this is a xiaomi device");
            } else {
                return false;
            }
            try {
                Properties prop = new Properties();
                fis = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
                prop.load(fis);
                if (prop.getProperty("ro.miui.ui.version.code", null) != null
                        || prop.getProperty("ro.miui.ui.version.name", null) != null
                        || prop.getProperty("ro.miui.internal.storage", null) != null) {
                    return true;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * Sets x from the animator's current value and pushes the whole params object, including any y
     * the Y animator has already written.
     */
    private void updateLayoutX(LayoutParams params, View view, ValueAnimator animation) {
        params.x = (int) animation.getAnimatedValue();
        try {
            windowManager.updateViewLayout(view, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 界面移动
     *
     * @param x    移动到x的距离
     * @param y    移动到y的距离
     * @param posX 手指触摸位置在View的x坐标
     * @param posY 手指触摸位置在View的y坐标
     */
    private void moveView(View view, LayoutParams params, float x, float y, float posX, float posY) {
        if (params == null || view == null) {
            return;
        }
        // x and y are finger positions and posX/posY the finger's offset inside the view, so the
        // top-left is their difference: rawX 500 with offset 20 gives x 480.
        int scopeX = (int) (x - posX);

        try {
            params.x = scopeX;
            params.y = (int) (y - posY);
            int leftBound = leftBounds.get(view);
            int rightBound = rightBounds.get(view);
            // x is clamped to the view's bounds, so 980 with a right bound of 930 becomes 930; y
            // is not clamped here, only by animateSnap on release.
            if (params.x <= leftBound) {
                params.x = leftBound;
            }
            if (params.x >= rightBound) {
                params.x = rightBound;
            }

            windowManager.updateViewLayout(view, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns {x, y} of a tracked view whose tag equals the given one, or {0, 0} for a null tag or
     * no match; with several matches HashMap order decides which is returned.
     */
    public float[] getPositionByTag(String tag) {
        float[] position = new float[2];
        if (tag == null) {
            return position;
        } else {
            for (Entry<View, LayoutParams> entry : viewParams.entrySet()) {
                View view = entry.getKey();
                if (view.getTag() != null && view.getTag().equals(tag)) {
                    LayoutParams param = entry.getValue();
                    position[0] = param.x;
                    position[1] = param.y;
                    break;
                }

            }
        }
        return position;
    }

    /**
     * True once addFloatView has stored params for the view, until removeFloatView.
     */
    public boolean isViewAdded(View view) {
        if (viewParams.containsKey(view)) {
            return true;
        }
        return false;
    }

    /**
     * @param view
     * @param leftBound
     * @param width
     * @param height
     * @param marginTop
     * @param marginBottom
     * @param clickListener
     */
    public void addFloatView(View view, int leftBound, int width, int height, int
            marginTop, int marginBottom, final OnClickListener clickListener) {
        try {
            // A view already tracked is ignored, so each view gets one window and one touch
            // listener.
            if (viewParams.containsKey(view)) {
                return;
            }
            leftBounds.put(view, leftBound);
            // The right bound mirrors the left margin: display width 1080, leftBound 0 and width
            // 150 give 930.
            rightBounds.put(view, DeviceUtils.getDisplayWidth(appContext) - leftBound - width);

            int y = initialY;
            // Only views in the right half take part in stacking, sorted bottom-most first.
            List<LayoutParams> list = new ArrayList<>();
            for (Entry<View, LayoutParams> entry : viewParams.entrySet()) {
                // 只算右边的
                if (entry.getValue().x < screenWidth / 2) {
                    continue;
                }
                list.add(entry.getValue());
            }
            Collections.sort(list, new Comparator<LayoutParams>() {
                @Override
                public int compare(LayoutParams arg0, LayoutParams arg1) {
                    return arg1.y - arg0.y;
                }
            });

            // With no views on the right, y stays at initialY. With exactly one, initialY is kept
            // when it does not crowd that view within 8dp.
            if (list.size() == 1
                    && (list.get(0).y + list.get(0).height + DeviceUtils.dip2px(appContext, 8) <= y
                    || list.get(0).y > y + height + DeviceUtils.dip2px(appContext, 8))) {
            } else {
                // Otherwise walks upward through neighbouring pairs and takes the first gap, from
                // the top of view i to the bottom of view i+1, of at least height + 16dp, placing
                // the view 8dp above view i, else 8dp above the topmost. E.g. height 150, 8dp =
                // 24px, views at y 1500 and 1000 of height 150: the gap is 350 ≥ 198, so y = 1326.
                for (int i = 0; i < list.size(); i++) {
                    if (i == list.size() - 1) {
                        y = list.get(i).y - DeviceUtils.dip2px(appContext, 8) - height;
                    } else if (list.get(i).y - (list.get(i + 1).y + list.get(i + 1).height)
                            >= height + DeviceUtils.dip2px(appContext, 16)) {
                        y = list.get(i).y - DeviceUtils.dip2px(appContext, 8) - height;
                        break;
                    }
                }
            }
            OnFloatListener onFloatListener = null;
            // The view itself supplies the edge and move callbacks when it implements
            // OnFloatListener.
            if (view instanceof OnFloatListener) {
                onFloatListener = (OnFloatListener) view;
            }

            this.marginTop = marginTop;
            this.marginBottom = marginBottom;
            viewHeights.put(view, height);
            // The window starts at x = screenWidth; moveView or animateSnap bring it within its
            // bounds once it is dragged.
            LayoutParams params = createLayoutParams(screenWidth, y, width, height);
            viewParams.put(view, params);
            // The listener holds the same params object stored in viewParams, so drag and snap
            // updates are shared.
            view.setOnTouchListener(new BallOnTouchListener(params, clickListener, onFloatListener));
            windowManager.addView(view, params);
            if (onFloatListener != null) {
                // With x set to screenWidth, this reports onActionRight for any positive screen
                // width.
                if (params.x <= screenWidth / 2) {
                    onFloatListener.onActionLeft();
                } else {
                    onFloatListener.onActionRight();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public void removeFloatView(View view) {
        try {
            if (viewParams.containsKey(view)) {
                // Removes the window synchronously, then drops all four map entries; views never
                // added are ignored.
                windowManager.removeViewImmediate(view);
                viewHeights.remove(view);
                viewParams.remove(view);
                leftBounds.remove(view);
                rightBounds.remove(view);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * onActionLeft or onActionRight follow each snap animation and fire once when the view is
     * added; onActionMove fires once per drag after the 5px threshold.
     */
    public interface OnFloatListener {
        void onActionRight();

        void onActionLeft();

        void onActionMove();

    }

    /**
     * direct is 3 for a tap on the left half and 5 on the right, with the view's window x and y.
     */
    public interface OnClickListener {
        void onBallClick(int direct, int x, int y);
    }

}
