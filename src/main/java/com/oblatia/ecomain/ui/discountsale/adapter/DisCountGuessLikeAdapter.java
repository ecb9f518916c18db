/*
 * Binds each recommended-goods card and reports it for tracking. Each bind loads the picture, sets
 * the title, VIP price and promotion tags, sends an exposure event and installs a click listener.
 * On click, the listener sends a click event and then opens the item's redirect URL. Both events
 * are assembled by trackItemEvent, which fills the event map through putBiParams. It then hands
 * the map to EcoGaManager as a fragment exposure (type 1) or as a click (any other type). The
 * fragment given to the constructor is the one later passed to exposure tracking.
 */
package com.oblatia.ecomain.ui.discountsale.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.ecobase.adapter.EcoBaseQuickAdapter;
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.statistics.ga.EcoGaManager;
import com.oblatia.ecobase.ui.EcoBaseFragment;
import com.oblatia.ecobase.utils.EcoImageLoaderUtils;
import com.oblatia.ecobase.view.HomeTagViewGroup;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.model.DiscountGuessLikeModel;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;

import java.util.HashMap;
import java.util.Map;

public class DisCountGuessLikeAdapter extends EcoBaseQuickAdapter<DiscountGuessLikeModel.ItemListModel, BaseViewHolder> {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * The fragment is stored through setFragment so that trackItemEvent can pass it to
     * trackFragmentExposure with getFragment().
     */
    public DisCountGuessLikeAdapter(EcoBaseFragment ecoBaseFragment) {
        super(R.layout.item_discount_guess_goods);
        setFragment(ecoBaseFragment);
    }

    @Override
    public void convert(final BaseViewHolder baseViewHolder, final DiscountGuessLikeModel.ItemListModel baseInfoModel) {
        // When PatchProxy reports the call as supported, a patched implementation has already
        // handled it and this body is skipped; the same guard recurs in every method below.
        if (PatchProxy.proxy(new Object[]{baseViewHolder, baseInfoModel}, this, changeQuickRedirect, false, 8677, new Class[]{BaseViewHolder.class, DiscountGuessLikeModel.ItemListModel.class}, Void.TYPE).isSupported) {
            return;
        }
        final LoaderImageView guessImg = baseViewHolder.getView(R.id.img_gusee_main);
        HomeTagViewGroup homeTagViewGroup = baseViewHolder.getView(R.id.ll_tags_container);

        // The 98 dp width and height are converted to pixels for the current screen density before
        // loading.
        EcoImageLoaderUtils.loadImageWithCorners(getContext(), guessImg, baseInfoModel.pict_url, DeviceUtils.dip2px(getContext(), 98.0f), DeviceUtils.dip2px(getContext(), 98.0f), new int[]{8, 8, 0, 0});

        baseViewHolder.setText(R.id.tv_guess_title, baseInfoModel.name);
        baseViewHolder.setText(R.id.tv_vip_price, baseInfoModel.vip_price);
        homeTagViewGroup.dynamicAddTagArrays(baseInfoModel.promotion_tag);
        // A new listener is set on every bind, so a recycled view always clicks through to the
        // model it currently shows.
        baseViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 8680, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                // The position is read when the click happens, not when the view was bound, so it
                // reflects the item's current layout position.
                trackItemEvent(2, baseViewHolder.getLayoutPosition(), baseInfoModel, baseViewHolder.itemView);
                EcoUriHelper.handleUri(getContext(), baseInfoModel.redirect_url);
            }
        });
        // This runs on every bind, including when a recycled view is bound again, so the same item
        // can be reported more than once.
        trackItemEvent(1, baseViewHolder.getLayoutPosition(), baseInfoModel, baseViewHolder.itemView);
    }

    /**
     * An i of 1 sends an exposure; any other value sends a click. For position 3, the exposure key
     * is "ga_discount_guess_goods_3".
     */
    private void trackItemEvent(int i, int position, DiscountGuessLikeModel.ItemListModel itemListModel, View view) {
        if (PatchProxy.proxy(new Object[]{new Integer(i), new Integer(position), itemListModel, view}, this, changeQuickRedirect, false, 8678, new Class[]{Integer.TYPE, Integer.TYPE, DiscountGuessLikeModel.ItemListModel.class, View.class}, Void.TYPE).isSupported) {
            return;
        }
        HashMap<String, Object> eventData = new HashMap<>();
        eventData.put("yzj_homepage_module", 2);
        // The parameters are filled after the module key, so a bi_data entry named
        // yzj_homepage_module would replace the value put just above.
        putBiParams(i, eventData, itemListModel, position);
        if (i == 1) {
            final String event = "ga_" + "discount_guess_goods_" + position;
            EcoGaManager.getInstance().trackFragmentExposure(getFragment(), view, position, event, eventData);
        } else {
            EcoGaManager.getInstance().trackClick("recommend", eventData, itemListModel.redirect_url);
        }

    }

    /**
     * The order of steps matters. bi_data is merged into the map first, so the fixed keys written
     * afterwards (action, event, goods_title, index) override any same-named entries from it.
     * bi_item_data is nested under goods_info rather than merged. Either map is skipped when null.
     */
    private void putBiParams(int eventType, HashMap<String, Object> eventData, DiscountGuessLikeModel.ItemListModel itemListModel, int position) {
        if (PatchProxy.proxy(new Object[]{new Integer(eventType), eventData, itemListModel, new Integer(position)}, this, changeQuickRedirect, false, 8679, new Class[]{Integer.TYPE, HashMap.class, DiscountGuessLikeModel.ItemListModel.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        Map<String, Object> bi_data = itemListModel.bi_data;
        if (bi_data != null) {
            eventData.putAll(bi_data);
        }
        Map<String, Object> bi_item_data = itemListModel.bi_item_data;
        if (bi_item_data != null) {
            eventData.put("goods_info", bi_item_data);
        }
        eventData.put("action", eventType);
        eventData.put("event", "recommend");
        eventData.put("goods_title", itemListModel.name);
        // The index is one-based: position 0 is reported as index 1.
        eventData.put("index", position + 1);
    }
}
