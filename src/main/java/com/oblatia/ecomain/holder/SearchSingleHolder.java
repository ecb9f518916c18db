/*
 * Builds and fills the item view for a single-column search result. createItemView inflates
 * item_search_single and caches its child views in public fields. onBindData then loads the
 * result's picture into picImage and writes its VIP price into priceText. Both methods first let
 * an installed hot patch take over the call. Binding reads fields set during creation, so the view
 * must be created before data is bound.
 */
package com.oblatia.ecomain.holder;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.ecobase.holder.BaseViewHolder;
import com.oblatia.ecobase.view.CountDownTimerView;
import com.oblatia.ecomain.R;
import com.quavolix.eco.model.SearchResultItemModel;
import com.oblatia.framework.biz.ui.webview.EcoUtil;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.StringUtils;

public class SearchSingleHolder extends BaseViewHolder<SearchResultItemModel> {
    /**
     * Hot-patch hook shared by all instances: when it is set and PatchProxy.isSupport reports true
     * for a method's index, the call goes to the patch and the method's own body is skipped.
     */
    public static ChangeQuickRedirect patchRedirect;
    public RelativeLayout rootLayout;
    public RelativeLayout mainLayout;
    public LoaderImageView picImage;
    public RelativeLayout shadeLayout;
    public TextView lineView;
    /**
     * extraLayout and flagText are not assigned in createItemView, so they keep their default null
     * value.
     */
    public LinearLayout extraLayout;
    public CountDownTimerView countDownView;
    public TextView flagText;
    public LinearLayout countLayout;
    public TextView countText;
    public TextView titleText;
    public TextView priceText;
    public TextView discountText;
    public TextView discountText2;
    public TextView originalPriceText;
    public TextView panicBuyingText;
    public LoaderImageView secondKillImage;

    public SearchSingleHolder(Context context) {
        super(context);
    }

    @Override
    public View createItemView() {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 47)) {
            return (View) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 47);
        }
        // Each lookup below casts to the widget type its field declares, so an id that maps to a
        // different view type fails with ClassCastException while the item is being created.
        View view = View.inflate(context, R.layout.item_search_single, null);
        rootLayout = (RelativeLayout) view.findViewById(R.id.search_single_root);
        mainLayout = (RelativeLayout) view.findViewById(R.id.search_single_main);
        picImage = (LoaderImageView) view.findViewById(R.id.search_single_pic);
        shadeLayout = (RelativeLayout) view.findViewById(R.id.search_single_shade);
        lineView = (TextView) view.findViewById(R.id.search_single_line);
        countDownView = (CountDownTimerView) view.findViewById(R.id.countdown_timer);
        countLayout = (LinearLayout) view.findViewById(R.id.ll_search_single_count);
        countText = (TextView) view.findViewById(R.id.search_single_count);
        titleText = (TextView) view.findViewById(R.id.search_single_title);
        priceText = (TextView) view.findViewById(R.id.search_single_price);
        discountText = (TextView) view.findViewById(R.id.search_single_discount);
        discountText2 = (TextView) view.findViewById(R.id.search_single_discount2);
        originalPriceText = (TextView) view.findViewById(R.id.search_single_original_price);
        panicBuyingText = (TextView) view.findViewById(R.id.tv_panic_buying);
        secondKillImage = (LoaderImageView) view.findViewById(R.id.second_kill_img);
        return view;
    }

    @Override
    public void onBindData(SearchResultItemModel data) {
        // Index 48 routes the whole bind to the patch, and the patch then handles it on its own.
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{data}, this, patchRedirect, false, 48)) {
            PatchProxy.accessDispatchVoid(new Object[]{data}, this, patchRedirect, false, 48);
            return;
        }
        // Each bind uses a fresh ImageLoadParams with no settings changed.
        ImageLoadParams loadParams = new ImageLoadParams();
        ImageLoader.getInstance().displayImage(context, picImage, data.picture, loadParams, null);
        // The price text is built in four steps: vip_price is concatenated into a string,
        // formatted by StringUtils.formatPrice, passed through EcoUtil.subZeroAndDot, and prefixed
        // with the yuan sign.
        priceText.setText("¥" + EcoUtil.subZeroAndDot(StringUtils.formatPrice("" + data.vip_price)));
    }
}
