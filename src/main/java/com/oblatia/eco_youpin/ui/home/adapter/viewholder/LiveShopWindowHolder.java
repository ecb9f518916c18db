/*
 * Binds a live-stream card: a square cover picture, a description, and either a preview block with
 * the start time or a playing badge, depending on the live status. bindItem reads the live
 * sub-model of a HomeItemsModel.ItemModel, loads the images and wires a click that reports a
 * "live" event before opening the redirect URL. It registers exposure reporting once per model by
 * setting the model's showBiData flag.
 */
package com.oblatia.eco_youpin.ui.home.adapter.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblatia.eco_youpin.R;
import com.oblatia.eco_youpin.model.HomeItemsModel;
import com.oblatia.eco_youpin_base.base.BaseYpViewHolder;
import com.oblatia.ecobase.utils.EcoImageLoaderUtils;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;

import java.util.HashMap;

/**
 * 动销店开播直播栏holder
 */
public class LiveShopWindowHolder extends BaseYpViewHolder {

    private final LoaderImageView pictView;
    private final LinearLayout yugaoLayout;
    private final TextView yugaoTimeView;
    private final LoaderImageView playingView;
    private final TextView desView;
    /**
     * Half of the screen width minus 32dp; on a 1080px screen at density 3 that is (1080 - 96) / 2
     * = 492px, and the cover is kept square.
     */
    private int pictWidth = (DeviceUtils.getDisplayWidth(itemView.getContext()) - DeviceUtils.dpToPx(itemView.getContext(), 32)) / 2;
    private int pictHeight = pictWidth;
    /**
     * Fixed 58dp by 18dp size used when loading the playing badge drawable.
     */
    private int playingWidth = DeviceUtils.dpToPx(itemView.getContext(), 58);
    private int playingHeight = DeviceUtils.dpToPx(itemView.getContext(), 18);

    public LiveShopWindowHolder(View itemView) {
        super(itemView);
        pictView = itemView.findViewById(R.id.liv_live_pict);
        yugaoLayout = itemView.findViewById(R.id.ll_yugao);
        yugaoTimeView = itemView.findViewById(R.id.tv_live_yugao_time);
        playingView = itemView.findViewById(R.id.liv_live_playing);
        desView = itemView.findViewById(R.id.tv_live_des);
    }


    @Override
    protected void initView(View view) {

    }

    /**
     * Builds load options for the badge: transparent default and failure holders, a transparent
     * background holder, center crop, the given size and animation on.
     */
    private ImageLoadParams createLoadParams(int width, int height) {
        ImageLoadParams params = new ImageLoadParams();
        params.defaultHolder = params.failHolder = com.oblatia.ecobase.R.color.transparent;
        params.backgroundHolder = com.oblatia.ecobase.R.color.bg_transparent;
        params.scaleType = ImageView.ScaleType.CENTER_CROP;
        params.width = width;
        params.height = height;
        params.anim = true;
        return params;
    }

    private void loadPict(String pict) {
        // Reset to the width on each load, so the cover stays square whatever the previous bind
        // left.
        pictHeight = pictWidth;
        ViewGroup.LayoutParams lp = pictView.getLayoutParams();
        if (lp == null) {
            lp = new LinearLayout.LayoutParams(pictWidth, pictHeight);
        } else {
            lp.width = pictWidth;
            lp.height = pictHeight;
        }
        pictView.setLayoutParams(lp);
        EcoImageLoaderUtils.loadImageWithDimensionsAndHolder(itemView.getContext(), pictView, pict, pictWidth,
                pictHeight, new int[]{8, 8, 0, 0}, R.color.black_i);
    }

    /**
     * Registers exposure reporting on the card under the key "live", passing avaliableType as the
     * position argument; the live model itself is not read.
     */
    private void reportLiveBi(View view, HomeItemsModel.ItemModel.LiveMarketModel liveMarketModel, int avaliableType) {
        if (getLinkRecordListener() != null) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("event_backup", "live");
            getLinkRecordListener().setQuavolixBiAgent(view, avaliableType, "live", params);
        }
    }


    @Override
    public void bindItem(MutiItemModel model) {
        if (model instanceof HomeItemsModel.ItemModel) {
            HomeItemsModel.ItemModel itemModel = (HomeItemsModel.ItemModel) model;
            HomeItemsModel.ItemModel.LiveMarketModel liveMarket = itemModel.live;
            // A model without a live section is skipped entirely, so the views keep whatever the
            // previous bind set.
            if (liveMarket == null) {
                return;
            }
            desView.setText(liveMarket.title);
            loadPict(liveMarket.pict_url);
            // status 1: preview, status 2: living
            ViewUtil.setVisible(yugaoLayout, liveMarket.status == 1);
            ViewUtil.setVisible(playingView, liveMarket.status == 2);
            if (liveMarket.status == 1) {
                yugaoTimeView.setText(EcoStringUtils.orEmptyString(liveMarket.start_at));
            } else if (liveMarket.status == 2) {
                // The playing badge is loaded only for status 2, at the fixed badge size.
                ImageLoader.getInstance().displayResource(QuavolixFramework.getContext(), playingView, R.drawable.youpin_playing, createLoadParams(playingWidth, playingHeight), null);
            }
            // The listener captures this bind's live model, so a tap opens that model's
            // redirect_url even if it is empty.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getLinkRecordListener() != null) {
                        getLinkRecordListener().sendYpClickEvent("live", null);
                    }
                    if (getLinkRecordListener() != null) {
                        getLinkRecordListener().parserUri(liveMarket.redirect_url, null);
                    }
                }
            });
            // The flag lives on the model, so scrolling the same item back into view does not
            // register exposure again; the position passed is the adapter position plus one.
            if (!itemModel.showBiData) {
                reportLiveBi(itemView, liveMarket, getAdapterPosition() + 1);
                itemModel.showBiData = true;
            }
        }
    }
}
