/*
 * Shows one goods item inside a given container. bindItem inflates the item layout into the
 * container on first use, then fills the picture, title, promotion tag, price texts and purchase
 * text from a TaeChildItemModel. The tag row gets either one picture tag or one text tag, built in
 * code. Pictures go through the shared ImageLoader with corner radius 4, and GIF playback is on
 * when GifUtil reports a GIF. Prices are built as spannable text: the original price is struck
 * through after its label, and the VIP price gets separate sizes for the sign and the digits.
 * setLineVisible works only after a bind, because the top line view is looked up there.
 */
package com.oblatia.ecomain.ui.special;

import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavolix.anna.client.impl.AnnaReceiver;
import com.quavolix.frescopainter.IFrescoImageView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.app.common.util.UrlUtil;
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.model.ItemTagsDo;
import com.oblatia.ecobase.model.TaeChildItemModel;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.model.PriceItemDo;
import com.oblatia.ecomain.utils.EcoHtmlUtils;
import com.oblatia.framework.ui.photo.GifUtil;
import com.oblatia.framework.biz.ui.webview.EcoUtil;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 在 fragment 中用于 单品底布局
 * <p>
 * Input goods
 */

public class SpecialHeaderSingleGoodView {
    /**
     * Static hook for PatchProxy.proxy. When a call is reported as supported, the method returns
     * the supplied result and skips its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private Context context;
    private ViewGroup container;
    /**
     * Looked up again on each bind and null until the first bind.
     */
    private View topLineView; // 顶部的线

    public SpecialHeaderSingleGoodView(Context context, ViewGroup container) {
        // Both arguments are required; a null one throws here instead of on a later bind.
        if (context == null || container == null) {
            throw new RuntimeException("SpecialHeaderSingleGoodView constructor params must not be NULL!");
        }
        this.context = context;
        this.container = container;
    }

    private int getLayoutId() {
        return R.layout.layout_special_top_good;
    }

