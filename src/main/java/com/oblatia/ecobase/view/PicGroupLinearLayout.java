/*
 * A tag chip made of a small icon and a text, inflated from layout_pic_group into this
 * LinearLayout. It sets its own margin layout params: a height and a left margin that fall back to
 * dimension resources when unset. These params are rebuilt whenever setHeight or setLeftMargin
 * changes either value. setLeftIv picks the icon and the root padding from a type code and the app
 * variant that App reports.
 */
package com.oblatia.ecobase.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblatia.ecobase.R;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.framework.common.App;

/**
 * 图文混排-线性排布
 */
public class PicGroupLinearLayout extends LinearLayout {
    private LinearLayout rootLayout;
    private TextView textView;
    private ImageView leftImage;
    private int height;
    private int leftMargin;

    public PicGroupLinearLayout(Context context) {
        this(context, null);
    }

    public PicGroupLinearLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PicGroupLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = ViewUtil.chooseInflater(context);
        // Inflated with attachToRoot true, so mainView is this layout itself and the views found
        // below are its descendants.
        View mainView = inflater.inflate(R.layout.layout_pic_group, this, true);
        rootLayout = (LinearLayout) mainView.findViewById(R.id.pic_group_root);
        leftImage = (ImageView) mainView.findViewById(R.id.pic_group_left);
        textView = (TextView) mainView.findViewById(R.id.pic_group_tv);
        // height and leftMargin are still 0 here, so both defaults apply.
        updateLayoutParams();
    }

    private void updateLayoutParams(){
        // Creates new params on every call, replacing whatever was set before. A height of 0 uses
        // dp_value_16, and a leftMargin of 0 or below always becomes dp_value_5, while a negative
        // height such as WRAP_CONTENT passes through as given.
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height == 0 ? (int)getResources().getDimension(R.dimen.dp_value_16) : height);
        layoutParams.setMargins(leftMargin <= 0 ? (int)getResources().getDimension(R.dimen.dp_value_5) : leftMargin, 0,0,0);
        setLayoutParams(layoutParams);
    }

    public void setHeight(int height) {
        this.height = height;
        updateLayoutParams();
    }

    public void setLeftMargin(int leftMargin) {
        this.leftMargin = leftMargin;
        updateLayoutParams();
    }

    /**
     * 设置不同tag的图标及内边距
     *
     * @param type                  tag种类
     */
    public void setLeftIv(int type) {
        if(leftImage==null){
            return;
        }
        // Type 9 gets a per-app allowance icon and no left padding; 10 and every other value get a
        // left padding of 1 px, and padding values are in pixels.
        if (type == 9) {
            if (App.isYbbApp()) {
                leftImage.setImageResource(R.drawable.allowance_tag_small_icon_ybb);
            } else if (App.isJqApp()) {
                leftImage.setImageResource(R.drawable.allowance_tag_small_icon_jq);
            } else {
                leftImage.setImageResource(R.drawable.allowance_tag_small_icon_yzj);
            }
            rootLayout.setPadding(0, 1, 0, 1);
        } else if (type == 10) {
            if (App.isYbbApp()) {
                leftImage.setImageResource(R.drawable.eco_youbi_tag_jq);
            } else if (App.isJqApp()) {
                leftImage.setImageResource(R.drawable.eco_youbi_tag_jq);
            } else {
                leftImage.setImageResource(R.drawable.eco_youbi_tag_jq);
            }
            rootLayout.setPadding(1, 1, 0, 1);
        } else {
            if (App.isYbbApp()) {
                leftImage.setImageResource(R.drawable.eco_coupon_pre_ybb);
            } else if (App.isJqApp()) {
                leftImage.setImageResource(R.drawable.eco_coupon_pre_jq);
            } else {
                leftImage.setImageResource(R.drawable.eco_coupon_pre_yzj);
            }
            rootLayout.setPadding(1, 1, 0, 1);
        }
    }

    public void setText(String preferential) {
        textView.setText(preferential);
    }
}
