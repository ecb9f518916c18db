/*
 * Binds a second-type brand floor: a header with name, description and remaining time, and three
 * product pictures with price labels. The pictures are one large square on the left and two
 * smaller squares on the right. prepare computes the square sizes from the screen width. bindData
 * reads the BrandItemModel at the position, fills the header text and prices, then loads each
 * picture and attaches a click carrying that picture's own item id. The header gets a separate
 * handler that posts item statistics and opens the brand area with item id 0.
 */
package com.quavolix.eco.ui.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavolix.eco.R;
import com.quavolix.eco.model.BrandItemModel;
import com.quavolix.eco.ui.SpecialConcertActivity;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.quavolix.adsdk.util.EventsUtils;
import com.oblatia.app.common.util.CalendarUtil;
import com.oblatia.app.common.util.UrlUtil;
import com.oblatia.ecobase.statistics.EcoStatisticsManager;
import com.oblatia.framework.biz.ui.webview.EcoUtil;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

/**
 * 品牌馆-楼层2
 */
public class ChannelBrandTwoHolder extends ChannelBrandHolder<SaleBrandViewAdapter> {
    public static ChangeQuickRedirect changeQuickRedirect;
    /** 标题*/
    RelativeLayout headerLayout;
    TextView titleTopView;
    /**
     * bindInfo puts the model's name in titleTopView and its description in titleBottomView.
     */
    TextView titleBottomView;
    /** 图片*/
    LinearLayout picturesLayout;
    RelativeLayout leftLayout;
    LoaderImageView leftImage;
    TextView leftPriceView;

    LinearLayout rightLayout;
    RelativeLayout rightTopLayout;
    LoaderImageView rightTopImage;
    TextView rightTopPriceView;
    RelativeLayout rightBottomLayout;
    LoaderImageView rightBottomImage;
    TextView rightBottomPriceView;

    /** 描述，放在了图片上*/
    TextView rightDescriptionView;                       /** 结束时间*/
    /** 尺寸相关的变量*/
    private int leftImageSize;                      /** 左侧图片的大小*/
    private int rightImageSize;                     /** 右侧图片的大小*/
    private int screenWidth;                        /** 屏幕宽度*/
    private int horizontalMargin;                   /** 水平间隔*/
    private int gapWidth;                           /** 左右图片间的间隔宽度（左右图片间的间隔6dp）*/

    /**
     * 1.构造方法
     * @param itemView
     */
    public ChannelBrandTwoHolder(View itemView) {
        super(itemView);
        // Marks this holder as the second floor type, TYPE_TWO.
        setViewType(TYPE_TWO);
    }

