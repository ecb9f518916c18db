/*
 * Binds each SpecialFallsItemModel into an item_special_falls row. Each row gets a title with an
 * optional leading tag image, VIP and original prices, a gradient buy button, promotion tags, an
 * optional floating live button and a banner that may hold a video. convert drives all of it: the
 * buy-button width returned by setBuyButtonBackground sets how much width the tag row may use, and
 * addPromotionTags resets the shared currentLineWidth that addPromotionTag accumulates. Clicks on
 * the row, banner, video cover and buy button open item.redirect_url and report through NodeEvent
 * and EcoGaManager, all reading mallId from setMallId. playedVideoUrls suppresses repeated video
 * exposure reports until clearPlayedVideos empties it.
 */
package com.oblatia.ecomain.ui.specialfalls.adaper;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.LeadingMarginSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.app.common.util.UrlUtil;
import com.oblatia.ecobase.adapter.EcoBaseQuickAdapter;
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.listener.OnClickPlayButtonListener;
import com.oblatia.ecobase.listener.OnVideoCoverClickListener;
import com.oblatia.ecobase.manager.QuavolixBiAgentHelper;
import com.oblatia.ecobase.model.PriceItemDo;
import com.oblatia.ecobase.statistics.ga.EcoGaManager;
import com.oblatia.ecobase.statistics.nodeevent.NodeEvent;
import com.oblatia.ecobase.ui.EcoBaseFragment;
import com.oblatia.ecobase.ui.EcoSpecialVideoView;
import com.oblatia.ecobase.utils.ColorUtils;
import com.oblatia.ecobase.utils.EcoHtmlUtils;
import com.oblatia.ecobase.utils.EcoImageLoaderUtils;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.model.SpecialFallsItemModel;
import com.oblatia.ecomain.ui.specialfalls.banner.SpecialDetailBannerHelper;
import com.oblatia.ecomain.view.multibanner.MultiBanner;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.photo.GifUtil;
import com.oblatia.framework.biz.ui.webview.EcoUtil;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpecialFallsAdapter extends EcoBaseQuickAdapter<SpecialFallsItemModel, BaseViewHolder> {
    /**
     * Video urls already reported by reportVideoEvent; a url is appended on every report, so one
     * url can appear more than once.
     */
    private List<String> playedVideoUrls = new ArrayList<>();
    /**
     * Running estimated width of the tags in the row being bound; addPromotionTags sets it to 0
     * and each addPromotionTag call grows it.
     */
    private float currentLineWidth;
    private EcoBaseFragment fragment5;
    private String mallId;
    /**
     * Created lazily by getAgentHelper rather than in the constructor.
     */
    private QuavolixBiAgentHelper agentHelper;

    /**
     * Creates the helper on first call, and on every call attaches the adapter's fragment if the
     * helper still has none, so a call made while getFragment() was null can be filled in by a
     * later call.
     */
    public QuavolixBiAgentHelper getAgentHelper() {
        if (agentHelper == null) {
            agentHelper = new QuavolixBiAgentHelper();
        }
        if (agentHelper.getFragment() == null) {
            agentHelper.setFragment(getFragment());
        }
        return agentHelper;
    }


    public SpecialFallsAdapter(EcoBaseFragment fragment5) {
        super(R.layout.item_special_falls);
        this.fragment5 = fragment5;
    }

    @Override
    public LayoutInflater getLayoutInflate(Context context) {
        return super.getLayoutInflate(context);
    }

    /**
     * Emptying the list lets the next binding of a video row send its operate 1 exposure report
     * again.
     */
    public void clearPlayedVideos() {
        playedVideoUrls.clear();
    }

    //设置带tag的标题
    public void setTitleWithTag(final TextView tv_main_title, final LoaderImageView tag_image, String title, String tag_image_url){



            // With a tag url the image is shown at 34x16 dp and the title's first line is indented
            // by the image width, so the text starts to the right of the image. Example at density
            // 2: the width is 68 px, and buildIndentedText adds 4 dp, giving an indent of 76 px.
            if ( !TextUtils.isEmpty(tag_image_url)){

            int img_width = DeviceUtils.dpToPx(mContext,34);
            int img_heigth = DeviceUtils.dpToPx(mContext,16);

            ViewUtil.setVisible(tag_image, true);
            EcoImageLoaderUtils.loadImageWithScaleType(QuavolixFramework.getContext(), tag_image, tag_image_url,
                    ImageView.ScaleType.FIT_XY, img_width, img_heigth);

            //首行缩进出图片的宽度，让标题从图片右侧开始
            SpannableString spannableString = buildIndentedText(title, img_width);
            tv_main_title.setText(spannableString);

        } else {
            //设置图片的可视化
            ViewUtil.setVisible(tag_image, false);

            // A zero indent makes buildIndentedText skip its 4 dp gap, so the title starts at the
            // left edge.
            SpannableString spannableString = buildIndentedText(title, 0);
            tv_main_title.setText(spannableString);
        }
    }

    @Override
    public void convert(final BaseViewHolder holder, final SpecialFallsItemModel item) {
        // Storing the holder as the view's tag lets code that only has the item view reach its
        // holder.
        holder.itemView.setTag(holder);
        final TextView tv_main_title = holder.getView(R.id.tv_main_title);
        final TextView tv_vip_price = holder.getView(R.id.tv_vip_price);
        final TextView tv_original_price_str = holder.getView(R.id.tv_original_price_str);
        final TextView tv_original_price = holder.getView(R.id.tv_original_price);
        final TextView tv_vip_price_str = holder.getView(R.id.tv_vip_price_str);
        final LinearLayout layout_tags_container = holder.getView(R.id.layout_tags_container); // 标签
        final LinearLayout ll_buy = holder.getView(R.id.ll_buy); // 购买
        final RelativeLayout rl_flow = holder.getView(R.id.rl_flow); // 浮窗
        final TextView tv_go_buy = holder.getView(R.id.tv_go_buy); // 购买
        final LoaderImageView img_arrow = holder.getView(R.id.img_arrow); // 图标
        final LoaderImageView img_flow_view = holder.getView(R.id.img_flow_view); // 浮窗
        final LoaderImageView img_title_tag = holder.getView(R.id.img_title_tag); // 标题的角标

        // The stroke width only changes drawing when the paint's style includes stroke.
        tv_main_title.getPaint().setStrokeWidth(DeviceUtils.dpToPx(mContext,1));

        // A null name becomes empty, because SpannableString and text.length() in
        // buildIndentedText need a non-null string.
        String titleWithoutTag = EcoStringUtils.nullToEmpty(item.name);
        setTitleWithTag(tv_main_title, img_title_tag, titleWithoutTag, item.shop_type_icon_pict_url);

        setVipPrice(tv_vip_price, item);

        // Each price label is shown only when its text is non-empty, and otherwise set to GONE so
        // it takes no space in the row.
        if(EcoStringUtils.nullToEmpty(item.original_price_str).length() > 0){
            tv_original_price_str.setVisibility(View.VISIBLE);
            tv_original_price_str.setText(EcoStringUtils.nullToEmpty(item.original_price_str));
        }else{
            tv_original_price_str.setVisibility(View.GONE);
        }

        if(EcoStringUtils.nullToEmpty(item.vip_price_str).length() > 0){
            tv_vip_price_str.setVisibility(View.VISIBLE);
            tv_vip_price_str.setText(EcoStringUtils.nullToEmpty(item.vip_price_str));
        }else{
            tv_vip_price_str.setVisibility(View.GONE);
        }

        // 设定原价
        tv_original_price.setText("¥" + EcoUtil.subZeroAndDot(StringUtil.formatNumberString("" + item.original_price)));
        tv_original_price.getPaint().setAntiAlias(true);

        // 底部购买
        int rightButtonWidth = 0;
        // rightButtonWidth stays 0 when there is no bottom_btn, so the tag row then gets the full
        // width minus the paddings.
        if(item.bottom_btn != null) {
            ll_buy.setVisibility(View.VISIBLE);

            int btn_width = 0;
            // 箭头
            if(!TextUtils.isEmpty(item.bottom_btn.arrow_url)){
                img_arrow.setVisibility(View.VISIBLE);
                // The arrow size is read from the image url. If either dimension is 0, it falls
                // back to 6x10 dp; otherwise the two values are used as pixel width and height.
                int[] arr = UrlUtil.getImageWidthHeight(item.bottom_btn.arrow_url);
                if(arr[0] == 0 || arr[1] == 0){
                    btn_width = DeviceUtils.dpToPx(mContext,6);
                    arr[1] =  DeviceUtils.dpToPx(mContext,10);
                }else {
                    btn_width = arr[0];
                }
                // The cast requires img_arrow's parent in the layout to be a LinearLayout.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) img_arrow.getLayoutParams();
                lp.width = btn_width;
                lp.height = arr[1];
                img_arrow.setLayoutParams(lp);
                EcoImageLoaderUtils.loadImageFitXYDefault(mContext, img_arrow, item.bottom_btn.arrow_url, btn_width, arr[1]);
            }else{
                img_arrow.setVisibility(View.GONE);
            }

            // The text must be set before measuring, so that the measured width reflects this
            // item's label and not a recycled one.
            tv_go_buy.setText(item.bottom_btn.button_str);

            // 测量按钮文字的实际宽度
            int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            // UNSPECIFIED specs give the text's natural width regardless of the parent, since the
            // row may not have been laid out yet.
            int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            tv_go_buy.measure(w, h);
            // The returned value is the full button width: arrow plus text plus 25 dp on each
            // side.
            rightButtonWidth = setBuyButtonBackground(ll_buy, item, btn_width, tv_go_buy.getMeasuredWidth());
        }else{
            ll_buy.setVisibility(View.GONE);
        }

        // Tags may use the screen width minus the button, two 12 dp margins and two 10 dp
        // paddings. Example at density 3 with a 1080 px screen and a 300 px button: 1080 - 300 -
        // 72 - 60 = 648 px.
        float tags_container_max_width = DeviceUtils.getScreenWidth(mContext)
                - rightButtonWidth
                - DeviceUtils.dpToPx(mContext,12) * 2
                - DeviceUtils.dpToPx(mContext,10) * 2;
        addPromotionTags(layout_tags_container, item.promotion_tag_list, tags_container_max_width);

        // 浮窗
        SpecialFallsItemModel.LiveFloatBean float_btn = item.live_float_btn;
        // The floating button appears only when the bean exists and its picture url passes
        // StringUtils.isNull; otherwise rl_flow is hidden, so a recycled row drops it.
        if (float_btn != null && !StringUtils.isNull(float_btn.pict_url)) {
            rl_flow.setVisibility(View.VISIBLE);

            // The image view is forced to a fixed 60x60 dp size, and the same size is passed to
            // the loader.
            int width = DeviceUtils.dpToPx(mContext,60);
            int height = DeviceUtils.dpToPx(mContext, 60);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) img_flow_view.getLayoutParams();
            lp.width = width;
            lp.height = height;
            img_flow_view.setLayoutParams(lp);

            // For gifs, the loaded url is kept under image_gif_tag, and the image is reloaded only
            // when the tag differs, so rebinding the same gif into a recycled view skips the load.
            if(GifUtil.isGif(item.live_float_btn.pict_url)){
               //gif图处理
                Object obj = img_flow_view.getTag(R.id.image_gif_tag);
                // instanceof is already false for null, so the url comparison only runs on a
                // stored String.
                if(obj != null && obj instanceof String){
                    if(!obj.equals(item.live_float_btn.pict_url)){
                        img_flow_view.setTag(R.id.image_gif_tag, item.live_float_btn.pict_url);
                        EcoImageLoaderUtils.loadImageWithScaleType(mContext, img_flow_view,
                                item.live_float_btn.pict_url, ImageView.ScaleType.CENTER_CROP, width, height);
                    }
                }else{
                    img_flow_view.setTag(R.id.image_gif_tag, item.live_float_btn.pict_url);
                    EcoImageLoaderUtils.loadImageWithScaleType(mContext, img_flow_view,
                            item.live_float_btn.pict_url, ImageView.ScaleType.CENTER_CROP, width, height);
                }

            }else{
                // Clearing the tag for non-gif images ensures that a later gif bound to this view
                // is loaded, because its url cannot match.
                img_flow_view.setTag(R.id.image_gif_tag, null);
                EcoImageLoaderUtils.loadImageWithScaleType(mContext, img_flow_view,
                        item.live_float_btn.pict_url, ImageView.ScaleType.CENTER_CROP, width, height);
            }
            // Sends a "live_button" action carrying the live status, then opens the live redirect
            // url.
            rl_flow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, Object> map = NodeEvent.getInstance().newParams();
                    map.put("mallid", mallId);
                    map.put("tbid", item.item_id);
                    map.put("type", item.live_float_btn.live_status);
                    NodeEvent.sendActionWithParams("live_button", map);
                    EcoUriHelper.handleUri(mContext, item.live_float_btn.redirect_url);
                }
            });
        } else {
            rl_flow.setVisibility(View.GONE);
        }


        // An exposure report, operate 1, is sent on every bind of a video item, but
        // reportVideoEvent drops it if the url was reported before.
        if (!TextUtils.isEmpty(item.video_url)) {
            reportVideoEvent(holder.getAdapterPosition(), 1, item);
        }
        // A fresh helper is built on each bind. setupBanner releases any video before setting new
        // data, so the order release then set is kept.
        SpecialDetailBannerHelper bannerHelper = new SpecialDetailBannerHelper();
        bannerHelper.init(holder.getView(R.id.view_header_banner), holder.getView(R.id.banner_new_recommend));
        setupBanner(bannerHelper, item.pict_url, item.video_url, item.small_pict_url_list, String.valueOf(item.id));
        ((MultiBanner) holder.getView(R.id.banner_new_recommend)).setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // A banner click does the same three steps as a click on the whole row: node
                // event, GA click, then redirect.
                reportGoodsNodeEvent(holder, item);
                statGoodsClick(holder.getAdapterPosition());
                EcoUriHelper.handleUri(mContext, item.redirect_url);
            }
        });


        // The buy button sends a "payment" action with a 1-based position instead of the "goods"
        // action used by the row, then the GA click and redirect.
        ll_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Object> map = NodeEvent.getInstance().newParams();
                map.put("mallid", mallId);
                map.put("tbid", item.item_id);
                map.put("position", holder.getAdapterPosition() + 1);
                NodeEvent.sendActionWithParams("payment", map);
                statGoodsClick(holder.getAdapterPosition());
                EcoUriHelper.handleUri(mContext, item.redirect_url);
            }
        });
        // A click on the whole row reports "goods", sends the GA click and opens the item's
        // redirect url.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                reportGoodsNodeEvent(holder, item);
                statGoodsClick(holder.getAdapterPosition());
                EcoUriHelper.handleUri(mContext, item.redirect_url);
            }
        });


        EcoSpecialVideoView videoView =  bannerHelper.getVideoView();
        // The play and cover listeners are attached only when the helper has built a video view.
        if (videoView != null) {
            // A play click reports operate 2, which reportVideoEvent never suppresses, so every
            // press is sent.
            videoView.getPlayPrepareView().setOnPlayButtonClick(new OnClickPlayButtonListener() {
                @Override
                public void onClickPlayButton() {
                    reportVideoEvent(holder.getAdapterPosition(), 2, item);
                }
            });
            // A tap on the video cover behaves like a row click.
            videoView.getPlayPrepareView().setOnVideoCoverClick(new OnVideoCoverClickListener() {
                @Override
                public void onVideoCoverClick() {
                    reportGoodsNodeEvent(holder, item);
                    statGoodsClick(holder.getAdapterPosition());
                    EcoUriHelper.handleUri(mContext, item.redirect_url);
                }
            });
        }
        // The exposure name carries the adapter position, so each row is tracked under its own
        // key.
        trackGaExposure(holder.itemView, "ga_brand_goods_"+holder.getAdapterPosition(),
                holder.getAdapterPosition());
    }



    /**
     * 上报视频事件，operate 为 1 时同一视频只上报一次
     */
    private void reportVideoEvent(int position, int operate, SpecialFallsItemModel item) {
        // Only operate 1 is deduplicated. Example: the first bind sends operate 1 and records the
        // url, a rebind of the same url returns here, and a play click still sends operate 2.
        if (playedVideoUrls.contains(item.video_url) && operate == 1) {
            return;
        }
        Map<String, Object> map = NodeEvent.getInstance().newParams();
        map.put("mallid", mallId);
        map.put("tbid", item.item_id);
        map.put("operate", operate);
        // The position is sent 1-based; RecyclerView returns -1 when the holder has no position,
        // which would be sent as 0.
        map.put("position", position + 1);
        NodeEvent.sendActionWithParams("video", map);
        playedVideoUrls.add(item.video_url);
    }

    /**
     * 设置VIP价格
     */
    private void setVipPrice(TextView tv_vip_price, SpecialFallsItemModel item) {
        // An empty vip_price clears the text the view holds.
        if (!TextUtils.isEmpty(item.vip_price)) {
            String price = "¥" + EcoUtil.subZeroAndDot(StringUtil.formatNumberString("" + item.vip_price));
            List<PriceItemDo> list = new ArrayList<>();
            // Two size entries are passed, and the second reaches the full string length; how they
            // are applied to the text is up to EcoHtmlUtils.applyPriceSizes.
            list.add(new PriceItemDo(
                    16.0F,
                    1
            ));
            list.add(new PriceItemDo(
                    26.0F,
                    price.length()
            ));
            tv_vip_price.setText(EcoHtmlUtils.applyPriceSizes(price, list));

        } else {
            tv_vip_price.setText("");
        }
    }

    private void addPromotionTags(LinearLayout layout, List<SpecialFallsItemModel.PromotionTagBean> tags, float max) {
        // Old tag views are removed first because rows are recycled, and the width counter is
        // reset so a previous row's tags do not count.
        layout.removeAllViews();
        currentLineWidth = 0;
        int size = 0;
        if(tags != null) size = tags.size();
        // A null or empty list hides the container. Null entries are skipped, but their index
        // still counts, so a null at index 0 makes the next tag get a spacing margin.
        if(size == 0) {
            ViewUtil.setVisible(layout, false);
        }else{
            ViewUtil.setVisible(layout,true);
            for(int i = 0; i < size; i++) {
                SpecialFallsItemModel.PromotionTagBean bean = tags.get(i);
                if(bean == null) continue;
                addPromotionTag(layout,bean,i,max);
            }

        }
    }

    /**
     * 添加营销标签，累计宽度超过 max 后不再添加
     */
    private void addPromotionTag(ViewGroup layout,SpecialFallsItemModel.PromotionTagBean bean,int i, float max) {
        // Tags with an empty name return before measuring, so they add no width.
        String name = EcoStringUtils.nullToEmpty(bean.name);
        if (layout == null || TextUtils.isEmpty(name)) {
            return;
        }
        Resources res = mContext.getResources();
        TextView tagView = new TextView(mContext);
        tagView.setText(name);

        int color_white = res.getColor(R.color.white_an);
        int color_red = res.getColor(R.color.red_b);
        int bg_res = R.drawable.shape_goods_detail_bg_type1;
        int color_res = color_white;
        // Type 1 gets the type1 background with white_a text. Any other type gets the type2
        // background with red text, so the initial color_white value is always replaced.
        if (bean.type == 1) {
            bg_res = R.drawable.shape_goods_detail_bg_type1;
            color_res = res.getColor(R.color.white_a);
        } else {
            bg_res = R.drawable.shape_goods_detail_bg_type2;
            color_res = color_red;
        }
        tagView.setTextSize(12);
        tagView.setGravity(Gravity.CENTER);
        tagView.setTextColor(color_res);
        tagView.setBackgroundResource(bg_res);  // 文字标签的特殊背景设置

        tagView.setLines(1);

        int ph = res.getDimensionPixelSize(R.dimen.dp_value_4);
        // Vertical padding is 2 dp for type 1 and 1 dp for other types, while horizontal padding
        // is always 4 dp.
        int pv = res.getDimensionPixelSize(bean.type == 1 ? R.dimen.dp_value_2 : R.dimen.dp_value_1);
        int mr = 0;
        // The estimate counts a 6 dp gap only before non-first tags, while lp.rightMargin gives
        // every added tag a 6 dp right margin.
        if (i != 0) { // 非第一个标签计入间距
            mr = res.getDimensionPixelSize(R.dimen.dp_value_6);
        }

        // The estimate adds the running total, both side paddings, the gap and the text width
        // measured at the 12 sp size set above. Example at density 2: a 40 px first tag gives 0 +
        // 16 + 0 + 40 = 56, and a 30 px second tag gives 56 + 16 + 12 + 30 = 114.
        float width = currentLineWidth + (ph * 2.0f) + (mr * 1.0f);
        width += tagView.getPaint().measureText(name);

        // The total is updated even for tags that are not added, and it only grows. So once one
        // tag exceeds max, every later tag is skipped, even a shorter one.
        currentLineWidth = width;
        if (width <= max && layout instanceof LinearLayout) { // 未超出最大宽度时才添加
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            lp.rightMargin = res.getDimensionPixelSize(R.dimen.dp_value_6);
            layout.addView(tagView, lp);
        }

        // Padding is applied after addView, which still takes effect at the next layout pass.
        tagView.setPadding(ph, pv, ph, pv);
    }

    private int setBuyButtonBackground(LinearLayout buyLayout, SpecialFallsItemModel item, int arrowWidth, int textWidth){
        // 颜色
        int[] color = new int[2];
        // Both gradient ends go through ColorUtils.parseColorOrDefault, with a default color
        // resource passed as the fallback for each end.
        color[0] = ColorUtils.parseColorOrDefault(mContext, item.bottom_btn.left_color, R.color.color_specail_left_default);
        color[1] = ColorUtils.parseColorOrDefault(mContext, item.bottom_btn.right_color, R.color.color_specail_right_default);
        GradientDrawable bg = new GradientDrawable();
        bg.setShape(GradientDrawable.RECTANGLE);
        bg.setColors(color);
        // A 21 dp radius is more than half the 38 dp height, so the button's ends are drawn fully
        // rounded.
        bg.setCornerRadius(DeviceUtils.dpToPx(mContext, 21));
        bg.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        bg.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        // Example at density 2 with a 12 px arrow and 100 px text: 12 + 100 + 50 * 2 = 212 px,
        // which is both the drawable width and the value returned to convert.
        int width = arrowWidth + textWidth + (DeviceUtils.dpToPx(mContext, 25)*2);
        int height = DeviceUtils.dpToPx(mContext, 38);
        bg.setSize(width, height);
        buyLayout.setBackground(bg);
        return width;
    }

    private SpannableString buildIndentedText(String text, int indentLeftPadding) {

        // The 4 dp gap between the image and the text is added only when there is an image to
        // indent past.
        if(indentLeftPadding !=0){
            indentLeftPadding = indentLeftPadding + DeviceUtils.dpToPx(QuavolixFramework.getContext(), 4);
        }

        SpannableString ss = new SpannableString(text);
        // LeadingMarginSpan.Standard indents only the first line; wrapped lines start at the left
        // edge, below the tag image.
        ss.setSpan(
                new LeadingMarginSpan.Standard(indentLeftPadding, 0), // (首行缩进距离, 剩余行)
                0,
                text.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        );

        return ss;
    }


    private void trackGaExposure(View itemView, String fragmentName, int pos) {
        try {
            HashMap<String, Object> extras = new HashMap<>();
            // The adapter position is stored on the view as trace_data_pos alongside the GA
            // exposure. Any exception is logged and swallowed, so binding continues.
            fillGoodsBiData(extras, pos);

            itemView.setTag(com.oblatia.ecobase.R.id.trace_data_pos, pos);

            EcoGaManager.getInstance().trackFragmentExposure(
                    getFragment(),
                    itemView,
                    pos,
                    fragmentName,
                    extras
            );
        } catch (Exception e) {
            LogUtils.logException(getClass().getSimpleName(), e);
        }
    }
    /**
     * 统计商品点击
     */
    private void statGoodsClick(int position) {
        try {
            HashMap<String, Object> biExtras = new HashMap<>();
            fillGoodsBiData(biExtras, position);
            // fillGoodsBiData runs first and itself returns early on a null item; here a null item
            // stops the click event from being sent.
            SpecialFallsItemModel item = getItem(position);
            if (item == null) return;
            EcoGaManager.getInstance().sendEventWithPending("goods",
                    biExtras,item.redirect_url);
        } catch (Exception e) {
            LogUtils.logException(getClass().getSimpleName(), e);
        }
    }

    private void fillGoodsBiData(HashMap<String, Object> extras, int pos) {
        // Keys from bi_data are merged first and the fixed keys are written after, so event,
        // mall_id, floor and the goods fields replace any same-named bi_data entries. floor is
        // 1-based.
        SpecialFallsItemModel item = getItem(pos);
        if (item == null) { return; }

        if (item.bi_item_data != null) {
            extras.put("goods_info", item.bi_item_data);
        }

        if (item.bi_data != null) {
            extras.putAll(item.bi_data);
        }
        extras.put("event", "goods");
        extras.put("mall_id", mallId);
        extras.put("mall_styletype",2);
        extras.put("floor", pos + 1);
        extras.put("goods_id", item.item_id);
        extras.put("goods_title", item.name);
    }

    public void setMallId(String mall_id, String referfer){
        // mallId is read by every NodeEvent and GA payload in this adapter; until this is called,
        // those payloads carry null.
        this.mallId = mall_id;
    }

    private void setupBanner(SpecialDetailBannerHelper helper,String image_url,String video_url,List<String> list,String id) {
        // A null helper is ignored; otherwise the previous video is released before the new image,
        // video and thumbnail list are set.
        if(helper==null)return;
        helper.releaseVideo();
        helper.setBannerData(image_url, video_url, list, id);
    }

    private void reportGoodsNodeEvent(BaseViewHolder viewHolder, SpecialFallsItemModel model) {
        // Sends a "goods" action with mallid, tbid and a 1-based position read from the holder at
        // click time.
        Map<String,Object> mapTracker = NodeEvent.getInstance().newParams();
        mapTracker.put("mallid",mallId);
        mapTracker.put("tbid",model.item_id);
        mapTracker.put("position",viewHolder.getAdapterPosition()+1);
        NodeEvent.sendActionWithParams("goods",mapTracker);
    }
}
