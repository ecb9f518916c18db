/*
 * Binds a single-column channel product card from a ChannelBrandItemBean. attachContext creates
 * the CommonListHelper once, initView looks up the views, and bindBrand pushes each brand field
 * into its view through that helper. bindBrand depends on attachContext having run first. Every
 * one_style field is read through an inline null check, so a brand without one_style still binds
 * its top-level fields. Any exception during binding is logged, and the views not yet reached keep
 * their earlier content.
 */
package com.oblatia.ecomain.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.app.common.util.StringUtil;
import com.oblatia.ecobase.adapter.HomeChannel.CommonListHelper;
import com.oblatia.ecobase.model.ChannelBrandItemBean;
import com.oblatia.ecobase.model.PromotionTag;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.view.HomeTagViewGroup;
import com.oblatia.ecobase.widget.recycle.BaseRecyclerAdapter;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.ui.adapter.ChannelViewHolder;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.LogUtils;

import java.util.List;

/**
 * Describe：频道通用Holder
 */
public class CommonChannelOneHolder extends ChannelViewHolder {
    /**
     * Layout whose inner width, inside its padding, showSubTitle measures to decide whether the
     * subtitle fits beside the tag group.
     */
    private RelativeLayout contentLayout;//整体
    public LoaderImageView picImage;//主图
    public LoaderImageView cornerImage;//角标
    public TextView titleText;//标题
    public TextView subTitleText;//副标
    public HomeTagViewGroup tagGroup;//标签组
    public TextView vipPriceStrText;//会员描述
    public TextView vipPriceText;//会员价格
    public TextView originalPriceText;//原价
    public TextView saleCountText;//销量
    public TextView couponText;//优惠券信息
    /**
     * Created in attachContext only when still null, so one helper serves every later bind of this
     * holder.
     */
    private CommonListHelper listHelper;
    private LoaderImageView titleTagImage;

    public CommonChannelOneHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void attachContext(Context ctx) {
        super.attachContext(ctx);
        if (listHelper == null) {
            listHelper = new CommonListHelper(ctx);
        }
    }

    @Override
    protected void initView(View itemView) {
        super.initView(itemView);
        picImage = itemView.findViewById(R.id.liv_pic);
        cornerImage = itemView.findViewById(R.id.liv_corner);
        titleText = itemView.findViewById(R.id.tv_title);
        subTitleText = itemView.findViewById(R.id.tv_sub_title);
        tagGroup = itemView.findViewById(R.id.tags_group);
        vipPriceStrText = itemView.findViewById(R.id.tv_vip_price_str);
        vipPriceText = itemView.findViewById(R.id.tv_vip_price);
        originalPriceText = itemView.findViewById(R.id.tv_original_price);
        saleCountText = itemView.findViewById(R.id.tv_sale_count);
        couponText = itemView.findViewById(R.id.tv_coupon);
        this.titleTagImage = itemView.findViewById(R.id.liv_title_tag);
        contentLayout = itemView.findViewById(R.id.rl_content_layout);
    }

    @Override
    public void bindData(BaseRecyclerAdapter adapter, int position) {

    }

    @Override
    public void bindBrand(ChannelBrandItemBean brand) {
        super.bindBrand(brand);
        // An exception from any step, including a null brand, is caught and logged. Steps after
        // the failing one are skipped, so those views can still show the previous item.
        try {

            listHelper.setTitleWithImage(titleText, titleTagImage, brand.name, brand.name_tag_pict_url);
            listHelper.loadCardImage(picImage, brand.pict_url);
            listHelper.loadCardImage(cornerImage, brand.one_style == null ? null : brand.one_style.corner_pict_url);
            List<PromotionTag> promotionTag = brand.one_style == null ? null : brand.one_style.promotion_tag_list;
            // The tag group is hidden for a null or empty tag list. Otherwise it is made visible
            // before the tags are set.
            if (promotionTag == null || promotionTag.size() == 0) {
                ViewUtil.setVisible(tagGroup, false);
            } else {
                ViewUtil.setVisible(tagGroup, true);
                listHelper.setHomeTags(tagGroup, promotionTag);
            }
            // The member price comes from the brand, while its description comes from one_style
            // and is null when one_style is missing.
            listHelper.setPriceParts(vipPriceStrText, vipPriceText, brand.vip_price, brand.one_style == null ? null : brand.one_style.vip_price_str);
            listHelper.setStrikeText(originalPriceText, brand.original_price, brand.original_price_str);
            listHelper.setTextOrHide(saleCountText, brand.purchase_str);
            listHelper.setTextOrHide(couponText, brand.discount_lab);
            // Subtitle visibility is decided here from sub_name alone; setTextOrHide then only
            // sets the text for a non-empty name.
            if (TextUtils.isEmpty(brand.sub_name)) {
                ViewUtil.setVisible(subTitleText, false);
            } else {
                ViewUtil.setVisible(subTitleText, true);
                listHelper.setTextOrHide(subTitleText, brand.sub_name);
            }

        } catch (Exception e) {
            LogUtils.logException("Exception", e);
        }
    }

    /**
     * Waits for the next layout pass, then shows the subtitle only when the inner width minus the
     * tag group width minus the measured text width is above zero. Example: 600 - 380 - 230 = -10,
     * so the subtitle is hidden. Any missing view or an empty name hides it at once.
     */
    private void showSubTitle(final String subName) {

        if (contentLayout == null || tagGroup == null || subTitleText == null) {
            ViewUtil.setVisible(subTitleText, false);
            return;
        }
        if (TextUtils.isEmpty(subName)) {
            ViewUtil.setVisible(subTitleText, false);
            return;
        }
        // Blanks the old text until the layout listener decides whether the new subtitle fits.
        subTitleText.setText("");
        // 布局完成后按剩余宽度决定副标是否展示
        contentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int totalWidth = contentLayout.getMeasuredWidth() - contentLayout.getPaddingLeft() - contentLayout.getPaddingRight();
                final int _tagGroupWidth = tagGroup.getMeasuredWidth();
                float subNameWith = subTitleText.getPaint().measureText(subName);
                boolean tagAble = totalWidth - _tagGroupWidth - subNameWith > 0;
                ViewUtil.setVisible(subTitleText, tagAble);
                listHelper.setTextOrHide(subTitleText, subName);
                // The listener removes itself after its first callback, so each call measures
                // exactly once.
                contentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

    }


    /**
     * Returns false on the first tag whose name equals tag and whose type is -1, and true
     * otherwise, including for an empty list. A null list throws when iterated.
     */
    private boolean hasNoBlockingTag(List<PromotionTag> list, String tag) {
        boolean result = true;
        for (PromotionTag data : list) {
            if (StringUtil.isEqual(data.name, tag) && data.type == -1) {
                result = false;
                break;
            }
        }
        return result;
    }

    @Override
    public void recycleItem(BaseRecyclerAdapter adapter, int position) {

    }
}
