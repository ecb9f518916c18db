/*
 * Feeds a grid of image cells from a list of URL strings. Each cell's layout is inflated once and
 * then reused through a ViewHolder stored in the view's tag. Binding a cell picks a corner badge,
 * resizes the photo view according to showMode, and loads the image through ImageLoader using the
 * URL encoded as UTF-8. Unless noPreview is set, tapping a cell opens PreviewImageActivity with
 * every URL in the list, starting at the tapped position. Any exception while binding is printed,
 * and the view is still returned.
 */
package com.oblatia.app.common.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.oblatia.app.common.R;
import com.oblatia.app.common.util.BitmapUtil;
import com.oblatia.app.common.util.UrlUtil;
import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.framework.ui.photo.PreviewImageActivity;
import com.oblatia.framework.ui.photo.model.PreviewImageModel;
import com.oblatia.framework.ui.views.SearchStickHeader.BadgeImageView;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.URLEncoderUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeGridImageApdater extends BaseAdapter {

	/**
	 * The list is stored as passed in. getCount() treats null as an empty grid, but getItem() and
	 * getView() index into it directly.
	 */
	private List<String> imageUrls;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * A value of 2 resizes through adjustSize(int, int), and 3 or more through adjustSize(). Any
	 * other value leaves the layout size from the XML.
	 */
	private int showMode;
	/**
	 * Used both as the requested load size and as the cell's layout width and height. The
	 * constructor always overwrites the default.
	 */
	private int itemSize = 48;
	private boolean noPreview = false;

	/**
	 * itemSize is truncated to an int, so 120.7 becomes 120.
	 */
	public HomeGridImageApdater(Context context, List<String> imageUrls, int showMode, float itemSize, boolean noPreview, int mediaType) {
		this.mediaType = mediaType;
		this.context = context;
		this.imageUrls = imageUrls;
		this.inflater = ViewFactory.from(context).getLayoutInflater();
		this.showMode = showMode;
		this.itemSize = (int) itemSize;
		this.noPreview = noPreview;
	}

	@Override
	public int getCount() {
		// A null list yields zero cells, so getView() is never asked for a position.
		return imageUrls == null ? 0 : imageUrls.size();
	}

	@Override
	public Object getItem(int i) {
		return imageUrls.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	/**
	 * A value of 1 puts the same video badge on every cell. Any other value chooses the badge per
	 * URL.
	 */
	private int mediaType = 0;

	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {
		ViewHolder vh = null;
		try {
			// A recycled view already carries its ViewHolder in the tag, so no inflation or
			// findViewById is needed.
			if (view != null) {
				vh = (ViewHolder) view.getTag();
			} else {
				vh = new ViewHolder();
				view = inflater.inflate(R.layout.layout_dynamic_image_item, viewGroup, false);
				vh.init(view);
				view.setTag(vh);
			}

			String imageUrl = imageUrls.get(position);

			int imageWidth = 0;
			int imageHeight = 0;
			// If the URL yields no two-element size, width and height stay 0.
			int[] imageSize = UrlUtil.parseImageSize(imageUrl);
			if (imageSize != null && imageSize.length == 2) {
				imageWidth = imageSize[0];
				imageHeight = imageSize[1];
			}

			try {
				// Badge precedence is video media type first, then ".gif" anywhere in the URL,
				// then the long-image check, and otherwise no badge.
				if (mediaType == 1) {
					vh.badgeView.setBadgePosition(5);
					vh.badgeView.setImageResource(R.drawable.apk_video_selector);
					vh.badgeView.show();
				} else {
					if (imageUrl.contains(".gif")) {
						vh.badgeView.setBadgePosition(4);
						vh.badgeView.setImageResource(R.drawable.apk_gif);
						vh.badgeView.show();
					} else {
						int[] size = UrlUtil.parseImageSize(imageUrl);
						if (size != null && size.length > 1 && BitmapUtil.isLongImage(size)) {
							vh.badgeView.setBadgePosition(4);
							vh.badgeView.setImageResource(R.drawable.apk_longpic);
							vh.badgeView.show();
						} else {
							vh.badgeView.hide();
						}
					}
				}
			} catch (Exception e) {
				// A badge failure is printed and binding continues with sizing and loading.
				e.printStackTrace();
			}
			if (showMode == 2) {
				vh.adjustSize(imageWidth, imageHeight);
			} else if (showMode >= 3) {
				vh.adjustSize();
			}

			ImageLoadParams params = new ImageLoadParams();
			params.height = itemSize;
			params.width = itemSize;
			params.placeholderResId = R.color.black_f;
			// Tags the request with the hosting context's hash code.
			params.tag = context.hashCode();
			// Only the loader receives the encoded URL; the preview list is built from the raw
			// strings.
			ImageLoader.getInstance().displayImage(context.getApplicationContext(), vh.photoView, URLEncoderUtils.encode(imageUrl, "UTF-8"),
					params, null);
			if (!noPreview) {
				// The listener is set on every bind and captures this call's position, so a
				// recycled cell opens the index it now shows.
				vh.photoView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The preview list is built at tap time from the current contents of
						// imageUrls.
						int count = imageUrls.size();
						List<PreviewImageModel> imageUrlList = new ArrayList<PreviewImageModel>();
						for (int i = 0; i < count; i++) {
							PreviewImageModel item = new PreviewImageModel();
							item.isLocal = false;
							item.url = imageUrls.get(i);
							imageUrlList.add(item);
						}
						// The cast requires the adapter's context to be an Activity. It runs at
						// tap time, outside getView's try block.
						PreviewImageActivity.enterActivity((Activity) context, true, true, 1, imageUrlList, position, null);
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}

	/**
	 * Inner (non-static) class, so it reads the adapter's context and itemSize.
	 */
	public class ViewHolder {
		public LoaderImageView photoView;
		public BadgeImageView badgeView;

		public void init(View view) {
			photoView = (LoaderImageView) view.findViewById(R.id.ivPhoto);
			// The badge is attached to the photo view and defaults to position 4 until getView
			// chooses one.
			badgeView = new BadgeImageView(context, photoView);
			badgeView.setBadgePosition(4);
		}

		public void adjustSize() {
			try {
				// The cast assumes the photo view sits in a FrameLayout. Otherwise the exception
				// is printed and the size is left unchanged.
				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) photoView.getLayoutParams();
				layoutParams.width = itemSize;
				layoutParams.height = itemSize;
				photoView.requestLayout();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public void adjustSize(int imageWidth, int imageHeight) {
			try {
				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) photoView.getLayoutParams();
				layoutParams.width = itemSize;
				layoutParams.height = itemSize;
				photoView.requestLayout();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

}
