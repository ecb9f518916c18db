/*
 * Fills the rank-list block at the top of a goods detail screen from a ShopDetailRankListModel.
 * The constructor looks up every child view once under rootView, so bindData can later be called
 * again on the same views. Each bindData call either hides the whole block when there are no
 * items, or rebuilds the item row with addRankItems and then sets the title texts, title color and
 * the two title icons. Each item, and the block as a whole, opens the model's redirect_url on tap.
 * Items report an exposure event when built and a click event when tapped, both through
 * trackItemClick.
 */
package com.oblatia.ecomain.ui.detail.helper;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.statistics.ga.EcoGaManager;
import com.oblatia.ecobase.ui.EcoBaseFragment;
import com.oblatia.ecobase.utils.ColorUtils;
import com.oblatia.ecobase.utils.EcoImageLoaderUtils;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.model.ShopDetailRankListModel;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品详情顶部 排行榜数据逻辑处理
 */
public class EcoGoodsHeadRankListManager {
    /**
     * Used to get the Activity for inflating item rows and the Resources for the default title
     * color.
     */
    private EcoBaseFragment fragment;
    private View rootView;
    private LinearLayout rankListLayout;
    private ConstraintLayout rankRootLayout;
    private TextView prefixTitleView;
    private TextView titleView;
    private TextView titleNumView;
    private TextView subTitleView;
    private LoaderImageView rightTitleImage;
    private LoaderImageView leftTitleImage;

    public EcoGoodsHeadRankListManager(EcoBaseFragment fragment, View rootView) {
        this.fragment = fragment;
        this.rootView = rootView;

        // bindViews has to run here because bindData writes to the view fields directly, and those
        // fields are null until this call.
        bindViews();
    }

    /**
     * Builds one item view per entry, in list order, into rankListLayout. A null entry ends the
     * loop with return, so later entries are not shown while the ones already added stay. Every
     * item opens the same listJump link, not a link of its own.
     */
    private void addRankItems(List<ShopDetailRankListModel.ItemRankShop> itemList, final String listJump) {
        // Clearing first stops repeated bindData calls from stacking a second set of items onto
        // the old ones.
        rankListLayout.removeAllViews();
        for (int i = 0; i < itemList.size(); i++) {
            final ShopDetailRankListModel.ItemRankShop bean = itemList.get(i);
            if (bean == null) {
                return;
            }
            // Copied into a final local so the click listener can capture it. Tracking sends index
            // + 1, so the first item is reported as 1.
            final int index = i;
            View itemView = ViewUtil.chooseInflater(fragment.getActivity()).inflate(R.layout.item_goods_detail_rank, null);
            LoaderImageView picImg = itemView.findViewById(R.id.img_goods_main);
            LoaderImageView tagImg = itemView.findViewById(R.id.img_goods_cover);
            TextView titleView = itemView.findViewById(R.id.tv_rank_goods_title);
            TextView tagTitleView = itemView.findViewById(R.id.tv_rank_goods_tag);
            ConstraintLayout rootLayout = itemView.findViewById(R.id.cons_root);

            titleView.setText(bean.name);

            if (StringUtils.isNotEmpty(bean.desc)) {
                ViewUtil.setVisible(tagTitleView, true);
                tagTitleView.setText(bean.desc);
            } else {
                ViewUtil.setVisible(tagTitleView, false);
            }

            // Sizes four square images to fit across the screen after taking off 36dp. For
            // example, on a 1080px screen where 36dp is 108px, each image is (1080 - 108) / 4 =
            // 243px.
            int itemWidth = (DeviceUtils.getScreenWidth(QuavolixFramework.getContext()) - DeviceUtils.dip2px(QuavolixFramework.getContext(), 36)) / 4;
            //商品图片大小调整，使用宽高一致
            ConstraintLayout.LayoutParams imgTitleParams = (ConstraintLayout.LayoutParams) picImg.getLayoutParams();
            imgTitleParams.width = itemWidth;
            imgTitleParams.height = itemWidth;
            picImg.setLayoutParams(imgTitleParams);

            // Loaded at the same square size with a corner radius of 8.
            EcoImageLoaderUtils.loadRoundedImage(QuavolixFramework.getContext(), picImg, bean.pict_url, EcoImageLoaderUtils.getImageType(bean.pict_url), itemWidth, itemWidth, 8);
            if (StringUtils.isNotEmpty(bean.corner_pict_url)) {
                ViewUtil.setVisibleOrInvisible(tagImg, true);
                EcoImageLoaderUtils.loadImageWithScaleType(QuavolixFramework.getContext(), tagImg, bean.corner_pict_url, ImageView.ScaleType.FIT_XY, DeviceUtils.dip2px(QuavolixFramework.getContext(), 22), DeviceUtils.dip2px(QuavolixFramework.getContext(), 24));
            } else {
                ViewUtil.setVisibleOrInvisible(tagImg, false);
            }

            // Only items after the first get the 4dp left margin, so the gaps fall between items
            // and not before the first one. The cast requires the item root to sit in a
            // FrameLayout.
            if (i != 0) {
                FrameLayout.LayoutParams itemLayoutParams = (FrameLayout.LayoutParams) rootLayout.getLayoutParams();
                itemLayoutParams.leftMargin = DeviceUtils.dip2px(QuavolixFramework.getContext(), 4);
                rootLayout.setLayoutParams(itemLayoutParams);
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtils.i("addShopView", "index->" + index + "--" + bean.name);
                    trackItemClick(2, bean, index + 1, listJump);
                    EcoUriHelper.openUri(QuavolixFramework.getContext(), listJump);
                }
            });

