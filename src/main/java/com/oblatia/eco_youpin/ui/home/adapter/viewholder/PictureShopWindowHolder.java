/*
 * Lays out a row of pictures that splits the screen width, one LoaderImageView per non-null sub
 * item, where each picture either opens a link or claims a coupon. bindItem rebuilds the row, and
 * adjustItemSize sets itemWidth and itemHeight from the screen width and the first item's image
 * URL. createItemImage and the coupon success reload then reuse those sizes. Taps go through
 * onItemClick: type 2 items take the login, network check and fetchOrderPrice path in
 * receiveCoupon and requestCoupon, which marks the item received and swaps in its received
 * picture; other types open their redirect URL.
 */
package com.oblatia.eco_youpin.ui.home.adapter.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.oblatia.app.common.model.LoginListener;
import com.oblatia.app.common.util.UrlUtil;
import com.oblatia.eco_youpin.R;
import com.oblatia.eco_youpin.model.MarketModel;
import com.oblatia.eco_youpin.ui.home.mvp.EcoYouPinHomeDataManager;
import com.oblatia.eco_youpin_base.base.BaseYpViewHolder;
import com.oblatia.eco_youpin_base.base.EcoYouPinBaseFragment;
import com.oblatia.eco_youpin_base.http.requesback.OrderPriceCallBack;
import com.oblatia.eco_youpin_base.interaction.YpUriHelper;
import com.oblatia.ecobase.manager.EcoUserManager;
import com.oblatia.ecobase.utils.EcoImageLoaderUtils;
import com.oblatia.ecobase.utils.EcoNetWorkStatusUtils;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.base.VelmefenActivity;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.HashMap;
import java.util.List;

/**
 * 橱窗holder
 */
public class PictureShopWindowHolder extends BaseYpViewHolder {

    private final LinearLayout contentLayout;
    /**
     * Created on the first coupon request and kept for later requests from this holder.
     */
    private EcoYouPinHomeDataManager dataManager;
    /**
     * Cell size shared by every picture in the row; set in adjustItemSize and read again when a
     * claimed coupon's picture is reloaded.
     */
    int itemWidth = 0;
    int itemHeight = 0;

    @Override
    protected void initView(View view) {

    }

    public PictureShopWindowHolder(View itemView) {
        super(itemView);
        contentLayout = itemView.findViewById(R.id.ll_pict_shop_window_content);
    }

    /**
     * Claims the coupon at once for a logged-in user; otherwise it starts login and claims only
     * from onSuccess, so a cancelled or failed login claims nothing.
     */
    private void receiveCoupon(MarketModel.SubItem subItem, LoaderImageView imageView) {
        if (EcoUserManager.getInstance().isLogin2()) {
            requestCoupon(subItem, imageView, subItem.coupon_recivied_pict_url);
        } else {
            EcoUserManager.getInstance()
                    .login(itemView.getContext(), false, new LoginListener() {
                        @Override
                        public void onSuccess(int mode, HashMap map) {
                            super.onSuccess(mode, map);
                            requestCoupon(subItem, imageView, subItem.coupon_recivied_pict_url);
                        }
                    });
        }
    }

