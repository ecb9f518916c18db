/*
 * Inflates the item_search_double layout for one search result and keeps its child views in public
 * fields so callers can fill them. Every field stays null until createItemView has run, so the
 * view must be created before any field is read.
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
import com.oblatia.ecomain.R;
import com.quavolix.eco.model.SearchResultItemModel;
import com.oblatia.sdk.common.image.LoaderImageView;

public class SearchDoubleHolder extends BaseViewHolder<SearchResultItemModel> {
    /**
     * Hot-patch hook shared by all instances: when it is set and PatchProxy.isSupport reports true
     * for a method's index, the call goes to the patch and that method's own body is skipped.
     */
    public static ChangeQuickRedirect patchRedirect;
    public RelativeLayout rootLayout;
    public LinearLayout container;
    public RelativeLayout shadeLayout;
    public TextView offLineText;
    public LoaderImageView picImage;
    public TextView leftTopTag;
    public View divider;
    public TextView titleText;
    public TextView priceText;
    public TextView originalPriceText;
    public TextView rightBottomTag;
    public TextView panicBuyingText;

    public SearchDoubleHolder(Context context) {
        super(context);
    }

    @Override
    public View createItemView() {
        // Index 46 identifies this method to the patch, and a patched version returns its own view
        // instead of inflating one here.
        if (patchRedirect != null && PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 46)) {
            return (View) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 46);
        }
        // The view is inflated with a null parent, so its root gets no layout params from a
        // container until something attaches it.
        View view = View.inflate(context, R.layout.item_search_double, null);
        rootLayout = (RelativeLayout) view.findViewById(R.id.rl_root);
        container = (LinearLayout) view.findViewById(R.id.llContainer);
        offLineText = (TextView) view.findViewById(R.id.tv_off_line);
        shadeLayout = (RelativeLayout) view.findViewById(R.id.rl_shade);
        picImage = (LoaderImageView) view.findViewById(R.id.iv_image_pic);
        leftTopTag = (TextView) view.findViewById(R.id.tvTagsLeftTop);
        divider = view.findViewById(R.id.divider);
        titleText = (TextView) view.findViewById(R.id.title);
        priceText = (TextView) view.findViewById(R.id.price);
        originalPriceText = (TextView) view.findViewById(R.id.original_price);
        rightBottomTag = (TextView) view.findViewById(R.id.tvTagsRightBottom);
        panicBuyingText = (TextView) view.findViewById(R.id.panic_buying_btv);
        return view;
    }

    @Override
    public void onBindData(SearchResultItemModel data) {

    }
}