            // Exposure is sent while the item is built. Every bindData call therefore reports all
            // items again.
            trackItemClick(1, bean, index + 1, listJump);
            rankListLayout.addView(itemView);
        }

    }

    /**
     * An action of 1 sends an exposure event, and any other value sends a click event with
     * listJump attached. bi_data is copied in first, so the goods_title and index keys written
     * after it replace any keys of the same name.
     */
    private void trackItemClick(int action, ShopDetailRankListModel.ItemRankShop bean, int index, String listJump) {
        Map<String, Object> params = new HashMap<>();
        if (bean.bi_data != null) {
            params.putAll(bean.bi_data);
        }
        if (bean.bi_item_data != null) {
            params.put("goods_info", bean.bi_item_data);
        }
        params.put("goods_title", bean.name);
        params.put("index", index);

        if (action == 1) {
            EcoGaManager.getInstance().sendExposureEvent("list_goods", params);
        } else {
            EcoGaManager.getInstance().sendEventWithPending("list_goods", params, listJump);
        }
    }

    private void bindViews() {
        rankListLayout = rootView.findViewById(R.id.ll_rank_list);
        rankRootLayout = rootView.findViewById(R.id.cons_rank_root);
        prefixTitleView = rootView.findViewById(R.id.tv_rank_title_start);
        titleView = rootView.findViewById(R.id.tv_rank_title);
        titleNumView = rootView.findViewById(R.id.tv_rank_title_num);
        subTitleView = rootView.findViewById(R.id.tv_sub_title);
        rightTitleImage = (LoaderImageView) rootView.findViewById(R.id.img_head_right);
        leftTitleImage = (LoaderImageView) rootView.findViewById(R.id.img_head_left);
    }

    public void bindData(final ShopDetailRankListModel data, final String goodsId) {
        // A null model, a null list or an empty list hides the block and returns without clearing
        // rankListLayout.
        if (data == null || data.item_list == null || data.item_list.size() <= 0) {
            ViewUtil.setVisible(rankRootLayout, false);
            return;
        }

        ViewUtil.setVisible(rankRootLayout, true);
        addRankItems(data.item_list, data.redirect_url);

        prefixTitleView.setText(data.prefix);
        titleView.setText(data.title);
        titleNumView.setText(data.suffix);

        if (StringUtils.isNotEmpty(data.sub_title)) {
            ViewUtil.setVisible(subTitleView, true);
            subTitleView.setText(data.sub_title);
        } else {
            ViewUtil.setVisible(subTitleView, false);
        }
        // Used as the fallback color passed to parseColor along with title_color.
        int defaultTitleColor = fragment.getResources().getColor(R.color.eco_goods_rank_name);
        titleView.setTextColor(ColorUtils.parseColor(data.title_color, defaultTitleColor));
        EcoImageLoaderUtils.loadImageWithScaleType(QuavolixFramework.getContext(), leftTitleImage, data.title_prefix_pict_url, ImageView.ScaleType.FIT_XY, DeviceUtils.dip2px(QuavolixFramework.getContext(), 16), DeviceUtils.dip2px(QuavolixFramework.getContext(), 16));
        EcoImageLoaderUtils.loadImageWithScaleType(QuavolixFramework.getContext(), rightTitleImage, data.title_suffix_pict_url, ImageView.ScaleType.FIT_XY, DeviceUtils.dip2px(QuavolixFramework.getContext(), 16), DeviceUtils.dip2px(QuavolixFramework.getContext(), 16));
        // The listener is set again on every bindData call, so a tap uses the latest data and
        // goodsId. The event records only goods_id.
        rankRootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.i("addShopView", "ind整体点击了");
                Map<String, Object> allClickParams = new HashMap<>();
                allClickParams.put("goods_id", goodsId);
                EcoGaManager.getInstance().sendEventWithParams(allClickParams, data.redirect_url, "more_list");
                EcoUriHelper.openUri(QuavolixFramework.getContext(), data.redirect_url);
            }
        });
    }

}
