/*
 * Fills one product row in a channel list: main picture, an optional new-arrival tag image, a
 * promotion corner image, title, subtitle, current and original price, two button labels and a
 * divider. initView looks up the views, and bindItem stores the adapter and converts the 130dp
 * picture size and 39dp tag size to pixels. refreshItem then reads the ChannelBrandItemDo at the
 * position and fills the row from it. bindItem must run before refreshItem, since the picture and
 * tag sizes stay 0 until then. Rows whose item id is not positive are hidden instead of filled,
 * and each row's top margin and divider depend on where it sits in the adapter.
 */
package com.oblatia.ecomain.ui.adapter;

import android.graphics.Paint;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavolix.frescopainter.IFrescoImageView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.app.common.util.UrlUtil;
import com.oblatia.ecobase.model.ChannelBrandItemDo;
import com.oblatia.ecobase.utils.SpannableUtil;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.view.CountDownTimerView;
import com.oblatia.ecobase.widget.recycle.BaseRecyclerAdapter;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.model.PriceItemDo;
import com.oblatia.ecomain.utils.EcoHtmlUtils;
import com.oblatia.framework.ui.photo.GifUtil;
import com.oblatia.framework.biz.ui.webview.EcoUtil;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ChannelTaoGoodsHolder extends ChannelViewHolder<BaseRecyclerAdapter> {

    /**
     * Shared handle given to each PatchProxy.proxy check below; when a check reports the call as
     * supported, that method returns without running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    // 淘、天猫、专场视图
    LinearLayout container;
    RelativeLayout adapterBase;
    // 商品图片
    LoaderImageView pictureImage;
    RelativeLayout shadeLayout;
    TextView offLineTag;
    TextView leftTopTag;
    LinearLayout timeLayout;
    TextView timeTag;
    CountDownTimerView countDownTimer;
    LoaderImageView promotionTagImage;
    LoaderImageView todayTagImage;
    // 商品信息字段
    TextView titleText;
    TextView subtitleText;
    TextView vipPriceText;
    TextView originalPriceText;
    // 淘、天猫、专场标签
    LinearLayout taeStyleLayout;
    TextView buyingText;
    TextView goText;
    LoaderImageView promotionImage;
    View hideDivider;
    /**
     * Pixel sizes set in bindItem: imageSize for the square main picture, tagSize for the square
     * promotion tag.
     */
    int imageSize;
    int tagSize;
    /**
     * Rebuilt on each setVipPrice call that has a price, so it only ever holds the spans of the
     * current price.
     */
    List<PriceItemDo> priceItems;
    /**
     * Top margin read from the layout on the first refresh; null means it has not been captured
     * yet.
     */
    private Integer layoutTopMargin;

    public ChannelTaoGoodsHolder(View convertView) {
        super(convertView);
        setHolderType(5);
    }

    @Override
    public void initView(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 3339, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // Every view is looked up once per holder; a field stays null if its id is missing from
        // the layout, and later steps null-check only todayTagImage and the view passed to
        // loadImage.
        container = (LinearLayout) view.findViewById(R.id.item_channel_tae_container);
        adapterBase = (RelativeLayout) view.findViewById(R.id.item_channel_tae_adapter_base);
        pictureImage = (LoaderImageView) view.findViewById(R.id.item_channel_tae_image_pic);
        shadeLayout = (RelativeLayout) view.findViewById(R.id.item_channel_rl_shade);
        offLineTag = (TextView) view.findViewById(R.id.item_channel_tv_off_line);
        leftTopTag = (TextView) view.findViewById(R.id.item_channel_tvTagsLeftTop);
        timeLayout = (LinearLayout) view.findViewById(R.id.item_channel_rl_time);
        timeTag = (TextView) view.findViewById(R.id.item_channel_tvTimeTags);
        countDownTimer = (CountDownTimerView) view.findViewById(R.id.item_channel_countdown_timer);
        promotionTagImage = (LoaderImageView) view.findViewById(R.id.item_channel_promotion_tag);

        todayTagImage = (LoaderImageView) view.findViewById(R.id.iv_today_tag);

        titleText = (TextView) view.findViewById(R.id.item_channel_title);
        subtitleText = (TextView) view.findViewById(R.id.item_channel_subtitle);
        vipPriceText = (TextView) view.findViewById(R.id.item_channel_vip_price);
        originalPriceText = (TextView) view.findViewById(R.id.item_channel_original_price);
        taeStyleLayout = (LinearLayout) view.findViewById(R.id.item_channel_tae_style);
        buyingText = (TextView) view.findViewById(R.id.item_channel_tae_style_buying);
        goText = (TextView) view.findViewById(R.id.item_channel_tae_go);
        promotionImage = (LoaderImageView) view.findViewById(R.id.item_channel_promotion_image);
        hideDivider = view.findViewById(R.id.item_channel_hide_divider);
    }

    @Override
    public void bindItem(BaseRecyclerAdapter adapter, int position) {
        if (PatchProxy.proxy(new Object[]{adapter, new Integer(position)}, this, changeQuickRedirect, false, 3340, new Class[]{BaseRecyclerAdapter.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        setAdapter(adapter);
        setCacheAdapter(true);
        // loadMainPicture and loadPromotionTag read these sizes, so a refresh before this bind
        // would load images at size 0.
        imageSize = DeviceUtils.dp2px(getContext().getApplicationContext(), 130.0F);
        tagSize = DeviceUtils.dp2px(getContext().getApplicationContext(), 39.0F);
    }

    /**
     * 获取今日上新标签
     *
     * @param url
     */
    private void loadTodayTag(String url) {
        if (PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 3341, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // The tag is hidden when the view is missing or the url is empty.
        if (todayTagImage != null && !TextUtils.isEmpty(url)) {
            // Height comes from a dimension resource, so only the width varies from tag to tag.
            int tagHeight = getContext().getResources().getDimensionPixelOffset(R.dimen.dp_value_12);
            // Default width keeps a 2:1 ratio when the url carries no size.
            int tagWidth = 2 * tagHeight;
            int[] urlWidth = UrlUtil.parseImageSize(url);
            if (urlWidth != null && urlWidth.length > 1) {
                // Keeps the url's aspect ratio at the fixed height: a parsed size of 60 by 30 with
                // a tag height of 36 px gives 60 * 36 / 30 = 72 px. Multiplying before dividing
                // keeps integer division from losing the ratio.
                tagWidth = urlWidth[0] * tagHeight / urlWidth[1];
            }
            todayTagImage.setVisibility(View.VISIBLE);
            loadImage(url, todayTagImage, tagWidth, tagHeight);
        } else {
            if (todayTagImage != null) {
                todayTagImage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 加载图片
     *
     * @param url
     */
    private void loadImage(String url, IFrescoImageView frescoImageView, int width, int height) {
        if (PatchProxy.proxy(new Object[]{url, frescoImageView, new Integer(width), new Integer(height)}, this, changeQuickRedirect, false, 3342, new Class[]{String.class, IFrescoImageView.class, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }

        // Nothing is loaded for an empty url or a null view, and the view keeps whatever it showed
        // before.
        if (TextUtils.isEmpty(url) || frescoImageView == null) {
            return;
        }

        ImageLoadParams params = new ImageLoadParams();
        params.defaultHolder = R.color.black_f;
        params.failHolder = R.color.bg_transparent;
        params.retryHolder = R.color.bg_transparent;
        params.fadeIn = false;
        // FIT_XY stretches the image to exactly width by height, which loadTodayTag derives so
        // that the image's own ratio is kept.
        params.scaleType = ImageView.ScaleType.FIT_XY;
        params.width = width;
        params.height = height;
        ImageLoader.getInstance().displayImage(getContext(), frescoImageView, url, params, null);
    }

    @Override
    public void refreshItem(BaseRecyclerAdapter adapter, int position) {
        if (PatchProxy.proxy(new Object[]{adapter, new Integer(position)}, this, changeQuickRedirect, false, 3343, new Class[]{BaseRecyclerAdapter.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        ChannelBrandItemDo cbid = (ChannelBrandItemDo) adapter.getItem(position);
        // The three image loads run before the id check, so they also happen for rows that end up
        // hidden.
        loadTodayTag(cbid.new_brand_picture);
        loadMainPicture(cbid);
        loadPromotionTag(cbid);
        try {
            // Only items with a positive id are shown and filled; any other id hides the row's
            // content.
            if (cbid.id > 0L) {
                container.setVisibility(View.VISIBLE);
                adapterBase.setVisibility(View.VISIBLE);
                // Only the first row has its top margin zeroed. Rows after it get the layout
                // margin back, even on a recycled first-row view.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) adapterBase.getLayoutParams();
                // Captured before the first write to topMargin, so the layout's own value is kept
                // even when the first refresh is for row 0.
                if (layoutTopMargin == null) {
                    layoutTopMargin = params.topMargin;
                }
                params.topMargin = position == 0 ? 0 : layoutTopMargin;
                adapterBase.setLayoutParams(params);
                // A failure while filling fields is printed and swallowed, leaving the row with
                // whatever was set before it; the outer catch does the same for the visibility and
                // margin steps.
                try {
                    bindFields(cbid, position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                container.setVisibility(View.GONE);
                adapterBase.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载图片
     *
     * @param cbid
     */
    public void loadMainPicture(ChannelBrandItemDo cbid) {
        if (PatchProxy.proxy(new Object[]{cbid}, this, changeQuickRedirect, false, 3344, new Class[]{ChannelBrandItemDo.class}, Void.TYPE).isSupported) {
            return;
        }
        // The picture's params are resized in place to an imageSize square, and that same params
        // object is handed to the shade layer so the shade matches the picture; timeLayout's width
        // is also set to imageSize.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) pictureImage.getLayoutParams();
        lp.height = imageSize;
        lp.width = imageSize;
        shadeLayout.setLayoutParams(lp);
        timeLayout.getLayoutParams().width = imageSize;
        // From Lollipop on, fade-in is switched off; older versions keep the loader's default fade
        // and pass their size through lp, which was just set to imageSize.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ImageLoadParams params = new ImageLoadParams();
            params.defaultHolder = R.color.black_f;
            params.failHolder = R.color.bg_transparent;
            params.retryHolder = R.color.bg_transparent;
            params.fadeIn = false;
            params.width = imageSize;
            params.height = imageSize;
            params.scaleType = ImageView.ScaleType.CENTER_CROP;
            ImageLoader.getInstance().displayImage(getContext().getApplicationContext(), pictureImage, String.valueOf(cbid.picture), params, null);
        } else {
            ImageLoadParams params = new ImageLoadParams();
            params.defaultHolder = R.color.black_f;
            params.failHolder = R.color.bg_transparent;
            params.retryHolder = R.color.bg_transparent;
            params.width = lp.width;
            params.height = lp.height;
            params.scaleType = ImageView.ScaleType.CENTER_CROP;
            ImageLoader.getInstance().displayImage(getContext().getApplicationContext(), pictureImage, String.valueOf(cbid.picture), params, null);
        }
    }

    /**
     * 加载会场角标
     *
     * @param cbid
     */
    public void loadPromotionTag(ChannelBrandItemDo cbid) {
        if (PatchProxy.proxy(new Object[]{cbid}, this, changeQuickRedirect, false, 3345, new Class[]{ChannelBrandItemDo.class}, Void.TYPE).isSupported) {
            return;
        }
        ImageLoadParams imageLoadParams = new ImageLoadParams();
        // Every loading state uses a transparent placeholder, so the corner stays empty until the
        // tag image arrives.
        imageLoadParams.defaultHolder = R.color.trans_color;
        imageLoadParams.failHolder = R.color.trans_color;
        imageLoadParams.retryHolder = R.color.trans_color;
        imageLoadParams.loadingHolder = R.color.trans_color;
        imageLoadParams.fadeIn = false;
        imageLoadParams.scaleType = ImageView.ScaleType.FIT_XY;
        imageLoadParams.width = tagSize;
        imageLoadParams.height = tagSize;
        // An invalid url hides the tag view instead of loading it; a GIF url also sets isGif on
        // the params.
        if (com.oblatia.ecobase.utils.UrlUtil.isValidUrl(cbid.picture_tag)) {
            if (GifUtil.isGif(cbid.picture_tag)) {
                imageLoadParams.isGif = true;
            }
            ViewUtil.setVisible(true, new View[]{promotionTagImage});
            ImageLoader.getInstance().displayImage(getContext().getApplicationContext(), promotionTagImage, String.valueOf(cbid.picture_tag), imageLoadParams, null);
        } else {
            ViewUtil.setVisible(false, new View[]{promotionTagImage});
        }
    }

    /**
     * 商品信息
     *
     * @param cbid
     */
    public void bindFields(ChannelBrandItemDo cbid, int position) {
        // refreshItem calls this only for items with a positive id, after the images are loaded;
        // the steps below write to views found in initView.
        if (PatchProxy.proxy(new Object[]{cbid, new Integer(position)}, this, changeQuickRedirect, false, 3346, new Class[]{ChannelBrandItemDo.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // 商品标题
        setTitle(titleText, cbid);
        // 商品副标题
        setSubtitle(subtitleText, cbid);
        // 现价
        setVipPrice(vipPriceText, cbid);
        // 原价
        setOriginalPrice(originalPriceText, cbid);
        // 购买、跳转按钮
        setButtons(cbid);
        // 分割线
        updateDivider(position);
    }


    /**
     * 标题
     *
     * @param titleView
     * @param cbid
     */
    public void setTitle(TextView titleView, ChannelBrandItemDo cbid) {
        if (PatchProxy.proxy(new Object[]{titleView, cbid}, this, changeQuickRedirect, false, 3347, new Class[]{TextView.class, ChannelBrandItemDo.class}, Void.TYPE).isSupported) {
            return;
        }
        // title_tag picks the label put before the name: 0 shows the plain name, 1 to 3 pass a
        // fixed label, and any other value goes through the same tagged path with an empty label.
        if (cbid.title_tag == 0) {
            titleView.setText(cbid.name);
        } else if (cbid.title_tag == 1) {
            SpannableUtil.setTagTitle(getContext(), titleView, cbid.name, "淘宝", R.color.red_b, R.color.xiyou_tag_today_bg, 8);
        } else if (cbid.title_tag == 2) {
            SpannableUtil.setTagTitle(getContext(), titleView, cbid.name, "天猫", R.color.red_b, R.color.xiyou_tag_today_bg, 8);
        } else if (cbid.title_tag == 3) {
            SpannableUtil.setTagTitle(getContext(), titleView, cbid.name, "专场", R.color.red_b, R.color.xiyou_tag_today_bg, 8);
        } else {
            SpannableUtil.setTagTitle(getContext(), titleView, cbid.name, "", R.color.red_b, R.color.xiyou_tag_today_bg, 8);
        }


    }

    /**
     * 副标题
     *
     * @param subtitleView
     * @param cbid
     */
    public void setSubtitle(TextView subtitleView, ChannelBrandItemDo cbid) {
        if (PatchProxy.proxy(new Object[]{subtitleView, cbid}, this, changeQuickRedirect, false, 3348, new Class[]{TextView.class, ChannelBrandItemDo.class}, Void.TYPE).isSupported) {
            return;
        }
        // INVISIBLE rather than GONE keeps the subtitle's layout space when there is no subtitle.
        if (!TextUtils.isEmpty(cbid.sub_name)) {
            subtitleView.setVisibility(View.VISIBLE);
            subtitleView.setText(cbid.sub_name);
        } else {
            subtitleView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 现价
     *
     * @param priceView
     * @param cbid
     */
    public void setVipPrice(TextView priceView, ChannelBrandItemDo cbid) {
        if (PatchProxy.proxy(new Object[]{priceView, cbid}, this, changeQuickRedirect, false, 3349, new Class[]{TextView.class, ChannelBrandItemDo.class}, Void.TYPE).isSupported) {
            return;
        }
        // An empty vip_price clears the view so no price from an earlier bind remains.
        if (!TextUtils.isEmpty(cbid.vip_price)) {
            // A "¥" prefix is added to the formatted price before the spans are computed, so every
            // boundary below counts that sign as index 0.
            String priceTag = "¥";
            String price = priceTag + EcoUtil.subZeroAndDot(StringUtil.formatPrice("" + cbid.vip_price));
            priceItems = new ArrayList<PriceItemDo>();
            // The entries split the string into the currency sign, the integer part and the rest.
            // For a formatted price "¥12.5" they end at indexes 1, 3 and 5; for "¥12" they end at
            // 1 and 3.
            if (price.contains("."))//包含小数点
            {
                priceItems.add(new PriceItemDo(16.0F, 1));
                priceItems.add(new PriceItemDo(22.0F, price.indexOf(".")));
                priceItems.add(new PriceItemDo(13.0F, price.length()));
            } else {
                priceItems.add(new PriceItemDo(16.0F, 1));
                priceItems.add(new PriceItemDo(22.0F, price.length()));
            }
            priceView.setText(EcoHtmlUtils.buildPriceSpannable(price, priceItems));
        } else {
            priceView.setText("");
        }
    }

    /**
     * 原价
     *
     * @param priceView
     * @param cbid
     */
    public void setOriginalPrice(TextView priceView, ChannelBrandItemDo cbid) {
        if (PatchProxy.proxy(new Object[]{priceView, cbid}, this, changeQuickRedirect, false, 3350, new Class[]{TextView.class, ChannelBrandItemDo.class}, Void.TYPE).isSupported) {
            return;
        }
        if (cbid.promotion_type == 4)//竞品原价不显示
        {
            // INVISIBLE keeps the original price's space in the layout.
            priceView.setVisibility(View.INVISIBLE);
        } else {
            priceView.setVisibility(View.VISIBLE);
            // Formatted the same way as the current price, with the ¥ prefix, but without size
            // spans.
            priceView.setText("¥" + EcoUtil.subZeroAndDot(StringUtil.formatPrice("" + cbid.original_price)));
            // setFlags replaces all paint flags with strike-through, so anti-aliasing has to be
            // switched back on right after.
            priceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            priceView.getPaint().setAntiAlias(true);
        }
    }

    /**
     * 按钮
     *
     * @param cbid
     */
    public void setButtons(ChannelBrandItemDo cbid) {
        if (PatchProxy.proxy(new Object[]{cbid}, this, changeQuickRedirect, false, 3351, new Class[]{ChannelBrandItemDo.class}, Void.TYPE).isSupported) {
            return;
        }
        // 购买按钮
        buyingText.setText(cbid.purchase_btn);

        // 去看按钮
        if (!StringUtils.isNull(cbid.btn_text)) {
            // Used when btn_text passes the StringUtils.isNull check; otherwise the to_pance_buy
            // string resource is shown. purchase_btn above is set as given, with no fallback.
            goText.setText(cbid.btn_text);
        } else {
            goText.setText(getContext().getResources().getString(R.string.to_pance_buy));
        }
    }

    /**
     * 分割线
     *
     * @param position
     */
    private void updateDivider(int position) {
        if (PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 3352, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // The cast requires this holder's adapter to be a SaleChannelAdapter.
        SaleChannelAdapter adapter = (SaleChannelAdapter) getAdapter();
        int count = adapter.getItemCount();
        // The last row never shows the divider, and the row before it also hides it when the last
        // item has viewType 10003. For example, with 5 items row 4 is always hidden, and row 3 is
        // hidden only in that case.
        if (position == count - 1) {
            hideDivider.setVisibility(View.INVISIBLE);
        } else {
            boolean isShow = false;
            if (count > 1 && position == count - 2 && ((ChannelBrandItemDo) adapter.getItem(count - 1)).viewType == 10003) {
                isShow = true;
            }
            // INVISIBLE keeps the divider's space, so the row height does not change with it.
            hideDivider.setVisibility(isShow ? View.INVISIBLE : View.VISIBLE);
        }
    }

}
