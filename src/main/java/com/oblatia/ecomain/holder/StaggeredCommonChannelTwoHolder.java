/*
 * Binds a two-column staggered product card in a RecyclerView. bindItem only stores the adapter
 * and position, which the video cover's click handler uses later. bindBrand fills every view from
 * a ChannelBrandItemBean: title, image, mall name, and an optional muted square video. It also
 * sets promotion tags, prices, an A/B-gated sold-count row, and a sale or rank label. initHelper
 * must have created listHelper before bindBrand runs. Video completion is reported to
 * StaggeredVideoPlayManager and posted as an EventBus event.
 */
package com.oblatia.ecomain.holder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.CardView;
import android.text.TextPaint;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.app.common.util.StringUtil;
import com.oblatia.app.common.util.UrlUtil;
import com.oblatia.ecobase.adapter.HomeChannel.CommonListHelper;
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.manager.LiveConfigManager;
import com.oblatia.ecobase.model.ChannelBrandItemBean;
import com.oblatia.ecobase.utils.ColorUtils;
import com.oblatia.ecobase.utils.EcoImageLoaderUtils;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.ecobase.utils.EcoUtils;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.view.AlignmentPriceView;
import com.oblatia.ecobase.view.HomeTagViewGroup;
import com.oblatia.ecobase.widget.recycle.BaseRecyclerAdapter;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.event.StaggeredVideoCompleteEvent;
import com.oblatia.ecomain.ui.adapter.ChannelViewHolder;
import com.oblatia.ecomain.view.video.EcoStaggeredVideoView;
import com.oblatia.ecomain.view.video.StaggeredVideoPlayManager;
import com.oblatia.framework.common.App;
import com.oblatia.framework.ui.video2.BaseVideoView;
import com.oblatia.framework.biz.ui.webview.EcoUtil;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Two-column staggered channel card. All binding happens in bindBrand, and bindItem only
 * records the adapter and position.
 */
public class StaggeredCommonChannelTwoHolder extends ChannelViewHolder {
    private static final String TAG = StaggeredCommonChannelTwoHolder.class.getSimpleName();
    public LoaderImageView picView;
    public TextView mallNameView;
    public LoaderImageView cornerPic;
    public TextView titleView;
    public HomeTagViewGroup tagsGroup;
    public AlignmentPriceView priceView;
    public TextView originalPriceView;
    public TextView supplyDescView;
    public EcoStaggeredVideoView videoView;
    private FrameLayout videoContent;
    private CardView contentCard;//瀑布流的卡片view
    private TextView strikePriceView;
    private TextView saleCountView;
    private RelativeLayout saleTagLayout;
    private ConstraintLayout rankLayout;
    private RelativeLayout normalTagLayout;
    private LoaderImageView saleTagPic;
    private LoaderImageView rankPic;
    private LoaderImageView saleRankPic;
    private TextView tagSuffix;
    private TextView tagPrefix;
    private TextView rankPrefix;
    private TextView rankSuffix;
    private TextView rankText;
    private View saleAbLayout;
    private ImageView tagArrow;
    private FrameLayout saleTagBg;
    private FrameLayout coverLayout;
    private TextPaint textPaint;
    /**
     * This is set by bindItem and read by the cover click listener, so it reflects the most recent
     * bindItem call.
     */
    private int position;
    /**
     * This is created in initHelper and used throughout bindBrand, so initHelper must run before
     * bindBrand.
     */
    private CommonListHelper listHelper;
    private BaseRecyclerAdapter.OnRecyclerViewListener itemListener;
    /**
     * This is computed once, together with textPaint, the first time bindBrand measures prices.
     */
    private int maxPriceWidth;
    /**
     * Converted to pixels during field initialisation, which runs after the super constructor and
     * before the constructor body.
     */
    private int horizontalSpacing = DeviceUtils.dpToPx(getContext(), 12);
    private int innerSpacing = DeviceUtils.dpToPx(getContext(), 8);
    private int videoSize;//瀑布流的视频大小为1：1
    /**
     * Holders are rebound many times. This flag makes sure the video listener is registered only
     * once per holder.
     */
    private boolean videoListenerAdded;

