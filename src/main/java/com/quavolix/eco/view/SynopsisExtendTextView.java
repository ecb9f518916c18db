/*
 * A description block that lets its text show 3 or 10 lines when tapped, with an arrow that
 * appears only when the text needs more than 3 lines. setArrowText sets the text and registers a
 * global-layout listener that runs once, because the line count is known only after layout; the
 * listener then sets the arrow's visibility. Each tap flips expanded, applies the matching line
 * limit, swaps the arrow icon, requests layout and posts an UpdateSpecialHeaderEventMessage on the
 * default EventBus so its subscribers can react to the height change.
 */
package com.quavolix.eco.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavolix.eco.R;
import com.quavolix.eco.event.UpdateSpecialHeaderEventMessage;

import de.greenrobot.event.EventBus;

/**
 * 可展开/收起的文字展示控件：通过 {@link #setArrowText(String)} 设置内容，
 * 收起时最多显示 3 行，内容超出 3 行时显示展开按钮，点击后展开或收起。
 */

public class SynopsisExtendTextView extends RelativeLayout implements OnClickListener {
    private View rootView;
    private RelativeLayout mainLayout;

    TextView descText = null;//被展示的内容
    private ImageView arrowView = null; //收缩或者展开内容对应的按钮

    /**
     * Starts true, and toggle flips it before applying, so the first tap gives 10 lines; after
     * that, true pairs with 3 lines and false with 10.
     */
    private boolean expanded = true; // 展开或者收起

    private final int collapsedLines = 3;
    private final int expandedLines = 10;

    private ViewTreeObserver observer;

    ViewTreeObserver.OnGlobalLayoutListener layoutListener;


    public SynopsisExtendTextView(Context context) {
        super(context);
        initView(context);
    }

    public SynopsisExtendTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * 初始化 展示的View布局
     *
     * @param context
     */
    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as root attaches the layout directly to this view.
        rootView = inflater.inflate(R.layout.session_description_view, this);

        mainLayout = (RelativeLayout) rootView.findViewById(R.id.rl_main);
        descText = (TextView) rootView.findViewById(R.id.session_des_tv);
        arrowView = (ImageView) rootView.findViewById(R.id.session_des_arrow_iv);
        // Starts with the same icon that applyMaxLines(3) sets.
        showExpandIcon();
        mainLayout.setOnClickListener(this);
        expanded = true;
    }

    /**
     * 设置 展示的文字
     *
     * @param text
     */
    @TargetApi(16)
    public void setArrowText(String text) {
        descText.setText(text);
        observer = descText.getViewTreeObserver();
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener is removed before it does its work, so it runs once per
                // setArrowText call; removeOnGlobalLayoutListener needs API 16, hence
                // @TargetApi(16).
                descText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                updateArrowVisibility();
            }

        };
        observer.addOnGlobalLayoutListener(layoutListener);
    }

    public void setArrowTextColor(int colorResID){
        if (descText!=null){
            // Takes a color resource id, not a color value, and resolves it through
            // getResources().
            descText.setTextColor(getResources().getColor(colorResID));
        }
    }

    /**
     * 更新界面
     */
    final void updateArrowVisibility() {
        // getLayout is null before the TextView's first layout; in that case the arrow keeps its
        // current visibility.
        Layout layout = descText.getLayout();
        if (layout != null) {
            int lines = layout.getLineCount();
            // At exactly 3 lines the arrow shows only when the last line has ellipsized
            // characters; more lines always show it and fewer hide it. This runs only from the
            // setArrowText listener, so a tap does not re-evaluate it.
            if (lines == 3) {
                if (layout.getEllipsisCount(lines - 1) > 0) {
                    arrowView.setVisibility(View.VISIBLE);
                }else{
                    arrowView.setVisibility(View.GONE);
                }
            } else if (lines > 3) {
                arrowView.setVisibility(View.VISIBLE);
            } else {
                arrowView.setVisibility(View.GONE);
            }
        }
    }


    private void showExpandIcon() {
        if (arrowView != null) {
            arrowView.setImageResource(R.drawable.apk_b2c_ic_more);
        }
    }

    private void showCollapseIcon() {
        if (arrowView != null) {
            arrowView.setImageResource(R.drawable.apk_b2c_ic_more_up);
        }
    }

    private void applyMaxLines(int maxLines) {

        if (maxLines == 3) {
            showExpandIcon();
        } else {
            showCollapseIcon();
        }
        descText.setMaxLines(maxLines);
        // Requests layout on this container so it is measured again at the new text height.
        requestLayout();//更新请求
        // Posted with true on every toggle, whichever way the text changes.
        EventBus.getDefault().post(new UpdateSpecialHeaderEventMessage(true));
    }

    /**
     * 点击事件监听
     *
     * @param v
     */

    @Override
    public void onClick(View v) {
        toggle();
    }

    /**
     * 展开或者收起
     */
    private void toggle() {
        expanded = !expanded;
        if (expanded) {
            applyMaxLines(3);
        } else {
            applyMaxLines(10);
        }
    }

}
