/*
 * Drives an endlessly scrolling ViewPager of flash-sale goods cards. getCount reports
 * Integer.MAX_VALUE whenever there is at least one item, and each page position is folded back
 * into the list with a modulo, so the goods repeat in order. Page views are pooled: destroyItem
 * returns a view to recycledViews, and instantiateItem takes from that pool before inflating, then
 * rebinds images, title, price and the status button. Because getItemPosition always answers
 * POSITION_NONE, a data-set change makes the pager rebuild every page from the current items.
 */
package com.oblatia.ecomain.ui.brand.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.oblatia.ecobase.utils.EcoImageLoaderUtils;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.ecobase.utils.SpannableUtil;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.model.BrandFlashSaleModel;
import com.oblatia.ecomain.utils.EcoPriceUtil;
import com.oblatia.sdk.common.image.LoaderImageView;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class FlashSaleGoodsAdapter extends PagerAdapter {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Held by reference, so changes the caller makes to this list show up on the next count, bind
     * or notify.
     */
    private final List<BrandFlashSaleModel.ItemListModel> items;
    private final Context context;
    // The pool always exists, so instantiateItem and destroyItem can run once the caller
    // fills items later.
    private List<View> recycledViews = new ArrayList<>();

    public FlashSaleGoodsAdapter(Context context, List<BrandFlashSaleModel.ItemListModel> items) {
        this.context = context;
        this.items = items;
    }

    private void bindItemView(View view, int position) {
        if (PatchProxy.proxy(new Object[]{view, new Integer(position)}, this, changeQuickRedirect, false, 8176, new Class[]{View.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Rejects a missing view and negative positions, since a negative position would give a
        // negative index after the modulo.
        if (view == null || position < 0) {
            return;
        }
        int realPosition = toRealPosition(position);
        LoaderImageView liv_flash_sale_goods_bg = (LoaderImageView) view.findViewById(R.id
                .liv_flash_sale_goods_bg);
        LoaderImageView liv_flash_sale_goods_pict = (LoaderImageView) view.findViewById(R.id
                .liv_flash_sale_goods_pict);
        LoaderImageView liv_flash_sale_goods_tag_bg = (LoaderImageView) view.findViewById(R.id
                .liv_flash_sale_goods_tag_bg);
        TextView tv_flash_sale_goods_title = (TextView) view.findViewById(R.id
                .tv_flash_sale_goods_title);
        TextView tv_flash_sale_goods_price_str = (TextView) view.findViewById(R.id
                .tv_flash_sale_goods_price_str);
        TextView tv_flash_sale_goods_price_unit = (TextView) view.findViewById(R.id
                .tv_flash_sale_goods_price_unit);
        TextView tv_flash_sale_goods_price = (TextView) view.findViewById(R.id
                .tv_flash_sale_goods_price);
        TextView btn_flash_sale_goods = (TextView) view.findViewById(R.id.btn_flash_sale_goods);
        BrandFlashSaleModel.ItemListModel itemListModel = items.get(realPosition);
        // A null entry returns before anything is set, so a reused view keeps the content of its
        // previous page.
        if (itemListModel == null) {
            return;
        }
        //背景图片
        String item_background_pict_url = itemListModel.getItem_background_pict_url();
        //商品打标图片
        String item_label_pict_url = itemListModel.getItem_label_pict_url();
        //商品图片
        String pict_url = itemListModel.getPict_url();
        // Each image goes through loadImage, which sizes the load from the target view's current
        // dimensions.
        loadImage(liv_flash_sale_goods_bg, item_background_pict_url);
        loadImage(liv_flash_sale_goods_tag_bg, item_label_pict_url);
        loadImage(liv_flash_sale_goods_pict, pict_url);
        tv_flash_sale_goods_title.setText(EcoStringUtils.toDisplayString(itemListModel.getName()));
        EcoPriceUtil.setPriceTextAndMeasure(tv_flash_sale_goods_price, itemListModel.getFinal_price(), 20f, 16f);
        bindButton(btn_flash_sale_goods, itemListModel);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, @NotNull Object object) {
        if (PatchProxy.proxy(new Object[]{container, new Integer(position), object}, this, changeQuickRedirect, false, 8181, new Class[]{ViewGroup.class, Integer.TYPE, Object.class}, Void.TYPE).isSupported) {
            return;
        }
        if (object instanceof View) {
            // The view is pooled before it leaves the container so instantiateItem can reuse it; a
            // pooled view keeps its old content until bindItemView runs again.
            recycledViews.add((View) object);
            container.removeView((View) object);
        }
    }

    @Override
    public int getCount() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8174, new Class[0], Integer.TYPE);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        int count = 0;
        // Any non-empty list reports Integer.MAX_VALUE pages to allow endless scrolling; a null or
        // empty list reports zero, so the pager shows nothing.
        if (items != null && items.size() > 0) {
            count = Integer.MAX_VALUE;
        }
        return count;
    }


    @Override
    public int getItemPosition(@NotNull Object object) {
        // Every page counts as gone on notifyDataSetChanged, so all pages are destroyed into the
        // pool and re-instantiated with fresh bindings.
        return POSITION_NONE;
    }

    @NotNull
    @Override
    public Object instantiateItem(@NotNull ViewGroup container, int position) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{container, new Integer(position)}, this, changeQuickRedirect, false, 8175, new Class[]{ViewGroup.class, Integer.TYPE}, Object.class);
        if (result.isSupported) {
            return result.result;
        }
        View itemView = null;
        // The oldest pooled view is taken first, and inflation happens only when the pool is
        // empty.
        if (recycledViews.size() > 0) {
            itemView = recycledViews.remove(0);
        }
        if (itemView == null) {
            itemView = ViewUtil.chooseInflater(context).inflate(R.layout.item_flash_sale_goods, container, false);
        }
        bindItemView(itemView, position);
        // Each add gets fresh params: wrap content in both directions, centred vertically in the
        // pager.
        ViewPager.LayoutParams layoutParams = new ViewPager.LayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        container.addView(itemView, layoutParams);
        return itemView;
    }

    @Override
    public boolean isViewFromObject(View view, @NotNull Object object) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{view, object}, this, changeQuickRedirect, false, 8180, new Class[]{View.class, Object.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // The page object returned by instantiateItem is the view itself, so a view matches only
        // its own object.
        return view.equals(object);
    }

    /**
     * 将列表中的索引转为真实索引
     */
    private int toRealPosition(int position) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 8177, new Class[]{Integer.TYPE}, Integer.TYPE);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        int readPosition = 0;
        if (items != null && items.size() > 0) {
            // With 3 items, page 7 maps to item 1 and page 3 back to item 0; an empty or null list
            // maps everything to 0.
            readPosition = position % items.size();
        }
        return readPosition;
    }

    /**
     * 绑定按钮效果
     */
    private void bindButton( TextView btn_flash_sale_goods, final BrandFlashSaleModel.ItemListModel itemListModel) {
        if (PatchProxy.proxy(new Object[]{btn_flash_sale_goods, itemListModel}, this, changeQuickRedirect, false, 8178, new Class[]{TextView.class, BrandFlashSaleModel.ItemListModel.class}, Void.TYPE).isSupported) {
            return;
        }
        // Status 1 uses the type_2 background at full opacity with plain text. Status 2 uses
        // type_1 and adds the icon_brand_order image to the text. Status 3 uses type_1 dimmed to
        // half opacity. Any other value leaves the button as its previous binding left it.
        int status = itemListModel.getStatus();
        if (status == 1) {
            btn_flash_sale_goods.setBackgroundResource(R.drawable.bg_btn_flash_sale_type_2);
            btn_flash_sale_goods.setAlpha(1f);
            btn_flash_sale_goods.setText(EcoStringUtils.toDisplayString(itemListModel.getBtn_str()));
        } else if (status == 2) {
            btn_flash_sale_goods.setBackgroundResource(R.drawable.bg_btn_flash_sale_type_1);
            btn_flash_sale_goods.setAlpha(1f);
            SpannableUtil.setTextWithTagImage(context, btn_flash_sale_goods, itemListModel.getBtn_str(), R.drawable.icon_brand_order, "");
        } else if (status == 3) {
            btn_flash_sale_goods.setBackgroundResource(R.drawable.bg_btn_flash_sale_type_1);
            btn_flash_sale_goods.setAlpha(0.5f);
            btn_flash_sale_goods.setText(EcoStringUtils.toDisplayString(itemListModel.getBtn_str()));
        }
    }

    /**
     * 加载图片
     */
    private void loadImage(LoaderImageView imageView, String url) {
        if (PatchProxy.proxy(new Object[]{imageView, url}, this, changeQuickRedirect, false, 8179, new Class[]{LoaderImageView.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Width and height are read at call time, so a newly inflated view not yet laid out passes
        // 0 for both, while a reused view passes its last laid-out size.
        EcoImageLoaderUtils.loadImageWithScaleType(context, imageView, url,
                ImageView.ScaleType.FIT_XY, imageView.getWidth(), imageView.getHeight());
    }
}
