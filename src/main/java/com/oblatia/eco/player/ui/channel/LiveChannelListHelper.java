/*
 * Binds rows of a live-channel list: from a LiveChannelItemModel it fills a LiveChannelHolder with
 * host avatar, name and title, a status tip, a follow button, a like count, and up to two goods
 * thumbnails with prices and a goods total. It also sets margins and rounded clipping on the row
 * layout. Pixel sizes are computed once in the constructor and shared by every bind method, as is
 * one ImageLoadParams used for the living icon. Callers use bindHost, bindItemPart,
 * applyItemLayout and loadGifAware. The private helpers beneath them set each view's visibility
 * explicitly on their paths, so a reused holder takes the state of the latest item.
 */
package com.oblatia.eco.player.ui.channel;

import android.content.Context;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.eco.player.R;
import com.oblatia.eco.player.entity.LiveChannelGoodsModel;
import com.oblatia.eco.player.entity.LiveChannelItemModel;
import com.oblatia.eco.player.ui.channel.adapter.LiveChannelHolder;
import com.oblatia.ecobase.utils.ColorUtils;
import com.oblatia.ecobase.utils.EcoImageLoaderUtils;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.framework.ui.photo.GifUtil;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;

import java.util.List;

public class LiveChannelListHelper {

    /**
     * Dimension fields hold pixel values converted once from dp in the constructor, so binds do no
     * conversion per row.
     */
    private final int verticalPadding;
    private final int imageSize;
    private final int textPaddingLeft;
    private final int tipIconSize;
    private final int topMargin;
    private final int largeMargin;
    private final int mediumMargin;
    private int smallMargin;
    private final int tagRightOffset;
    private Context context;

    /**
     * Built once by initImageParams and reused for every living-icon load in bindTip.
     */
    private ImageLoadParams imageParams;
    /**
     * Square size passed to the image loader by loadGifAware for both width and height.
     */
    private int gifSize;


    public LiveChannelListHelper(Context context) {
        this.context = context;
        // Each dp value is converted against this context's resources; the helper must be rebuilt
        // if density-dependent sizes should change.
        this.verticalPadding = DeviceUtils.dpToPx(context, 1);
        this.smallMargin = DeviceUtils.dpToPx(this.context, 4);
        this.mediumMargin = DeviceUtils.dpToPx(this.context, 8);
        this.topMargin = DeviceUtils.dpToPx(this.context, 12);
        this.tagRightOffset = DeviceUtils.dpToPx(this.context, 24);
        this.largeMargin = DeviceUtils.dpToPx(this.context, 16);
        this.imageSize = DeviceUtils.dpToPx(this.context, 20);
        this.textPaddingLeft = DeviceUtils.dpToPx(this.context, 32);
        this.tipIconSize = DeviceUtils.dpToPx(this.context, 40);
        this.gifSize = DeviceUtils.dpToPx(this.context, 254);
        // Runs last because it reads imageSize, which must already be set.
        initImageParams();
    }

    /**
     * RoundRectShape reads the eight radii as x/y pairs for top-left, top-right, bottom-right and
     * bottom-left. So only the top-right corner (mediumMargin) and the bottom-left corner
     * (smallMargin) are rounded. An unparsable color falls back to color_default_live.
     */
    private ShapeDrawable createRoundBackground(String color) {
        float[] outerR = new float[]{0, 0, mediumMargin, mediumMargin, 0, 0, smallMargin, smallMargin};
        RoundRectShape rr = new RoundRectShape(outerR, null, null);
        ShapeDrawable drawable = new ShapeDrawable(rr);
        drawable.getPaint().setColor(ColorUtils.parseColor(color, context.getResources().getColor(R.color.color_default_live)));
        drawable.getPaint().setStyle(Paint.Style.FILL);
        return drawable;
    }

    /**
     * Wraps the arrow icon so the tint is applied to a wrapped copy. On any exception it logs and
     * returns null, which leaves the target ImageView with no drawable.
     */
    private Drawable createTintedIcon(int color) {
        try {
            Drawable bg = ContextCompat.getDrawable(context, R.drawable.eco_quavolix_icon_right);
            Drawable wrappedDrawable = DrawableCompat.wrap(bg);
            DrawableCompat.setTint(wrappedDrawable, color);
            return wrappedDrawable;
        } catch (Exception e) {
            LogUtils.logThrowable("Exception", e);
        }
        return null;
    }

