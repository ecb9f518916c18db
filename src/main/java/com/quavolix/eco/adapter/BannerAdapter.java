/*
 * Feeds banner images to an auto-scrolling gallery as an endless cycle. With more than one banner,
 * getCount reports Integer.MAX_VALUE and getRealPosition folds any layout position back into the
 * list by modulo, so scrolling wraps around. With zero or one banner, the count is the list size
 * and positions pass through unchanged. getView sizes each item to the screen width and the item
 * height, then loads the banner picture through ImageLoader at that same size.
 */
package com.quavolix.eco.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;

import com.quavolix.eco.R;
import com.quavolix.eco.model.BannerModel;
import com.oblatia.app.common.skin.SkinEngine;
import com.oblatia.framework.ui.views.AutoScrollGallery;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;

import java.util.List;

/**
 * 类描述：轮播图
 */

public class BannerAdapter extends BaseAdapter implements AutoScrollGallery.CycleAdapter {

	private List<BannerModel> bannerList;
	/**
	 * -1 means not given; getItemWidth then fills it lazily.
	 */
	private int itemWidth = -1;// 条目高度
	private int screenWidth = -1;// 屏幕宽度
	private LayoutInflater inflater;
	private Context context;

	public BannerAdapter(Context context) {
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public BannerAdapter(Context context, List<BannerModel> bannerList, int itemWidth) {
		this(context);
		this.itemWidth = itemWidth;
		this.bannerList = bannerList;
	}

	@Override
	public int getCount() {
		// Needs bannerList from the three-argument constructor; the one-argument constructor
		// leaves it unset.
		if (bannerList.size() > 1)
			return Integer.MAX_VALUE;
		else
			return bannerList.size();
	}

	@Override
	public Object getItem(int layoutPosition) {
		BannerModel bannerModel;
		try {
			// With 3 banners, layout position 7 maps to 7 % 3 = 1.
			int position = getRealPosition(layoutPosition);
			// A position past the end, or any exception, yields an empty BannerModel, so getView
			// always gets a model to read.
			if (position >= bannerList.size())
				bannerModel = new BannerModel();
			else
				bannerModel = bannerList.get(position);
		} catch (Exception e) {
			e.printStackTrace();
			bannerModel = new BannerModel();
		}
		return bannerModel;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int layoutPosition, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_community_gallery, null);
			// Gallery.LayoutParams takes width and then height, so the item spans the screen and
			// is itemWidth tall.
			Gallery.LayoutParams layoutParams = new Gallery.LayoutParams(getScreenWidth(), getItemWidth());
			convertView.setLayoutParams(layoutParams);
			holder.image = (LoaderImageView) convertView.findViewById(R.id.image);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();
		BannerModel bannerModel = (BannerModel) getItem(layoutPosition);
		String url = bannerModel.picture_url;
		SkinEngine.getInstance().applySkin(context,(View) holder.image, R.color.black_f);
		// The image is requested at the same width and height given to the view's layout params.
		ImageLoader.getInstance().displayImage(
				context.getApplicationContext(),
				holder.image,
				url,
				R.color.bg_transparent,
				R.color.bg_transparent,
				R.color.bg_transparent,
				R.color.black_f,
				false,
				getScreenWidth(),
				getItemWidth(), null);
		return convertView;
	}

	/**
	 * 获取屏幕宽度
	 */
	private int getScreenWidth() {
		// -1 marks the width as not yet read, so the display metrics are read once and cached.
		if (screenWidth == -1)
			screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		return screenWidth;
	}

	/**
	 * 获取条目高度
	 */
	private int getItemWidth() {
		if (itemWidth == -1)
			itemWidth = DeviceUtils.getScreenHeight(context) / 4;
		return itemWidth;
	}

	/**
	 * 类描述：ViewHolder
	 */
	public static class ViewHolder {
		public LoaderImageView image;
	}

	@Override
	public int getRealCount() {
		 return bannerList.size();
	}

	@Override
	public int getRealPosition(int position) {
		try {
			if (bannerList.size() > 1) {
				// Any exception here resets the position to 0.
				position = getRealCount() == 0 ? 0 : position % getRealCount();
			}
		} catch (Exception e) {
			position = 0;
			e.printStackTrace();
		}
		return position;
	}


}