    /**
     * 2.各种控件初始化
     * @param contentView
     */
    @Override
    protected void initView(View contentView) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{contentView}, this, changeQuickRedirect, false, 2487)) {
            PatchProxy.accessDispatchVoid(new Object[]{contentView}, this, changeQuickRedirect, false, 2487);
            return;
        }
        headerLayout = (RelativeLayout) contentView.findViewById(R.id.channel_brand_two_header);
        titleTopView = (TextView) contentView.findViewById(R.id.channel_brand_two_title_top);
        titleBottomView = (TextView) contentView.findViewById(R.id.channel_brand_two_title_bottom);
        picturesLayout = (LinearLayout) contentView.findViewById(R.id.channel_brand_two_pictures);
        leftLayout = (RelativeLayout) contentView.findViewById(R.id.channel_brand_two_rl_left);
        leftImage = (LoaderImageView) contentView.findViewById(R.id.channel_brand_two_rl_left_iv);
        leftPriceView = (TextView) contentView.findViewById(R.id.channel_brand_two_left_price_tv);
        rightLayout = (LinearLayout) contentView.findViewById(R.id.channel_brand_two_right);
        rightTopLayout = (RelativeLayout) contentView.findViewById(R.id.channel_brand_two_right1);
        rightTopImage = (LoaderImageView) contentView.findViewById(R.id.channel_brand_two_right_1_iv);
        rightTopPriceView = (TextView) contentView.findViewById(R.id.channel_brand_two_right_top_price_tv);
        rightBottomLayout = (RelativeLayout) contentView.findViewById(R.id.channel_brand_two_right2);
        rightBottomImage = (LoaderImageView) contentView.findViewById(R.id.channel_brand_two_right_2_iv_2);
        rightBottomPriceView = (TextView) contentView.findViewById(R.id.channel_brand_two_right_bottom_price_tv);
        rightDescriptionView = (TextView) contentView.findViewById(R.id.channel_brand_two_title_right_des);
    }

    /**
     * 3.准备会用到的一些东西，或者预处理一些东西
     * @param saleBrandViewAdapter
     * @param position  数组中的位置
     */
    @Override
    protected void prepare(SaleBrandViewAdapter saleBrandViewAdapter, int position) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{saleBrandViewAdapter, new Integer(position)}, this, changeQuickRedirect, false, 2488)) {
            PatchProxy.accessDispatchVoid(new Object[]{saleBrandViewAdapter, new Integer(position)}, this, changeQuickRedirect, false, 2488);
            return;
        }
        // For example, a 1080 px screen at density 3 gives a 30 px margin and an 18 px gap. That
        // makes leftImageSize = (1080 - 60 - 18) * 2 / 3 = 668 px and rightImageSize = 334 px, so
        // the two right squares add up to the left square's side.
        setAdapter(saleBrandViewAdapter);
        setLoaded(true);
        // 获取 水平的左右间距10dp
        horizontalMargin = DeviceUtils.dip2px(CalendarUtil.context.getApplicationContext(), 10.0F);
        // 获取 屏幕的宽度
        screenWidth = DeviceUtils.getScreenWidth(CalendarUtil.context.getApplicationContext());
        // 左右图片间的间隔6dp
        gapWidth = DeviceUtils.dip2px(CalendarUtil.context.getApplicationContext(), 6.0F);
        // 左侧图片的宽度，占图片总宽度的2/3
        leftImageSize = ((screenWidth - horizontalMargin * 2 - gapWidth) * 2) / 3;
        // 右侧图片的宽度。就是左侧的一半宽度
        rightImageSize = leftImageSize / 2;
    }

    /**
     * 4.绑定数据
     * @param saleBrandViewAdapter
     * @param position 数组中的位置
     */
    @Override
    protected void bindData(SaleBrandViewAdapter saleBrandViewAdapter, int position) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{saleBrandViewAdapter, new Integer(position)}, this, changeQuickRedirect, false, 2489)) {
            PatchProxy.accessDispatchVoid(new Object[]{saleBrandViewAdapter, new Integer(position)}, this, changeQuickRedirect, false, 2489);
            return;
        }
        // 1.取出数据
        BrandItemModel model = (BrandItemModel) saleBrandViewAdapter.getItem(position);
        // 2.绑定信息
        bindInfo(model, position);
        // 3.加载左侧图片
        loadBrandImage(getContext(), leftImageSize, leftImageSize, leftImage, model.left_item_pic, model);
        // Each picture gets its own listener with that picture's item id: left_item_id here, and
        // rt_item_id and rb_item_id below. The area and activity ids are the same for all three.
        bindClickListener(getContext(), model.id, leftImage, model.brand_area_id, model.activity_id, model.left_item_id, position);
        // 4.加载右上图片
        loadBrandImage(getContext(), rightImageSize, rightImageSize, rightTopImage, model.rt_item_pic, model);
        bindClickListener(getContext(), model.id, rightTopImage, model.brand_area_id, model.activity_id, model.rt_item_id, position);
        // 5.加载右下图片
        loadBrandImage(getContext(), rightImageSize, rightImageSize, rightBottomImage, model.rb_item_pic, model);
        bindClickListener(getContext(), model.id, rightBottomImage, model.brand_area_id, model.activity_id, model.rb_item_id, position);
    }

    /**
     * 绑定信息
     * @param model
     */
    private void bindInfo(BrandItemModel model, int position) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{model, new Integer(position)}, this, changeQuickRedirect, false, 2490)) {
            PatchProxy.accessDispatchVoid(new Object[]{model, new Integer(position)}, this, changeQuickRedirect, false, 2490);
            return;
        }
        // 1.头像尺寸
        int iconSize = (int) CalendarUtil.context.getResources().getDimension(R.dimen.list_icon_height_80);
        // Both sizes come from dimension resources and are truncated to int.
        int radiusSize = (int) CalendarUtil.context.getResources().getDimension(R.dimen.space_xxl);
        UrlUtil.getThumbUrl(CalendarUtil.context.getApplicationContext(), model.logo, iconSize, radiusSize);

        // 设置点击事件
        setItemClickListener(headerLayout, model, position);

        // 2.右侧结束时间
        rightDescriptionView.setText(model.remain_time);
        // 3.设置标题
        titleTopView.setText(model.name);
        // 4.设置描述
        if (StringUtils.isNull(model.description)) {
            // A null or empty description hides the bottom title with GONE. Otherwise the
            // description is shown.
            titleBottomView.setVisibility(View.GONE);
        } else {
            titleBottomView.setVisibility(View.VISIBLE);
            titleBottomView.setText(model.description);
        }
        // 5.设置价格
        leftPriceView.setText(model.left_item_tag + "¥" + EcoUtil.subZeroAndDot(StringUtils.formatDecimal("" + model.left_item_price)));
        // Prices go through formatDecimal, then subZeroAndDot, and then get a yen sign. Only the
        // left price is prefixed with left_item_tag.
        rightTopPriceView.setText("¥" + EcoUtil.subZeroAndDot(StringUtils.formatDecimal("" + model.rt_item_price)));
        rightBottomPriceView.setText("¥" + EcoUtil.subZeroAndDot(StringUtils.formatDecimal("" + model.rb_item_price)));
    }

    /**
     * 设置 品牌基本信息的点击事件
     *
     * @param headerLayout
     * @param model
     * @param position
     */
    private void setItemClickListener(View headerLayout, final BrandItemModel model, final int position) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{headerLayout, model, new Integer(position)}, this, changeQuickRedirect, false, 2491)) {
            PatchProxy.accessDispatchVoid(new Object[]{headerLayout, model, new Integer(position)}, this, changeQuickRedirect, false, 2491);
            return;
        }
        // The header listener captures the model and position. Unlike the base bindClickListener,
        // it builds its map from the item id, posts item statistics, and uses the shared
        // CalendarUtil context instead of the holder's context.
        headerLayout.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 2486)) {
                    PatchProxy.accessDispatchVoid(new Object[]{v}, this, changeQuickRedirect, false, 2486);
                    return;
                }
                // Analytics and the last-channel marker are recorded before navigation, in the
                // same order as the base picture listener.
                MobclickAgent.onEvent(CalendarUtil.context, "zxtm-pp");
                // 设置统计“上一个频道”信息
                EcoStatisticsManager.getInstance().setLastChannel("002");
                // getItemParamMap is given the model id. The area and activity ids are added
                // before postItemStatistics sends the map with the position.
                Map<String, String> postMap = EcoStatisticsManager.getInstance().getItemParamMap("" + model.id);
                postMap.put("brand_area_id", "" + model.brand_area_id);
                postMap.put("activity_id", "" + model.activity_id);
                EcoStatisticsManager.getInstance().postItemStatistics("003000", position, postMap);
                EventsUtils.getInstance().trackEvent(CalendarUtil.context, "zxtm-pp", -334, "");
                // Opens the brand area with item id 0 in place of any picture's item id.
                SpecialConcertActivity.start(CalendarUtil.context, model.brand_area_id, model.activity_id, 0, "", "brand_area");
            }
        });
    }

}
