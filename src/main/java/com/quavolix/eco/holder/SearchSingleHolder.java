/*
 * Holds the views of a single-column search-result item and binds the picture and VIP price
 * itself. Title, original price, discount labels and promotion tag are filled by
 * SeachDefaultController's bindSingle methods. View lookup runs once, from the BaseViewHolder
 * constructor, so the assigned fields are ready before setData can be called.
 */
package com.quavolix.eco.holder;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavolix.eco.R;
import com.quavolix.eco.model.SearchResultItemModel;
import com.quavolix.eco.view.CountDownTimerView;
import com.oblatia.framework.biz.ui.webview.EcoUtil;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.StringUtils;

public class SearchSingleHolder extends BaseViewHolder<SearchResultItemModel> {
    /**
     * These fields get their values in createView during super(context), so an initializer on any
     * of them would overwrite the looked-up view.
     */
    public RelativeLayout rootLayout;
    public RelativeLayout mainLayout;

    public LoaderImageView picImage;

    public RelativeLayout shadeLayout;
    public TextView lineText;

    public LinearLayout timeLayout;
    public CountDownTimerView countDownTimer;
    public TextView timeTagText;

    public LinearLayout countLayout;
    public TextView countText;

    public TextView titleText;
    public TextView priceText;
    public TextView discountText;
    public TextView discountText2;

    public TextView originalPriceText;// 原价

    public TextView panicBuyingText;
    public LoaderImageView secondKillImage;

    public SearchSingleHolder(Context context) {
        super(context);
    }

    @Override
    protected View createView() {
        // A null parent means the root's layout_ attributes from the XML are not applied as layout
        // params.
        View view = View.inflate(context, R.layout.item_search_single, null);

        rootLayout = (RelativeLayout) view.findViewById(R.id.search_single_root);
        mainLayout = (RelativeLayout) view.findViewById(R.id.search_single_main);

        picImage = (LoaderImageView) view.findViewById(R.id.search_single_pic);

        shadeLayout = (RelativeLayout) view.findViewById(R.id.search_single_shade);
        lineText = (TextView) view.findViewById(R.id.search_single_line);

        countDownTimer = (CountDownTimerView) view.findViewById(R.id.countdown_timer);

        countLayout = (LinearLayout) view.findViewById(R.id.ll_search_single_count);
        countText = (TextView) view.findViewById(R.id.search_single_count);

        titleText = (TextView) view.findViewById(R.id.search_single_title);
        priceText = (TextView) view.findViewById(R.id.search_single_price);
        discountText = (TextView) view.findViewById(R.id.search_single_discount);
        discountText2 = (TextView) view.findViewById(R.id.search_single_discount2);

        originalPriceText = (TextView) view.findViewById(R.id.search_single_original_price);

        // bindSinglePromotion sets these two views' drawables, text color and visibility from
        // promotion_type.
        panicBuyingText = (TextView) view.findViewById(R.id.tv_panic_buying);
        secondKillImage = (LoaderImageView) view.findViewById(R.id.second_kill_img);

        return view;
    }

    @Override
    protected void bindData(SearchResultItemModel model) {
        // A new default ImageLoadParams is built for each binding, and no load callback is passed.
        ImageLoadParams loadParams = new ImageLoadParams();
        ImageLoader.getInstance().displayImage(context, picImage, model.picture, loadParams, null);
        // The numeric vip_price is turned into a string, formatted with formatPrice and
        // subZeroAndDot, and prefixed with ¥.
        priceText.setText("¥" + EcoUtil.subZeroAndDot(StringUtils.formatPrice("" + model.vip_price)));
    }
}
