/*
 * Bottom dialog that places two subclass-supplied layouts side by side in one LinearLayout, each
 * as wide as the screen, and switches between them by scrolling that root horizontally while
 * animating its height. The heights of both views are measured once after the first layout and
 * drive every later animation. expanded remembers which view is showing, so a screen width change
 * can replay the switch at the new width.
 */
package com.velmefen.seeyou.ui.dialog;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.quavolix.utils.AnimationUtil;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.framework.ui.widgets.wheel.BaseBottomDialog;
import com.oblatia.period.base.R;
import com.oblatia.sdk.core.DeviceUtils;

/**
 * 底部对话框，可在两个内容视图之间动画切换
 */
public abstract class BaseDoubleDialog extends BaseBottomDialog {


    /**
     * 0 until the posted measurement in initViews runs; animateSwitch reads both, so a switch
     * before then animates the root toward height 0.
     */
    private int firstHeight;
    private int secondHeight;
    private boolean expanded;
    protected View firstView;
    protected View secondView;
    private LinearLayout contentRoot;

    abstract public int getFirstLayoutId();

    abstract public int getSecondLayoutId();

    public BaseDoubleDialog(Context context, Object... objects) {
        super(context, objects);
    }

    public BaseDoubleDialog(int styleAnimation, Context context, Object... objects) {
        super(styleAnimation, context, objects);
    }


    @Override
    public int getLayoutResId() {
        return R.layout.layout_double_dialog_base;
    }

    @Override
    public void initViews(Object... objects) {
        try {
            contentRoot = (LinearLayout) findViewById(R.id.double_dialog_root_ll);
            firstView = ViewFactory.from(getContext()).getLayoutInflater().inflate(getFirstLayoutId(), null);
            secondView = ViewFactory.from(getContext()).getLayoutInflater().inflate(getSecondLayoutId(), null);
            // Each child gets the width from getScreenWidth when needAutoResize is true, or the
            // device screen width otherwise. This is what lets a scroll of one view's width reveal
            // exactly the second view.
            LinearLayout.LayoutParams firstParams = new LinearLayout.LayoutParams(needAutoResize() ? getScreenWidth() : DeviceUtils.getScreenWidth(QuavolixFramework.getContext()), ViewGroup.LayoutParams.WRAP_CONTENT);
            firstParams.gravity = Gravity.BOTTOM;
            contentRoot.addView(firstView, firstParams);
            LinearLayout.LayoutParams secondParams = new LinearLayout.LayoutParams(needAutoResize() ? getScreenWidth() : DeviceUtils.getScreenWidth(QuavolixFramework.getContext()), ViewGroup.LayoutParams.WRAP_CONTENT);
            secondParams.gravity = Gravity.BOTTOM;
            contentRoot.addView(secondView, secondParams);

            // Posted so the measured heights exist, and the firstHeight <= 0 check prevents
            // re-measuring. When the first view is shorter, the root is clipped to its height so
            // the taller second view does not stretch the dialog while hidden.
            contentRoot.post(new Runnable() {
                @Override
                public void run() {
                    if (firstHeight <= 0) {
                        firstHeight = firstView.getMeasuredHeight();
                        secondHeight = secondView.getMeasuredHeight();
                        if (firstHeight < secondHeight) {
                            LinearLayout.MarginLayoutParams params = (LinearLayout.MarginLayoutParams) contentRoot.getLayoutParams();
                            params.height = firstHeight;
                            contentRoot.setLayoutParams(params);
                        }
                    }

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void showSecondView() {
        if (contentRoot != null) {
            animateSwitch(true);
        }
    }

    public void showFirstView() {
        if (contentRoot != null) {
            animateSwitch(false);
        }
    }


    /**
     * Animates a value from 0 to 1 over 350 ms. Expanding scrolls from 0 to the first view's
     * width, moves the height from firstHeight to secondHeight and fades the second view in;
     * collapsing does the reverse and fades the first view in. Example: first 400px and second
     * 600px give diff -200, so expanding at 0.5 yields height 400 - (-200 × 0.5) = 500.
     */
    private void animateSwitch(final boolean expand) {
        expanded = expand;
        final int heightDiff = (firstHeight - secondHeight);
        ValueAnimator va = ValueAnimator.ofFloat(0f, 1f);
        va.setDuration(350L);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float currentValue = (float) animation.getAnimatedValue();
                int height;
                if (expand) {
                    contentRoot.setScrollX((int) (firstView.getMeasuredWidth() * currentValue));
                    height = (int) (firstHeight - heightDiff * currentValue);
                    secondView.setAlpha(currentValue);
                } else {
                    contentRoot.setScrollX((int) (firstView.getMeasuredWidth() * (1 - currentValue)));
                    height = (int) (secondHeight + heightDiff * currentValue);
                    firstView.setAlpha(currentValue);
                }
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) contentRoot.getLayoutParams();
                lp.height = height;
                contentRoot.setLayoutParams(lp);

            }
        });

        va.start();
        // Alongside the slide, the outgoing view is handed to AnimationUtil fadeOut.
        if (expand) {
            AnimationUtil.instance.fadeOut(firstView,100L, null);
        } else {
            AnimationUtil.instance.fadeOut(secondView,100L, null);
        }
    }

    @Override
    protected void onScreenWidthChange(int oldWidth, int newWidth) {
        super.onScreenWidthChange(oldWidth, newWidth);
        setViewWidth(firstView, newWidth);
        setViewWidth(secondView, newWidth);
        animateSwitch(expanded);
    }

    /**
     * A null view or a non-positive width is ignored. Missing params are created as MATCH_PARENT
     * by WRAP_CONTENT before the width is overwritten.
     */
    private void setViewWidth(View view, int width) {
        if (view != null && width > 0) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params == null) {
                params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            params.width = width;
            view.setLayoutParams(params);
        }
    }
}