    public void bindItem(final TaeChildItemModel itemModel) {
        if (PatchProxy.proxy(new Object[]{itemModel}, this, changeQuickRedirect, false, 4399,
                new Class[]{TaeChildItemModel.class}, void.class).isSupported) {
            return;
        }
        // A null item is ignored and leaves the current views and click listener unchanged.
        if (itemModel == null) {
            return;
        }

        // The layout is inflated only on the first bind and later binds reuse that view. The click
        // listener is set on the container on every bind, so it opens the current item's link.
        View itemView = container.findViewById(R.id.rl_top_single_good);
        if (itemView == null) {
            itemView = ViewUtil.chooseInflater(context).inflate(getLayoutId(), container, true);
        }
        container.setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(View v) {
                    if (AnnaReceiver.onMethodEnter("com.oblatia.ecomain.ui.special.SpecialHeaderSingleGoodView$1", this,
                            "onClick", new Object[]{v}, "V")) {
                        AnnaReceiver.onIntercept("com.oblatia.ecomain.ui.special.SpecialHeaderSingleGoodView$1", this,
                                "onClick", new Object[]{v}, "V");
                        return;
                    }
                    if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 4408,
                            new Class[]{View.class}, void.class).isSupported) {
                        AnnaReceiver.onMethodExit("com.oblatia.ecomain.ui.special.SpecialHeaderSingleGoodView$1", this,
                                "onClick", null, "V");
                        return;
                    }
                    EcoUriHelper.handleUri(context, itemModel.redirect_url);
                    AnnaReceiver.onMethodExit("com.oblatia.ecomain.ui.special.SpecialHeaderSingleGoodView$1", this,
                            "onClick", null, "V");
                }
        });
        topLineView = itemView.findViewById(R.id.view_top_line);
        LoaderImageView itemIconView = (LoaderImageView) itemView.findViewById(R.id.iv_image_pic); // 商品icon
        TextView itemTitleView = itemView.findViewById(R.id.tv_title); // 商品title
        TextView valueleftPriceView = itemView.findViewById(R.id.tv_left_price);
        TextView vipPriceView = itemView.findViewById(R.id.tv_vip_price); // 商品价格
        TextView originalPriceView = itemView.findViewById(R.id.tv_original_price); // 商品原价
        TextView orderCountsView = itemView.findViewById(R.id.tv_order_counts);
        LinearLayout tagsLayout = itemView.findViewById(R.id.ll_tags_container);

        // The picture is requested as a square, with both sides taken from the dp_144 dimension.
        int size = context.getResources().getDimensionPixelOffset(R.dimen.dp_144);
        loadPicture(itemModel.picture, itemIconView, size, size);
        itemTitleView.setText(safeText(itemModel.name));
        bindTags(itemModel.promotion, tagsLayout);
        // The label before the price is shown only when the VIP price writing is non-empty.
        if (safeText(itemModel.vip_price_writing).length() > 0) {
            valueleftPriceView.setVisibility(View.VISIBLE);
            valueleftPriceView.setText(safeText(itemModel.vip_price_writing));
        } else {
            valueleftPriceView.setVisibility(View.GONE);
        }
        bindOriginalPrice(originalPriceView, itemModel);
        // When the item has no VIP price, the view keeps its earlier text, because bindVipPrice
        // returns early.
        bindVipPrice(vipPriceView, itemModel);
        orderCountsView.setText(safeText(itemModel.purchase_btn));
    }

    /**
     * 设置分割线可见
     *
     * @param isVisible 是否显示顶部分割线
     */
    public void setLineVisible(boolean isVisible) {
        if (PatchProxy.proxy(new Object[]{new Byte(isVisible ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false,
                4400, new Class[]{boolean.class}, void.class).isSupported) {
            return;
        }
        // Before the first bindItem there is no line view, so the call does nothing.
        if (topLineView != null) {
            topLineView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    private String safeText(String str) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 4401,
                new Class[]{String.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Maps null or empty text to the empty string, so setText and length checks never see
        // null.
        return TextUtils.isEmpty(str) ? "" : str;
    }


    /**
     * 加载图片，宽高都大于 0 时按指定尺寸加载
     *
     * @param pictureUrl 图片地址
     * @param targetView 显示图片的 View
     * @param width      宽
     * @param height     高
     */
    private void loadPicture(String pictureUrl, final IFrescoImageView targetView, int width, int height) {
        if (PatchProxy.proxy(new Object[]{pictureUrl, targetView, new Integer(width), new Integer(height)}, this,
                changeQuickRedirect, false, 4402,
                new Class[]{String.class, IFrescoImageView.class, int.class, int.class}, void.class).isSupported) {
            return;
        }
        // Nothing is loaded for an empty URL or a missing view, so the view keeps any earlier
        // image.
        if (TextUtils.isEmpty(pictureUrl) || targetView == null) {
            return;
        }

        ImageLoadParams imageLoadParams = new ImageLoadParams();
        imageLoadParams.placeholderRes = R.color.black_f;
        imageLoadParams.failureRes = R.color.bg_transparent;
        imageLoadParams.retryRes = R.color.bg_transparent;
        imageLoadParams.scaleType = ImageView.ScaleType.CENTER_CROP;
        // Width and height are set only when both are positive; otherwise the params keep their
        // defaults.
        if (width > 0 && height > 0) {
            imageLoadParams.width = width;
            imageLoadParams.height = height;
        }
        imageLoadParams.cornerRadius = 4;
        if (GifUtil.isGif(pictureUrl)) {
            imageLoadParams.playGif = true;
        }

        ImageLoader.getInstance().displayImage(context, targetView, pictureUrl, imageLoadParams, null);
    }


    private void bindTags(ItemTagsDo tagsModel, ViewGroup tagsLayout) {
        if (PatchProxy.proxy(new Object[]{tagsModel, tagsLayout}, this, changeQuickRedirect, false, 4403,
                new Class[]{ItemTagsDo.class, ViewGroup.class}, void.class).isSupported) {
            return;
        }
        // A null tag model returns before the row is cleared, so tags from an earlier bind stay
        // visible.
        if (tagsModel == null) {
            return;
        }

        tagsLayout.removeAllViews();
        // A picture tag takes precedence. The text tag is used only when there is no picture, and
        // empty text adds nothing.
        if (!StringUtils.isEmpty(tagsModel.picture)) { // 图片标签
            addPictureTag(tagsLayout, tagsModel.picture, 0);
        } else { // 文字标签
            addTextTag(tagsLayout, safeText(tagsModel.text), 0);
        }
    }

    private void addTextTag(ViewGroup parent, String text, int position) {
        if (PatchProxy.proxy(new Object[]{parent, text, new Integer(position)}, this, changeQuickRedirect, false, 4404,
                new Class[]{ViewGroup.class, String.class, int.class}, void.class).isSupported) {
            return;
        }
        if (parent == null || TextUtils.isEmpty(text)) {
            return;
        }

        Resources mResources = context.getResources();
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setBackgroundResource(R.drawable.bg_red_rounded_white); // 红色圆角背景
        tv.setTextSize(9);
        tv.setTextColor(mResources.getColor(R.color.red_b));
        tv.setLines(1);
        int padding = mResources.getDimensionPixelSize(R.dimen.dp_value_8);
        // The view is added only to a LinearLayout parent, at full height with a right margin of
        // dp_value_8.
        if (parent instanceof LinearLayout) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            params.rightMargin = mResources.getDimensionPixelSize(R.dimen.dp_value_8);
            parent.addView(tv, params);
        }
        // Padding and centring are applied after the view is added, and the view lays out with
        // them.
        tv.setPadding(padding, 0, padding, 0);
        tv.setGravity(Gravity.CENTER);

    }

    private void addPictureTag(ViewGroup parent, String picUrl, int position) {
        if (PatchProxy.proxy(new Object[]{parent, picUrl, new Integer(position)}, this, changeQuickRedirect, false, 4405,
                new Class[]{ViewGroup.class, String.class, int.class}, void.class).isSupported) {
            return;
        }
        if (parent == null || TextUtils.isEmpty(picUrl)) {
            return;
        }

        Resources mResources = context.getResources();
        int h = (int) mResources.getDimension(R.dimen.tag_height_channel_item_detail);
        // The tag keeps the picture's aspect ratio at a fixed height: w = size[0] * h / size[1]. A
        // size of 120 by 40 at h = 30 px gives w = 90. With fewer than two size values, no tag is
        // added.
        int[] size = UrlUtil.getImageSize(picUrl);
        if (size == null || size.length <= 1)
            return;
        int w = size[0] * h / size[1];

        // Only a LinearLayout parent gets the image, scaled to fill exactly the computed w by h
        // box.
        if (parent instanceof LinearLayout) {
            LoaderImageView itemIcon = new LoaderImageView(context);
            itemIcon.setScaleType(ImageView.ScaleType.FIT_XY);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, h);
            params.gravity = Gravity.CENTER;
            params.rightMargin = mResources.getDimensionPixelSize(R.dimen.dp_value_8);
            parent.addView(itemIcon, params);
            loadPicture(picUrl, itemIcon, w, h);
        }
    }

    /**
     * 格式：原价¥128 加删除线
     */
    private void bindOriginalPrice(TextView tv, TaeChildItemModel itemModel) {
        if (PatchProxy.proxy(new Object[]{tv, itemModel}, this, changeQuickRedirect, false, 4406,
                new Class[]{TextView.class, TaeChildItemModel.class}, void.class).isSupported) {
            return;
        }
        // The strike-through starts after the label and the yen sign. With the label 原价 and price
        // 128, priceStartIndex is 3 and only 128 is struck through.
        String content = safeText(itemModel.original_price_writing) + '\u00a5';
        int priceStartIndex = content.length();
        String price = "" + itemModel.original_price;
        price = EcoUtil.subZeroAndDot(StringUtil.formatPrice(price)); // 去除多余的0
        content += price;
        SpannableStringBuilder ssb = new SpannableStringBuilder(content);
        StrikethroughSpan strikethroughSpan2 = new StrikethroughSpan();
        ssb.setSpan(strikethroughSpan2, priceStartIndex, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(ssb);
        tv.getPaint().setAntiAlias(true);// 抗锯齿
    }

    /**
     * 格式：¥120，符号和价格分别设置字号
     */
    private void bindVipPrice(TextView tv, TaeChildItemModel itemModel) {
        if (PatchProxy.proxy(new Object[]{tv, itemModel}, this, changeQuickRedirect, false, 4407,
                new Class[]{TextView.class, TaeChildItemModel.class}, void.class).isSupported) {
            return;
        }
        // An empty VIP price returns without touching the view, so its previous text stays.
        if (TextUtils.isEmpty(itemModel.vip_price)) {
            return;
        }

        String content = '\u00a5' + EcoUtil.subZeroAndDot(StringUtil.formatPrice("" + itemModel.vip_price)); // 去除多余的0
        List<PriceItemDo> spans = new ArrayList<>();
        // The first entry pairs 13 with 1, the length of the sign. The second pairs 20 with the
        // whole content length. EcoHtmlUtils.buildPriceSpannable turns them into the sized text.
        spans.add(new PriceItemDo(13, 1));
        spans.add(new PriceItemDo(20, content.length()));
        CharSequence builder = EcoHtmlUtils.buildPriceSpannable(content, spans);
        tv.setText(builder);
    }


}
