/*
 * Builds a horizontal row of name, count and time texts plus a close icon entirely in code, with
 * no layout file; callers fill and style the texts through the getters and switch the icon with
 * setShowClose.
 */
package com.velmefen.seeyou.ui.activity.community.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The bottom row of a feed item: the author (or circle) name, the reply count, the time and a close
 * button that only some rows show.
 */
public class NameAndCountView extends LinearLayout {

    private final TextView tvName;
    private final TextView tvCount;
    private final TextView tvTime;
    private final ImageView ivClose;

    public NameAndCountView(Context context) {
        this(context, null);
    }

    public NameAndCountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        tvName = new TextView(context);
        tvCount = new TextView(context);
        tvTime = new TextView(context);
        ivClose = new ImageView(context);
        // The gap is 8 dp turned into pixels by screen density, e.g. 16 px at density 2; it pads
        // count and time on the left and makes the close icon a square of twice that, 32 px there.
        int gap = (int) (8 * getResources().getDisplayMetrics().density);
        tvCount.setPadding(gap, 0, 0, 0);
        tvTime.setPadding(gap, 0, 0, 0);
        addView(tvName);
        addView(tvCount);
        // Zero width with weight 1 lets the time take all free space, which pushes the close icon
        // to the row's right end.
        addView(tvTime, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(ivClose, new LayoutParams(2 * gap, 2 * gap));
        ivClose.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
    }

    public void setShowClose(boolean showClose) {
        // GONE rather than INVISIBLE, so a hidden icon takes no room and the time's weight covers
        // that space too.
        ivClose.setVisibility(showClose ? View.VISIBLE : View.GONE);
    }

    public TextView getTvName() {
        return tvName;
    }

    public TextView getTvCount() {
        return tvCount;
    }

    public TextView getTvTime() {
        return tvTime;
    }

    public ImageView getIvClose() {
        return ivClose;
    }
}
