/*
 * One shared, stateless instance works on any footer view passed in. getListViewFooter inflates
 * listfooter_more and hides its text and spinner, updateListViewFooter shows a state, and
 * hideListViewFooter hides it again. The many same-shaped methods (createFooterView, updateFooter,
 * setFooterState, hideFooter and others) only delegate, so a change in behaviour belongs in those
 * three methods.
 */
package com.oblatia.framework.ui.widgets;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.oblatia.framework.ui.R;

/**
 * The "load more" footer of the lists (listfooter_more): created once per list, then switched
 * between its states: ready (NORMAL), loading (a spinner), everything loaded (COMPLETE), failed
 * (ERROR), or hidden.
 */
public class ListFooterUtil {
    private static final ListFooterUtil INSTANCE = new ListFooterUtil();

    public enum ListViewFooterState {
        NORMAL, LOADING, COMPLETE, ERROR
    }

    public static ListFooterUtil getInstance() {
        return INSTANCE;
    }

    public View getListViewFooter(LayoutInflater inflater) {
        // With no parent view, the layout_ attributes on the XML root are not applied.
        View footer = inflater.inflate(R.layout.listfooter_more, null);
        hideListViewFooter(footer);
        return footer;
    }

    public View createFooterView(LayoutInflater inflater) {
        return getListViewFooter(inflater);
    }

    public View createFooter(LayoutInflater inflater) {
        return getListViewFooter(inflater);
    }

    public View getListFooter(LayoutInflater inflater) {
        return getListViewFooter(inflater);
    }

    public LinearLayout getFooterContentLayout(View footer) {
        return (LinearLayout) footer.findViewById(R.id.ll_footer_content);
    }

    public TextView getFooterTextView(View footer) {
        return (TextView) footer.findViewById(R.id.load_more);
    }

    /** Shows state, with message as its text (a default text when message is empty). */
    public void updateListViewFooter(View footer, ListViewFooterState state, String message) {
        if (footer == null || state == null) {
            return;
        }
        TextView text = getFooterTextView(footer);
        ProgressBar progress = (ProgressBar) footer.findViewById(R.id.pull_to_refresh_progress);
        // Footer and text are made visible on every update, which undoes hideListViewFooter; the
        // spinner shows only for LOADING.
        footer.setVisibility(View.VISIBLE);
        text.setVisibility(View.VISIBLE);
        progress.setVisibility(state == ListViewFooterState.LOADING ? View.VISIBLE : View.GONE);
        String shown = message;
        // Only a null or empty message falls back to a per-state default, and NORMAL takes the
        // default branch. For example, ERROR with "" shows the retry text, while ERROR with
        // "Network down" shows that message and no spinner.
        if (TextUtils.isEmpty(shown)) {
            switch (state) {
                case LOADING:
                    shown = "正在加载更多...";
                    break;
                case COMPLETE:
                    shown = "没有更多数据啦~";
                    break;
                case ERROR:
                    shown = "加载失败，点击重试";
                    break;
                default:
                    shown = "点击加载更多";
                    break;
            }
        }
        text.setText(shown);
    }

    public void updateFooter(View footer, ListViewFooterState state, String message) {
        updateListViewFooter(footer, state, message);
    }

    public void setFooterState(View footer, ListViewFooterState state, String message) {
        updateListViewFooter(footer, state, message);
    }

    /**
     * Hides only the text and the spinner, not the footer view or ll_footer_content, so the footer
     * view itself stays visible.
     */
    public void hideListViewFooter(View footer) {
        if (footer != null) {
            footer.findViewById(R.id.load_more).setVisibility(View.GONE);
            footer.findViewById(R.id.pull_to_refresh_progress).setVisibility(View.GONE);
        }
    }

    public void hideFooter(View footer) {
        hideListViewFooter(footer);
    }
}
