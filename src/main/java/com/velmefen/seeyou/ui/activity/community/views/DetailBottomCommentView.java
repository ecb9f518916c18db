/*
 * Bottom-bar item for a detail page that shows a comment icon and its count. initView inflates the
 * layout and makes this view the click handler of the icon, the count text and the wider click
 * area. onClick forwards a click on any of the three to the OnIconClickListener, passing the view
 * that was touched. doClick lets code fire the same listener without a touch. bindCount shows
 * positive counts and hides the rest, and the IDetailBottomItemView methods set the gap width and
 * the count's top margin in dp.
 */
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

public class DetailBottomCommentView extends LinearLayout implements View.OnClickListener, IDetailBottomItemView {
    private ImageView iconView;
    private TextView countView;
    private View spaceView;
    private OnIconClickListener iconClickListener;
    private View clickView;
    public DetailBottomCommentView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        ViewFactoryUtil.getLayoutInflater2().inflate(R.layout.base_layout_detail_bottom_comment_view, this);
        clickView=findViewById(R.id.view_click);
        iconView= (ImageView) findViewById(R.id.common_input_bar_comment_imv);
        countView= (TextView) findViewById(R.id.common_input_bar_review_count_tv);
        spaceView=findViewById(R.id.view_space);
        clickView.setOnClickListener(this);
        iconView.setOnClickListener(this);
        countView.setOnClickListener(this);

    }

    public void bindCount(long count){
        if(countView == null){
            return;
        }
        // Zero or a negative count hides the text until a positive count is bound again.
        if (count <= 0) {
            countView.setVisibility(View.GONE);
        }else{
            countView.setText(StringUtils.formatYiOrWan(count));
            countView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Passes this item rather than the icon, so a listener that checks its argument can tell a
     * call from code apart from a real tap.
     */
    public void doClick() {
        if(iconClickListener!=null){
            iconClickListener.onClick(this);
        }
    }

    public TextView getCountView() {
        return countView;
    }

    public ImageView getIcon() {
        return iconView;
    }

    @Override
    public View getTvCountView() {
        return countView;
    }

    @Override
    public void onClick(View v) {
        // Only the three views registered in initView are forwarded; a null listener makes clicks
        // do nothing.
        if(v==iconView||v==countView||v==clickView){
            if(iconClickListener!=null){
                iconClickListener.onClick(v);
            }
        }
    }

    @Override
    public void resetSpaceViewWidth(int widthDp) {
        if(spaceView==null){
            return;
        }
        // The cast requires spaceView's parent in the layout to be a RelativeLayout, or it throws
        // ClassCastException.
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

    /**
     * Read at click time, so it may be set after construction; passing null turns clicks off.
     */
    public void setOnIconClickListener(OnIconClickListener onIconClickListener) {
        this.iconClickListener = onIconClickListener;
    }

    /**
     * Each constructor ends in initView, so XML inflation also builds the children and wires the
     * clicks.
     */
    public DetailBottomCommentView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DetailBottomCommentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public DetailBottomCommentView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }
}
