/*
 * Static helpers for Android views: click throttling kept in view tags, visibility and on-screen
 * checks, height expand and collapse animations, round shadow outlines, and inflater and
 * background choices that go through the skin framework unless skins are off. The skin-aware
 * setters share one pattern: when App.isSkinDisabled() or AppUtils.isSkinUnsupported() is true
 * they apply plain resources, otherwise they hand the view to SkinManager. The two static
 * drawables are shared state, and loadDrawables must run before applyRoundOutline for its
 * pre-Lollipop fallback to set any background.
 */
package com.oblatia.ecobase.utils;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Outline;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.ViewParent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblatia.ecobase.R;
import com.oblatia.framework.common.App;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;

/**
 * View 控件统一全局常用操作
 */
public class ViewUtil {
    /**
     * Elevation used by applyRoundOutline when the caller passes zero or less; View.setElevation
     * reads it in pixels.
     */
    public static final int DEFAULT_ELEVATION = 15;
    /**
     * Pre-Lollipop shadow backgrounds, null until loadDrawables runs with a non-null context;
     * while null, applyRoundOutline leaves the background unchanged on old devices.
     */
    public static Drawable keyTopDrawable;

    public static Drawable animTopDrawable;

    /**
     * 全局通用防抖方法（2000ms）
     */
    public static boolean isThrottled(View view, int tagRes) {
        // Two-second window; isThrottledLong below uses three seconds with the same tag logic.
        return isTagThrottled(view, tagRes, 2000);
    }

    /**
     * 全局通用防抖方法
     *
     * @param view
     * @param tagRes
     * @param interval
     * @return
     */
    public static boolean isTagThrottled(View view, int tagRes, long interval) {
        // The time of the last accepted click lives in the view's tag under tagRes, so each view
        // and each tag key throttles on its own. Returns true when the click should be ignored.
        // Example with interval 2000 and a stored tag of 10000: a click at 11500 gives a
        // difference of 1500, which is not above 2000, so it returns true. A click at 12500 gives
        // 2500, so the tag becomes 12500 and it returns false.
        long differenceTime;
        long lastClickTime;
        // A null view counts as throttled, so callers skip their action.
        if (view == null) {
            return true;
        }
        try {
            long currentTime = System.currentTimeMillis();
            Object tagTime = view.getTag(tagRes);
            // With no tag yet the last time is 0, so the difference equals the current epoch time
            // and the first click always passes.
            lastClickTime = tagTime == null ? 0 : (Long) tagTime;
            // Math.abs keeps a backward clock change from blocking clicks: the difference stays
            // positive and is compared with the interval.
            differenceTime = Math.abs(currentTime - lastClickTime);
            // 大于interval毫秒，我们认为其是有效点击
            if (differenceTime > interval) {
                view.setTag(tagRes, currentTime);
                return false;
            }
        } catch (Exception e) {
           // If the tag holds something that is not a Long, the cast fails and control falls
           // through to return true, so the click is treated as throttled.
           LogUtils.logException("Exception",e);
        }
        return true;
    }

    /**
     * View 是否Visibility
     */
    public static boolean isVisible(View view) {
        return view == null ? false : view.getVisibility() == View.VISIBLE;
    }

    /**
     * getLocalVisibleRect overwrites the screen-sized rect and returns true when any part of the
     * view is visible, not only when it is fully on screen.
     */
    public static Boolean isViewInScreen(View view) {
            int width = DeviceUtils.getScreenWidth(QuavolixFramework.getContext());
            int height = DeviceUtils.getScreenHeight(QuavolixFramework.getContext());
            Rect rect = new Rect(0, 0, width, height);
            int[] viewLocation = new int[2];
            view.getLocationInWindow(viewLocation);
            if (view.getLocalVisibleRect(rect)) {
                return true;
            }
            return false;
    }

    /**
     * View 在竖直方向上是否完整可见
     */
    public static boolean isViewFullyVisible(View view) {
        // Checks the vertical axis only: the visible part must start at the view's top edge and
        // reach its full height. A view clipped at either edge, or a null view, gives false.
        boolean fullyVisible = false;
        if (view != null) {
            Rect rect = new Rect();
            view.getLocalVisibleRect(rect);
            int height = view.getHeight();
            if (rect.top == 0 && rect.bottom == height) {
                fullyVisible = true;
            }
        }
        return fullyVisible;
    }

    /**
     * Shrinks the layout height from its current value to the target and then hides the view with
     * GONE. If the view is already shorter than the target, nothing animates and visibility does
     * not change. The layout params keep the final height, so showing the view again needs a new
     * height, which expandView supplies.
     */
    public static void collapseView(final View view, int duration, int height) {
        final int origHeight = view.getHeight();
        if (origHeight < height) return;
        ValueAnimator animator = ValueAnimator.ofInt(origHeight, height);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator arg0) {
                // Writing into layout params has no effect until requestLayout asks for a new
                // measure and layout pass.
                view.getLayoutParams().height = (Integer) arg0.getAnimatedValue();
                view.requestLayout();
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        animator.start();
    }

