package com.velmefen.seeyou.ui.activity.community.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmefen.seeyou.community.ui.util.StringUtils;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.period.base.R;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.yunqi.base.utils.ViewFactoryUtil;

/**
 * Hug item of the detail bottom bar: the hug icon (selected once the user has hugged) and the
 * number of hugs. The icon, the count label and the click area report to one OnIconClickListener.
 */
public class DetailBottomHugView extends LinearLayout implements View.OnClickListener, IDetailBottomItemView {
    private ImageView iconView;
    private TextView countView;
    private View spaceView;
    private View clickView;
    private OnIconClickListener iconClickListener;

    public DetailBottomHugView(Context context) {
        super(context);
        initView();
    }

    public DetailBottomHugView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        ViewFactoryUtil.getLayoutInflater2().inflate(R.layout.base_layout_detail_bottom_hug_view, this);
        clickView = findViewById(R.id.view_click);
        iconView = (ImageView) findViewById(R.id.common_input_bar_hug_imv);
        countView = (TextView) findViewById(R.id.common_input_bar_hug_count_tv);
        spaceView = findViewById(R.id.view_space);
        clickView.setOnClickListener(this);
        iconView.setOnClickListener(this);
        countView.setOnClickListener(this);
    }

    /**
     * Shows whether the user has hugged and how many have; a count of zero or less hides the
     * label. With isShowAnimations the icon pops as well.
     */
    public void bindHugUI(boolean hadHug, long hugNumber, boolean isShowAnimations) {
        iconView.setSelected(hadHug);
        if (hugNumber <= 0) {
            countView.setVisibility(View.GONE);
        } else {
            countView.setText(StringUtils.formatYiOrWan(hugNumber));
            countView.setVisibility(View.VISIBLE);
        }
        if (isShowAnimations) {
            justDoHugAnim();
        }
    }

    /** Pops the icon (scales it up and back) without changing what it shows. */
    public void justDoHugAnim() {
        iconView.setScaleX(1.3f);
        iconView.setScaleY(1.3f);
        iconView.animate().scaleX(1f).scaleY(1f).setDuration(200).start();
    }

    public ImageView getIcon() {
        return iconView;
    }

    public void setOnIconClickListener(OnIconClickListener onIconClickListener) {
        this.iconClickListener = onIconClickListener;
    }

    @Override
    public void onClick(View v) {
        if (iconClickListener != null) {
            iconClickListener.onClick(v);
        }
    }

    @Override
    public View getTvCountView() {
        return countView;
    }

    @Override
    public void resetSpaceViewWidth(int widthDp) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) spaceView.getLayoutParams();
        if (params != null) {
            params.width = DeviceUtils.dpToPx(QuavolixFramework.getContext(), widthDp);
            spaceView.setLayoutParams(params);
        }
    }

    @Override
    public void resetTvCountTopMargin(int topMarginDp) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) countView.getLayoutParams();
        if (params != null) {
            params.topMargin = DeviceUtils.dpToPx(QuavolixFramework.getContext(), topMarginDp);
            countView.setLayoutParams(params);
        }
    }
}
