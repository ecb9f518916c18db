/*
 * Shows a full-screen transparent dialog holding a small menu of sort options placed next to an
 * anchor view. The constructor runs setupWindow, which configures the window, binds the views,
 * highlights the current sort type and positions the menu. positionMenu decides whether the menu
 * opens below or above the anchor and stores that choice in showBelow, which both animations use
 * as their vertical pivot. Picking an option reports "reviewed_date", "reviewed_hot" or an empty
 * string to the listener and then runs the exit animation, whose end dismisses the dialog. Tapping
 * outside the menu exits without reporting anything.
 */
package com.velmefen.seeyou.ui.activity.community.topicdetail;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.ui.base.VelmefenDialog;
import com.oblatia.sdk.core.DeviceUtils;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * 帖子详情话题:选择排序弹框
 *
 */
public class TopicDetailSortDialog extends VelmefenDialog {

    /**
     * Duration in ms of the menu scale animations; the background fades use the same 200 as a
     * literal.
     */
    private static final int ANIM_DURATION = 200;

    private Activity activity;
    private View anchorView;
    private String sortType;
    private boolean showHotOption;

    private LinearLayout menuLayout;
    private View backgroundView;
    private ImageView topTriangle;
    private ImageView bottomTriangle;
    private TextView defaultOptionView;
    private TextView newOptionView;
    private TextView hotOptionView;
    private View hotDivider;
    private OnSelectListener selectListener;

    /**
     * Only positionMenu sets this to false; the animations read it to pivot at the top edge or the
     * bottom edge.
     */
    private boolean showBelow = true;
    private int statusBarHeight;
    private int itemHeight;
    private int spacing;

    public TopicDetailSortDialog(Activity activity, View anchorView,
                                 String sortType, boolean showHotOption, OnSelectListener listener) {
        super(activity);
        this.activity = activity;
        this.anchorView = anchorView;
        this.sortType = sortType;
        this.showHotOption = showHotOption;
        this.selectListener = listener;

        setupWindow();
    }

    private void setupWindow() {
        statusBarHeight = DeviceUtils.getStatusBarHeight(activity);
        // Each option row is taken as 36dp tall and the menu gets 8dp of extra height;
        // positionMenu uses these to estimate the menu height.
        itemHeight = DeviceUtils.dp2px(activity, 36);
        spacing = DeviceUtils.dp2px(activity, 8);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_topic_detail_sort);
        Window window = getWindow();
        if (null != window) {
            // Android 4.4 及以上使用透明状态栏
            if (Build.VERSION.SDK_INT >= 19) {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
            // Window animations, background and dimming are all switched off, so the only visible
            // effects are the backgroundView fade and the menu scale.
            window.setWindowAnimations(R.style.dialog_null_WindowAnim);
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setDimAmount(0.0f);
        }
        bindViews();

        // Must run after bindViews, because it sets visibility and colors on the bound views.
        updateSelection();
    }

    private void updateSelection() {
        if (showHotOption) {
            hotOptionView.setVisibility(View.VISIBLE);
            hotDivider.setVisibility(View.VISIBLE);
        } else {
            hotOptionView.setVisibility(View.GONE);
            hotDivider.setVisibility(View.GONE);
        }
        // The same strings that the options report are used here; any other value, including null,
        // leaves no option highlighted.
        if ("reviewed_date".equals(sortType)) {
            SkinManager.getInstance().setTextColor(newOptionView, R.color.red_b);
        } else if ("reviewed_hot".equals(sortType)) {
            SkinManager.getInstance().setTextColor(hotOptionView, R.color.red_b);
        } else if ("".equals(sortType)) {
            SkinManager.getInstance().setTextColor(defaultOptionView, R.color.red_b);
        }

        positionMenu();
    }

