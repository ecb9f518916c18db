/*
 * Builds and fills one list row for a regular brand item from a BrandItemModel. createView
 * inflates item_brand_three and looks up eighteen child views into public fields, covering the
 * picture, an offline shade, countdown areas, counts, title and prices. bindData then loads the
 * main picture and writes the price. Because bindData reads fields set in createView, createView
 * has to run first on the same holder.
 */
package com.oblatia.brand.holder;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.brand.R;
import com.oblatia.brand.model.BrandItemModel;
import com.oblatia.ecobase.holder.BaseViewHolder;
import com.oblatia.ecobase.view.CountDownTimerView;
import com.oblatia.framework.biz.ui.webview.EcoUtil;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.StringUtils;

/**
 * Description :) 正常专场
 */

public class BrandViewHolderThree extends BaseViewHolder<BrandItemModel> {

    public static ChangeQuickRedirect changeQuickRedirect;
    public RelativeLayout rootLayout;
    public RelativeLayout mainLayout;
    public LoaderImageView mainImage;
    public RelativeLayout offLineShade;
    public TextView offLineText;
    public LinearLayout timeLayout;
    /**
     * This is the timer from countdown_timer; countTimer below comes from counttime_ctv and is a
     * separate view.
     */
    public CountDownTimerView timeTimer;
    public TextView timeTagText;
    public LinearLayout countLayout;
    public TextView countText;
    public TextView titleText;
    public TextView priceText;
    public TextView discountText;
    public TextView discountText2;
    public TextView originalPriceText;
    /**
     * A second CountDownTimerView, distinct from timeTimer, so changes to one row area must pick
     * the matching field.
     */
    public CountDownTimerView countTimer;
    public TextView panicBuyingText;
    public LoaderImageView secondKillImage;

    public BrandViewHolderThree(Context context) {
        super(context);
    }

    @Override
    protected View createView() {
        View view;
        // 热修复补丁分发
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3360)) {
            view = (View) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 3360);
        } else {
            view = View.inflate(context, R.layout.item_brand_three, null);

            rootLayout = view.findViewById(R.id.rl_brand_three_root);
            mainLayout = view.findViewById(R.id.rl_main);
            mainImage = view.findViewById(R.id.iv_brand_main_pic);
            offLineShade = view.findViewById(R.id.rl_brand_off_line_shade);
            offLineText = view.findViewById(R.id.tv_brand_off_line);
            timeLayout = view.findViewById(R.id.ll_brand_time);
            timeTimer = view.findViewById(R.id.countdown_timer);
            timeTagText = view.findViewById(R.id.tv_brand_time_tag);
            countLayout = view.findViewById(R.id.ll_brand_count);
            countText = view.findViewById(R.id.tv_brand_count);
            titleText = view.findViewById(R.id.tv_brand_title);
            priceText = view.findViewById(R.id.tv_brand_price);
            discountText = view.findViewById(R.id.tv_good_discount);
            discountText2 = view.findViewById(R.id.tv_good_discount2);
            originalPriceText = view.findViewById(R.id.tv_brand_original_price);
            countTimer = view.findViewById(R.id.counttime_ctv);
            panicBuyingText = view.findViewById(R.id.tv_panic_buying);
            secondKillImage = view.findViewById(R.id.second_kill_img);
        }

        return view;
    }

    @Override
    protected void bindData(BrandItemModel data) {
        // Id 3361 lets a patch replace the binding completely; returning at once skips the
        // original body.
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{data}, this, changeQuickRedirect, false, 3361)) {
            PatchProxy.accessDispatchVoid(new Object[]{data}, this, changeQuickRedirect, false, 3361);
            return;
        }
        ImageLoadParams params = new ImageLoadParams();

        ImageLoader.getInstance().displayImage(context, mainImage, data.picture, params, null);

        // vip_price is already a String, so appending an empty string only matters when it is
        // null, which becomes the text "null". The value then goes through formatPrice from the
        // sdk core StringUtils (not the brand utils class), then EcoUtil.subZeroAndDot, and gets a
        // ¥ prefix.
        priceText.setText("¥" + EcoUtil.subZeroAndDot(StringUtils.formatPrice(data.vip_price + "")));
    }
}
