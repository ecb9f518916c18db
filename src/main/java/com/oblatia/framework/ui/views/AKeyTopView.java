package com.oblatia.framework.ui.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.framework.ui.R;

/**
 * The "back to top" button of a long list: a round button at the bottom right that the list
 * shows once the user has scrolled away from the top (show/hide). It stays out of the way while
 * the list scrolls down and comes back when the scroll turns up or stops. A tap calls the
 * listener, which scrolls the list to its top; a red dot tells of unread items above.
 */
public class AKeyTopView extends RelativeLayout {

    public interface OnAKeyTopClickListener {
        void onAKeyTopClick();
    }

    /** The round button; screens move it by its RelativeLayout.LayoutParams. */
    public final TextView topButton;
    private final View unreadDot;
    private OnAKeyTopClickListener listener;
    /** The list is away from its top, so the button is wanted. */
    private boolean shown;
    private boolean scrollingDown;
    private boolean unread;

    public AKeyTopView(Context context) {
        this(context, null);
    }

    public AKeyTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        int size = (int) (44 * density);
        int margin = (int) (16 * density);
        topButton = new TextView(context);
        topButton.setId(View.generateViewId());
        topButton.setText("顶部");
        topButton.setTextSize(11);
        topButton.setTextColor(Color.WHITE);
        topButton.setGravity(Gravity.CENTER);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(0xCC333333);
        topButton.setBackground(circle);
        LayoutParams buttonParams = new LayoutParams(size, size);
        buttonParams.addRule(ALIGN_PARENT_RIGHT);
        buttonParams.addRule(ALIGN_PARENT_BOTTOM);
        buttonParams.rightMargin = margin;
        buttonParams.bottomMargin = margin;
        addView(topButton, buttonParams);

        unreadDot = new View(context);
        unreadDot.setBackgroundResource(R.drawable.apk_small_red_dot_bg);
        int dot = (int) (8 * density);
        LayoutParams dotParams = new LayoutParams(dot, dot);
        dotParams.addRule(ALIGN_TOP, topButton.getId());
        dotParams.addRule(ALIGN_RIGHT, topButton.getId());
        addView(unreadDot, dotParams);

        topButton.setOnClickListener(v -> {
            hide();
            if (listener != null) {
                listener.onAKeyTopClick();
            }
        });
        refresh();
    }

    public void setOnAKeyTopClickListener(OnAKeyTopClickListener listener) {
        this.listener = listener;
    }

    /** The list has left its top: the button may show. */
    public void show() {
        shown = true;
        refresh();
    }

    /** The list is at its top (or was sent there): the button and its dot go. */
    public void hide() {
        shown = false;
        unread = false;
        refresh();
    }

    /** While the list scrolls down the button steps aside; it comes back when the scroll turns up. */
    public void setScrollingDown(boolean scrollingDown) {
        this.scrollingDown = scrollingDown;
        refresh();
    }

    public void onScrollDirectionChanged(boolean scrollingDown) {
        setScrollingDown(scrollingDown);
    }

    /** The scroll has stopped (idle true): the button comes back if the list is away from its top. */
    public void onScrollIdle(boolean idle) {
        if (idle) {
            scrollingDown = false;
        }
        refresh();
    }

    public void setScrollIdle(boolean idle) {
        onScrollIdle(idle);
    }

    /** A red dot on the button: there are unread items at the top of the list. */
    public void showUnread(boolean unread) {
        this.unread = unread;
        refresh();
    }

    /** Shows the button as the list's position and scroll direction want it. */
    public void refresh() {
        boolean visible = shown && !scrollingDown;
        topButton.setVisibility(visible ? VISIBLE : GONE);
        unreadDot.setVisibility(visible && unread ? VISIBLE : GONE);
    }
}