    public StaggeredCommonChannelTwoHolder(View itemView, BaseRecyclerAdapter.OnRecyclerViewListener itemListener) {
        super(itemView);
        this.itemListener = itemListener;
        // The sold-count layout is always on in debug builds. Otherwise it is on only when the
        // commodityflow_sold A/B test returns 1.
        soldFlag = App.isDebug() || EcoUtils.getABTestInt("commodityflow_sold", "type", 0) == 1;

    }

    /**
     * Field initialisers run before the constructor body, whatever their place in the source. So
     * this default is assigned first and then replaced by the constructor's value.
     */
    private boolean soldFlag = false;

    @Override
    public void initHelper(Context context) {
        super.initHelper(context);
        // listHelper is created only once, even if initHelper is called again.
        if (listHelper == null) {
            listHelper = new CommonListHelper(getContext());
        }
    }

    /**
     * Maps live-state codes "1", "2" and "3" to the matching corner picture URLs from
     * LiveConfigManager. Empty or unknown codes give null.
     */
    private String getLiveConfigValue(String type) {
        if (StringUtils.isEmpty(type)) {
            return null;
        } else {
            switch (type) {
                case "1":
                    //正在直播的角标
                    return LiveConfigManager.getInstance().getLivingTitlePictUrlFlow();
                case "2":
                    //预告
                    return LiveConfigManager.getInstance().getTrailerTitlePictUrlFlow();
                case "3":
                    //锁定回播的角标
                    return LiveConfigManager.getInstance().getPlaybackTitlePictUrlFlow();
                default:
                    return null;
            }
        }
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        this.picView = (LoaderImageView) view.findViewById(R.id.liv_pic);
        this.mallNameView = view.findViewById(R.id.vi_channel_biaoqian);
        this.cornerPic = (LoaderImageView) view.findViewById(R.id.liv_corner);
        this.titleView = (TextView) view.findViewById(R.id.tv_title);
        this.tagsGroup = (HomeTagViewGroup) view.findViewById(R.id.tags_group);
        this.priceView = (AlignmentPriceView) view.findViewById(R.id.vi_price_view);
        this.originalPriceView = (TextView) view.findViewById(R.id.tv_original_price);
        this.supplyDescView = (TextView) view.findViewById(R.id.tv_supply_desc);
        this.videoView = (EcoStaggeredVideoView) view.findViewById(R.id.eco_video);
        this.videoContent = (FrameLayout) view.findViewById(R.id.fl_vide_content);
        this.coverLayout = (FrameLayout) view.findViewById(R.id.fragment_cover);
        contentCard = (CardView) view.findViewById(R.id.stragged_content);
        saleTagLayout = view.findViewById(R.id.rl_sale_tag);
        tagArrow = (ImageView) view.findViewById(R.id.img_tag_arrow);
        saleTagBg = (FrameLayout) view.findViewById(R.id.rl_sale_tag_bg);
        saleTagPic = (LoaderImageView) view.findViewById(R.id.img_sale_tag_pic);
        tagPrefix = (TextView) view.findViewById(R.id.tv_tag_pre);
        tagSuffix = (TextView) view.findViewById(R.id.tv_tag_end);
        normalTagLayout = view.findViewById(R.id.rl_normal_tag);
        rankLayout = view.findViewById(R.id.cons_rank);
        saleRankPic = view.findViewById(R.id.img_sale_rank);
        rankText = view.findViewById(R.id.tv_rank_text);
        rankPrefix = view.findViewById(R.id.tv_rank_pre);
        rankSuffix = view.findViewById(R.id.tv_rank_end);
        rankPic = view.findViewById(R.id.img_rank);
        saleAbLayout = view.findViewById(R.id.rl_sale_ab_layout);
        strikePriceView = (TextView) view.findViewById(R.id.tv_huaxian_price);
        saleCountView = (TextView) view.findViewById(R.id.tv_sale_count_ab);
    }

    @Override
    public void bindItem(BaseRecyclerAdapter adapter, int position) {
        // Only the adapter and position are stored here. The card's content is bound when
        // bindBrand is called.
        setAdapter(adapter);
        this.position = position;
    }

