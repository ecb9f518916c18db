/*
 * Shows a grid of images from a list of URLs, each in a square cell one third of the screen width
 * minus a 30 dp margin. getView reuses rows through a ViewHolder held in the view's tag. It
 * resizes the URL when a size can be parsed from it and passes the URL to the shared image loader
 * with the cell size.
 */
package com.quavolix.adsdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.quavolix.adsdk.R;
import com.quavolix.adsdk.util.UrlUtil;
import com.oblatia.framework.util.BitmapUtil;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;

import java.util.List;

/**
 * GridView适配器
 */
public class GridViewAdapter extends BaseAdapter {

	private Context context; // 上下文
	private LayoutInflater inflater; // 转换器
	private List<String> urls; // 图片地址
	/**
	 * Starting value only; the constructor always replaces it.
	 */
	private int itemSize = 48;

	public GridViewAdapter(Context context, List<String> urls) {
		super();
		this.context = context;
		this.urls = urls;
		// E.g. a 1080 px screen where the 30 dp margin comes to 90 px gives (1080 - 90) / 3 = 330
		// px per cell.
		itemSize = (DeviceUtils.getScreenWidth(this.context) - DeviceUtils.dip2px(
				this.context, 30.0F)) / 3;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list shows no cells.
		return null == urls ? 0 : urls.size();
	}

	@Override
	public Object getItem(int position) {
		return urls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		try {
			if (convertView != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				holder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.ad_gridview_item, null);
				holder.bindViews(convertView);
				convertView.setTag(holder);
			}
			// 根据图片地址，设置图片
			String url = urls.get(position);
			int[] wr = BitmapUtil.parseImageSize(url);
			// The URL is resized only when at least two values are parsed, using the first one as
			// the source width; otherwise the original URL is loaded.
			if (wr != null && wr.length >= 2) {
				url = UrlUtil.getResizedUrl(context, url, itemSize, itemSize, wr[0]);
			}
			ImageLoadParams params = new ImageLoadParams();
			params.width = itemSize;
			params.height = itemSize;
			params.placeholder = R.color.xiyou_bg_color;
			ImageLoader.getInstance().displayImage(context.getApplicationContext(),
					holder.image, url, params, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	public class ViewHolder {

		public LoaderImageView image;

		/**
		 * 方法概述：绑定试图
		 * 
		 * @param convertView
		 */
		public void bindViews(View convertView) {
			image = (LoaderImageView) convertView.findViewById(R.id.ivPhoto);
			resizeImage();
		}

		/**
		 * 方法概述：改变图片的大小
		 */
		public void resizeImage() {
			try {
				// The cast requires the image's parent in the item layout to be a RelativeLayout;
				// on any failure the error is printed and the layout's own size is kept.
				RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) image.getLayoutParams();
				imageParams.width = itemSize;
				imageParams.height = itemSize;
				image.requestLayout();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
}