    private void bindFollowButton(final LiveChannelHolder holder, LiveChannelItemModel item) {
        int type = item.getItemType();
        // Both follow views share the same condition and are hidden for every type other than 2.
        ViewUtil.setVisible(holder.followText, type == 2);
        ViewUtil.setVisible(holder.followClickView, type == 2);
        if (type == 2) {
            // is_follow selects both the background and the label together, so the two never
            // disagree.
            int drawable = item.is_follow ? R.drawable.icon_bg_unfollow : R.drawable.icon_bg_follow;
            holder.followText.setBackgroundResource(drawable);
            holder.followText.setText(item.is_follow ? "已关注" : "关注");
        }
    }

    private void bindZanView(final LiveChannelHolder holder, LiveChannelItemModel item) {
        int type = item.getItemType();
        // The star icon shows for types 1 and 4, but the count text only for type 1 with non-empty
        // zan_content.
        ViewUtil.setVisible(holder.likeStartIcon, (type == 1 || type == 4));
        ViewUtil.setVisible(holder.likeCountText, (type == 1));
        if (type == 1 && !TextUtils.isEmpty(item.zan_content)) {
            ViewUtil.setVisible(holder.likeCountText, true);
            holder.likeCountText.setText(item.zan_content);
            // Posting defers the margin change until after layout, when getWidth returns the
            // measured text width. For example, with tagRightOffset 72 and a text width of 30,
            // rightMargin = 72 - 15 - 2 = 55, which centers the text near a point tagRightOffset
            // from the right edge.
            holder.likeCountText.post(new Runnable() {
                @Override
                public void run() {
                    int with = holder.likeCountText.getWidth();
                    int rightMargin = tagRightOffset - with / 2 - 2;
                    // The cast requires the count text to sit directly inside a RelativeLayout.
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.likeCountText.getLayoutParams();
                    params.rightMargin = rightMargin;
                    holder.likeCountText.setLayoutParams(params);
                    ViewUtil.setVisible(holder.likeCountText, true);
                }
            });
        } else {
            ViewUtil.setVisible(holder.likeCountText, false);
        }
    }

    private void bindVipPrice(TextView vipTextView, LiveChannelGoodsModel.ItemGoodsModel goodsModel, String colorRes) {
        // safeString is applied before the concat calls so the string operations below work on
        // non-null values.
        String priceTip = EcoStringUtils.safeString(goodsModel.vip_price_writing);
        String priceValue = EcoStringUtils.safeString(goodsModel.vip_price);
        // A missing or empty vip_price hides the view, even if a price label was supplied.
        if (TextUtils.isEmpty(priceValue)) {
            ViewUtil.setVisible(vipTextView, false);
            return;
        }
        // The label comes first, then the yuan sign, then the value. For example, an empty label
        // and price 59 give "¥59".
        priceTip = priceTip.concat("¥").concat(priceValue);
        ViewUtil.setVisible(vipTextView, true);
        vipTextView.setText(priceTip);
        // A new background drawable is built on each call, tinted by the goods group's
        // vip_price_back_color.
        vipTextView.setBackground(createRoundBackground(colorRes));
    }

    private void bindTip(final LiveChannelHolder holder, LiveChannelItemModel item) {
        int type = item.getItemType();
        // Types 1 and 4 use the animated living icon and a smaller left text padding (imageSize).
        // Other types use a remote tip image and the wider textPaddingLeft.
        if (type == 1 || type == 4) {
            ViewUtil.setVisible(holder.liveStatusImage, false);
            ViewUtil.setVisible(holder.livingIcon, true);
            if (!TextUtils.isEmpty(item.tip_content)) {
                ViewUtil.setVisible(holder.liveStatusText, true);
                holder.liveStatusText.setPadding(imageSize, verticalPadding, mediumMargin, verticalPadding);
                holder.liveStatusText.setText(EcoStringUtils.safeString(item.tip_content));
            } else {
                ViewUtil.setVisible(holder.liveStatusText, false);
            }
            // The local living gif is already shown; skip reloading it
            Object tag = holder.livingIcon.getTag(R.id.image_gif_tag);
            if (tag instanceof String) {
                // The early return comes after the tip text is bound, so text still refreshes
                // while only the icon reload is skipped.
                if (((String) tag).equals("local_gif")) {
                    return;
                }
            }
            // The tag is set before loading, so the next bind of this view with a type 1 or 4 item
            // returns early.
            holder.livingIcon.setTag(R.id.image_gif_tag, "local_gif");
            ImageLoader.getInstance().displayResource(context, holder.livingIcon, R.drawable.icon_living, imageParams, null);
        } else {
            ViewUtil.setVisible(holder.liveStatusImage, true);
            ViewUtil.setVisible(holder.livingIcon, false);
            if (!TextUtils.isEmpty(item.tip_content)) {
                ViewUtil.setVisible(holder.liveStatusText, true);
                holder.liveStatusText.setPadding(textPaddingLeft, verticalPadding, mediumMargin, verticalPadding);
                holder.liveStatusText.setText(EcoStringUtils.safeString(item.tip_content));
            } else {
                ViewUtil.setVisible(holder.liveStatusText, false);
            }
            // Without tip_icon_pict_url the status text is hidden as well, even when tip_content
            // was set just above.
            if (!TextUtils.isEmpty(item.tip_icon_pict_url)) {
                ViewUtil.setVisible(holder.liveStatusImage, true);
                // Loads the tip image stretched to tipIconSize by imageSize.
                EcoImageLoaderUtils.loadImageFitXYDefault(context, holder.liveStatusImage, item.tip_icon_pict_url, tipIconSize, imageSize);
            } else {
                ViewUtil.setVisible(holder.liveStatusImage, false);
                ViewUtil.setVisible(holder.liveStatusText, false);
            }
        }
    }

