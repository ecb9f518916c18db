/*
 * Holds one footer row built by ListFooterUtil and maps this view's int statuses onto
 * ListFooterUtil's footer states. STATUS_HIDDEN hides the row through ListFooterUtil; every other
 * status updates the row with the matching state.
 */
package com.oblatia.framework.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.oblatia.framework.ui.widgets.ListFooterUtil;
import com.oblatia.framework.ui.widgets.ListFooterUtil.ListViewFooterState;

/**
 * The "load more" foot of a list (the listfooter_more row), switched by status: hidden, loading,
 * all loaded, ready to load more, or failed. The status values follow RefreshStatusViewHolder's
 * STATE_HIDDEN / STATE_REFRESHING / STATE_COMPLETE.
 */
public class FootView extends LinearLayout {

    public static final int STATUS_HIDDEN = 0;
    public static final int STATUS_LOADING = 1;
    public static final int STATUS_COMPLETE = 2;
    public static final int STATUS_NORMAL = 3;
    public static final int STATUS_ERROR = 4;

    /**
     * Built once in the constructor and added as this layout's only child; every status change
     * acts on this row.
     */
    private final View footer;

    public FootView(Context context) {
        this(context, null);
    }

    public FootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        footer = ListFooterUtil.getInstance().getListViewFooter(LayoutInflater.from(context));
        addView(footer);
    }

    public void setStatus(int status) {
        ListViewFooterState state;
        switch (status) {
            case STATUS_HIDDEN:
                ListFooterUtil.getInstance().hideListViewFooter(footer);
                // Returns at once, so the row's state is not updated while it is hidden.
                return;
            case STATUS_LOADING:
                state = ListViewFooterState.LOADING;
                break;
            case STATUS_COMPLETE:
                state = ListViewFooterState.COMPLETE;
                break;
            case STATUS_ERROR:
                state = ListViewFooterState.ERROR;
                break;
            // STATUS_NORMAL, and any value that is not one of the constants, shows the normal
            // "load more" state.
            default:
                state = ListViewFooterState.NORMAL;
        }
        ListFooterUtil.getInstance().updateListViewFooter(footer, state, null);
    }
}