    @Override
    public void bindData(BaseRecyclerAdapter adapter, int position) {
    }

    /**
     * The height is fixed and the width follows the image size parsed from the URL. For example, a
     * parsed 120x40 at a height of 48px gives a width of 144px. If no size is found, the given
     * width is kept.
     */
    private void loadScaledImage(final LoaderImageView imageView, String imageUrl, int width, int height) {
        try {
            final int[] size = UrlUtil.parseImageSize(imageUrl);
            if (size != null && size[0] > 0 && size[1] > 0) {
                width = size[0] * height / size[1];
            }
            // The cast requires the image view to sit inside a ConstraintLayout. Any exception
            // here is logged, and the image load below still runs.
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) imageView.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            imageView.setLayoutParams(layoutParams);
        } catch (Exception e) {
            LogUtils.logException("Exception", e);
        }
        EcoImageLoaderUtils.loadImageWithScaleType(getContext(), imageView, imageUrl, ImageView.ScaleType.CENTER_CROP, width, height);
    }

    @Override
    public void bindBrand(final ChannelBrandItemBean item) {
        super.bindBrand(item);
        try {
            // The square video size is half of the display width minus the dp_value_21 dimension.
            // For example, (1080 - 63) / 2 = 508 when that dimension is 63px.
            videoSize = (DeviceUtils.getDisplayWidth(getContext()) - (int) getContext().getResources().getDimension(com.oblatia.ecobase.R.dimen.dp_value_21)) / 2;
            this.listHelper.setTagTitle(this.titleView, item.name, item.special_tag_pict_url, true);
            // A zero or negative line limit from the data falls back to one line.
            titleView.setMaxLines(item.name_max_line_num <= 0 ? 1 : item.name_max_line_num);
            this.listHelper.loadTopRoundedImageRadius(this.picView, item.pict_url, 12);
            if (StringUtils.isNotEmpty(item.mall_name)) {
                mallNameView.setVisibility(View.VISIBLE);
                mallNameView.setText(item.mall_name);
            } else {
                mallNameView.setVisibility(View.GONE);
            }

            // The video container is shown only when a video URL exists. Its height is set to
            // videoSize, which makes the player area square.
            if (StringUtils.isNotEmpty(item.video_url)) {
                ViewUtil.setVisible(videoContent, true);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoContent.getLayoutParams();
                params.height = videoSize;
                videoContent.setLayoutParams(params);
                setupVideo(item);
            } else {
                ViewUtil.setVisible(videoContent, false);
            }

            // Tags are shown only for a non-empty promotion list under two_style.
            if (item.two_style != null && item.two_style.promotion_tag_list != null && item.two_style.promotion_tag_list.size() > 0) {
                ViewUtil.setVisible(tagsGroup, true);
                listHelper.setHomeTags(tagsGroup, item.two_style.promotion_tag_list);
            } else {
                ViewUtil.setVisible(tagsGroup, false);
            }

            if (StringUtils.isNotEmpty(item.supply_desc)) {
                ViewUtil.setVisible(supplyDescView, true);
                supplyDescView.setText(item.supply_desc);
            } else {
                ViewUtil.setVisible(supplyDescView, false);
            }
            // A missing two_style passes null as the corner picture URL.
            this.listHelper.loadCoverImageRadius(this.cornerPic, item.two_style == null ? null : item.two_style.corner_pict_url, 12);
            priceView.setPrefixJava(item.two_style == null ? "" : item.two_style.vip_price_str);
            priceView.setSymbolJava("¥");
            priceView.setPriceJava(item.vip_price);

            // maxPriceWidth is half the screen minus three 12dp gutters, minus two 8dp insets. For
            // example, at density 3: (1080 - 108) / 2 - 48 = 438px.
            if (textPaint == null) {
                textPaint = new TextPaint();
                maxPriceWidth = (DeviceUtils.getDisplayWidth(getContext()) - horizontalSpacing * 3) / 2 - innerSpacing * 2;
            }
            // The text size is applied on every bind so that measurements use the 10sp price text
            // size.
            textPaint.setTextSize(getContext().getResources().getDimensionPixelSize(R.dimen.sp_10));
            String bargainStr = item.two_style == null ? "" : item.two_style.original_price_str;

            // Measures the purchase text plus the prefix, symbol and formatted original price. The
            // strike-through original price is shown only when the total fits within
            // maxPriceWidth; otherwise it is hidden.
            if (textPaint.measureText(EcoStringUtils.orEmptyString(item.purchase_str)) + textPaint.measureText(bargainStr + "¥" + EcoUtil.subZeroAndDot(StringUtil.formatNumberString(item.original_price))) <= maxPriceWidth) {
                listHelper.setStrikePrice(originalPriceView, item.original_price, "");
            } else {
                ViewUtil.setVisible(originalPriceView, false);
            }

            // With soldFlag on, the original-price view is hidden whatever the check above
            // decided. The strike price and purchase text then move into the separate A/B row.
            if (soldFlag) {
                ViewUtil.setVisible(originalPriceView, false);
                ViewUtil.setVisible(saleAbLayout, true);
                listHelper.setStrikePrice(strikePriceView, item.original_price, "");
                saleCountView.setText(item.purchase_str);
            } else {
                ViewUtil.setVisible(saleAbLayout, false);
            }

            // The label shows only when it has both a main picture URL and sub-label text.
            if (item.label != null && StringUtils.isNotEmpty((item.label.main_label_pict_url)) && StringUtils.isNotEmpty(item.label.sub_label_str)) {
                ViewUtil.setVisible(saleTagLayout, true);
                // The background and the arrow tint use the same sub-label colour, each at 12%
                // opacity.
                ViewUtil.setGradientColor(getContext(), saleTagBg, R.drawable.bg_corners_red_10, ColorUtils.parseColor(item.label.sub_label_bg_color, getContext().getResources().getColor(R.color.home_imgtag_defaut)));
                saleTagBg.setAlpha(0.12f);
                // mutate gives this view its own drawable state, so tinting does not spread to
                // other views that share the arrow drawable.
                Drawable drawable = DrawableCompat.wrap(tagArrow.getDrawable().mutate());
                DrawableCompat.setTint(drawable, ColorUtils.parseColor(item.label.sub_label_bg_color, getContext().getResources().getColor(R.color.home_imgtag_defaut)));
                tagArrow.setAlpha(0.12f);
                // Label type 4 uses the rank layout, whose click opens the label's redirect URL.
                // Every other type uses the normal tag layout.
                if (item.label.type == 4) {
                    ViewUtil.setVisible(normalTagLayout, false);
                    ViewUtil.setVisible(rankLayout, true);
                    // The 16dp square is the starting size; loadScaledImage then adjusts the width
                    // from the URL's encoded size.
                    loadScaledImage(saleRankPic, item.label.main_label_pict_url, DeviceUtils.dpToPx(getContext(), 16), DeviceUtils.dpToPx(getContext(), 16));
                    rankText.setText(item.label.sub_label_str);
                    ViewUtil.setVisible(rankPrefix, StringUtils.isNotEmpty(item.label.sub_label_pict_prefix));
                    ViewUtil.setVisible(rankSuffix, StringUtils.isNotEmpty(item.label.sub_label_pict_suffix));
                    rankPrefix.setText(item.label.sub_label_pict_prefix);
                    rankSuffix.setText(item.label.sub_label_pict_suffix);
                    rankText.setTextColor(ColorUtils.parseColor(item.label.sub_label_str_color, getContext().getResources().getColor(R.color.home_card_tag_text)));
                    rankPrefix.setTextColor(ColorUtils.parseColor(item.label.sub_label_str_color, getContext().getResources().getColor(R.color.home_card_tag_text)));
                    rankSuffix.setTextColor(ColorUtils.parseColor(item.label.sub_label_str_color, getContext().getResources().getColor(R.color.home_card_tag_text)));
                    loadScaledImage(rankPic, item.label.sub_label_pict_url, DeviceUtils.dpToPx(getContext(), 12), DeviceUtils.dpToPx(getContext(), 12));
                    // The listener is replaced on each bind, so it always captures the current
                    // item.
                    rankLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EcoUriHelper.handleUri(getContext(), item.label.redirect_url);
                        }
                    });
                } else {
                    ViewUtil.setVisible(normalTagLayout, true);
                    ViewUtil.setVisible(rankLayout, false);
                    // The picture is 53x16dp with corner radius 10.
                    EcoImageLoaderUtils.loadRoundedImage(getContext(), saleTagPic, item.label.main_label_pict_url, EcoImageLoaderUtils.getImageType(item.label.main_label_pict_url), DeviceUtils.dpToPx(getContext(), 53),DeviceUtils.dpToPx(getContext(),16),10);
                    ViewUtil.setVisible(tagPrefix, StringUtils.isNotEmpty(item.label.sub_label_str));
                    ViewUtil.setVisible(tagSuffix, StringUtils.isNotEmpty(item.label.sub_label_promo_str));
                    tagPrefix.setText(item.label.sub_label_str);
                    tagSuffix.setText(item.label.sub_label_promo_str);
                    tagPrefix.setTextColor(ColorUtils.parseColor(item.label.sub_label_str_color, getContext().getResources().getColor(R.color.orange_4f)));
                    tagSuffix.setTextColor(ColorUtils.parseColor(item.label.sub_label_promo_color, getContext().getResources().getColor(R.color.orange_4f)));
                }
            } else {
                ViewUtil.setVisible(saleTagLayout, false);
            }

            // View sizes may have changed above, such as image and video dimensions, so a fresh
            // layout pass is requested.
            this.itemView.requestLayout();
        } catch (Exception e) {
            // Any exception during binding is only logged. Views updated before the failure keep
            // their new state.
            LogUtils.logException("Exception", e);
        }

    }

    private void setupVideo(ChannelBrandItemBean item) {
        // The video cover picture is decoded at the same square size as the container.
        videoView.setVideoPic(item.pict_url,videoSize,videoSize);
        videoView.setHideSeekBarAndTime(true);
        videoView.getOperateLayout().setBottomPlayButtonVisibility(View.INVISIBLE);
        videoView.getOperateLayout().setHideTitle(true);
        videoView.setPlayer("eco_staggered_video");
        videoView.setPlaySource(item.video_url);
        // Staggered videos play with both channels at zero volume.
        videoView.getQuavolixPlayer().setVolume(0.0f,0.0f);
        // Taps on the cover go to the item listener with the adapter and the position stored by
        // bindItem.
        coverLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.onItemClick(getAdapter(), v, position);
                }
            }
        });
        if (!videoListenerAdded) {
        videoListenerAdded = true;
        // The listener reads the source from the view argument, not from item, so it stays correct
        // across rebinds even though it is added only once.
        videoView.addOnVideoListener(new BaseVideoView.OnVideoListener() {
            @Override
            public void onStart(BaseVideoView view) {
                LogUtils.i("瀑布流video", "onStart" +"baseVideoView-->" + view.getQuavolixPlayer());
            }

            @Override
            public void onPrepared(BaseVideoView view) {

            }

            @Override
            public void onLoad(BaseVideoView view, boolean isLoading) {

            }

            @Override
            public void onBuffering(BaseVideoView view, int percent) {

            }

            @Override
            public void onProgress(BaseVideoView view, long currentPosition, long duration) {

            }

            @Override
            public void onSeek(BaseVideoView view, long offset) {

            }

            @Override
            public void onPause(BaseVideoView view) {
                LogUtils.i("瀑布流video", "onPause");
            }

            @Override
            public void onError(BaseVideoView view, int what) {
                LogUtils.i("瀑布流video", "onError--" + what);
                // Resets the player after any playback error.
                view.reset();
            }

            @Override
            public void onComplete(BaseVideoView view) {
                LogUtils.i("瀑布流video", "onComplete-->" + view.getQuavolixPlayer().getPlaySource() + "==baseVideoView-->" + view.getQuavolixPlayer());
                // The play source is read and reported before reset. StaggeredVideoCompleteEvent
                // is then posted once the player has been reset.
                StaggeredVideoPlayManager.getInstance().onPlayComplete(view.getQuavolixPlayer().getPlaySource());
                view.reset();
                EventBus.getDefault().post(new StaggeredVideoCompleteEvent());
            }
        });
        }
    }



}
