/*
 * A tappable description block that switches its text between 3 and 10 visible lines. A tap on the
 * rl_main layout flips the expanded flag. applyMaxLines then swaps the arrow icon, sets the line
 * limit and posts an UpdateSpecialHeaderEventMessage on the default EventBus. setArrowText sets
 * the text and waits for the next global layout to decide, from the rendered Layout, whether the
 * arrow should show.
 */
package com.oblatia.ecobase.view;

import android.content.Context;
import android.os.Build;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.ecobase.R;
import com.oblatia.ecobase.event.UpdateSpecialHeaderEventMessage;
import com.oblatia.ecobase.utils.ViewUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 可扩展的描述文字
 */
public class SynopsisExtendTextView extends RelativeLayout implements View.OnClickListener{

    private View contentView = null;
    private RelativeLayout mainLayout = null;

    private TextView descTextView = null;
    private ImageView arrowImageView = null;
    private ViewTreeObserver viewTreeObserver;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    private boolean expanded = true; // true 表示当前为收起状态
    private final int collapsedLines = 3;
    private final int expandedLines = 10;

    public SynopsisExtendTextView(Context context) {
        super(context);
        initView(context);
    }

    public SynopsisExtendTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Flipping to true gives 3 lines with the down arrow, and flipping to false gives 10 lines
     * with the up arrow. Because initView leaves expanded at true, the first tap expands.
     */
    private void toggleExpand() {
        expanded = !expanded;
        if (expanded) {
            applyMaxLines(collapsedLines);
        }else {
            applyMaxLines(expandedLines);
        }
    }

    private void initView(Context context) {
        // With this group as the root, the layout is attached directly, so the returned view is
        // this group itself.
        contentView = ViewUtil.chooseInflater(context).inflate(R.layout.session_description_view, this);
        mainLayout = contentView.findViewById(R.id.rl_main);
        descTextView = contentView.findViewById(R.id.session_des_tv);
        arrowImageView = contentView.findViewById(R.id.session_des_arrow_iv);
        showArrowDown(); // 默认显示向下箭头
        mainLayout.setOnClickListener(this);
        expanded = true;
    }


    private void updateArrowVisibility() {
        Layout layout = descTextView.getLayout();
        // Before the TextView has been laid out the Layout is null, and the arrow keeps whatever
        // visibility it already had.
        if (layout == null) return;

        int lineCount = layout.getLineCount();
        int limit = collapsedLines; // 统一判断“是否超过3行”

        // At exactly 3 lines the text may fit or may be cut off; only a nonzero ellipsis count on
        // the last line tells the two cases apart.
        if (lineCount == limit) {
            int lastLine = lineCount - 1;
            int ellipsisCount = layout.getEllipsisCount(lastLine);
            if (ellipsisCount > 0) {
                arrowImageView.setVisibility(View.VISIBLE); // 有省略号 → 说明被截断
            } else {
                arrowImageView.setVisibility(View.GONE); // 无省略号 → 没截断
            }
        }else if (lineCount > limit) {
            arrowImageView.setVisibility(View.VISIBLE); // 超过3行肯定显示
        } else {
            arrowImageView.setVisibility(View.GONE); // 不足3行不显示
        }
    }


    private void showArrowDown() {
        if (arrowImageView != null) {
            arrowImageView.setImageResource(R.drawable.apk_b2c_ic_more); // 向下箭头
        }
    }

    private void showArrowUp() {
        if (arrowImageView != null) {
            arrowImageView.setImageResource(R.drawable.apk_b2c_ic_more_up); // 向上箭头
        }
    }

    /**
     * 应用最大行数
     */
    private void applyMaxLines(int lines) {
        if (lines == collapsedLines) {
            showArrowDown(); // 收起显示向下箭头
        } else {
            showArrowUp(); // 展开显示向上箭头
        }
        // requestLayout makes the group re-measure with the new limit. The event is posted on
        // every call, whether expanding or collapsing.
        descTextView.setMaxLines(lines);
        requestLayout();

        EventBus.getDefault().post(new UpdateSpecialHeaderEventMessage(true));

    }

    @Override
    public void onClick(View v) {
        toggleExpand();
    }

    public void setArrowText(String content) {
        descTextView.setText(content);
        viewTreeObserver = descTextView.getViewTreeObserver();
        // The listener removes itself before checking, so the check runs once, after the first
        // layout that reflects the new text. Each call registers a fresh listener.
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // removeOnGlobalLayoutListener exists only from API 16; older platforms offer only
                // the removeGlobalOnLayoutListener name.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    descTextView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    descTextView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }

                updateArrowVisibility(); // 核心判断方法
            }
        };
        viewTreeObserver.addOnGlobalLayoutListener(layoutListener);
    }

    /**
     * color is a color resource id resolved through getResources, not a packed color value.
     */
    public void setArrowTextColor(int color) {
        if (descTextView != null){
            descTextView.setTextColor(getResources().getColor(color));
        }
    }
}
