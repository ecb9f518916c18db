/*
 * Binds a list of TaeChildItemModel goods to fixed-width cells inflated from
 * item_channel_brand_special_goods. The constructor keeps a reference to the caller's list rather
 * than a copy, so getCount, getItem and getView read whatever that list holds when they run.
 * getView builds a cell and its ViewHolder on first use, then on reuse only rebinds content. An
 * item with id 0 shows a local image with its text hidden; any other item shows its picture,
 * price, name and first promotion line. getCount, getItem and getView first ask PatchProxy whether
 * changeRedirect handles them and, if so, return that result instead.
 */
package com.oblatia.ecomain.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.ecobase.adapter.EcoBaseAdapter;
import com.oblatia.ecobase.model.TaeChildItemModel;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecomain.R;
import com.oblatia.framework.biz.ui.webview.EcoUtil;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;

import java.util.List;

public class GridGoodListAdapter extends EcoBaseAdapter
{

	/**
	 * Static redirect target consulted by PatchProxy at the start of getCount, getItem and
	 * getView; getItemId never consults it.
	 */
	public static ChangeQuickRedirect changeRedirect;
	private LayoutInflater inflater;
	private List<TaeChildItemModel> items;
	private Context context;
	private WindowManager windowManager;
	/**
	 * Reused buffer that getView refills from the default display each time a new cell is
	 * inflated, just before that cell's width is computed.
	 */
	private DisplayMetrics displayMetrics;

	public GridGoodListAdapter(Context context, List<TaeChildItemModel> datas)
	{
		this.context = context;
		inflater = ViewUtil.chooseInflater(this.context);
		items = datas;
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		displayMetrics = new DisplayMetrics();
	}

	@Override
	public int getCount()
	{
		PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeRedirect, false, 3409, new Class[0], Integer.TYPE);
		if (proxy.isSupported) {
			return  ((Integer) proxy.result);
		} else {
			return items.size();
		}
	}

	@Override
	public Object getItem(int position)
	{
		PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeRedirect, false, 3410, new Class[]{Integer.TYPE}, Object.class);
		if (proxy.isSupported) {
			return proxy.result;
		} else {
			return items.get(position);
		}
	}

	@Override
	public long getItemId(int position)
	{
		// Ids are plain positions, so an id follows its slot rather than its item when the list
		// changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(position), convertView, parent}, this, changeRedirect, false, 3411, new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class);
		if (proxy.isSupported) {
			return (View) proxy.result;
		} else {
			ViewHolder holder = null;
			// Only newly inflated cells look up their child views and set their width. Recycled
			// cells reuse the holder stored as the view's tag, so they keep the width computed
			// when they were created.
			if (convertView == null)
			{
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_channel_brand_special_goods, parent, false);
				holder.layout = (RelativeLayout) convertView.findViewById(R.id.rl_good_layout);
				holder.picView = (LoaderImageView) convertView.findViewById(R.id.item_good_pic);
				holder.vipPriceView = (TextView) convertView.findViewById(R.id.item_good_vip_price);
				holder.titleView = (TextView) convertView.findViewById(R.id.item_good_title);
				holder.tipView = (TextView) convertView.findViewById(R.id.item_product_tip_tv1);
				windowManager.getDefaultDisplay().getMetrics(displayMetrics);
				// Row width is a fixed 110 dp turned into pixels, e.g. density 3.0 gives 330 px.
				int holderWidth = (int) (110 * displayMetrics.density);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(holderWidth, ViewGroup.LayoutParams.MATCH_PARENT);
				holder.layout.setLayoutParams(params);
				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();
			TaeChildItemModel model = items.get(position);
			ImageLoadParams params = new ImageLoadParams();
			if (model.id == 0)
			{
				// an item with id 0 is the "see more" placeholder
				ImageLoader.getInstance().displayResource(context.getApplicationContext(), holder.picView, R.drawable.app_images_see_more, params, null);
				holder.vipPriceView.setText("");
				holder.titleView.setText("");
				ViewUtil.setVisible(holder.vipPriceView, false);
				ViewUtil.setVisible(holder.titleView, false);
				ViewUtil.setVisible(holder.tipView, false);
			} else
			{
				// Price and title are made visible again because a recycled cell may last have
				// shown the id-0 placeholder, which hides them.
				ViewUtil.setVisible(holder.vipPriceView, true);
				ViewUtil.setVisible(holder.titleView, true);
				ImageLoader.getInstance().displayImage(context.getApplicationContext(), holder.picView, model.picture, params, null);
				// vip_price is turned into a String by concatenation and passed through both
				// formatting helpers, then the currency sign is prefixed.
				holder.vipPriceView.setText("¥" + EcoUtil.subZeroAndDot(StringUtil.formatDecimal(model.vip_price + "")));
				holder.titleView.setText(model.name);
				// The tip shows only the first promotion text, and only when the list exists, is
				// non-empty and its first entry is non-empty. Every other case hides the tip, so a
				// recycled cell never keeps a stale one.
				if (model.promotion_text_arr != null && model.promotion_text_arr.size() > 0)
				{
					if (!TextUtils.isEmpty(model.promotion_text_arr.get(0)))
					{
						ViewUtil.setVisible(holder.tipView, true);
						holder.tipView.setText(model.promotion_text_arr.get(0));
					} else
						ViewUtil.setVisible(holder.tipView, false);
				} else
					ViewUtil.setVisible(holder.tipView, false);
			}
			return convertView;
		}
	}

	/**
	 * Caches one cell's child views so that rebinding skips findViewById; getView stores it as the
	 * cell's tag.
	 */
	private class ViewHolder
	{
		RelativeLayout layout;
		LoaderImageView picView;
		TextView vipPriceView;
		TextView titleView;
		TextView tipView;
	}
}
