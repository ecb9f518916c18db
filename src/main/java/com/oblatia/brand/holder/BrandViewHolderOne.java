/*
 * Builds and fills one list row for a lottery-style brand item from a BrandItemModel. createView
 * inflates item_brand_one and caches its child views in the public fields; bindData then writes
 * the model's titles and text into them and starts two image loads. bindData reads those fields,
 * so createView must have filled them on the same holder first.
 */
package com.oblatia.brand.holder;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.brand.R;
import com.oblatia.brand.model.BrandItemModel;
import com.oblatia.ecobase.holder.BaseViewHolder;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;

/**
 * Description :) 抽签专场
 */

public class BrandViewHolderOne extends BaseViewHolder<BrandItemModel> {

    public static ChangeQuickRedirect changeQuickRedirect;
    public RelativeLayout rootLayout;
    public LoaderImageView mainImage;
    public LoaderImageView tagImage;
    public TextView mainTitle;
    public TextView subTitle;
    public TextView timeText;

    public BrandViewHolderOne(Context context) {
        super(context);
    }

    @Override
    protected View createView() {
        View view;
        // 热修复补丁分发
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3358)) {
            view = (View) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 3358);
        } else {
            view = View.inflate(context, R.layout.item_brand_one, null);

            rootLayout = view.findViewById(R.id.rl_one_root);
            mainImage = view.findViewById(R.id.iv_brand_one_main);
            tagImage = view.findViewById(R.id.iv_brand_one_tag);
            mainTitle = view.findViewById(R.id.tv_brand_main_title);
            subTitle = view.findViewById(R.id.tv_brand_sub_title);
            timeText = view.findViewById(R.id.tv_brand_one_time);
        }

        return view;
    }

    @Override
    protected void bindData(BrandItemModel data) {
        // A patch that accepts id 3359 replaces the whole binding; the early return keeps the
        // original body from also running.
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{data}, this, changeQuickRedirect, false, 3359)) {
            PatchProxy.accessDispatchVoid(new Object[]{data}, this, changeQuickRedirect, false, 3359);
            return;
        }
        mainTitle.setText(data.main_title);
        subTitle.setText(data.sub_title);
        // The view held in timeText shows item_text as it arrives, with no time formatting
        // applied.
        timeText.setText(data.item_text);

        // One default params object is shared by both image loads, and each load passes null as
        // its last argument.
        ImageLoadParams params = new ImageLoadParams();

        ImageLoader.getInstance().displayImage(context, mainImage, data.picture, params, null);

        ImageLoader.getInstance().displayImage(context, tagImage, data.promotion_image, params, null);
    }
}
