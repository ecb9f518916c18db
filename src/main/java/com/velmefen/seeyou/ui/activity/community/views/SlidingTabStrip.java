/*
 * Draws a horizontal row of single-line text tabs with a rounded underline under the selected one,
 * and can slide the underline between tabs. setTabs builds one TextView per title. A click goes to
 * the OnTabClickListener, and a true answer makes setCurrentTab recolour the tabs and then jump or
 * animate the underline. The underline's x position is held in indicatorOffset, which onLayout,
 * setIndicatorLocation and the animator write and onDraw reads. isAnimating, kept by the
 * animator's listener, stops onLayout from snapping the underline during a slide.
 */
package com.velmefen.seeyou.ui.activity.community.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.quavolix.anna.client.impl.AnnaReceiver;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.sdk.core.DeviceUtils;

import java.util.List;

/**
 * 滑动tab标签
 */
public class SlidingTabStrip extends LinearLayout {

    /**
     * Slide length in milliseconds; the slideDuration attribute can override it, and it reaches
     * the animator only because init sets the duration after loadAttributes.
     */
    private int slideDuration = 150;
    private RectF indicatorRect = new RectF();
    /**
     * Left x of the underline in pixels: the current tab's left edge, or an in-between value while
     * the animator runs.
     */
    private float indicatorOffset = 0.0F;
    private int currentPosition = 0;
    private ValueAnimator indicatorAnimator;
    /**
     * True from the animator's start until its end or cancel; while it is set, onLayout leaves
     * indicatorOffset alone.
     */
    private boolean isAnimating;
    private Paint indicatorPaint;//游标画笔

    // attrs
    private int indicatorColor;
    private int indicatorHeight;//游标高度
    private int tabTextSize;//Tab文字大小
    private int tabSelectedColor;//Tab选中文字颜色
    private int tabUnselectedColor;//Tab未选中文字颜色
    private int rightSpaceWidth;//右侧临街宽度

    private OnTabClickListener tabClickListener;//点击事件

    public SlidingTabStrip(Context context) {
        super(context);
        init(context, null);
    }

