/*
 * Shows one product line of the order-confirm list for two model kinds. bindItem first copies the
 * model's values into the holder's fields, through bindPublishItem for a publish item or inline
 * for a stock tip. It then renders from those fields, so the render steps share state through them
 * rather than through the model. A publish item may show a tag with greyed text and a
 * purchase-limit line, while a stock tip never shows the tag but may show a shortage notice.
 */
package com.oblatia.eco_youpin.ui.order.confirm.adapter.viewholder;

import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.LeadingMarginSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.eco_youpin.R;
import com.oblatia.eco_youpin.model.OrderCreateTipsModel;
import com.oblatia.eco_youpin_base.base.BaseYpViewHolder;
import com.oblatia.eco_youpin_base.utils.EcoYouPinPriceUtil;
import com.oblatia.ecobase.utils.EcoImageLoaderUtils;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;

import java.util.List;

public class ProductViewHolder extends BaseYpViewHolder {
    private final TextView titleView;
    private final TextView attrsView;
    private final TextView statusView;
    private final TextView priceView;
    private final TextView priceUnitView;
    private final TextView countView;
    private final LoaderImageView productImage;
    /**
     * Image width and height are both 80dp converted to pixels for the current screen density. The
     * raw corner radius of 8 is passed to the image loader as is.
     */
    private final int imageHeight;
    private final int imageWidth;
    private final int cornerRadius;
    /**
     * Values copied from the last bound model. Each branch of bindItem writes every one of these
     * fields, so nothing carries over from a previous item of the other kind.
     */
    private String skuAttrs;
    private String title;
    private int skuCount;
    private String skuImage;
    private int skuPrice;
    private int skuStatus;
    private int availableStock;
    private final TextView tagView;
    private boolean showTag;
    private final TextView restrictionView;
    private int restrictionNum;

    public ProductViewHolder(@NonNull View itemView) {
        super(itemView);
        imageHeight = DeviceUtils.dpToPx(itemView.getContext(), 80);
        imageWidth = imageHeight;
        cornerRadius = 8;
        productImage = itemView.findViewById(R.id.liv_product_img);
        titleView = itemView.findViewById(R.id.tv_product_title);
        attrsView = itemView.findViewById(R.id.tv_product_attrs);
        statusView = itemView.findViewById(R.id.tv_product_status);
        priceView = itemView.findViewById(R.id.tv_product_price);
        priceUnitView = itemView.findViewById(R.id.tv_product_price_unit);
        countView = itemView.findViewById(R.id.tv_product_count);
        tagView = itemView.findViewById(R.id.tv_product_tag);
        restrictionView = itemView.findViewById(R.id.tv_product_restriction_num);
    }

