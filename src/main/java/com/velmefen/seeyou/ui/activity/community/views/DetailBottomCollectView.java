/*
 * Bottom-bar item for a detail page that shows a collect toggle with its count. initView inflates
 * the layout and sets the normal and selected icons. It also routes clicks on the count text and
 * on the wider click area to the CollectButton, whose own click is forwarded to the listener given
 * to setOnCollectButtonClickListener. Callers update the item through bindCollectUI, which sets
 * the button state, with or without animation, and then the count, whose colour follows the
 * button's collected state. The IDetailBottomItemView methods let a container set the gap width
 * and the count's top margin in dp.
 */
package com.velmefen.seeyou.ui.activity.community.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmefen.seeyou.community.ui.util.StringUtils;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.period.base.R;
import com.oblatia.period.base.widget.inputbar.CollectButton;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.yunqi.base.utils.ViewFactoryUtil;

public class DetailBottomCollectView extends LinearLayout  implements IDetailBottomItemView{
    private CollectButton collectButton;
    private TextView countView;
    /**
     * Read at click time by the inner listener, so it can be set or replaced after the view is
     * built.
     */
    private CollectButton.OnCollectButtonClickListener collectClickListener;
    private View spaceView;
    public DetailBottomCollectView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        ViewFactoryUtil.getLayoutInflater2().inflate(R.layout.base_layout_detail_bottom_collect_view, this);
        View clickView=findViewById(R.id.view_click);
        collectButton= (CollectButton) findViewById(R.id.common_input_bar_collect_btn);
        countView = (TextView) findViewById(R.id.common_input_bar_collect_count_tv);
        spaceView=findViewById(R.id.view_collect_space);

        collectButton.setCollectDrawables(R.drawable.periodbase_all_toolbar_icon_collect_nor, R.drawable.periodbase_all_toolbar_icon_collect_sel);
        collectButton.setOnCollectButtonClickListener(new CollectButton.OnCollectButtonClickListener() {
            @Override
            public boolean onCollectClick(boolean isCollect) {
                // With no listener set, false is what CollectButton receives.
                if(collectClickListener!=null){
                    return collectClickListener.onCollectClick(isCollect);
                }
                return false;
            }
        });
        countView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reuses the button's own click handling, so a tap on the count behaves exactly
                // like a tap on the icon.
                collectButton.performClick();
            }
        });
        clickView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                collectButton.performClick();
            }
        });
    }


    public void bindCollectButton(boolean isFavorites, boolean isAnim) {
        if (isAnim) {
            collectButton.setCollectStateWithAnimator(isFavorites);
        } else {
            collectButton.setCollectState(isFavorites);
        }
    }

    /**
     * Order matters: the button state is set first because bindCount reads isCollected to pick the
     * count colour.
     */
    public void bindCollectUI(boolean isFavorites, long collectCount, boolean isAnim){
        bindCollectButton(isFavorites,isAnim);
        bindCount(collectCount);
    }

    public void bindCount(long count){
        if(countView == null){
            return;
        }
        // Zero or a negative count hides the text, and it stays hidden until a positive count is
        // bound.
        if(count<=0){
            countView.setVisibility(View.GONE);
        }else{
            // Collected state picks color_FFA101, otherwise color_555555, applied through
            // SkinManager.
            SkinManager.getInstance().setTextColor(countView,collectButton != null && collectButton.isCollected() ? R.color.color_FFA101 :R.color.color_555555);
            countView.setText(StringUtils.formatYiOrWan(count));
            countView.setVisibility(VISIBLE);
        }
    }

    public CollectButton getCollectButton() {
        return collectButton;
    }

    public TextView getCountView() {
        return countView;
    }

    @Override
    public View getTvCountView() {
        return countView;
    }

    @Override
    public void resetSpaceViewWidth(int widthDp) {
        if(spaceView==null){
            return;
        }
        // The cast requires the layout to place spaceView inside a RelativeLayout; any other
        // parent type throws ClassCastException.
        RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams)spaceView.getLayoutParams();
        if(params!=null){
            params.width= DeviceUtils.dpToPx(QuavolixFramework.getContext(),widthDp);
            spaceView.setLayoutParams(params);
        }
    }

    @Override
    public void resetTvCountTopMargin(int topMarginDp) {
        if(countView==null){
            return;
        }
        RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams)countView.getLayoutParams();
        if(params!=null){
            params.topMargin=DeviceUtils.dpToPx(QuavolixFramework.getContext(),topMarginDp);
            countView.setLayoutParams(params);
        }
    }

    public void setOnCollectButtonClickListener(CollectButton.OnCollectButtonClickListener onCollectButtonClickListener) {
        this.collectClickListener = onCollectButtonClickListener;
    }

    /**
     * Every constructor calls initView, so an instance inflated from XML gets its children and
     * listeners too.
     */
    public DetailBottomCollectView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DetailBottomCollectView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public DetailBottomCollectView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }
}