    private LoaderImageView createItemImage(String imageUrl) {
        LoaderImageView imageView = new LoaderImageView(itemView.getContext());
        imageView.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, itemHeight));
        EcoImageLoaderUtils.loadImageFitXYDefault(itemView.getContext(), imageView, imageUrl, itemWidth, itemHeight);
        return imageView;
    }

    /**
     * Width is the full screen width divided by the list size, null entries included; 1080px with
     * 3 items gives 360px each.
     */
    private void adjustItemSize(List<MarketModel.SubItem> subItemModels) {
        itemWidth = DeviceUtils.getDisplayWidth(QuavolixFramework.getContext()) / subItemModels.size();
        MarketModel.SubItem subItem = subItemModels.get(0);
        if (subItem != null && !StringUtils.isEmpty(subItem.pict_url)) {
            int[] size = UrlUtil.parseImageSize(subItem.pict_url);
            if (size != null && size[0] > 0 && size[1] > 0) {
                // Height keeps the parsed aspect ratio at that width; an image sized 750x240 with
                // 360px cells gives 0.32 * 360 = 115px.
                itemHeight = (int) ((size[1] * 1.0f / size[0]) * itemWidth);
            } else {
                itemHeight = DeviceUtils.dpToPx(QuavolixFramework.getContext(), 84);
            }
        } else {
            // The 84dp height applies when there is no picture URL or when the URL's size cannot
            // be parsed.
            itemHeight = DeviceUtils.dpToPx(QuavolixFramework.getContext(), 84);
        }
        // The row's height is forced to one cell's height, so all pictures share the first item's
        // ratio.
        ViewGroup.LayoutParams lp = contentLayout.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        lp.height = itemHeight;
        contentLayout.setLayoutParams(lp);
    }

    /**
     * True only when the fragment's context is a VelmefenActivity whose local class name is
     * "SeeyouActivity"; that page opens links from the fragment rather than the app context.
     */
    private boolean isSeeyouPage(EcoYouPinBaseFragment baseFragment) {
        return baseFragment.getContext() instanceof VelmefenActivity && StringUtils.isEqual(((VelmefenActivity) baseFragment.getContext()).getLocalClassName(),
                "SeeyouActivity");
    }

    /**
     * Throttles taps per view to one per 1000 ms and always sends the click event with the child
     * id before choosing between link and coupon.
     */
    private void onItemClick(MarketModel marketModel, MarketModel.SubItem subItem, LoaderImageView imageView, View view) {
        if (ViewUtil.isTagThrottled(view, R.id.btn_click_tag, 1000)) {
            return;
        }
        if (getLinkRecordListener() != null) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("yp_page_module_id", marketModel.module_id);
            params.put("yp_page_material_id", marketModel.module_resource_id);
            params.put("yp_page_material_child_id", subItem.resource_child_id);
            getLinkRecordListener().sendYpClickEvent("yp_page_material", params);
        }
        // Only type 2 is a coupon; every other type is handled as a link, and an empty URL stops
        // after the click report.
        if (subItem.type != 2) {
            String url = subItem.redirect_url;
            if (StringUtils.isEmpty(url)) {
                return;
            }
            if (getLinkRecordListener() != null && getLinkRecordListener().getFragmentContext() != null && isSeeyouPage(getLinkRecordListener().getFragmentContext())) {
                YpUriHelper.openUriFromFragment(getLinkRecordListener().getFragmentContext(), url);
            } else {
                YpUriHelper.openUri(QuavolixFramework.getContext(), url);
            }
        } else {
            // An item already marked received shows a toast instead of requesting again.
            if (!subItem.coupon_recivied_status) {
                receiveCoupon(subItem, imageView);
            } else {
                ToastUtils.showToastDefault(itemView.getContext(), EcoStringUtils.getStringFromContext(R.string.string_hased_receiver_coupon));
            }
        }
    }

    /**
     * Without a network, only a toast is shown and no request is made.
     */
    private void requestCoupon(MarketModel.SubItem subItem, LoaderImageView imageView, String imageUrl) {
        if (!EcoNetWorkStatusUtils.checkNetworkWithoutView()) {
            ToastUtils.showToastDefault(itemView.getContext(), itemView.getContext().getString(R.string.not_network));
            return;
        }
        if (dataManager == null) {
            dataManager = new EcoYouPinHomeDataManager();
        }
        // Requests with 0 and the child id; errors show the server's message as a toast.
        dataManager.fetchOrderPrice(0, subItem.resource_child_id, new OrderPriceCallBack<String>() {
            @Override
            public void loadError(int i, String s, String s1) {
                ToastUtils.showToastDefault(QuavolixFramework.getContext(), s);
            }

            @Override
            public void loadSuccess(String s, String s1) {
                // Marks the shared sub item received, so the next bind picks
                // coupon_recivied_pict_url and the next tap shows the already-received toast.
                subItem.coupon_recivied_status = true;
                ToastUtils.showToastDefault(QuavolixFramework.getContext(), EcoStringUtils.getStringFromContext(R.string.string_receiver_success));
                // Reloads the tapped view at the shared cell size with the received picture passed
                // in by the caller.
                EcoImageLoaderUtils.loadImageFitXYDefault(itemView.getContext(), imageView, imageUrl, itemWidth, itemHeight);
            }

            @Override
            public Class<String> getDataClass() {
                return String.class;
            }
        });
    }

    private void reportExposure(View view, MarketModel marketModel) {
        if (getLinkRecordListener() != null) {
            int position = getAdapterPosition();
            String childBiKey = "yp_page_material_" + position;
            HashMap<String, Object> params = new HashMap<>();
            params.put("yp_page_module_id", marketModel.module_id);
            params.put("yp_page_material_id", marketModel.module_resource_id);
            params.put("event_backup", "yp_page_material");
            getLinkRecordListener().setQuavolixBiAgent(view, position, childBiKey, params);
        }
    }

    @Override
    public void bindItem(MutiItemModel model) {
        if (model instanceof MarketModel) {
            MarketModel marketModel = (MarketModel) model;
            // A bind with a null or empty list returns after clearing, before sizing, so the row
            // height stays as last set.
            List<MarketModel.SubItem> subList = marketModel.sub_list;
            // Image views are created fresh on every bind. None are reused. The previous ones are
            // removed first, so a null or empty list leaves the row empty.
            contentLayout.removeAllViews();
            if (subList == null || subList.size() == 0) {
                return;
            }
            adjustItemSize(subList);
            for (int i = 0; i < subList.size(); i++) {
                MarketModel.SubItem subItem = subList.get(i);
                if (subItem == null) {
                    continue;
                }
                String imageUrl = subItem.pict_url;
                if (subItem.coupon_recivied_status) {  //已领取的优惠券
                    imageUrl = subItem.coupon_recivied_pict_url;
                }
                LoaderImageView imageView = createItemImage(imageUrl);
                // Each listener captures its own sub item and image view, so a successful claim
                // updates that picture only.
                imageView.setOnClickListener(v -> onItemClick(marketModel, subItem, imageView, v));
                contentLayout.addView(imageView);
            }
            // Exposure is registered on the row container, keyed by the adapter position, after
            // all cells are added.
            reportExposure(contentLayout, marketModel);
        }
    }
}
