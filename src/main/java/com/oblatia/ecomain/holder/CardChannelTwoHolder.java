/*
 * Binds a ChannelBrandItemBean into the second card layout along the same path as
 * CardChannelOneHolder. It reads the corner, tags, vip price label and original price label from
 * the item's two_style block, and takes live title images from the "Two" URLs. initHelper creates
 * the CommonListHelper that bindBrand relies on, so it has to run before binding. All of bindBrand
 * sits inside a try, so an exception is logged and the views after the failing step stay unbound.
 * This card has no avatar or bottom-right area, and it passes the tag list through without adding
 * a sub_name tag.
 */
package com.oblatia.ecomain.holder;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.ecobase.adapter.HomeChannel.CommonListHelper;
import com.oblatia.ecobase.manager.LiveConfigManager;
import com.oblatia.ecobase.model.ChannelBrandItemBean;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.view.HomeTagViewGroup;
import com.oblatia.ecobase.widget.recycle.BaseRecyclerAdapter;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.ui.adapter.ChannelViewHolder;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

/**
 * 类型专题，卡片样式
 */
public class CardChannelTwoHolder extends ChannelViewHolder {

    public LoaderImageView picture;
    public LoaderImageView corner;
    public TextView title;
    public HomeTagViewGroup tagGroup;
    public TextView vipPrice;
    public TextView originalPrice;
    public TextView saleCount;
    private TextView vipPriceStr;
    private RelativeLayout contentLayout;

    private View tagBg;
    private LoaderImageView liveIcon;
    private TextView watchCount;
    private LoaderImageView liveTitleTag;
    /**
     * Null until initHelper runs; bindBrand needs it for nearly every step.
     */
    private CommonListHelper helper;

    /**
     * Uses the same codes as the first card, "1", "2" and "3", mapped to LiveConfigManager's "Two"
     * living, trailer and playback URLs. Empty or unknown codes give null.
     */
    private String getLiveStatusLabel(String status) {
        if (StringUtils.isEmpty(status)) {
            return null;
        }
        switch (status) {
            case "1":
                return LiveConfigManager.getInstance().getLivingTitlePictUrlTwo();
            case "2":
                return LiveConfigManager.getInstance().getTrailerTitlePictUrlTwo();
            case "3":
                return LiveConfigManager.getInstance().getPlaybackTitlePictUrlTwo();
            default:
                return null;
        }
    }

    public CardChannelTwoHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void initHelper(Context context) {
        super.initHelper(context);
        // Repeated initHelper calls keep the first helper.
        if (helper == null){
            helper = new CommonListHelper(getContext());
        }
    }

    @Override
    protected void initView(View v) {
        super.initView(v);
        contentLayout = (RelativeLayout) v.findViewById(R.id.rl_item_card_content);
        picture = (LoaderImageView) v.findViewById(R.id.liv_pic);
        corner = (LoaderImageView) v.findViewById(R.id.liv_corner);
        title = (TextView) v.findViewById(R.id.tv_title);
        tagGroup = (HomeTagViewGroup) v.findViewById(R.id.tags_group);
        vipPrice = (TextView) v.findViewById(R.id.tv_vip_price);
        originalPrice = (TextView) v.findViewById(R.id.tv_original_price);
        saleCount = (TextView) v.findViewById(R.id.tv_sale_count);

        tagBg = v.findViewById(R.id.v_tag_bg);
        liveIcon = (LoaderImageView) v.findViewById(R.id.liv_live_icon);
        watchCount = (TextView) v.findViewById(R.id.tv_watch_count);
        liveTitleTag = v.findViewById(R.id.liv_title_tag);
        vipPriceStr = v.findViewById(R.id.tv_vip_price_str);
    }

    @Override
    public void bindBrand(final ChannelBrandItemBean data) {
        super.bindBrand(data);
        // A null item skips everything after super.bindBrand.
        if (data == null) {
            return;
        }

        try {
            contentLayout.setBackgroundResource(R.drawable.white_round_4);

            title.getPaint().setFakeBoldText(true);
            helper.setTitleWithImage(title, liveTitleTag, data.name, data.live_data == null ? null : getLiveStatusLabel(data.live_data.status));

            // The cover and corner go through the rounded-image helpers here, where the first card
            // uses loadCardImageIfPresent and loadCardImage.
            helper.loadFixedTopRoundedImage(picture, data.pict_url);
            // corner
            helper.loadRoundedCoverImage(corner, data.two_style == null ? null : data.two_style.corner_pict_url);
            // tag
            helper.addCardTags(tagGroup, data.two_style == null ? null : data.two_style.promotion_tag_list);

            // 价格
            helper.setBoldPrice(vipPriceStr, vipPrice, data.vip_price, data.two_style == null ? null : data.two_style.vip_price_str);
            // A missing two_style passes an empty string, not null, as the original price label.
            // The first card takes this label from the item itself instead.
            helper.setStrikePrice(originalPrice, data.original_price, data.two_style == null ? "" : data.two_style.original_price_str);
            helper.setTextHideOverlap(saleCount, originalPrice, data.purchase_str);

            // Without live_data the badge parts are hidden, so an earlier live item's badge does
            // not remain.
            if(data.live_data != null){
                tagBg.setBackgroundResource(R.drawable.live_channel_tag_bg);
                // false is the first argument here, where the first card passes true; the rest of
                // the live badge call is the same.
                helper.bindLiveBadgeByConfig(false, tagBg, liveIcon, watchCount, data.live_data);
            }else {
                ViewUtil.setVisible(tagBg, false);
                ViewUtil.setVisible(liveIcon, false);
                ViewUtil.setVisible(watchCount, false);
            }
        } catch (Exception e) {
            LogUtils.logException("Exception", e);
        }
    }

    @Override
    public void onItemAttached(BaseRecyclerAdapter adapter, int position) {
    }

    @Override
    public void onItemDetached(BaseRecyclerAdapter adapter, int position) {
    }

}