    private void hideGoodsViews(LiveChannelHolder holder){
        ViewUtil.setVisible(holder.topGoodsLayout, false);
        ViewUtil.setVisible(holder.bottomGoodsLayout, false);
        ViewUtil.setVisible(holder.bottomGoodsCountLayout, false);
    }


    private void initImageParams() {
        this.imageParams = new ImageLoadParams();
        // The placeholder and the failure placeholder use the same color, so a failed load looks
        // the same as one still pending.
        this.imageParams.placeholder = this.imageParams.failurePlaceholder = com.oblatia.ecobase.R.color.black_f;
        this.imageParams.backgroundColor = com.oblatia.ecobase.R.color.bg_transparent;
        this.imageParams.scaleType = ImageView.ScaleType.CENTER_CROP;
        // The living icon is decoded at the same imageSize used for the tip text's left padding.
        this.imageParams.height = this.imageParams.width = imageSize;
        // Lets the living resource animate when displayed.
        this.imageParams.animated = true;
    }


    private void bindTreasureCount(LiveChannelHolder holder, LiveChannelItemModel item){
        // A null part or a total of zero or less hides the count row.
        if (item == null
                || item.item_part == null
                || item.item_part.total <= 0) {
            ViewUtil.setVisible(holder.bottomGoodsCountLayout, false);
            return;
        }

        ViewUtil.setVisible(holder.bottomGoodsCountLayout, true);
        // Text and arrow share one parsed color, with color_default_live as the fallback.
        int color = ColorUtils.parseColor(item.item_part.vip_price_back_color, context.getResources().getColor(R.color.color_default_live));
        // %s formats the int total. For example, a total of 3 yields "3" followed by the suffix.
        holder.goodsCountText.setText(String.format("%s个宝贝",item.item_part.total));
        holder.goodsCountText.setTextColor(color);
        holder.moreIcon.setImageDrawable(createTintedIcon(color));
    }

    /**
     * Reads the second entry directly, so callers must already have checked that item_part and
     * item_list are non-null and that the list has at least two entries, as bindItemPart does.
     */
    private void bindSecondGoods(LiveChannelHolder holder, LiveChannelItemModel item) {
        if (item == null || holder == null) {
            return;
        }
        ViewUtil.setVisible(holder.bottomGoodsLayout, true);
        List<LiveChannelGoodsModel.ItemGoodsModel> secondItems = item.item_part.item_list;
        LiveChannelGoodsModel.ItemGoodsModel second = secondItems.get(1);
        if (second != null) {
            EcoImageLoaderUtils.loadRoundedImage(context, holder.bottomGoodsImage, second.img_url, EcoImageLoaderUtils.getImageType(second.img_url),0,0,4);
            bindVipPrice(holder.bottomGoodsPrice, second, item.item_part.vip_price_back_color);
        } else {
            ViewUtil.setVisible(holder.bottomGoodsLayout, false);
        }
    }


