/*
 * Footer row for paged lists that shows a progress bar and a status line for five load states.
 * setState maps a state code and optional hint text to the bar's visibility and the text, and
 * falls back to the STATE_*_TEXT defaults when the hint is empty. Only the error state makes the
 * text clickable, calling the IClickRetryListener on tap. The inListView flag chooses
 * list-specific or generic layout params when the view is built.
 */
package com.velmefen.seeyou.community.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.period.base.R;
import com.oblatia.period.base.util.ViewUtils;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;

public class CommonFooterView extends LinearLayout {

    public static final int STATE_LOADING = 0;
    public static final int STATE_COMPLETE = 1;
    public static final int STATE_NOMORE = 2;
    public static final int STATE_HIDE = 3;
    public static final int STATE_ERROR = 4;

    public static final String STATE_LOADING_TEXT = "正在加载更多…";
    public static final String STATE_COMPLETE_TEXT = "上拉加载更多";
    public static final String STATE_NOMORE_TEXT = "已显示全部";
    public static final String STATE_ERROR_NONET = "网络不见了，点击重试";
    public static final String STATE_ERROR_LOADFAIL = "加载失败，点击重试";

    /**
     * Read only in initView. The two-argument constructor sets it before initView runs, while
     * setInListView only changes the field unless initView runs again.
     */
    private boolean inListView;
    private TextView footerText;
    private ProgressBar progressBar;
    /**
     * Starts as STATE_COMPLETE, but until the first setState call the shown text comes from the
     * layout.
     */
    private int state = STATE_COMPLETE;// 默认上拉加载更多
    private IClickRetryListener retryListener;

    public CommonFooterView(Context context, boolean in) {
        super(context);
        inListView = in;
        initView(context);
    }

    public CommonFooterView(Context context) {
        super(context);
        initView(context);
    }

    public CommonFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void initView(Context context) {
        this.setGravity(Gravity.CENTER);
        if (inListView) {
            // A ListView requires AbsListView.LayoutParams on its footer rows; other parents get
            // plain ViewGroup params.
            this.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        } else {
            this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        LayoutInflater inflater = ViewFactory.from(context).getLayoutInflater();
        inflater.inflate(R.layout.layout_community_common_footer, this);
        progressBar = findViewById(R.id.pb_footer);
        footerText = findViewById(R.id.tv_footer);

        // The width is then fixed to the display width.
        ViewUtils.setViewWidth(this, DeviceUtils.getDisplayWidth(this.getContext()));

    }

    private void onRetryClick(View v) {
        if (retryListener != null) {
            retryListener.onRetry();
        }
    }

    public int getCurrentState() {
        return state;
    }

    public void setState(int state) {
        setState(state, "");
    }

    public void setState(int state, String hintText) {
        // Cleared on every call so only STATE_ERROR leaves the text clickable.
        footerText.setOnClickListener(null);
        switch (state) {
            case STATE_LOADING:
                this.state = state;
                progressBar.setVisibility(View.VISIBLE);
                if (StringUtils.isEmpty(hintText)) {
                    footerText.setText(STATE_LOADING_TEXT);
                } else {
                    footerText.setText(hintText);
                }

                break;
            // Hiding clears the text but leaves the progress bar as it was.
            case STATE_HIDE:
                this.state = state;
                footerText.setText("");
                break;
            case STATE_COMPLETE:
                this.state = state;
                progressBar.setVisibility(View.GONE);
                if (StringUtils.isEmpty(hintText)) {
                    footerText.setText(STATE_COMPLETE_TEXT);
                } else {
                    footerText.setText(hintText);
                }
                break;
            case STATE_NOMORE:
                this.state = state;
                progressBar.setVisibility(View.GONE);
                if (StringUtils.isEmpty(hintText)) {
                    footerText.setText(STATE_NOMORE_TEXT);
                } else {
                    footerText.setText(hintText);
                }
                break;
            case STATE_ERROR:
                this.state = state;
                progressBar.setVisibility(View.GONE);
                if (StringUtils.isEmpty(hintText)) {
                    footerText.setText(STATE_ERROR_LOADFAIL);
                } else {
                    footerText.setText(hintText);
                }
                footerText.setOnClickListener(this::onRetryClick);
                break;
            // Unknown codes change nothing except the cleared click listener, and the stored state
            // stays as it was.
            default:
                break;
        }
    }

    public void setInListView(boolean in) {
        inListView = in;
    }

    public interface IClickRetryListener {
        /**
         * 失败时回调接口
         */
        void onRetry();
    }

    /**
     * 设置重试的监听器，失败的时候点击重试
     */
    public void setClickRetryListener(IClickRetryListener listener) {
        this.retryListener = listener;
    }
}
