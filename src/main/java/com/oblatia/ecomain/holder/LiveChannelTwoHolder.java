/*
 * Binds a live-streaming product card in the same way as LiveChannelOneHolder, but it reads
 * two_style instead of one_style and uses the helper's double-image, price-span and symbol-only
 * original-price methods. It has no subtitle, coupon, limit tag or host avatar. initContext
 * creates the helper that bindBrand needs, and bindData and bindItem are empty.
 */
package com.oblatia.ecomain.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.oblatia.ecobase.adapter.HomeChannel.CommonListHelper;
import com.oblatia.ecobase.manager.LiveConfigManager;
import com.oblatia.ecobase.model.ChannelBrandItemBean;
import com.oblatia.ecobase.view.HomeTagViewGroup;
import com.oblatia.ecobase.widget.recycle.BaseRecyclerAdapter;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.ui.adapter.ChannelViewHolder;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

public class LiveChannelTwoHolder extends ChannelViewHolder {
    public LoaderImageView pictureImage;
    public LoaderImageView cornerImage;

    public TextView titleText;
    public HomeTagViewGroup tagsGroup;

    public TextView vipPriceText;

    public TextView originalPriceText;

    public TextView saleCountText;

    private View tagBackground;

    private LoaderImageView liveIcon;
    private TextView watchCountText;

    private LoaderImageView titleTagImage;

    /**
     * Created once in initContext and required by bindBrand.
     */
    private CommonListHelper listHelper;

    public LiveChannelTwoHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void initContext(Context context) {
        super.initContext(context);

        if (listHelper == null) {
            listHelper = new CommonListHelper(getContext());
        }
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);

        pictureImage = rootView.findViewById(R.id.liv_pic);
        cornerImage = rootView.findViewById(R.id.liv_corner);

        titleText = rootView.findViewById(R.id.tv_title);

        tagsGroup = rootView.findViewById(R.id.tags_group);

        vipPriceText = rootView.findViewById(R.id.tv_vip_price);

        originalPriceText = rootView.findViewById(R.id.tv_original_price);

        saleCountText = rootView.findViewById(R.id.tv_sale_count);

        tagBackground = rootView.findViewById(R.id.v_tag_bg);

        liveIcon = rootView.findViewById(R.id.liv_live_icon);
        watchCountText = rootView.findViewById(R.id.tv_watch_count);

        titleTagImage = rootView.findViewById(R.id.liv_title_tag);
    }

    @Override
    public void bindBrand(ChannelBrandItemBean brand) {
        super.bindBrand(brand);

        // Any exception is logged and skips the remaining steps, leaving those views as the
        // previous bind set them.
        try {
            // The title image comes from the Two variant of the live config URLs, through
            // liveStatusText.
            listHelper.setTitleWithImage(titleText, titleTagImage, brand.name,
                    brand.live_data == null ? null : liveStatusText(brand.live_data.status));

            listHelper.loadDoubleImage(pictureImage, brand.pict_url);

            listHelper.loadDoubleImage(cornerImage,
                    brand.two_style == null ? null : brand.two_style.corner_pict_url);

            // Unlike the One holder, the tag list goes straight to setHomeTags even when it is
            // null or empty, and no visibility is changed here.
            listHelper.setHomeTags(tagsGroup, brand.two_style == null ?
                    null : brand.two_style.promotion_tag_list);

            listHelper.setPriceSpans(vipPriceText, brand.vip_price,
                    brand.two_style == null ? null : brand.two_style.vip_price_str);

            // Only the numeric original price is passed; there is no separate string form here.
            listHelper.setStrikePriceSymbol(originalPriceText, brand.original_price);

            // The original price view is passed alongside the sale count text to
            // setTextHideOverlapView.
            listHelper.setTextHideOverlapView(saleCountText, originalPriceText, brand.purchase_str);


            // This holder passes false here, where LiveChannelOneHolder passes true.
            listHelper.bindLiveBadgeByConfig(false, tagBackground, liveIcon, watchCountText, brand.live_data);

        } catch (Exception e) {
            LogUtils.logException("Exception", e);
        }
    }

    /**
     * Left empty because binding happens only through bindBrand.
     */
    @Override
    public void bindData(BaseRecyclerAdapter adapter, int position) {
    }

    @Override
    public void bindItem(BaseRecyclerAdapter adapter, int position) {
    }

    /**
     * Maps status "1", "2" and "3" to the living, trailer and playback title-picture URLs of the
     * Two variant. Null, empty or any other status returns null.
     */
    private String liveStatusText(String status) {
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

}
