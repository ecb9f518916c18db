/*
 * Composite that inflates a layout holding a VoteProgressBar and two TextViews, then forwards
 * progress, label text and skin changes to them. The progress and skin calls tolerate children
 * missing from the layout, while the text setters expect both labels to have been found.
 */
package com.oblatia.period.base.widget.vote;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.period.base.R;

public class VoteProgressBarWrap extends RelativeLayout {

    private VoteProgressBar progressBar;
    private TextView leftTextView, rightTextView;

    public VoteProgressBarWrap(Context context) {
        this(context, null);
    }

    public VoteProgressBarWrap(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoteProgressBarWrap(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VoteProgressBarWrap(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    private void initViews(Context context) {
        // Inflates through the skin ViewFactory with the application context and attaches to this
        // view, so the returned view is this layout itself and the lookups search its new
        // children.
        View view = ViewFactory.getInstance(context.getApplicationContext()).getLayoutInflater().inflate(R.layout.layout_vote_progress_wrap, this);
        progressBar = (VoteProgressBar) view.findViewById(R.id.pro_bar);
        leftTextView = (TextView) view.findViewById(R.id.text_view_1);
        rightTextView = (TextView) view.findViewById(R.id.text_view_2);
    }

    public int getProgress() {
        // Returns 0 when the bar was not found in the layout.
        return progressBar != null ? progressBar.getProgress() : 0;
    }

    /**
     * Lets the bar rebuild its drawable, then recolors both labels with black_c from the current
     * skin.
     */
    public void onSkinChange() {
        if (progressBar != null)
            progressBar.onSkinChange();
        if (leftTextView != null)
            leftTextView.setTextColor(SkinManager.getInstance().getColor(R.color.black_c));
        if (rightTextView != null)
            rightTextView.setTextColor(SkinManager.getInstance().getColor(R.color.black_c));

    }

    public void setLeftText(String text) {
        leftTextView.setText(text);
    }

    public void setProgress(int progress) {
        if (progressBar != null)
            progressBar.setProgress(progress);
    }

    public void setRightText(String text) {
        rightTextView.setText(text);
    }
}