    /**
     * 设置圆形阴影，低版本使用预加载的背景图
     * @param v 控件
     * @param elevation 阴影高度，不大于0时使用默认值
     */
    public static void applyRoundOutline(View v, float elevation) {
        // On API 21 and later the view gets an oval outline and a real elevation. Below that, a
        // preloaded background image stands in for the shadow.
        if (v != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                float Elevation = elevation;
                if (elevation <= 0) {
                    Elevation = DEFAULT_ELEVATION;
                }
                v.setOutlineProvider(new ViewOutlineProvider() {
                    @Override
                    public void getOutline(View view, Outline outline) {
                        // The oval is computed from the view's current size each time the outline
                        // is requested, so it follows later size changes.
                        outline.setOval(0, 0, view.getWidth(), view.getHeight());
                    }
                });
                v.setElevation(Elevation);
            } else {
                // The view with id rlDeformationAKeyTop gets animTopDrawable when that is loaded;
                // every other view, including that one when animTopDrawable is null, gets
                // keyTopDrawable.
                if (v.getId() == R.id.rlDeformationAKeyTop && null != animTopDrawable) {
                    v.setBackgroundDrawable(animTopDrawable);
                } else {
                    if (null != keyTopDrawable) {
                        v.setBackgroundDrawable(keyTopDrawable);
                    }
                }
            }
        }
    }

    /**
     * 设置控件展开显示动画
     * @param view 控件
     * @param duration 持续时间
     * @param height 展开的高度
     */
    public static void expandView(@NonNull final View view, int duration, int height) {
        // Always grows from a height of 0, whatever the current height, and makes the view VISIBLE
        // once the animation starts, so it appears without a jump.
        ValueAnimator animator = ValueAnimator.ofInt(0, height);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator arg0) {
                view.getLayoutParams().height = (Integer) arg0.getAnimatedValue();
                view.requestLayout();
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        animator.start();
    }

    public static Activity getActivity(View view) {
        // Walks down the ContextWrapper chain because a view's context may wrap its Activity.
        // Returns null when the chain ends at a context that is not an Activity, such as the
        // application context.
        Context context = view.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }


    public static DisplayMetrics getDisplayMetrics2() {
        return QuavolixFramework.getContext().getResources().getDisplayMetrics();
    }

    /** The inflater for context, skinned unless skins are off (the same as chooseInflater). */
    public static LayoutInflater getLayoutInflater(Context context) {
        return chooseInflater(context);
    }

    /**
     * The skinned inflater comes from ViewFactory. When skins are disabled the standard
     * LayoutInflater.from(context) is returned.
     */
    public static LayoutInflater chooseInflater(Context context) {
        if (App.isSkinDisabled()) {
            return selectInflater(context, false);
        } else {
            return selectInflater(context, true);
        }

    }

    public static LayoutInflater getDefaultInflater(Context context) {
        return LayoutInflater.from(context);
    }

    public static LayoutInflater selectInflater(Context context, boolean is_skin) {
        return is_skin ? getSkinInflater(context) : getDefaultInflater(context);
    }

    public static LayoutInflater getSkinInflater(Context context) {
        return ViewFactory.from(context).getLayoutInflater();
    }


    /**
     * 根据偏移动态填充view的alpha
     *
     * @param offset
     * @param view
     */
    public static void setAlphaByOffset(int offset, View view) {
        // Alpha rises in a straight line over the first 8 dp of offset. Example at a density of 2:
        // the limit is 16 px, so an offset of 4 gives an alpha of 0.25 and any offset of 16 or
        // more gives 1.
        int effectiveHeight = DeviceUtils.dip2px(QuavolixFramework.getContext(), (float) 8);
        // The view is made VISIBLE first, so an alpha change alone decides how it looks.
        setVisible(view, true);
        if (offset < effectiveHeight) {
            float alpha = ((float) offset / effectiveHeight);
            view.setAlpha(alpha * 1f);
        } else {
            view.setAlpha(1f);
        }
    }

    /**
     * 隐藏 ViewGroup
     *
     * @param viewGroup
     */
    public static void hideGroup(ViewGroup viewGroup) {
        setVisible(viewGroup, false);
    }

    public static void loadDrawables(Context context) {
        if (context != null) {
            // Fills the shared static drawables that applyRoundOutline uses below API 21; a null
            // context leaves them as they were.
            keyTopDrawable = context.getResources().getDrawable(R.drawable.eco_key_top_with_stroke);
            animTopDrawable = context.getResources().getDrawable(R.drawable.eco_anim_top_with_stroke);
        }
    }

    public static void removeFromParent(View view) {
        if (view == null) {
            return;
        }
        // A view with no parent, or whose parent is not a ViewGroup, is left alone.
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) parent;
            viewGroup.removeView(view);
        }
    }

    /**
     * 设置背景
     *
     * @param context
     * @param view
     * @param resId   GradientDrawable 背景资源
     * @param color
     */
    public static void setGradientColor(Context context, View view, int resId, int color) {
        if (view==null) return;
        try {
            // mutate() gives this drawable its own state, so setting its color does not recolor
            // other views that use the same resource. A resource that is not a GradientDrawable
            // fails the cast and is only logged, leaving the background unchanged.
            GradientDrawable bg = (GradientDrawable) context.getResources().getDrawable(resId).mutate();
            bg.setColor(color);
            if (Build.VERSION.SDK_INT >= 16) {
                view.setBackground(bg);
            } else {
                // Below API 16 the recolored drawable is dropped and the plain resource is set, so
                // the color argument has no effect there.
                view.setBackgroundResource(resId);
            }
        }catch (Exception e){
            LogUtils.logException("Exception",e);
        }

    }

    public static boolean isThrottledLong(View view, int tagRes) {
        return isTagThrottled(view, tagRes, 3000);
    }

    /**
     * 设置背景颜色
     *
     * @param context
     * @param view
     * @param defaultResId 默认背景
     * @param gradientID   皮肤颜色资源id
     */
    public static void setSkinGradientColor(Context context, View view, int defaultResId, int gradientID) {
        if (view==null) return;
        // With skins off, the background keeps the resource's own color. Otherwise the shape is
        // recolored with the skin color for gradientID.
        if (App.isSkinDisabled() || AppUtils.isSkinUnsupported()) {
            view.setBackgroundResource(defaultResId);
        }else {
            try {
                GradientDrawable bg = (GradientDrawable) context.getResources().getDrawable(defaultResId).mutate();
                bg.setColor(SkinManager.getInstance().getColor(gradientID));
                if (Build.VERSION.SDK_INT >= 16) {
                    view.setBackground(bg);
                } else {
                    view.setBackgroundResource(defaultResId);
                }
            }catch (Exception e){
                LogUtils.logException("Exception",e);
            }
        }
    }

    /**
     * 设置背景
     * @param view
     * @param resId
     */
    public static void setSkinBackground(View view, int resId) {
        if (view==null) return;
        if (App.isSkinDisabled() || AppUtils.isSkinUnsupported()) {
            view.setBackgroundResource(resId);
        } else {
            SkinManager.getInstance().setDrawableBackground(view, resId);
        }
    }

    /**
     * 设置图标
     *
     * @param view
     * @param resId
     */
    public static void setSkinImage(ImageView view, int resId) {
        if (view==null) return;
        if (App.isSkinDisabled() || AppUtils.isSkinUnsupported()) {
            view.setImageResource(resId);
        } else {
            SkinManager.getInstance().setImageDrawable(view, resId);
        }
    }

    /**
     * 设置背景
     *
     * @param view
     * @param resId
     */
    public static void setSkinBackgroundId(View view, int resId) {
        if (view==null) return;
        if (App.isSkinDisabled() || AppUtils.isSkinUnsupported()) {
            view.setBackgroundResource(resId);
        } else {
            SkinManager.getInstance().setBackground(view, resId);
        }
    }

    /**
     * Needs a context only for the skin-off path, which reads the color resource directly.
     */
    public static void setSkinTextColor(Context context,TextView textv,int resId){
        if(context==null || textv==null){
            return;
        }
        if(App.isSkinDisabled() || AppUtils.isSkinUnsupported()){
            textv.setTextColor(context.getResources().getColor(resId));
        }else{
            SkinManager.getInstance().setTextColor(textv,resId);
        }
    }

    /**
     * 全局控制 隐藏/显示
     *
     * @param view
     */
    public static void setVisible(View view, boolean bl) {
        // setVisibility is called only when the state would change. Hiding uses GONE, so the view
        // gives up its layout space.
        if (view == null) return;
        if (bl) {
            if (view.getVisibility() != View.VISIBLE) {
                view.setVisibility(View.VISIBLE);
            }
        } else {
            if (view.getVisibility() != View.GONE) {
                view.setVisibility(View.GONE);
            }
        }
    }

    public static void setVisibleAll(boolean visibility, View... views) {
        // Null entries are skipped because setVisible ignores null views.
        for (View view : views) {
            ViewUtil.setVisible(view, visibility);
        }
    }

    //根据条件显示控件
    public static void setVisibleOrInvisible(View view, boolean bl) {
        if (view == null) return;
        if (bl) {//显示控件
            if (view.getVisibility() != View.VISIBLE) {
                view.setVisibility(View.VISIBLE);
            }
        } else {//隐藏控件，并且占着位置
            // INVISIBLE keeps the view's layout space, unlike setVisible.
            if (view.getVisibility() != View.INVISIBLE) {
                view.setVisibility(View.INVISIBLE);
            }
        }
    }

    public static void toggleVisibility(View view) {
        // Both GONE and INVISIBLE become VISIBLE; VISIBLE becomes GONE.
        view.setVisibility(view.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }
}
