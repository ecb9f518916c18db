/*
 * Shows UCoinProductModel entries as grid cells, each with a square picture. getView reuses each
 * cell's ViewHolder, forces the picture to a square side computed once in the constructor and
 * loads it through loadImage. It then shows name, price and a type badge, or hides the content for
 * an entry whose id is not positive. Prices pass through formatPrice and then
 * EcoUtil.subZeroAndDot.
 */
package com.oblatia.ucoin.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.framework.biz.ui.webview.EcoUtil;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.ucoin.R;
import com.oblatia.ucoin.data.UCoinProductModel;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class UCoinProductAdapter extends BaseAdapter {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Overwritten by the constructor with the caller's list; getCount and getView assume it is not
     * null.
     */
    private List<UCoinProductModel> products = new ArrayList<>();
    private Context context;

    private int spacing; // grid item的分割线
    private int imageSize;


    public UCoinProductAdapter(List<UCoinProductModel> datas, Context context) {
        this.products = datas;
        this.context = context;
        spacing = this.context.getResources().getDimensionPixelSize(R.dimen.space_xs); // 分割线

        // Side of the square picture: half the screen width minus 10dp, e.g. 540 − 30 = 510 px on
        // a 1080 px screen at 3× density. It is computed once, so later changes to the screen
        // width are not picked up.
        imageSize = DeviceUtils.getScreenWidth(this.context.getApplicationContext()) / 2 - DeviceUtils.dip2px(this.context.getApplicationContext(), 10.0F);

    }

    private void loadImage(Context context, LoaderImageView imageView, String url, int w, int h) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{context, imageView, url, new Integer(w), new Integer(h)}, this, changeQuickRedirect, false, 2133)) {
            PatchProxy.accessDispatchVoid(new Object[]{context, imageView, url, new Integer(w), new Integer(h)}, this, changeQuickRedirect, false, 2133);
            return;
        }
        // An empty URL loads nothing, so the cell shows the no-image drawable instead.
        if (StringUtils.isEmpty(url)) {
            imageView.setImageResource(R.drawable.apk_remind_noimage);
            return;
        }
        // The requested width and height let the loader fetch at the cell's size; the placeholder
        // covers the load and the failure drawable covers a failed one.
        ImageLoadParams params = new ImageLoadParams();
        params.placeholder = R.drawable.apk_quavolix_two;
        params.backgroundColor = R.color.black_b;
        params.failurePlaceholder = R.drawable.apk_remind_noimage;
        params.height = h;
        params.width = w;
        ImageLoader.getInstance().displayImage(context.getApplicationContext(), imageView, url, params, null);
    }

    @Override
    public int getCount() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2134)) {
            return ((java.lang.Integer) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2134)).intValue();
        }
        return products.size();
    }

    @Override
    public Object getItem(int i) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(i)}, this, changeQuickRedirect, false, 2135)) {
            return PatchProxy.accessDispatch(new Object[]{new Integer(i)}, this, changeQuickRedirect, false, 2135);
        }
        return products.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(position), view, viewGroup}, this, changeQuickRedirect, false, 2136)) {
            return (View) PatchProxy.accessDispatch(new Object[]{new Integer(position), view, viewGroup}, this, changeQuickRedirect, false, 2136);
        }
        ViewHolder holder = null;
        // Inflates and binds only for a fresh cell; recycled cells reuse the holder kept in their
        // tag.
        if (view == null) {
            view = View.inflate(context, R.layout.my_ucoin_mall_grid_item, null);
            holder = new ViewHolder();
            holder.bindViews(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        UCoinProductModel model = products.get(position);
        // Setting the size on every bind keeps each recycled cell square at imageSize, the same
        // size requested from the loader.
        holder.image.getLayoutParams().width = imageSize;
        holder.image.getLayoutParams().height = imageSize;
        loadImage(context.getApplicationContext(), holder.image, model.images, imageSize, imageSize);
        // A non-positive id hides the content with INVISIBLE rather than GONE, so the cell keeps
        // its place in the grid.
        if (model.id > 0) {
            // Each badge is set on every bind because the cell may be recycled. type is a single
            // string compared case-insensitively, so at most one of trial, new or sold-out shows,
            // and any other value hides all three.
            holder.container.setVisibility(View.VISIBLE);
            //试用图标
            if ("trial".equalsIgnoreCase(model.type))
                holder.trialIcon.setVisibility(View.VISIBLE);
            else
                holder.trialIcon.setVisibility(View.GONE);
            //新品图标
            if ("new".equalsIgnoreCase(model.type))
                holder.newGoodIcon.setVisibility(View.VISIBLE);
            else
                holder.newGoodIcon.setVisibility(View.GONE);
            //SoldOutIcon图标
            if ("sold_out".equalsIgnoreCase(model.type))
                holder.soldOutIcon.setVisibility(View.VISIBLE);
            else
                holder.soldOutIcon.setVisibility(View.GONE);

            // Ad cells drop the bottom row and let the title take two lines. Normal cells switch
            // the title back to a single line, which undoes the setting left by a recycled ad
            // cell.
            if (model.isAD) {
                holder.bottomLayout.setVisibility(View.GONE);
                holder.titleView.setSingleLine(false);
                holder.titleView.setLines(2);

            } else {
                holder.bottomLayout.setVisibility(View.VISIBLE);
                holder.titleView.setSingleLine(true);
            }

            holder.titleView.setText(model.name);
            // The numeric price becomes a string by concatenation, is normalised by formatPrice,
            // and the result is then passed to EcoUtil.subZeroAndDot.
            holder.priceView.setText(EcoUtil.subZeroAndDot(formatPrice("" + model.price)) + "");
        } else {
            holder.container.setVisibility(View.INVISIBLE);
        }


        return view;
    }

    /**
     * Normalises a numeric string: empty gives "0", a whole number drops its fraction ("12.0"
     * gives "12"), and any other number gets two decimals ("3.5" gives "3.50"). Text that
     * Double.valueOf cannot parse, such as "abc", is caught, its stack trace printed, and the
     * input returned unchanged.
     */
    public static String formatPrice(String price) {
        // Being static, it offers the call to the patch hook with a null receiver and the static
        // flag set.
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{price}, null, changeQuickRedirect, true, 2137)) {
            return (String) PatchProxy.accessDispatch(new Object[]{price}, null, changeQuickRedirect, true, 2137);
        }
        if (StringUtils.isEmpty(price)) {
            return "0";
        }
        try {
            double pr = Double.valueOf(price);
            // pr % 1 == 0 means there is no fractional part, so the cast to long prints the value
            // without a decimal point.
            if (pr % 1 == 0) {
                return (long) pr + "";
            }
            return String.valueOf(new DecimalFormat("0.00").format(pr));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return price;
    }

    /**
     * Cached child views of one grid cell, filled once by bindViews right after inflation and
     * stored in the cell's tag.
     */
    class ViewHolder {
        public static ChangeQuickRedirect changeQuickRedirect;
        public TextView titleView, priceView;
        public LoaderImageView image;
        public RelativeLayout container;
        public LinearLayout bottomLayout;
        public ImageView newGoodIcon, trialIcon, soldOutIcon;
        public View leftSpace, rightSpace;

        private void bindViews(View view) {
            if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, 2132)) {
                PatchProxy.accessDispatchVoid(new Object[]{view}, this, changeQuickRedirect, false, 2132);
                return;
            }
            // Each id must exist in the cell layout with the cast type; the fields are read on
            // every later bind.
            container = (RelativeLayout) view.findViewById(R.id.llContainer);
            newGoodIcon = (ImageView) view.findViewById(R.id.new_good);
            trialIcon = (ImageView) view.findViewById(R.id.trial);
            soldOutIcon = (ImageView) view.findViewById(R.id.sold_out);
            image = (LoaderImageView) view.findViewById(R.id.iv_image);
            titleView = (TextView) view.findViewById(R.id.title);
            priceView = (TextView) view.findViewById(R.id.price);
            leftSpace = view.findViewById(R.id.viewLeftSpace);
            rightSpace = view.findViewById(R.id.viewRightSpace);
            bottomLayout = (LinearLayout) view.findViewById(R.id.ll_adapter_bottom);
        }

    }
}
