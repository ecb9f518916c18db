/*
 * Caches the child views of a rect feed ad item and makes two layout decisions while the holder is
 * built. The first is which side the promotion label text aligns to. The second is the fixed pixel
 * size of the small-image container. The constructor stores the small-image width and height
 * before calling initView, because initView reads them when it rewrites that container's layout
 * params. Dividers are exposed as plain views, and setBottomDivider guards the bottom one against
 * layouts that omit it.
 */
package com.quavolix.crsdk.view.holder;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavolix.crsdk.R;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.oblatia.framework.ui.views.MeasureGridView;
import com.oblatia.sdk.common.image.LoaderImageView;

public class FeedsRectHolder extends BaseFeedsHolder {
    /**
     * Pixel size applied to llImageSmall. It must be assigned before initView runs.
     */
    private int mSmallImageWidth;
    private int mSmallImageHeight;
    public View rlContainer;//容器
    public LoaderImageView ivAvatar;//特卖头像
    public TextView tvName;//特卖名称
    public TextView tvContent;//特卖推广内容
    public TextView tvSubContent;//特卖推广内容2
    public TextView tvTuiguang;//特卖推广
    public ImageView ivClose;
    public LinearLayout llContentContainer;//特卖带图文区域容器
    public MeasureGridView measureGridView;
    public View top_space_divider;//金刚位成功失败顶部线条
    public View top_divider;//特卖顶部线条
    public View v_divider;//特卖底部线条
    public View llContent;
    public View llAvatarBottom;//特卖头部
    public LinearLayout llIvImage;//特卖大图
    public LoaderImageView ivImage;//特卖大图
    public LinearLayout llImageSmall;//特卖小图
    public LoaderImageView ivImageSmall;//特卖小图
    /**
     * Order matters here. If initView ran before the assignments, the fields would still hold
     * their default of zero and the small container would be sized 0 by 0.
     */
    public FeedsRectHolder(View convertView,CRRequestConfig config,int width,int height) {
        this.mSmallImageWidth = width;
        this.mSmallImageHeight = height;
        initView(config,convertView);
    }

    @Override
    public void initView(CRRequestConfig config,View inflate) {
        v_divider = inflate.findViewById(R.id.divider);
        top_divider = inflate.findViewById(R.id.top_divider);
        top_space_divider = inflate.findViewById(R.id.top_space_divider);
        rlContainer = inflate.findViewById(R.id.rl_ad_container);
        ivAvatar = (LoaderImageView) inflate.findViewById(R.id.iv_avatar);
        tvName = (TextView) inflate.findViewById(R.id.tv_name);
        tvContent = (TextView) inflate.findViewById(R.id.tv_content);
        tvSubContent = (TextView) inflate.findViewById(R.id.tv_subcontent);
        tvTuiguang = (TextView) inflate.findViewById(R.id.tv_tuiguang);
        ivClose = (ImageView) inflate.findViewById(R.id.iv_title_close);
        llContentContainer = (LinearLayout) inflate.findViewById(R.id.ll_content_container);
        llAvatarBottom = inflate.findViewById(R.id.ll_avatar_bottom);
        //推广标签文字方向
        if(config.isVideoTab() || !config.isTuiguangLeft()){
            tvTuiguang.setGravity(Gravity.RIGHT);
        }else{
            tvTuiguang.setGravity(Gravity.LEFT);
        }
        llContentContainer = (LinearLayout) inflate.findViewById(R.id.ll_content_container);

        ivImage = (LoaderImageView) inflate.findViewById(R.id.iv_image);//特卖大图列表
        llIvImage = (LinearLayout) inflate.findViewById(R.id.ll_iv_image);
        measureGridView = (MeasureGridView) inflate.findViewById(R.id.gvImage);//特卖大图列表
        llImageSmall = (LinearLayout) inflate.findViewById(R.id.ll_image_small);//特卖小图
        ivImageSmall = (LoaderImageView) inflate.findViewById(R.id.iv_image_small);//特卖小图

        // getLayoutParams returns the params the view received when inflated inside its parent, so
        // ll_image_small must sit in a parent in the layout. Setting the params back afterwards
        // makes the new size take effect on the next layout pass.
        ViewGroup.LayoutParams layoutParams = llImageSmall.getLayoutParams();
        layoutParams.width = mSmallImageWidth;
        layoutParams.height = mSmallImageHeight;
        llImageSmall.setLayoutParams(layoutParams);
    }

    /**
     * Takes a View visibility constant such as View.VISIBLE or View.GONE, not a flag. It does
     * nothing when the layout has no divider id.
     */
    public void setBottomDivider(int ishow) {
        if (v_divider != null) {
            v_divider.setVisibility(ishow);
        }
    }
}