    /**
     * Joins attributes as "name; value" pairs separated by commas, with no trailing comma. For
     * example, [(color, red), (size, L)] gives "color; red,size; L", and a null or empty list
     * gives "".
     */
    private String formatSkuAttrs(List<OrderCreateTipsModel.SkuAttrsModel> skuAttribute) {
        if (skuAttribute == null || skuAttribute.size() == 0) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < skuAttribute.size(); i++) {
            OrderCreateTipsModel.SkuAttrsModel skuAttrsModel = skuAttribute.get(i);
            stringBuilder.append(skuAttrsModel.attr_name).append("; ").append(skuAttrsModel.attr_value);
            if (i != skuAttribute.size() - 1) {
                stringBuilder.append(",");
            }
        }
        return stringBuilder.toString();
    }


    @Override
    public void bindItem(MutiItemModel mutiItemModel) {

        if (mutiItemModel instanceof OrderCreateTipsModel.PublishItemTipsModel) {
            bindPublishItem((OrderCreateTipsModel.PublishItemTipsModel) mutiItemModel);
        } else if (mutiItemModel instanceof OrderCreateTipsModel.StockTipsModel) {
            OrderCreateTipsModel.StockTipsModel mStockTipsModel = (OrderCreateTipsModel.StockTipsModel) mutiItemModel;
            skuImage = mStockTipsModel.sku_image;
            title = mStockTipsModel.publish_item_title;
            skuAttrs = formatSkuAttrs(mStockTipsModel.sku_attribute);
            skuPrice = mStockTipsModel.sku_price;
            skuCount = mStockTipsModel.sku_count;
            availableStock = mStockTipsModel.available_stock;
            skuStatus = mStockTipsModel.sku_status;
            // Stock tips never show the tag and set restrictionNum to 0. In updateRestrictionTip
            // that hides the limit view while still writing the zero-limit text into it.
            showTag = false;
            restrictionNum = 0;

        }
        // The rendering below runs for any model type, reading the fields as last set. An
        // unrecognised model therefore redraws the previous item's values.
        EcoImageLoaderUtils.loadImageWithHolder(itemView.getContext(), productImage, skuImage,
                ImageView.ScaleType.CENTER_INSIDE,
                imageWidth, imageHeight, cornerRadius);
        attrsView.setText(skuAttrs);
        priceView.setText(EcoYouPinPriceUtil.formatPrice(skuPrice));
        countView.setText(String.format(EcoStringUtils.getStringFromContext(R.string.string_product_num),
                skuCount));
        updateRestrictionTip();
        ViewUtil.setVisible(tagView, showTag);
        if (showTag) {

            // The tag's width sets the title's first-line indent so the text starts after the tag.
            // Before the first layout the width is 0, so measure(0, 0), with both specs
            // UNSPECIFIED, gives the tag's natural width.
            int tagWidth = tagView.getMeasuredWidth();
            if (tagWidth == 0) {
                tagView.measure(0, 0);
                tagWidth = tagView.getMeasuredWidth();
            }
            titleView.setText(buildIndentedTitle(EcoStringUtils.orEmptyString(title), tagWidth));
        } else {
            titleView.setText(EcoStringUtils.orEmptyString(title));

        }
        // Tagged items draw title, price and price unit in tv_gray and untagged items in black_a.
        // Setting all three each time keeps recycled rows from keeping the other state's colour.
        titleView.setTextColor(QuavolixFramework.getContext().getResources().getColor(showTag ?
                R.color.tv_gray : R.color.black_a));
        priceView.setTextColor(QuavolixFramework.getContext().getResources().getColor(showTag ?
                R.color.tv_gray : R.color.black_a));
        priceUnitView.setTextColor(QuavolixFramework.getContext().getResources().getColor(showTag ?
                R.color.tv_gray : R.color.black_a));
        // Must run after the title text is set, since updateStockTip reads the title's layout to
        // choose the status margin.
        updateStockTip();


    }

    /**
     * Publish items carry no stock data. Resetting skuStatus and availableStock to 0 makes
     * updateStockTip hide the status view.
     */
    private void bindPublishItem(OrderCreateTipsModel.PublishItemTipsModel mPublishItemTipsModel) {
        skuImage = mPublishItemTipsModel.sku_image;
        title = mPublishItemTipsModel.publish_item_title;
        skuAttrs = formatSkuAttrs(mPublishItemTipsModel.sku_attribute);
        skuPrice = mPublishItemTipsModel.sku_price;
        skuCount = mPublishItemTipsModel.sku_count;
        restrictionNum = mPublishItemTipsModel.restriction_num;
        showTag = mPublishItemTipsModel.showTag;
        skuStatus = 0;
        availableStock = 0;
    }

    /**
     * 限购数量
     */
    private void updateRestrictionTip() {
        // The view is visible only for a positive limit. A limit of 0 still writes the zero-limit
        // text into the hidden view, and a negative limit clears it to "".
        ViewUtil.setVisible(restrictionView, restrictionNum > 0);
        String errText = "";
        if (restrictionNum == 0) {
            errText = EcoStringUtils.getStringFromContext(R.string.string_restriction_num_zero_tips);
        } else if (restrictionNum > 0) {
            errText = String.format(EcoStringUtils.getStringFromContext(R.string.string_restriction), restrictionNum);
        }
        restrictionView.setText(errText);
    }


    /**
     * 更新库存提示
     */
    private void updateStockTip() {

        // Any exception here is printed and swallowed, so binding carries on without the status
        // update.
        try {
            boolean notEnough = false;
            // A shortage needs skuStatus 2 and either no stock or stock below the requested count.
            // For example, stock 3 for count 5 qualifies, while stock 5 for count 5 does not.
            if (skuStatus == 2 && (availableStock == 0 || availableStock < skuCount)) {
                notEnough = true;
            }
            ViewUtil.setVisible(statusView, notEnough);
            if (!notEnough) return;

            RelativeLayout.LayoutParams layoutParams =
                    (RelativeLayout.LayoutParams) statusView.getLayoutParams();
            // Fresh params are built below the attributes view only when none exist. Otherwise the
            // existing params are reused and only their top margin changes.
            if (layoutParams == null) {
                layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.BELOW, R.id.tv_product_attrs);
            }
            // Measuring a title that has not been laid out builds its text layout, which
            // getLineCount below reads.
            int measuredHeight = titleView.getMeasuredHeight();
            if (measuredHeight == 0) {
                titleView.measure(0, 0);
                measuredHeight = titleView.getMeasuredHeight();
            }
            int lineCount = titleView.getLineCount();
            // A two-line title gets a 4dp top margin and a one-line title gets 15dp. Any other
            // count keeps whatever margin the params already had.
            if (lineCount == 2) {//两行
                layoutParams.topMargin = DeviceUtils.dpToPx(itemView.getContext(), 4);
            } else if (lineCount == 1) {
                layoutParams.topMargin = DeviceUtils.dpToPx(itemView.getContext(), 15);
            }
            statusView.setLayoutParams(layoutParams);
            String statusText = "";
            // When stock is below the count, the available amount goes into the template, e.g.
            // stock 3 for count 5 shows 3. The generic text is reached only when stock is 0 and
            // the count is 0 or less.
            if (availableStock < skuCount) {
                statusText =
                        String.format(EcoStringUtils.getStringFromContext(R.string.string_sku_available_not_enought)
                                , availableStock);
            } else {
                statusText = (EcoStringUtils.getStringFromContext(R.string.string_sku_not_enought));
            }
            statusView.setText(statusText);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initView(View view) {

    }

    /**
     * 组装带标签的商品标题
     */
    private SpannableString buildIndentedTitle(String title, int maxMargin) {
        SpannableString spanStr = null;
        // The indent is the tag width plus a 4dp gap, and a zero width leaves no indent. For
        // example, a 120px tag at density 3 gives 120 + 12 = 132px.
        // LeadingMarginSpan.Standard(first, 0) indents only the first line, so wrapped lines start
        // at the left edge.
        int allMargin = maxMargin != 0 ? maxMargin + DeviceUtils.dpToPx(QuavolixFramework.getContext(),
                4) : maxMargin;
        spanStr = new SpannableString(title);
        spanStr.setSpan(new LeadingMarginSpan.Standard(allMargin, 0),
                0, title.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spanStr;
    }
}
