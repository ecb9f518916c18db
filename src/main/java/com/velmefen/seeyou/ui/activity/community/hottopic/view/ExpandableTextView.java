package com.velmefen.seeyou.ui.activity.community.hottopic.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * A text shown folded to its first lines; a tap unfolds or folds it. The listener hears of the
 * tap first (onExpand with the state asked for) and may handle it itself by returning true.
 */
public class ExpandableTextView extends TextView {

    public interface OnExpandableViewListener {
        boolean onExpand(boolean isExpand);
    }

    private static final int COLLAPSED_LINES = 2;

    private OnExpandableViewListener listener;
    private boolean expanded;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        showCollapsed();
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean expand = !expanded;
                if (listener == null || !listener.onExpand(expand)) {
                    if (expand) {
                        showExpanded();
                    } else {
                        showCollapsed();
                    }
                }
            }
        });
    }

    public void setOnExpandableViewListener(OnExpandableViewListener listener) {
        this.listener = listener;
    }

    /** The lines the text is laid out in now. */
    public int getLinesCount() {
        return getLineCount();
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void showExpanded() {
        expanded = true;
        setMaxLines(Integer.MAX_VALUE);
        setEllipsize(null);
    }

    public void showCollapsed() {
        expanded = false;
        setMaxLines(COLLAPSED_LINES);
        setEllipsize(TextUtils.TruncateAt.END);
    }
}
