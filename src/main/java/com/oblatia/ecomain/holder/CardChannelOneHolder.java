/*
 * Binds one ChannelBrandItemBean into a card row: a bold title with an optional live-status image,
 * cover and corner images, promotion tags, vip and struck-through original prices, sales text, a
 * live badge and a host avatar. initView looks up the child views once. initHelper creates the
 * CommonListHelper that bindBrand hands most of the drawing to, so initHelper has to run first or
 * the first helper call throws. bindBrand reads the corner, tags and vip price label from the
 * item's one_style block and runs every step inside a try, so an exception is logged and the views
 * after the failing step are left as they were. After layout, a posted check hides the
 * bottom-right area when a price reaches into it.
 */
package com.oblatia.ecomain.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.app.common.util.StringUtil;
import com.oblatia.ecobase.adapter.HomeChannel.CommonListHelper;
import com.oblatia.ecobase.manager.LiveConfigManager;
import com.oblatia.ecobase.model.ChannelBrandItemBean;
import com.oblatia.ecobase.model.PromotionTag;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.view.HomeTagViewGroup;
import com.oblatia.ecobase.widget.recycle.BaseRecyclerAdapter;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.ui.adapter.ChannelViewHolder;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 类型专题，卡片样式
 */
public class CardChannelOneHolder extends ChannelViewHolder {

    public LoaderImageView picture;
    public LoaderImageView corner;
    public TextView title;
    public HomeTagViewGroup tagGroup;
    public TextView vipPrice;
    public TextView vipPriceStr;
    private RelativeLayout contentLayout;
    public TextView originalPrice;
    public TextView saleCount;
    private LinearLayout bottomRight;
    private LoaderImageView avatar;

    private View tagBg;
    private LoaderImageView liveIcon;
    private TextView watchCount;
    private LoaderImageView liveTitleTag;
    private RelativeLayout rightLayout;
    /**
     * Built once in initHelper and reused by every bindBrand call; it is null until initHelper has
     * run.
     */
    private CommonListHelper helper;

    /**
     * Turns a live status code into a title image URL from the "One" getters of LiveConfigManager:
     * "1", "2" and "3" pick the living, trailer and playback URLs. An empty or any other code
     * gives null, which setTitleWithImage then receives as the image.
     */
    private String getLiveStatusLabel(String status) {
        if (StringUtils.isEmpty(status)) {
            return null;
        }
        switch (status) {
            case "1":
                return LiveConfigManager.getInstance().getLivingTitlePictUrlOne();
            case "2":
                return LiveConfigManager.getInstance().getTrailerTitlePictUrlOne();
            case "3":
                return LiveConfigManager.getInstance().getPlaybackTitlePictUrlOne();
            default:
                return null;
        }
    }

    public CardChannelOneHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void initHelper(Context context) {
        super.initHelper(context);
        // The null check keeps the first helper when initHelper is called again on the same
        // holder.
        if (helper == null){
            helper = new CommonListHelper(getContext());
        }
    }

    @Override
    protected void initView(View v) {
        super.initView(v);

        rightLayout = (RelativeLayout) v.findViewById(R.id.rl_right);
        contentLayout = (RelativeLayout) v.findViewById(R.id.rl_item_card_content);
        picture = (LoaderImageView) v.findViewById(R.id.liv_pic);
        corner = (LoaderImageView) v.findViewById(R.id.liv_corner);
        title = (TextView) v.findViewById(R.id.tv_title);
        tagGroup = (HomeTagViewGroup) v.findViewById(R.id.tags_group);
        vipPriceStr = (TextView) v.findViewById(R.id.tv_vip_price_str);
        vipPrice = (TextView) v.findViewById(R.id.tv_vip_price);
        originalPrice = (TextView) v.findViewById(R.id.tv_original_price);
        saleCount = (TextView) v.findViewById(R.id.tv_sale_count);
        bottomRight = (LinearLayout) v.findViewById(R.id.ll_bottom_right);
        avatar = (LoaderImageView) v.findViewById(R.id.liv_avatar);

        tagBg = v.findViewById(R.id.v_tag_bg);
        liveIcon = (LoaderImageView) v.findViewById(R.id.liv_live_icon);
        watchCount = (TextView) v.findViewById(R.id.tv_watch_count);
        liveTitleTag = (LoaderImageView) v.findViewById(R.id.liv_title_tag);
    }