    /**
     * 计算菜单的位置
     */
    private void positionMenu() {
        // Runs inside the constructor, so the anchor must already be laid out for its screen
        // location and size to be meaningful.
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        int screenX = location[0];
        int screenY = location[1] - statusBarHeight;

        int margin = DeviceUtils.dp2px(activity, 10);
        int count = 2;
        if (showHotOption) {
            count = 3;
        }
        // Example at density 3 with the hot option shown: 24 + 108 * 3 = 348px.
        int menuHeight = spacing + itemHeight * count;

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) menuLayout.getLayoutParams();
        int basePadding = DeviceUtils.getStatusBarHeight(activity);
        // Subtracting and then adding the status bar height cancel out, giving anchor y + anchor
        // height + 5dp. Example: anchor at y 1500, height 120, density 3: 1500 + 120 + 15 = 1635.
        params.topMargin = screenY + anchorView.getHeight() + DeviceUtils.dp2px(activity, 5) + basePadding;
        // The menu flips above the anchor if it plus a 10dp margin would pass the screen height
        // minus the status bar. Example: 1920 - 72 = 1848; 1635 + 348 + 30 = 2013 exceeds it, so
        // topMargin = 1500 - 348 - 15 = 1137.
        if (params.topMargin + menuHeight + margin > DeviceUtils.getScreenHeight(activity) - statusBarHeight) {
            showBelow = false;
            params.topMargin = screenY - menuHeight - DeviceUtils.dp2px(activity, 5) + basePadding;
            topTriangle.setVisibility(View.GONE);
            bottomTriangle.setVisibility(View.VISIBLE);
        } else {
            bottomTriangle.setVisibility(View.GONE);
            topTriangle.setVisibility(View.VISIBLE);
        }
        // Puts the menu's left edge 44dp left of the anchor's horizontal center.
        params.leftMargin = screenX + anchorView.getWidth() / 2 - DeviceUtils.dp2px(activity, 44);
        // Needed so that the changed margins take effect in the layout.
        menuLayout.requestLayout();
    }

    private void bindViews() {
        // 点击空白处关闭弹框
        ViewGroup group = (ViewGroup) findViewById(R.id.rl_container);
        // The container takes taps that miss the menu options, closing the dialog without calling
        // the listener.
        group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startExitAnimation();
            }
        });

        menuLayout = (LinearLayout) findViewById(R.id.ll_menu);
        backgroundView = findViewById(R.id.view_bottom_bg);
        topTriangle = (ImageView) findViewById(R.id.iv_top_triangle);
        bottomTriangle = (ImageView) findViewById(R.id.iv_bottom_triangle);

        newOptionView = (TextView) findViewById(R.id.tv_new);
        newOptionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectListener != null) {
                    selectListener.onSelect("reviewed_date");
                }
                startExitAnimation();
            }
        });
        hotOptionView = (TextView) findViewById(R.id.tv_hot);
        hotOptionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectListener != null) {
                    selectListener.onSelect("reviewed_hot");
                }
                startExitAnimation();
            }
        });
        defaultOptionView = (TextView) findViewById(R.id.tv_default);
        defaultOptionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectListener != null) {
                    selectListener.onSelect("");
                }
                startExitAnimation();
            }
        });

        hotDivider = findViewById(R.id.divider_hot);
    }

    /**
     * The enter animation starts only after super.show, once the dialog's views are attached.
     */
    @Override
    public void show() {
        super.show();
        startEnterAnimation();
    }

    private void startEnterAnimation() {
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(backgroundView, "alpha", 0, 1);
        alphaAnimator.setDuration(200);
        alphaAnimator.start();

        ScaleAnimation animation;
        // Grows from zero, centered horizontally, from the top edge when the menu is below the
        // anchor or the bottom edge when above, so it expands away from the anchor.
        animation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, showBelow ? 0.0f : 1.0f);
        animation.setDuration(ANIM_DURATION);
        menuLayout.startAnimation(animation);
    }

    private void startExitAnimation() {
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(backgroundView, "alpha", 1, 0);
        alphaAnimator.setDuration(200);
        alphaAnimator.start();

        ScaleAnimation animation;
        animation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, showBelow ? 0.0f : 1.0f);
        animation.setDuration(ANIM_DURATION);
        // The dialog is dismissed only when the shrink animation ends, so the menu stays on screen
        // until it has finished collapsing.
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        menuLayout.startAnimation(animation);
    }

    /**
     * Receives the chosen sort key; an empty string means the default order.
     */
    interface OnSelectListener {
        void onSelect(String sortType);
    }
}
