/*
 * Formats prices and texts into TextViews and loads item pictures for list cells, using a Context
 * and three pixel sizes fixed in the constructor. Price methods build a ¥ string from a raw price
 * string via StringUtil.formatPrice and EcoUtil.subZeroAndDot, optionally after a prefix. They
 * then strike it through with a span, size its parts through EcoHtmlUtils, or split the symbol and
 * the number over two views. Each public method first offers its call to PatchProxy with its own
 * id and returns when the result reports it supported.
 */
package com.oblatia.ecomain.controller;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.style.StrikethroughSpan;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.ecobase.model.ItemTagsDo;
import com.oblatia.ecobase.utils.EcoImageLoaderUtils;
import com.oblatia.ecobase.utils.SpannableUtil;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.model.PriceItemDo;
import com.oblatia.ecomain.utils.EcoHtmlUtils;
import com.oblatia.ecomain.view.TagViewGroup;
import com.oblatia.framework.biz.ui.webview.EcoUtil;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class CommonListHelper {
    public static ChangeQuickRedirect patchRedirect;
    private Context context;
    private int itemImageWidth;
    private int pictureHeight;
    private int pictureWidth;

    /**
     * All three sizes are read once here. itemImageWidth is half of the screen width minus
     * dp_value_21: if that dimension is 63px on a 1080px screen, (1080 - 63) / 2 = 508 after
     * integer division, and loadBannerPicture uses it as both width and height.
     */
    public CommonListHelper(Context context) {
        this.context = context;
        this.pictureWidth = this.context.getResources().getDimensionPixelOffset(R.dimen.common_single_pic_width);
        this.pictureHeight = this.context.getResources().getDimensionPixelOffset(R.dimen.common_single_pic_height);
        this.itemImageWidth = (DeviceUtils.getScreenWidth(this.context) - ((int) this.context.getResources().getDimension(R.dimen.dp_value_21))) / 2;
    }

    /**
     * With no prefix the price is set as plain text. Otherwise SpannableUtil renders prefix and
     * price together, with the dp_value_25 and dp_value_15 dimensions as its two size arguments.
     */
    public void setPriceWithPrefix(TextView textView, String str, String str2) {
        if (PatchProxy.proxy(new Object[]{textView, str, str2}, this, patchRedirect, false, 2593, new Class[]{TextView.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        if (StringUtils.isEmpty(str2)) {
            setText(textView, str);
            return;
        }
        SpannableUtil.setTextWithPrefix(this.context, textView, str, str2, (int) this.context.getResources().getDimension(R.dimen.dp_value_25), (int) this.context.getResources().getDimension(R.dimen.dp_value_15));
    }

    public void setText(TextView textView, String str) {
        if (PatchProxy.proxy(new Object[]{textView, str}, this, patchRedirect, false, 2594, new Class[]{TextView.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        textView.setText(str);
    }

    public void setTextIfNotNull(TextView textView, String str) {
        if (PatchProxy.proxy(new Object[]{textView, str}, this, patchRedirect, false, 2595, new Class[]{TextView.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        if (textView != null) {
            textView.setText(str);
        }
    }

    /**
     * Shows a ¥ price struck through after an optional prefix, or hides the view when the price is
     * empty, "0" or "0.0"; a null view is ignored. Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
     * and visibility 0 and 8 are View.VISIBLE and View.GONE.
     */
    public void setStrikethroughPrice(TextView textView, String str, String str2) {
        int i;
        String str3;
        if (PatchProxy.proxy(new Object[]{textView, str, str2}, this, patchRedirect, false, 2596, new Class[]{TextView.class, String.class, String.class}, Void.TYPE).isSupported || textView == null) {
            return;
        }
        if (!StringUtils.isEmpty(str) && !"0".equals(str) && !"0.0".equals(str)) {
            textView.setVisibility(0);
            if (StringUtils.isEmpty(str2)) {
                str3 = "¥" + EcoUtil.subZeroAndDot(StringUtil.formatPrice(str + ""));
                i = 1;
            } else {
                str3 = str2 + "¥" + EcoUtil.subZeroAndDot(StringUtil.formatPrice(str + ""));
                // The strike starts after the prefix and the ¥ sign. With prefix "ab" the text
                // begins "ab¥", so i = 3 and only the number is struck; with no prefix i = 1,
                // skipping just the ¥.
                i = str2.length() + 1;
            }
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(str3);
            spannableStringBuilder.setSpan(new StrikethroughSpan(), i, spannableStringBuilder.length(), 33);
            textView.setText(spannableStringBuilder);
            textView.getPaint().setAntiAlias(true);
            return;
        }
        textView.setVisibility(8);
    }

    /**
     * Splits a price over two views: the first holds the prefix plus ¥ and the second holds the
     * number. A null second view makes the call a no-op, but the first view is used without a
     * check. The symbol text is written before the emptiness test, so an empty price hides both
     * views with the symbol already updated.
     */
    public void setPriceLabels(TextView textView, TextView textView2, String str, String str2) {
        if (PatchProxy.proxy(new Object[]{textView, textView2, str, str2}, this, patchRedirect, false, 2597, new Class[]{TextView.class, TextView.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        if (textView2 == null) {
            return;
        }
        if (StringUtils.isEmpty(str2)) {
            textView.setText("¥");
        } else {
            textView.setText(str2 + "¥");
        }
        if (StringUtils.isEmpty(str)) {
            ViewUtil.setVisible(textView, false);
            ViewUtil.setVisible(textView2, false);
            return;
        }
        ViewUtil.setVisible(textView, true);
        ViewUtil.setVisible(textView2, true);
        textView2.setText(EcoUtil.subZeroAndDot(StringUtil.formatPrice(str)));
    }

    /**
     * Null views are skipped; an empty string hides the view with GONE instead of showing a blank
     * line.
     */
    public void setVisibleText(TextView textView, String str) {
        if (PatchProxy.proxy(new Object[]{textView, str}, this, patchRedirect, false, 2598, new Class[]{TextView.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        if (textView != null) {
            if (StringUtils.isEmpty(str)) {
                textView.setVisibility(8);
            } else {
                textView.setVisibility(0);
                textView.setText(str);
            }
        }
    }

    /**
     * Builds a ¥ price with an optional prefix and passes it to EcoHtmlUtils.formatPriceSpan with
     * two PriceItemDo entries. The first pairs 9.0f with the length of the prefix plus ¥, and the
     * second pairs 16.0f with the whole length. With prefix "ab" and number "12" the text is
     * "ab¥12", giving (9.0f, 3) and (16.0f, 5). An empty price returns early and leaves the view's
     * old text in place.
     */
    public void setHtmlPrice(TextView textView, String str, String str2) {
        String str3;
        if (PatchProxy.proxy(new Object[]{textView, str, str2}, this, patchRedirect, false, 2599, new Class[]{TextView.class, String.class, String.class}, Void.TYPE).isSupported || StringUtils.isEmpty(str)) {
            return;
        }
        List arrayList = new ArrayList();
        if (StringUtils.isEmpty(str2)) {
            str3 = "¥" + EcoUtil.subZeroAndDot(StringUtil.formatPrice(str + ""));
            arrayList.add(new PriceItemDo(9.0f, 1));
        } else {
            str3 = str2 + "¥" + EcoUtil.subZeroAndDot(StringUtil.formatPrice(str + ""));
            arrayList.add(new PriceItemDo(9.0f, (str2 + "¥").length()));
        }
        arrayList.add(new PriceItemDo(16.0f, str3.length()));
        textView.setText(EcoHtmlUtils.formatPriceSpan(str3, arrayList));
    }

    /**
     * Same rules as setStrikethroughPrice without a prefix, so the strike always starts at index
     * 1, just after the ¥.
     */
    public void setStrikethroughOriginalPrice(TextView textView, String str) {
        if (PatchProxy.proxy(new Object[]{textView, str}, this, patchRedirect, false, 2600, new Class[]{TextView.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        if (!StringUtils.isEmpty(str) && !"0".equals(str) && !"0.0".equals(str)) {
            textView.setVisibility(0);
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("¥" + EcoUtil.subZeroAndDot(StringUtil.formatPrice(str)));
            spannableStringBuilder.setSpan(new StrikethroughSpan(), 1, spannableStringBuilder.length(), 33);
            textView.setText(spannableStringBuilder);
            textView.getPaint().setAntiAlias(true);
            return;
        }
        textView.setVisibility(8);
    }

    public void setNullSafeText(TextView textView, String str) {
        if (PatchProxy.proxy(new Object[]{textView, str}, this, patchRedirect, false, 2601, new Class[]{TextView.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        if (textView != null) {
            textView.setText(str);
        }
    }

    /**
     * An empty URL skips the load and leaves whatever the view already shows. Otherwise the image
     * is loaded rounded, with a last argument of 4, at the constructor's fixed single-picture
     * size.
     */
    public void loadPicture(LoaderImageView loaderImageView, String str) {
        if (PatchProxy.proxy(new Object[]{loaderImageView, str}, this, patchRedirect, false, 2602, new Class[]{LoaderImageView.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        if (!StringUtils.isEmpty(str)) {
            EcoImageLoaderUtils.loadRoundedImage(this.context, loaderImageView, str, EcoImageLoaderUtils.getImageType(str), this.pictureWidth, this.pictureHeight, 4);
        }
    }

    /**
     * Makes the banner view as tall as itemImageWidth and requests the image at that square size.
     * The retry image shares the black_f placeholder, while the default holder is transparent;
     * both colours come from the ecobase resources. The radius array gives 1dp to its first two
     * entries and 0 to the last two.
     */
    public void loadBannerPicture(LoaderImageView loaderImageView, String str) {
        if (PatchProxy.proxy(new Object[]{loaderImageView, str}, this, patchRedirect, false, 2603, new Class[]{LoaderImageView.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) loaderImageView.getLayoutParams();
        layoutParams.height = this.itemImageWidth;
        loaderImageView.setLayoutParams(layoutParams);
        ImageLoadParams imageLoadParams = new ImageLoadParams();
        imageLoadParams.placeholder = com.oblatia.ecobase.R.color.black_f;
        imageLoadParams.retry = imageLoadParams.placeholder;
        imageLoadParams.defaultHolder = com.oblatia.ecobase.R.color.bg_transparent;
        imageLoadParams.imageType = EcoImageLoaderUtils.getImageType(str);
        imageLoadParams.width = this.itemImageWidth;
        imageLoadParams.height = this.itemImageWidth;
        imageLoadParams.radius = new int[]{DeviceUtils.dip2px(this.context, 1.0f), DeviceUtils.dip2px(this.context, 1.0f), 0, 0};
        ImageLoader.getInstance().loadImage(this.context, loaderImageView, str, imageLoadParams, null);
    }

    public void bindTags(TagViewGroup tagViewGroup, ItemTagsDo itemTagsDo) {
        if (PatchProxy.proxy(new Object[]{tagViewGroup, itemTagsDo}, this, patchRedirect, false, 2604, new Class[]{TagViewGroup.class, ItemTagsDo.class}, Void.TYPE).isSupported) {
            return;
        }
        tagViewGroup.setTags(itemTagsDo);
    }
}