    public void bindHost(final LiveChannelHolder holder, LiveChannelItemModel item) {
        // With a null holder or item, nothing is touched and the row keeps its previous content.
        if (holder == null || item == null) {
            return;
        }

        if (TextUtils.isEmpty(item.host_img_url)) {
            holder.avatarImage.setImageResource(R.drawable.ic_deault_user_header);
        } else {
            // Loads the host avatar as a rounded imageSize square, with radius argument 10.
            EcoImageLoaderUtils.loadRoundedImage(context, holder.avatarImage, item.host_img_url, EcoImageLoaderUtils.getImageType(item.host_img_url),imageSize,imageSize,10);
        }

        holder.nameText.setText(EcoStringUtils.safeString(item.host_name));
        holder.titleText.setText(EcoStringUtils.safeString(item.title));

        // Each of the three helpers branches on getItemType independently.
        bindTip(holder, item);
        bindFollowButton(holder, item);
        bindZanView(holder, item);
    }

    public void loadGifAware(final LoaderImageView imageView, String url) {
        // Corner radii passed to the image loader
        final int[] shrink = new int[]{8, 0, 0, 8};
        // The reload is skipped only for a GIF url already tagged on this view. That avoids
        // restarting an animation in progress; non-GIF urls always reload.
        if (!TextUtils.isEmpty(url) && GifUtil.isGif(url)) {
            Object tag = imageView.getTag(com.oblatia.ecobase.R.id.image_gif_tag);
            if (tag instanceof String) {
                if (((String) tag).equals(url)) {
                    return;
                }
            }
        }
        // The tag is updated for every url, including empty ones, so a later GIF with the same url
        // is recognised.
        imageView.setTag(com.oblatia.ecobase.R.id.image_gif_tag, url);
        // Only the first entry of shrink (8) reaches the loader, as the radius.
        EcoImageLoaderUtils.loadRoundedImage(context, imageView, url, EcoImageLoaderUtils.getImageType(url), gifSize, gifSize, shrink[0]);
    }

    public void bindItemPart(LiveChannelHolder holder, LiveChannelItemModel item) {
        // Each early return hides all three goods areas, so a reused row drops stale goods.
        if(item == null
                || holder == null
                || item.item_part == null){
            if(holder != null){
                hideGoodsViews(holder);
            }
            return;
        }
        List<LiveChannelGoodsModel.ItemGoodsModel> items = item.item_part.item_list;
        if(items == null
                || items.size() <= 0){
            hideGoodsViews(holder);
            return;
        }else{
            ViewUtil.setVisible(holder.topGoodsLayout, true);
        }
        LiveChannelGoodsModel.ItemGoodsModel top = items.get(0);
        // A null first entry hides only the top slot; the second slot and the count are still
        // bound below.
        if(top == null){
            ViewUtil.setVisible(holder.topGoodsLayout, false);
        }else{
            ViewUtil.setVisible(holder.topGoodsLayout, true);
            EcoImageLoaderUtils.loadRoundedImage(context, holder.topGoodsImage, top.img_url, EcoImageLoaderUtils.getImageType(top.img_url),0,0,4);
            bindVipPrice(holder.topGoodsPrice, top, item.item_part.vip_price_back_color);
        }
        // The size check guards the direct get(1) in bindSecondGoods.
        if (items.size() > 1) {
            bindSecondGoods(holder, item);
        } else {
            ViewUtil.setVisible(holder.bottomGoodsLayout, false);
        }
        // Runs on every path that reaches here, so the count row follows item_part.total whether
        // or not the thumbnails showed.
        bindTreasureCount(holder,item);
    }



    public void applyItemLayout(RelativeLayout layout, int position) {
        if (layout == null) {
            return;
        }
        // The cast requires the layout to be a direct child of a RecyclerView.
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) layout.getLayoutParams();
        params.leftMargin = mediumMargin;
        params.rightMargin = mediumMargin;
        // Only the first row gets the smaller topMargin; each later row gets largeMargin as its
        // gap from the row above.
        params.topMargin = (position == 0 ? topMargin : largeMargin);

        params.bottomMargin = 0;
        layout.setLayoutParams(params);
        // Outline providers and clipToOutline exist from API 21. On older versions rows keep
        // square corners.
        if (Build.VERSION.SDK_INT >= 21) {
            try {
                layout.setOutlineProvider(new ViewOutlineProvider() {
                    @Override
                    public void getOutline(View view, Outline outline) {
                        // Reads the view's size when the outline is computed, so the rounded clip
                        // follows later size changes.
                        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), mediumMargin);
                    }
                });
                layout.setClipToOutline(true);
            } catch (Exception e) {
                LogUtils.log("=test=", e.getMessage());
            }
        }
    }
}
