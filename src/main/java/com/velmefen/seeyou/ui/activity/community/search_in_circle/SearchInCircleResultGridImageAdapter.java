/*
 * Supplies image cells for a grid of URLs. Each cell loads a thumbnail sized from imageSize, puts
 * a badge on GIF or very tall images, and can open a preview of all the images when tapped. One
 * constructor takes the cell size directly; the other derives it from a screen width and a column
 * count. The column count chooses between a proportional, square or unchanged thumbnail request.
 * Exceptions inside getView are printed and swallowed, not thrown.
 */
package com.velmefen.seeyou.ui.activity.community.search_in_circle;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.velmefen.seeyou.p_community.R;
import com.oblatia.app.common.util.UrlUtil;
import com.oblatia.framework.ui.photo.PreviewImageActivity;
import com.oblatia.framework.ui.photo.model.PreviewImageModel;
import com.oblatia.framework.ui.views.SearchStickHeader.BadgeImageView;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;

import java.util.ArrayList;
import java.util.List;

public class SearchInCircleResultGridImageAdapter extends BaseAdapter {

	List<String> imageUrls;
	Context context;
	private LayoutInflater inflater;
	private int columns;
	/**
	 * Cell edge in pixels; both constructors overwrite the default of 48.
	 */
	private int imageSize = 48;
	private boolean noPreview = false;

	public SearchInCircleResultGridImageAdapter(Context context, List<String> imageUrls,int columns, float size,boolean noPreview) {
		this.context = context;
		this.imageUrls = imageUrls;
		this.inflater = LayoutInflater.from(context);
		this.columns = columns;
		// The float size is truncated, so 320.67 becomes 320.
		this.imageSize = (int) size;
		this.noPreview = noPreview;

	}

	public SearchInCircleResultGridImageAdapter(Context context, List<String> imageUrls,int columns, int screenWidth) {
		this.context = context;
		this.imageUrls = imageUrls;
		this.columns = columns;
		this.inflater = LayoutInflater.from(context);

		// Column counts outside 1 to 3 fall back to thirds. A 1080 px width gives 540 for two
		// columns and 360 for five or zero.
		if (columns > 3 || columns <= 0) {
			imageSize = screenWidth / 3;
		} else {
			imageSize = screenWidth / columns;
		}

	}

	@Override
	public int getCount() {
		// A null list yields zero cells, while getItem and the preview listener assume the list is
		// non-null.
		return imageUrls == null ? 0 : imageUrls.size();
	}

	@Override
	public Object getItem(int position) {
		return imageUrls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		try {
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.layout_dynamic_image_item, parent, false);

				holder.findViews(convertView);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			String url = imageUrls.get(position);
			// Width and height are parsed from the URL. When parsing gives null or not exactly two
			// values, both stay 0.
			int[] dimensions = UrlUtil.parseImageSize(url);
			int imageWidth = 0;
			int imageHeight = 0;
			if (dimensions != null && dimensions.length == 2) {
				imageWidth = dimensions[0];
				imageHeight = dimensions[1];
			}
			try { // GIF或者超长图显示
				// A URL containing .gif gets the GIF badge. Otherwise a parsed height above 2000
				// gets the long-picture badge, and every other case calls b() on the badge.
				if (url.contains(".gif")) {
					holder.badgeView.setImageResource(R.drawable.apk_gif);
					holder.badgeView.a();
				} else {
					int[] mList = UrlUtil.parseImageSize(url);
					if (mList != null && mList.length > 1 && mList[1] > 2000) { // 高度
						holder.badgeView.setImageResource(R.drawable.apk_longpic);
						holder.badgeView.a();
					} else {
						holder.badgeView.b();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			url = imageUrls.get(position);

			// Two columns go through setRatioSize and request a proportional thumbnail, three or
			// more request a square thumbnail, and one column or fewer leaves the URL as given.
			if (columns == 2) {
				holder.setRatioSize(imageWidth, imageHeight);
				// The requested height keeps the image's aspect ratio. For example, a 600×900
				// image in a 300 px cell asks for 450. A width of zero asks for a square size.
				url = UrlUtil.getThumbUrl(context.getApplicationContext(), url, imageSize, imageWidth > 0 ? imageHeight * imageSize / imageWidth : imageSize, UrlUtil.b(url));

			} else if (columns >= 3) {
				holder.setSquareSize();
				url = UrlUtil.getThumbUrl(context.getApplicationContext(), url, imageSize, imageSize, UrlUtil.b(url));
			}
			// The loader is always given imageSize for both dimensions, whatever thumbnail the URL
			// asks for.
			ImageLoader.getInstance().displayImage(context.getApplicationContext(), holder.photoView, url, 0, 0, 0,
					R.color.dynamic_image_bg, false, imageSize, imageSize, null);

			// With noPreview set, no listener is attached, and a recycled cell keeps any listener
			// it was given on an earlier bind.
			if (!noPreview) {
				holder.photoView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						int count = imageUrls.size();

						List<PreviewImageModel> models = new ArrayList<PreviewImageModel>();
						for (int i = 0; i < count; i++) {
							PreviewImageModel previewModel = new PreviewImageModel();
							previewModel.b = false;
							previewModel.a = imageUrls.get(i);
							models.add(previewModel);
						}

						// The context is cast to Activity, so previews need an Activity context.
						// The call receives every URL in list order along with the tapped
						// position.
						PreviewImageActivity.a((Activity) context, true, true, 1, models,
								position, null);
					}
				});
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;

	}

	public class ViewHolder {

		public LoaderImageView photoView;
		public BadgeImageView badgeView;

		public void findViews(View view) {
			photoView = (LoaderImageView) view.findViewById(R.id.ivPhoto);
			// Each holder builds its own badge view around photoView.
			badgeView = new BadgeImageView(context, photoView);
			badgeView.setBadgePosition(4);
		}

		public void setSquareSize() {
			try {
				FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) photoView.getLayoutParams();
				lp.width = imageSize;
				lp.height = imageSize;
				photoView.requestLayout();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		public void setRatioSize(int imageWidth, int imageHeight) {

			try {
				FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) photoView.getLayoutParams();
				lp.width = imageSize;
				lp.height = imageSize;
				photoView.requestLayout();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Drops the adapter's context reference; the inflater created in the constructor is kept.
	 */
	public void releaseContext() {
		context = null;
	}

}