    public SlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * 初始化布局
     *
     * @param context
     * @param attrs
     */
    private void init(Context context, AttributeSet attrs) {
        // LinearLayout skips onDraw unless this is cleared, so without it the underline would
        // never be drawn.
        this.setWillNotDraw(false);
        // Defaults are set first so that any value given in the XML attributes replaces them.
        setDefaults();
        this.loadAttributes(attrs);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        // Built after loadAttributes, so an indicatorColor from XML is the colour painted.
        this.indicatorPaint = new Paint();
        indicatorPaint.setAntiAlias(true);
        indicatorPaint.setColor(indicatorColor);
        indicatorPaint.setStyle(Paint.Style.FILL);
        // animateIndicatorTo fills in the start and end values for each slide; every frame stores
        // the value in indicatorOffset and redraws.
        this.indicatorAnimator = ValueAnimator.ofFloat();
        this.indicatorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                indicatorOffset = ((Float) animation.getAnimatedValue()).floatValue();
                SlidingTabStrip.this.invalidate();
            }
        });
        this.indicatorAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                isAnimating = false;
            }

            @Override
            public void onAnimationStart(Animator animation) {
                isAnimating = true;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                isAnimating = false;
            }
        });
        this.indicatorAnimator.setDuration((long) this.slideDuration);
    }

    private void loadAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.SlidingTabStrip);
        for (int i = 0, count = a.getIndexCount(); i < count; i++) {
            int attr = a.getIndex(i);
            if (attr == R.styleable.SlidingTabStrip_tabTextSize) {
                tabTextSize = a.getDimensionPixelSize(attr, tabTextSize);
            } else if (attr == R.styleable.SlidingTabStrip_rightSpaceWidth) {
                rightSpaceWidth = a.getDimensionPixelSize(attr, rightSpaceWidth);
            } else if (attr == R.styleable.SlidingTabStrip_tabSelectedColor) {
                // Colour attributes are read as resource ids and turned into colours by
                // SkinManager, so they are expected as colour references rather than literal
                // colours.
                tabSelectedColor = a.getResourceId(attr, tabSelectedColor);
                tabSelectedColor = SkinManager.getInstance().getColor(tabSelectedColor);
            } else if (attr == R.styleable.SlidingTabStrip_tabUnselectedColor) {
                tabUnselectedColor = a.getResourceId(attr, tabUnselectedColor);
                tabUnselectedColor = SkinManager.getInstance().getColor(tabUnselectedColor);
            } else if (attr == R.styleable.SlidingTabStrip_indicatorColor) {
                indicatorColor = a.getResourceId(attr, indicatorColor);
                indicatorColor = SkinManager.getInstance().getColor(indicatorColor);
            } else if (attr == R.styleable.SlidingTabStrip_indicatorHeight) {
                indicatorHeight = a.getDimensionPixelSize(attr, indicatorHeight);
            } else if (attr == R.styleable.SlidingTabStrip_slideDuration) {
                slideDuration = a.getInt(attr, slideDuration);
            }
        }
        a.recycle();
    }

    private void setDefaults() {
        Context context = getContext();
        indicatorOffset = getPaddingLeft();
        tabTextSize = DeviceUtils.dip2px(context, 16f);
        rightSpaceWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, context.getResources().getDisplayMetrics());
        tabSelectedColor = SkinManager.getInstance().getColor(R.color.red_b);
        tabUnselectedColor = SkinManager.getInstance().getColor(R.color.black_c);
        indicatorColor = SkinManager.getInstance().getColor(R.color.red_b);
        indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, context.getResources().getDisplayMetrics());
    }

    /**
     * Replaces every tab, and a null or empty list leaves the strip empty. currentPosition is
     * kept, so the tab at that index is built in the selected colour and onLayout moves the
     * underline to it.
     */
    public void setTabs(List<String> tabs) {
        removeAllViews();
        if (tabs == null || tabs.size() == 0) {
            return;
        }
        for (int i = 0; i < tabs.size(); i++) {
            addTab(i, tabs.get(i));
        }
    }

    private void addTab(final int position, String title) {
        TextView tabView = new TextView(getContext());
        tabView.setText(title);
        // The tab at currentPosition is coloured as selected when built.
        if (position == currentPosition) {
            tabView.setTextColor(tabSelectedColor);
        } else {
            tabView.setTextColor(tabUnselectedColor);
        }
        tabView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
        tabView.setGravity(Gravity.CENTER);
        tabView.setSingleLine();
        tabView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // If AnnaReceiver.onMethodEnter returns true, onIntercept is called and the click
                // ends here without reaching the listener.
                if (AnnaReceiver.onMethodEnter("com.velmefen.seeyou.ui.activity.community.views.SlidingTabStrip$3", this,
                        "onClick", new Object[]{view}, "V")) {
                    AnnaReceiver.onIntercept("com.velmefen.seeyou.ui.activity.community.views.SlidingTabStrip$3", this,
                            "onClick", new Object[]{view}, "V");
                    return;
                }
                if (tabClickListener != null) {
                    // A true return selects the tab with an animated slide; false, or having no
                    // listener, leaves the selection unchanged.
                    boolean intercept = tabClickListener.onTabClick(position);
                    if (intercept) {
                        setCurrentTab(position, true);
                    }
                }
                AnnaReceiver.onMethodExit("com.velmefen.seeyou.ui.activity.community.views.SlidingTabStrip$3", this,
                        "onClick", null, "V");
            }
        });
        // Each tab is as wide as its text and as tall as the strip, and each one, the last
        // included, gets rightSpaceWidth of margin after it.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        params.rightMargin = rightSpaceWidth;
        addView(tabView, params);
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        tabClickListener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Child positions may move in a layout pass, so the underline snaps to the current tab
        // unless a slide is running; with no children the bound is 0 - 1 = -1 and no child is
        // read.
        if (!this.isAnimating && this.currentPosition <= this.getChildCount() - 1) {
            this.indicatorOffset = (float) this.getChildAt(this.currentPosition).getLeft();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View currentTab = this.getChildAt(this.currentPosition);
        // no tab at the current position yet, nothing to underline
        if (currentTab == null) {
            return;
        }
        // The underline is as wide as the current tab and indicatorHeight tall, flush with the
        // bottom; during a slide it takes the new tab's width at once while its x moves.
        this.indicatorRect.set(indicatorOffset, (float) (this.getHeight() - indicatorHeight), indicatorOffset + (float) currentTab.getWidth(), (float) this.getHeight());
        // The corner radius is half the height in whole pixels: a height of 7 gives a radius of 3.
        canvas.drawRoundRect(this.indicatorRect, (float) (indicatorHeight / 2), (float) (indicatorHeight / 2), this.indicatorPaint);
    }

    /**
     * The position must be an existing child index, because both branches read that child's left
     * edge; asking for the current position again does nothing, not even recolouring.
     */
    public void setCurrentTab(int position, boolean smoothScroll) {
        if (currentPosition == position) {
            return;
        }
        currentPosition = position;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            if (childView instanceof TextView) {
                if (i == position) {
                    ((TextView) childView).setTextColor(tabSelectedColor);
                } else {
                    ((TextView) childView).setTextColor(tabUnselectedColor);
                }
            }
        }
        if (smoothScroll) {
            animateIndicatorTo(position);
        } else {
            setIndicatorLocation(position);
        }
    }

    private void setIndicatorLocation(int position) {
        // Moves without animation; before the first layout getLeft is 0, and the next onLayout
        // then corrects the offset.
        indicatorOffset = (float) getChildAt(position).getLeft();
        invalidate();
    }

    private void animateIndicatorTo(int position) {
        // Ending a running slide first jumps indicatorOffset to that slide's target, so clicking
        // tab 1 and then tab 2 quickly finishes the slide to 1 and animates from tab 1's left edge
        // to tab 2's.
        if (this.indicatorAnimator.isRunning()) {
            this.indicatorAnimator.end();
        }
        float to = (float) this.getChildAt(position).getLeft();
        this.indicatorAnimator.setFloatValues(indicatorOffset, to);
        this.indicatorAnimator.start();
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public interface OnTabClickListener {
        boolean onTabClick(int position);
    }

}