    @Override
    public void bindBrand(final ChannelBrandItemBean data) {
        super.bindBrand(data);
        // super.bindBrand has already run for a null item; only this card's own binding is
        // skipped.
        if (data == null) {
            return;
        }

        try {
            contentLayout.setBackgroundResource(R.drawable.bg_item_home_product_card);

            title.getPaint().setFakeBoldText(true);
            helper.setTitleWithImage(title, liveTitleTag, data.name, data.live_data == null ? null : getLiveStatusLabel(data.live_data.status));

            helper.loadCardImageIfPresent(picture, data.pict_url);

            // corner
            helper.loadCardImage(corner, data.one_style == null ? null : data.one_style.corner_pict_url);

            // A missing one_style or tag list becomes a new empty list. When the list exists, the
            // sub_name tag is appended to the bean's own list and stays there, so binding the same
            // item a second time finds it in shouldAddSubNameTag and adds nothing.
            List<PromotionTag> promotionTags = data.one_style == null ? null: data.one_style.promotion_tag_list;
            if (promotionTags == null) {
                promotionTags = new ArrayList<>();
            }
            if(!TextUtils.isEmpty(data.sub_name) && shouldAddSubNameTag(promotionTags, data.sub_name)){
                PromotionTag subNameTag = new PromotionTag();
                subNameTag.name = data.sub_name;
                // -1 marks a tag made from sub_name; shouldAddSubNameTag looks for this exact
                // type.
                subNameTag.type = -1;
                promotionTags.add(subNameTag);
            }
            // tag
            helper.addCardTags(tagGroup, promotionTags);

            // 价格
            helper.setBoldPrice(vipPriceStr, vipPrice, data.vip_price, data.one_style == null ? null : data.one_style.vip_price_str);

            helper.setStrikeText(originalPrice, data.original_price, data.original_price_str);

            saleCount.setText(EcoStringUtils.orEmptyString(data.purchase_str));

            // Items without live_data hide the badge background, icon and watch count, so these do
            // not stay visible on this holder after an earlier live item.
            if(data.live_data != null){
                tagBg.setBackgroundResource(R.drawable.live_channel_tag_bg);
                helper.bindLiveBadgeByConfig(true, tagBg, liveIcon, watchCount, data.live_data);
            }else {
                ViewUtil.setVisible(tagBg, false);
                ViewUtil.setVisible(liveIcon, false);
                ViewUtil.setVisible(watchCount, false);
            }

            // The avatar needs both live_data and a non-empty host_avatar_url. It loads as a 26dp
            // circle, cropped to fill, with a 1dp red_d border from the current skin.
            if(data.live_data != null && !StringUtils.isEmpty(data.live_data.host_avatar_url)){
                ViewUtil.setVisible(avatar, true);

                ImageLoadParams params = new ImageLoadParams();
                params.placeholder =
                        params.failHolder = com.oblatia.ecobase.R.color.black_f;
                params.scaleType = ImageView.ScaleType.CENTER_CROP;
                params.isCircle = true;
                params.borderWidth = DeviceUtils.dpToPx(QuavolixFramework.getContext(), 1);
                params.borderColor = SkinManager.getInstance().getColor(R.color.red_d);
                params.width = DeviceUtils.dpToPx(QuavolixFramework.getContext(), 26);
                params.height = DeviceUtils.dpToPx(QuavolixFramework.getContext(), 26);

                ImageLoader.getInstance().displayImage(QuavolixFramework.getContext(), avatar, data.live_data.host_avatar_url, params, null);
            }else {
                ViewUtil.setVisible(avatar, false);
            }

            // 价格与右下角区域重叠时隐藏右下角区域
            ViewUtil.setVisible(bottomRight, true);
            // After bottomRight is made visible again, the overlap test is posted so it runs after
            // layout, when getLeft and getRight hold final positions. Example: with bottomRight at
            // x=300 and originalPrice ending at 320, 320 > 300 hides it; it stays only if both
            // prices end at or before 300.
            bottomRight.post(new Runnable() {
                @Override
                public void run() {
                    int ll_left = bottomRight.getLeft();
                    int price_right = originalPrice.getRight();
                    int vip_price_right = vipPrice.getRight();
                    if(price_right > ll_left || vip_price_right > ll_left) {
                        ViewUtil.setVisible(bottomRight, false);
                    }
                }
            });

        } catch (Exception e) {
            LogUtils.logException("Exception", e);
        }
    }

    /**
     * Returns false when the list already holds a tag with this name and type -1, which keeps
     * repeated binds of one item from adding the sub_name tag twice. Names are compared with
     * StringUtil.equalsSafe.
     */
    private boolean shouldAddSubNameTag(List<PromotionTag> promotionTags, String subName) {
        for (PromotionTag temp : promotionTags) {
            if (StringUtil.equalsSafe(temp.name, subName) && temp.type == -1) {
                return false;
            }
        }
        return true;
    }

    /**
     * This card does no work on attach or detach.
     */
    @Override
    public void onItemAttached(BaseRecyclerAdapter adapter, int position) {
    }

    @Override
    public void onItemDetached(BaseRecyclerAdapter adapter, int position) {
    }

}
