/*
 * Shows one brand block as a banner picture above a horizontal strip of goods, and sends strip
 * clicks to tracking and URL navigation. bindHolder attaches the adapter. bindItem then reads the
 * ChannelBrandItemDo at the position, sizes and loads the banner at screen width, and refills the
 * shared goodsList from sub_item_list. The strip adapter is built on the first non-empty bind and
 * only notified after that. The offset saved into the model's scrollPos when scrolling stops is
 * restored on later binds, so each block keeps its own scroll place across recycling.
 */
package com.oblatia.ecomain.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.oblatia.app.common.util.UrlUtil;
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.model.ChannelBrandItemDo;
import com.oblatia.ecobase.model.TaeChildItemModel;
import com.oblatia.ecobase.statistics.EcoStatisticsManager;
import com.oblatia.ecobase.view.EcoHorizontalListView;
import com.oblatia.ecobase.widget.recycle.BaseRecyclerAdapter;
import com.oblatia.ecomain.R;
import com.oblatia.framework.ui.views.HorizontalListView;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChannelBrandSpecialHolder extends ChannelViewHolder<BaseRecyclerAdapter> {

    public static final String TAG = "ChannelBrandSpecialHolder";
    public LoaderImageView pictureView;                 // 特殊分会场的广告图
    /**
     * Recomputed from the device on every bindItem and used as the banner width.
     */
    private int screenWidth;

    /**
     * Reset to 0 on each bind, which makes loadPicture fall back to 60dp when the URL carries no
     * size.
     */
    private int imageHeight;                            // 广告图高度
    private EcoHorizontalListView goodsListView;        // 商品列表
    private GridGoodListAdapter goodsAdapter;
    /**
     * The same list instance is handed to goodsAdapter, so it is cleared and refilled in place
     * rather than replaced; a new list would leave the adapter showing the old items.
     */
    private List<TaeChildItemModel> goodsList = new ArrayList<TaeChildItemModel>();
    /**
     * Offset read when the strip goes idle; only values of zero or more are copied into the model.
     */
    private int scrollX = 0;

    @Override
    public void initView(View convertView) {
        super.initView(convertView);
        pictureView = (LoaderImageView) convertView.findViewById(R.id.channel_brand_special_image_pic);
        goodsListView = (EcoHorizontalListView) convertView.findViewById(R.id.goods_horizontal_listView);
    }

    public ChannelBrandSpecialHolder(View itemView) {
        super(itemView);
        setHolderType(6);
    }

    /**
     * 数据适配
     *
     * @param adapter
     * @param position
     */
    @Override
    public void bindHolder(BaseRecyclerAdapter adapter, int position) {
        setAdapter(adapter);
        setFullSpan(true);
    }

    @Override
    public void bindItem(BaseRecyclerAdapter adapter, final int position) {
        final ChannelBrandItemDo mModel = (ChannelBrandItemDo) adapter.getItem(position);
        screenWidth = DeviceUtils.getScreenWidth(getContext().getApplicationContext());
        imageHeight = 0;
        loadPicture(screenWidth, imageHeight, pictureView, mModel.picture);

        setupGoodsList(mModel, position);

    }

    private void setupGoodsList(final ChannelBrandItemDo mModel, final int position) {
        this.goodsList.clear();
        // A null or empty sub_item_list skips the refill, leaving goodsList empty after the clear
        // above.
        if (mModel.sub_item_list != null && mModel.sub_item_list.size() > 0) {
            for (int i = 0; i < mModel.sub_item_list.size(); i++) {
                goodsList.add(mModel.sub_item_list.get(i));
                // True only on the last pass and only when there are more than three goods: 4
                // goods give 5 entries ending with the more item, while 3 goods give exactly 3.
                if (i + 1 == mModel.sub_item_list.size() && i + 1 > 3) {
                    LogUtils.debug(TAG, "协议 = " + mModel.redirect_url);
                    goodsList.add(buildMoreItem(mModel.redirect_url));
                }
            }

            // The first non-empty bind creates the adapter; when the holder is later bound to
            // another block, the existing adapter is notified instead and the strip moves to that
            // block's saved scrollPos.
            if (goodsAdapter == null) {
                goodsAdapter = new GridGoodListAdapter(getContext(), goodsList);
                goodsListView.setAdapter(goodsAdapter);
            } else {
                LogUtils.debug(TAG, "position" + position + " = " + mModel.scrollPos);
                goodsAdapter.notifyDataSetChanged();
                goodsListView.scrollToPosition(mModel.scrollPos);
            }
        } else if (goodsAdapter != null) {
            goodsAdapter.notifyDataSetChanged();
        }

        // Listeners are replaced on every bind so their closures capture this block's model and
        // position; old listeners would save scroll offsets into, and route clicks for, the
        // previously bound block.
        goodsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                handleItemClick(mModel, position, view, i);
            }
        });
        goodsListView.setOnScrollStateChangedListener(new com.oblatia.framework.ui.views.HorizontalListView.OnScrollStateChangedListener() {
            @Override
            public void onScrollStateChanged(HorizontalListView.OnScrollStateChangedListener.ScrollState scrollState) {
                if (scrollState == HorizontalListView.OnScrollStateChangedListener.ScrollState.SCROLL_STATE_IDLE) {// 滑动结束
                    scrollX = goodsListView.getCurrentX();
                    if (scrollX >= 0) {
                        mModel.scrollPos = scrollX;
                    }
                }
                // 滑动中的不做处理
            }
        });

    }

    /**
     * Builds the trailing more entry with id 0 and the block's redirect_url, passed in as mode, so
     * a click on it is handled like any goods item.
     */
    private TaeChildItemModel buildMoreItem(String mode) {
        TaeChildItemModel childItemModel = new TaeChildItemModel();
        childItemModel.id = 0;
        childItemModel.redirect_url = mode;
        return childItemModel;
    }

    /**
     * position is the block index in the channel list and position2 the index inside the strip.
     * The analytics event is sent before the viewType check, so it fires even for blocks that then
     * do nothing else.
     */
    public void handleItemClick(ChannelBrandItemDo mModel, int position, View convertView, int position2) {
        MobclickAgent.onEvent(getContext(), "zxtm-spxq");

        // 商品id 单品信息
        TaeChildItemModel indexItemModel = (TaeChildItemModel) goodsAdapter.getItem(position2);

        // Blocks with viewType 10000 or above neither track nor navigate.
        if (mModel.viewType >= 10000) {
            return;
        }

        EcoStatisticsManager.getInstance().setPageCode("022");
        // 扩展信息参数
        Map<String, String> extendMap = EcoStatisticsManager.getInstance().createExtraMap("" + mModel.id);
        extendMap.put("brand_area_id", "" + mModel.brand_area_id);
        // 品牌模块位置，从1开始计数
        extendMap.put("brand_area_position", "" + (position + 1));

        // 单品跳转链接 为专场跳转时
        if (!TextUtils.isEmpty(indexItemModel.redirect_url) && indexItemModel.redirect_url.contains("/sale/session")) {
            EcoStatisticsManager.getInstance().trackClick("008000", 0, extendMap);
            EcoUriHelper.handleUri(getContext(), indexItemModel.redirect_url);
            return;
        }
        // Items with sttag_type 6 are neither tracked nor opened.
        if (indexItemModel.sttag_type != 6) {
            EcoStatisticsManager.getInstance().trackClick("007000", position2, extendMap);
            EcoUriHelper.handleUri(getContext(), indexItemModel.redirect_url);
        }
    }

    /**
     * 加载图片
     *
     * @param loaderImageView
     * @param url
     */
    public void loadPicture(int width, int height, LoaderImageView loaderImageView, String url) {
        // The cast requires the image's parent to be a RelativeLayout. The height is the size
        // parsed from the URL, scaled to the width: 750x300 at width 1080 gives 300*1080/750 =
        // 432. Without a parsed size it is the given height, or 60dp when that is 0.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) loaderImageView.getLayoutParams();
        loaderImageView.getLayoutParams().width = width;
        int[] screens = UrlUtil.parseImageSize(url);
        if (screens != null && screens.length == 2) {
            layoutParams.height = (screens[1] * width) / screens[0];
        } else {
            if (height == 0) {
                layoutParams.height = DeviceUtils.dip2px(getContext(), 60);
            } else {
                layoutParams.height = height;
            }
        }
        loaderImageView.requestLayout();
        // The layout is applied before this check, so an empty URL still reserves the computed
        // space but loads nothing.
        if (StringUtils.isEmpty(url)) {
            return;
        }
        ImageLoadParams params = new ImageLoadParams();
        params.placeholder = R.drawable.bg_transparent;
        params.failholder = R.drawable.bg_transparent;
        params.retryholder = R.drawable.bg_transparent;
        params.bgColor = R.color.white_a;
        params.anim = false;
        params.width = width;
        // The requested size matches the laid-out height, so the loaded bitmap fits the view.
        params.height = layoutParams.height;
        params.scaleType = ImageView.ScaleType.CENTER_CROP;
        ImageLoader.getInstance().displayImage(getContext(), loaderImageView, url, params, null);
    }

}
