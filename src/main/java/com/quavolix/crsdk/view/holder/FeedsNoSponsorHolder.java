/*
 * Holds direct references to the child views of an inflated feed ad item, so binding code can fill
 * them without repeated lookups. The constructor runs initView at once, so every public field is
 * set when construction returns. A field is null when the inflated layout lacks that id. A cast
 * throws ClassCastException when the id belongs to a view of another type. Two pairs of dividers
 * and two content areas, one with an image and one without, are all exposed.
 */
package com.quavolix.crsdk.view.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavolix.crsdk.R;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.crsdk.view.PregnancyBottomView;
import com.oblatia.sdk.common.image.LoaderImageView;

public class FeedsNoSponsorHolder extends BaseFeedsHolder {
    public View top_divider;//金刚位成功失败顶部线条
    public View bottom_divider;//金刚位成功失败线条
    public View top_divider_new;//1_2单品混排顶部线条
    public View bottom_divider_new;//1_2单品混排线条
    public ViewGroup rlContainer;//容器
    public LinearLayout llSubContent;// 1_2带图区域的容器
    public LoaderImageView ivImage; // 广告图片
    public TextView tvImgContent;//图片上的线上
    public TextView tvContent;//1_2文字
    public TextView tvSubTitle;//1_2其他
    public TextView tvImageTuiguang;
    public LinearLayout llImageTuiguang;
    public RelativeLayout llContentOne;// 1_2不带图区域的容器
    public LoaderImageView ivIcon; // 广告图片
    public RelativeLayout rlContentTwo; // 1_2不带图区域的容器
    public ImageView ivCloseImage;
    public PregnancyBottomView mBottomView;

    /**
     * Lookups happen during construction, so the holder is ready to bind as soon as it is built.
     */
    public FeedsNoSponsorHolder(View inflate, CRRequestConfig config) {
        super();
        initView(config,inflate);
    }

    @Override
    public void initView(CRRequestConfig config,View inflate) {
        // The dividers are kept as plain View references with no cast, so a view of any type with
        // these ids is accepted.
        top_divider = inflate.findViewById(R.id.iv_top_space);
        bottom_divider = inflate.findViewById(R.id.iv_bottom_space);
        top_divider_new = inflate.findViewById(R.id.iv_top_space_new);
        bottom_divider_new = inflate.findViewById(R.id.iv_bottom_space_new);
        rlContainer = (ViewGroup) inflate.findViewById(R.id.rl_container);
        llSubContent = (LinearLayout) inflate.findViewById(R.id.ll_sub_content);
        ivImage = (LoaderImageView) inflate.findViewById(R.id.iv_image);
        tvImgContent = (TextView) inflate.findViewById(R.id.img_content);
        tvContent = (TextView) inflate.findViewById(R.id.tv_content);
        tvSubTitle = (TextView) inflate.findViewById(R.id.tv_sub_title);
        tvImageTuiguang = (TextView) inflate.findViewById(R.id.tv_image_tuiguang);
        llImageTuiguang = (LinearLayout) inflate.findViewById(R.id.ll_image_tuiguang);

        llContentOne = (RelativeLayout) inflate.findViewById(R.id.ll_content_one);
        ivIcon =  (LoaderImageView) inflate.findViewById(R.id.iv_icon);

        rlContentTwo = (RelativeLayout) inflate.findViewById(R.id.rl_content_two);
        ivCloseImage = (ImageView) inflate.findViewById(R.id.iv_close_image);

        // Looked up by the short id bv. If present, it must be a PregnancyBottomView or the cast
        // fails.
        mBottomView=(PregnancyBottomView)inflate.findViewById(R.id.bv);
    }

}
