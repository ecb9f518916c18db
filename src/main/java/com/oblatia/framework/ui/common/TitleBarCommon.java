package com.oblatia.framework.ui.common;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblatia.framework.base.IFrameworkTitleBar;
import com.oblatia.framework.ui.R;

/**
 * The common title bar of the app's screens: a back button on the left, the title, a button and
 * a text button on the right, and a line at the bottom. A screen can put its own bar in its place
 * with setCustomTitleBar(layout), or go without one with setCustomTitleBar(-1). Setters return
 * the bar so they can be chained.
 */
public class TitleBarCommon extends LinearLayout implements IFrameworkTitleBar {

    /** The strip over the status bar, for screens drawn behind it. */
    public View statusBar;
    public View viewBottomLine;
    private LayoutInflater inflater;
    private ViewGroup titleBar;
    private ImageView ivLeft;
    private TextView tvLeft;
    private View leftButton;
    private TextView tvTitle;
    private ImageView ivRight;
    private TextView tvRight;
    /** The right text has a listener of its own (setRightTextViewListener), not the right button's. */
    private boolean tvRightOwnListener;

    public TitleBarCommon(Context context) {
        this(context, null);
    }

    public TitleBarCommon(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.layout_title_bar_common, this, true);
        statusBar = findViewById(R.id.baselayout_status_bar);
        titleBar = (ViewGroup) findViewById(R.id.baselayout_title_bar);
        bindStandardBar();
        setDefaultBackListener();
    }

    // The shown back goes back as the back key does, until the screen sets its own
    // listener (setLeftButtonListener).
    private void setDefaultBackListener() {
        if (leftButton == null) {
            return;
        }
        leftButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isBackShown() && getContext() instanceof Activity) {
                    ((Activity) getContext()).onBackPressed();
                }
            }
        });
    }

    private void bindStandardBar() {
        leftButton = findViewById(R.id.baselayout_left);
        ivLeft = (ImageView) findViewById(R.id.baselayout_iv_left);
        tvLeft = (TextView) findViewById(R.id.baselayout_tv_left);
        tvTitle = (TextView) findViewById(R.id.baselayout_tv_title);
        ivRight = (ImageView) findViewById(R.id.baselayout_iv_right);
        tvRight = (TextView) findViewById(R.id.baselayout_tv_right);
        tvRightOwnListener = false;
        viewBottomLine = findViewById(R.id.baselayout_bottom_line);
    }

    /** The inflater for custom bars (the skinned one of the screen). */
    public void setLayoutInflater(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    /** Keeps the bar's height when its content changed. */
    public void requestLayoutHeight() {
        requestLayout();
    }

    /**
     * Puts the screen's own bar (a layout) in place of the standard one; -1 hides the bar.
     */
    public TitleBarCommon setCustomTitleBar(int layoutId) {
        titleBar.removeAllViews();
        if (layoutId == -1) {
            setVisibility(GONE);
            return this;
        }
        setVisibility(VISIBLE);
        inflater.inflate(layoutId, titleBar, true);
        bindStandardBar();
        setDefaultBackListener();
        return this;
    }

    /** Puts the screen's own bar (a view) in place of the standard one. */
    public TitleBarCommon setCustomTitleBar(View view) {
        titleBar.removeAllViews();
        setVisibility(VISIBLE);
        titleBar.addView(view);
        bindStandardBar();
        return this;
    }

    public ViewGroup getTitleBar() {
        return titleBar;
    }

    public TitleBarCommon setTitle(String title) {
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
        return this;
    }

    public TitleBarCommon setTitle(int titleRes) {
        return setTitle(getContext().getString(titleRes));
    }

    public TitleBarCommon setTitleText(String title) {
        return setTitle(title);
    }

    public TitleBarCommon setTitleRes(int titleRes) {
        return setTitle(titleRes);
    }

    public TitleBarCommon setTitleColor(int color) {
        if (tvTitle != null) {
            tvTitle.setTextColor(color);
        }
        return this;
    }

    public TextView getTitle() {
        return tvTitle;
    }

    public TextView getTvTitle() {
        return tvTitle;
    }

    public TitleBarCommon setTitleBarBackgroundColor(int color) {
        titleBar.setBackgroundColor(color);
        return this;
    }

    public TitleBarCommon setTitleBarBgColor(int color) {
        return setTitleBarBackgroundColor(color);
    }

    /** The screen's own back listener; it runs only while the back is shown. */
    public TitleBarCommon setLeftButtonListener(final View.OnClickListener listener) {
        if (leftButton != null) {
            leftButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isBackShown()) {
                        listener.onClick(v);
                    }
                }
            });
        }
        return this;
    }

    /** The back's arrow or word is shown; while both are hidden a tap at the left corner does nothing. */
    private boolean isBackShown() {
        return ivLeft.getVisibility() == VISIBLE || tvLeft.getVisibility() == VISIBLE && tvLeft.length() > 0;
    }

    /** The back icon; -1 hides the back button. */
    public TitleBarCommon setLeftButtonRes(int resId) {
        if (resId == -1) {
            return hideBackButton();
        }
        if (ivLeft != null) {
            ivLeft.setImageResource(resId);
            ivLeft.setVisibility(VISIBLE);
        }
        return this;
    }

    public TitleBarCommon setLeftButtonImage(int resId) {
        return setLeftButtonRes(resId);
    }

    public TitleBarCommon setLeftButtonIcon(int resId) {
        return setLeftButtonRes(resId);
    }

    public TitleBarCommon hideBackButton() {
        if (leftButton != null) {
            leftButton.setVisibility(GONE);
        }
        return this;
    }

    public TitleBarCommon hideLeftButton() {
        return hideBackButton();
    }

    public ImageView getIvLeft() {
        return ivLeft;
    }

    public TextView getTvLeft() {
        return tvLeft;
    }

    public View getLeftButtonView() {
        return leftButton;
    }

    /** The right icon; -1 hides it. */
    public TitleBarCommon setRightButtonRes(int resId) {
        if (ivRight != null) {
            if (resId == -1) {
                ivRight.setVisibility(GONE);
            } else {
                ivRight.setImageResource(resId);
                ivRight.setVisibility(VISIBLE);
            }
        }
        return this;
    }

    /** The right icon from an image url; an empty url hides it. */
    public TitleBarCommon setRightButtonRes(String imageUrl) {
        if (ivRight != null) {
            if (imageUrl == null || imageUrl.isEmpty()) {
                ivRight.setVisibility(GONE);
            } else {
                com.bumptech.glide.Glide.with(getContext()).load(imageUrl).into(ivRight);
                ivRight.setVisibility(VISIBLE);
            }
        }
        return this;
    }

    public TitleBarCommon setRightButtonResource(int resId) {
        return setRightButtonRes(resId);
    }

    public TitleBarCommon setRightButtonResources(int resId) {
        return setRightButtonRes(resId);
    }

    public TitleBarCommon setRightButtonImage(int resId) {
        return setRightButtonRes(resId);
    }

    /** The right button's listener, also the right text's unless it has one of its own. */
    public TitleBarCommon setRightButtonListener(View.OnClickListener listener) {
        if (ivRight != null) {
            ivRight.setOnClickListener(listener);
        }
        if (tvRight != null && !tvRightOwnListener) {
            tvRight.setOnClickListener(listener);
        }
        return this;
    }

    public ImageView getIvRight() {
        return ivRight;
    }

    public TitleBarCommon setRightTextViewString(String text) {
        if (tvRight != null) {
            tvRight.setText(text);
            tvRight.setVisibility(text == null || text.length() == 0 ? GONE : VISIBLE);
        }
        return this;
    }

    /** The right text from a string resource; -1 (no resource) hides it. */
    public TitleBarCommon setRightTextViewString(int resId) {
        return setRightTextViewString(resId > 0 ? getContext().getString(resId) : null);
    }

    public TitleBarCommon setRightText(String text) {
        return setRightTextViewString(text);
    }

    public TitleBarCommon setRightTextButton(String text) {
        return setRightTextViewString(text);
    }

    public TitleBarCommon setRightTextRes(int resId) {
        return setRightTextViewString(getContext().getString(resId));
    }

    public TitleBarCommon setRightTextViewListener(View.OnClickListener listener) {
        if (tvRight != null) {
            tvRightOwnListener = true;
            tvRight.setOnClickListener(listener);
        }
        return this;
    }

    public TitleBarCommon setRightTextListener(View.OnClickListener listener) {
        return setRightTextViewListener(listener);
    }

    public TitleBarCommon setRightTextColor(int color) {
        if (tvRight != null) {
            tvRight.setTextColor(color);
        }
        return this;
    }

    public TitleBarCommon setRightTextEnable(boolean enable) {
        if (tvRight != null) {
            tvRight.setEnabled(enable);
        }
        return this;
    }

    public TextView getTvRight() {
        return tvRight;
    }

    public TextView getRightTextView() {
        return tvRight;
    }

    public View getViewBottomLine() {
        return viewBottomLine;
    }
}
