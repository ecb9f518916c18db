/*
 * Caches the child views of a rect video feed ad shown in a recycler list, including the
 * JCAdRecycleVideoView that holds the video. The constructor calls initView immediately. initView
 * also sets the promotion label's alignment and, when the config is in one mode, enlarges and
 * recolors the main text.
 */
package com.quavolix.crsdk.view.holder;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavolix.crsdk.R;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.crsdk.video.JCAdRecycleVideoView;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.sdk.common.image.LoaderImageView;

public class RecyclerRectVideoholder extends BaseFeedsHolder {
    public View rlContainer;//容器
    public LoaderImageView ivAvatar;//特卖头像
    public TextView tvName;//特卖名称
    public TextView tvContent;//特卖推广内容
    public TextView tvTuiguang;//特卖推广
    public ImageView ivClose;
    public LinearLayout llContentContainer;//特卖带图文区域容器
    public View top_divider;//特卖顶部线条
    public View llContent;
    public LinearLayout llAvatarBottom;//特卖头部
    public JCAdRecycleVideoView mJCAdVideoView;
    public RecyclerRectVideoholder(View convertView,CRRequestConfig config) {
        initView(config,convertView);
    }

    @Override
    public void initView(CRRequestConfig config,View inflate) {
        top_divider = inflate.findViewById(R.id.top_divider);
        rlContainer = inflate.findViewById(R.id.rl_ad_container);
        ivAvatar = (LoaderImageView) inflate.findViewById(R.id.iv_avatar);
        tvName = (TextView) inflate.findViewById(R.id.tv_name);
        tvContent = (TextView) inflate.findViewById(R.id.tv_content);
        tvTuiguang = (TextView) inflate.findViewById(R.id.tv_tuiguang);
        ivClose = (ImageView) inflate.findViewById(R.id.iv_title_close);
        llContentContainer = (LinearLayout) inflate.findViewById(R.id.ll_content_container);
        llAvatarBottom = (LinearLayout) inflate.findViewById(R.id.ll_avatar_bottom);
        //推广标签文字方向
        if(config.isVideoTab() || !config.isTuiguangLeft()){
            tvTuiguang.setGravity(Gravity.RIGHT);
        }else{
            tvTuiguang.setGravity(Gravity.LEFT);
        }
        mJCAdVideoView = (JCAdRecycleVideoView) inflate.findViewById(R.id.v_videocontainder);

        if(config.isYbb4HomeNew()){
            // setTextSize with a single float uses scaled pixels, so this gives 22sp. The extra
            // line spacing is 2dp converted to pixels for the current screen, for example 6px at
            // density 3, and the spacing multiplier stays at 1.
            tvContent.setTextSize(22);
            tvContent.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, inflate.getResources().getDisplayMetrics()), 1);
            SkinManager.getInstance().setTextColor(tvContent,R.color.black_a);
        }
    }



}
