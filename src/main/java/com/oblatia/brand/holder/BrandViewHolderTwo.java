/*
 * Holder for the second brand ad layout. initView inflates the item and stores its child views in
 * public fields, and bindData later fills those fields from a BrandItemModel. bindData therefore
 * depends on initView having run first on the same holder.
 */
package com.oblatia.brand.holder;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.app.common.util.StringUtil;
import com.oblatia.brand.R;
import com.oblatia.brand.model.BrandItemModel;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;

/**
 * Description：品牌适配设配器holder
 *
 * 广告位样式二
 */
public class BrandViewHolderTwo extends BaseViewHolder<BrandItemModel> {

    /**
     * 主要图
     */
    public LoaderImageView mainImage;

    /**
     * 主要标题
     */
    public TextView mainTitle;

    /**
     * 子标题
     */
    public TextView subTitle;

    /**
     * 按钮左标题
     */
    public TextView timeView;

    /**
     * 按钮右主
     */
    public TextView peopleView;

    /**
     * 广告角标
     */
    public LoaderImageView tagImage;

    /**
     * Root of the inflated item, looked up in initView.
     */
    public RelativeLayout rootLayout;

    public BrandViewHolderTwo(Context context) {
        super(context);
    }

    @Override
    protected View initView() {
        // Inflated without a parent, so the returned view is attached by whoever uses the holder.
        View v = View.inflate(context, R.layout.item_brand_two, null);
        //背景布局
        rootLayout = (RelativeLayout) v.findViewById(R.id.rl_two_root);
        //主要图
        mainImage = (LoaderImageView) v.findViewById(R.id.iv_brand_two_main);
        //广告角标
        tagImage = (LoaderImageView) v.findViewById(R.id.iv_brand_two_tag);
        //主标题
        mainTitle = (TextView) v.findViewById(R.id.tv_brand_two_main_head);
        //子标题
        subTitle = (TextView) v.findViewById(R.id.tv_brand_two_sub_head);
        //时间
        timeView = (TextView) v.findViewById(R.id.tv_brand_two_time);
        //按钮主文字
        peopleView = (TextView) v.findViewById(R.id.tv_brand_two_people);

        return v;
    }

    /**
     * Fills the titles, button and time text directly. Both images are then loaded from the
     * model's URLs with one shared default ImageLoadParams.
     */
    @Override
    protected void bindData(BrandItemModel data) {
        mainTitle.setText(data.main_title);
        subTitle.setText(data.sub_title);
        // 判断是否需要显示
        if (!StringUtil.isNull(data.purchase_btn)) {
            // The purchase button is shown only when its text is non-empty.
            peopleView.setVisibility(View.VISIBLE);
            peopleView.setText(data.purchase_btn);
        } else {
            // GONE rather than INVISIBLE, so the hidden button takes no space in the layout.
            peopleView.setVisibility(View.GONE);
        }
        //活动时间
        timeView.setText(data.item_text);
        //图片加载配置
        ImageLoadParams params = new ImageLoadParams();
        //三角标
        ImageLoader.getInstance().displayImage(context, tagImage, data.promotion_image, params, null);
        //主要图
        ImageLoader.getInstance().displayImage(context, mainImage, data.picture, params, null);
    }
}
