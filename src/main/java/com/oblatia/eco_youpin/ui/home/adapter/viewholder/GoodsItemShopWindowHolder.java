/*
 * Binds a shop-window card of the home feed as a banner of market images. bindItem turns the
 * item's market list into banner beans, sizes the banner from the first image, and turns on
 * autoplay and infinite scroll only for more than one entry. A click reports the material ids,
 * then either opens the entry's link or claims a coupon, logging in first when needed. On a
 * successful claim the bean is marked and the banner is redrawn. Each bean's exposure is reported
 * the first time a page scroll reaches it.
 */
package com.oblatia.eco_youpin.ui.home.adapter.viewholder;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.oblatia.app.common.model.LoginListener;
import com.oblatia.app.common.util.UrlUtil;
import com.oblatia.eco_youpin.R;
import com.oblatia.eco_youpin.model.HomeItemsModel;
import com.oblatia.eco_youpin.ui.home.mvp.EcoYouPinHomeDataManager;
import com.oblatia.eco_youpin_base.base.BaseYpViewHolder;
import com.oblatia.eco_youpin_base.http.requesback.OrderPriceCallBack;
import com.oblatia.eco_youpin_base.widget.multibanner.EcoHomeBannerBean;
import com.oblatia.eco_youpin_base.widget.multibanner.EcoHomeBannerLoader;
import com.oblatia.ecomain.view.multibanner.MultiBanner;
import com.oblatia.ecobase.manager.EcoUserManager;
import com.oblatia.ecobase.utils.EcoNetWorkStatusUtils;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GoodsItemShopWindowHolder extends BaseYpViewHolder {

    /**
     * Shared by the click, scroll and coupon callbacks, which read it by page index. It must keep
     * the same order as the pages passed to banner.update.
     */
    private final List<EcoHomeBannerBean> bannerBeans;
    private final MultiBanner banner;
    private int bannerWidth;
    private int bannerHeight;
    public static final int DELAY_TIME = 2000;
    private EcoYouPinHomeDataManager dataManager;

    public GoodsItemShopWindowHolder(View convertView) {
        super(convertView);


        // Half the display width after 16dp side margins, fixed for the holder's lifetime. Only
        // the height changes from item to item.
        bannerWidth = (DeviceUtils.getDisplayWidth(convertView.getContext()) - DeviceUtils.dpToPx(convertView.getContext(), 16 * 2)) / 2;

        banner = convertView.findViewById(R.id.banner_shop_window);

        bannerBeans = new ArrayList<>();

        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int i) {
                // Indexes outside the current bean list are ignored.
                if (i >= 0 && i < bannerBeans.size()) {
                    EcoHomeBannerBean bannerBean = bannerBeans.get(i);
                    if (bannerBean != null) {
                        if (getLinkRecordListener() != null) {
                            final HashMap<String, Object> hashMap = new HashMap<>();
                            // startTime, endTime and updateTime hold module_id, module_resource_id
                            // and resource_child_id, as set in bindItem, and are reported under
                            // these keys.
                            hashMap.put("yp_page_module_id", bannerBean.startTime);
                            hashMap.put("yp_page_material_id", bannerBean.endTime);
                            hashMap.put("yp_page_material_child_id", bannerBean.updateTime);
                            getLinkRecordListener().sendYpClickEvent("yp_page_material", hashMap);
                        }
                        // Type 1 entries open their link. Any other type is claimed as a coupon
                        // only while hasGif, copied from coupon_recivied_status, is false;
                        // otherwise a toast is shown.
                        if (bannerBean.type == 1) {
                            if (getLinkRecordListener() != null) {
                                getLinkRecordListener().parserUri(bannerBean.jumpUrl, null);
                            }
                        } else {
                            if (!bannerBean.hasGif) {
                                claimCoupon(bannerBean, i);
                            } else {
                                ToastUtils.showToastDefault(itemView.getContext(), EcoStringUtils.getStringFromContext(R.string.string_hased_receiver_coupon));
                            }
                        }
                    }
                }


            }
        });

        banner.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                super.onPageScrolled(i, v, i1);
                // The enabled flag suppresses repeat reports for a bean. bindItem builds new
                // beans, so this record lasts only until the next bind.
                if (i >= 0 && i < bannerBeans.size()) {
                    EcoHomeBannerBean bannerBean = bannerBeans.get(i);
                    View view = banner.getBannerViews().get(i);
                    if (!bannerBean.enabled) {
                        reportBannerExposure(view, bannerBean, i);
                        bannerBean.enabled = true;
                    }
                }
            }
        });
    }

    private void claimCoupon(final EcoHomeBannerBean bannerBean, int i) {
        banner.toRealPosition(i);

        // A logged-in user claims at once; otherwise the claim runs from the login listener's
        // success callback.
        if (EcoUserManager.getInstance().isLogin2()) {
            // The coupon id sent is updateTime, which holds resource_child_id.
            requestCoupon(bannerBean.updateTime, bannerBean, bannerBean.gifUrl);
        } else {
            EcoUserManager.getInstance().login(itemView.getContext(), false, new LoginListener() {
                @Override
                public void onSuccess(int type, HashMap params) {
                    super.onSuccess(type, params);
                    requestCoupon(bannerBean.updateTime, bannerBean, bannerBean.gifUrl);
                }
            });
        }
    }

    @Override
    protected void initView(View convertView) {
    }

    @Override
    public void bindItem(MutiItemModel itemModel) {
        if (itemModel instanceof HomeItemsModel.ItemModel) {
            HomeItemsModel.ItemModel model = (HomeItemsModel.ItemModel) itemModel;
            final List<HomeItemsModel.ItemModel.ItemMarketModel> marketModelList = model.market_list;

            // Runs before the empty-list check, so a null or empty list still sets the banner to
            // the default height while the earlier beans stay in place.
            updateBannerSize(marketModelList);

            if (marketModelList != null && marketModelList.size() > 0) {
                // One entry gives a static banner with style 0 and no infinite scroll. Two or more
                // entries autoplay with DELAY_TIME, style 1 and infinite scroll.
                if (marketModelList.size() != 1) {
                    banner.setDelayTime(DELAY_TIME).setBannerStyle(1).setInfiniteScroll(true).setLoader(new EcoHomeBannerLoader());
                } else {
                    banner.setInfiniteScroll(false).setBannerStyle(0).setLoader(new EcoHomeBannerLoader());
                }

                // The beans are new objects on each bind, so the coupon and exposure flags start
                // over.
                bannerBeans.clear();

                for (HomeItemsModel.ItemModel.ItemMarketModel marketModel : marketModelList) {
                    EcoHomeBannerBean bannerBean = new EcoHomeBannerBean();
                    bannerBean.type = marketModel.type;

                    bannerBean.startTime = marketModel.module_id;
                    bannerBean.endTime = marketModel.module_resource_id;
                    bannerBean.updateTime = marketModel.resource_child_id;

                    bannerBean.imageUrl = marketModel.pict_url;

                    bannerBean.hasGif = marketModel.coupon_recivied_status;
                    bannerBean.gifUrl = marketModel.coupon_recivied_pict_url;
                    bannerBean.jumpUrl = marketModel.redirect_url;
                    bannerBean.createTime = marketModel.id;

                    bannerBeans.add(bannerBean);
                }

                banner.update(bannerBeans);
            }
        }
    }

    /**
     * 更新宽高
     */
    private void updateBannerSize(List<HomeItemsModel.ItemModel.ItemMarketModel> marketModelList) {
        // Example: a first image of 300 by 600 with bannerWidth 492 gives 600 / 300 * 492 = 984
        // px. If the list, first entry, URL or parsed size is missing or unusable, the height
        // falls back to 276dp, which is 828 px at density 3.
        if (marketModelList != null && marketModelList.size() > 0) {
            HomeItemsModel.ItemModel.ItemMarketModel marketModel = marketModelList.get(0);
            if (marketModel != null && !StringUtils.isEmpty(marketModel.pict_url)) {
                int[] imageSize = UrlUtil.parseImageSize(marketModel.pict_url);

                if (imageSize != null && imageSize[0] > 0 && imageSize[1] > 0) {
                    bannerHeight = (int) ((1.0f * imageSize[1] / imageSize[0]) * bannerWidth);
                } else {
                    bannerHeight = DeviceUtils.dpToPx(QuavolixFramework.getContext(), 276);
                }
            } else {
                bannerHeight = DeviceUtils.dpToPx(QuavolixFramework.getContext(), 276);
            }
        } else {
            bannerHeight = DeviceUtils.dpToPx(QuavolixFramework.getContext(), 276);
        }


        ViewGroup.LayoutParams params = banner.getLayoutParams();
        params.height = bannerHeight;
        params.width = bannerWidth;
        banner.setLayoutParams(params);
    }

    private void requestCoupon(long couponId, final EcoHomeBannerBean bannerBean, String url) {
        // Without a network the user is told and no request is made.
        if (!EcoNetWorkStatusUtils.checkNetworkWithoutView()) {
            ToastUtils.showToastDefault(itemView.getContext(), itemView.getContext().getString(R.string.not_network));
            return;
        }

        // Created on the first claim and reused for later claims by this holder.
        if (dataManager == null) {
            dataManager = new EcoYouPinHomeDataManager();
        }

        dataManager.fetchOrderPrice(0L, couponId, new OrderPriceCallBack<String>() {
            @Override
            public void loadError(int statusCode, String message, String content) {
                // A failure only shows the message passed to loadError; the bean stays unclaimed.
                ToastUtils.showToastDefault(itemView.getContext(), message);
            }

            @Override
            public void loadSuccess(String data, String extraData) {
                // Once marked, the next click on this bean shows a toast instead of claiming
                // again.
                bannerBean.hasGif = true;
                ToastUtils.showToastDefault(itemView.getContext(), EcoStringUtils.getStringFromContext(R.string.string_receiver_success));
                // 刷新Banner
                banner.update(bannerBeans);
            }

            @Override
            public Class<String> getDataClass() {
                return String.class;
            }
        });
    }


    /**
     * 上报Banner曝光BI
     */
    private void reportBannerExposure(View view, final EcoHomeBannerBean bannerBean, int position) {

        if (getLinkRecordListener() != null) {
            // The key combines the prefix with the page index, so keys are per position rather
            // than per bean.
            String key = "yp_page_material" + position;

            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("yp_page_module_id", bannerBean.startTime);
            hashMap.put("yp_page_material_id", bannerBean.endTime);
            hashMap.put("event_backup", "yp_page_material");

            getLinkRecordListener().setQuavolixBiAgent(view, position, key, hashMap);
        }
    }
}
