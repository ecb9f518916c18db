/*
 * Feeds a looping image banner with ad models, one image per row sized to a fixed item box.
 * getCount reports a huge count so the gallery can scroll without end. getItem and getView fold
 * each virtual position back onto the real list through getRealPosition. The lazy size getters
 * supply both the row layout params and the image load size.
 */
package com.velmefen.seeyou.ui.activity.community.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.velmefen.seeyou.p_community.R;
import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.model.CRSource;
import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.framework.ui.views.AutoScrollGallery;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.List;

public class CRGalleryAdapter extends BaseAdapter implements AutoScrollGallery.CycleAdapter{
	private static final String TAG = "CRGalleryAdapter";
	private List<CRModel> models;
	private LayoutInflater inflater;
	private Context context;
	
	private int screenWidth;
	private int screenHeight;
	/**
	 * -1 means "not yet computed" for both sizes; getItemWidth and getItemHeight replace it on
	 * first use.
	 */
	private int itemWidth = -1; // 每个 item 的 width
	private int itemHeight = -1; // 每个 item 的 height

	public CRGalleryAdapter(Context context, List<CRModel> models, int itemHeight) {
		this.itemHeight = itemHeight;
		this.models = models;
        this.context = context;
        inflater = ViewFactory.getInstance(context).getLayoutInflater();
        
        this.screenWidth = DeviceUtils.getScreenWidth(this.context);
        this.screenHeight = DeviceUtils.getScreenHeight(this.context);
	}
	
	/**
	 * 设置item的高度(Gallery)
	 */
	public void setItemHeight(int ph){
		// Only views inflated after this call get the new height, because layout params are set
		// once at inflation; a recycled view keeps its old size.
		this.itemHeight = ph;
	}
	
	@Override
	public int getCount() {
		// With two or more models the count is Integer.MAX_VALUE, so the gallery never reaches an
		// end; with zero or one the real size is used, so a single ad does not repeat.
		return models.size() > 1 ? Integer.MAX_VALUE : models.size();
	}

	@Override
	public Object getItem(int position) {
		Object result = null;
		try {
			// Folds the virtual position onto the list; with an empty list getRealPosition gives
			// 0, which fails the size check and yields an empty CRModel.
			position = getRealPosition(position);
			result = position < models.size() ? models.get(position) : new CRModel();
		} catch (Exception e) {
			e.printStackTrace();
			result = new CRModel();
		}
		return result;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder viewHolder = new ViewHolder();
		try {
			// Only a freshly inflated view gets the fixed item size; recycled views reuse the
			// holder stored in their tag.
			if(view == null){
				view = inflater.inflate(R.layout.item_community_ad_gallery, null);
				Gallery.LayoutParams params = new Gallery.LayoutParams(this.getItemWidth(), this.getItemHeight());
				view.setLayoutParams(params);
				
				viewHolder.image = (LoaderImageView) view.findViewById(R.id.image);
				
				view.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) view.getTag();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// If inflating or reading the tag fails, the unchanged convertView is returned, which
			// may be null.
			return convertView;
		}
		try {
			CRModel md =  (CRModel) getItem(position);
			String picUrl = md.images.get(0);
			
			// Source "myad" and an empty source both fit centered; any other source asks
			// CRSource.shouldFitXY whether to stretch the image to the box.
			if (!StringUtils.isEmpty(md.source)) {
				if (md.source.equals("myad")) {
					viewHolder.image.setScaleType(ImageView.ScaleType.FIT_CENTER);
				} else {
					if (CRSource.shouldFitXY(md)) {
						viewHolder.image.setScaleType(ImageView.ScaleType.FIT_XY);
					}else {
						viewHolder.image.setScaleType(ImageView.ScaleType.FIT_CENTER);
					}
				}
			} else {
				viewHolder.image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			}
			
			
			// The image is requested at the item's own width and height, matching the layout
			// params set at inflation.
			ImageLoader.getInstance().displayImage(context.getApplicationContext(), viewHolder.image, picUrl, 0, 0, 0,R.color.black_f,false,this.getItemWidth(), this.getItemHeight(), null);
			
		} catch (Exception e) {
			// Any failure while binding, such as a model with no image URL, is only logged, and
			// the view is returned without a new image.
			e.printStackTrace();
		}
		return view;
	}
	
	//计算Item的大小
	private int getItemWidth() {
		if(itemWidth == -1){
			this.itemWidth = screenWidth;
		}
		return itemWidth;
	}
	
	private int getItemHeight() {
		if(itemHeight == -1){
			// Example: on a 1920-pixel-high screen the default item height is 480.
			this.itemHeight = screenHeight / 4;
		}
		return itemHeight;
	}

	@Override
	public int getRealCount() {
		return models.size();
	}

	@Override
	public int getRealPosition(int position) {
		// Example: with 3 models, position 7 maps to 7 % 3 = 1; the zero check avoids division by
		// zero on an empty list.
		return getRealCount() == 0 ? 0 : position % getRealCount();
	}
	private class ViewHolder{
		public LoaderImageView image;
	}
}
