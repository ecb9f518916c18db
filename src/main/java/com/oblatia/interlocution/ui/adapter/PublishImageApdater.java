/*
 * Grid adapter that shows a square thumbnail and a delete button for each path in a list of local
 * image paths. The list is held by reference, so the owner edits it and then calls
 * notifyDataSetChanged to refresh. Cell size is computed once in the constructor from the screen
 * width. Every delete button shares one click listener, which finds its cell through the position
 * stored in the button's tag.
 */
package com.oblatia.interlocution.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.drawee.generic.RoundingParams;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.period.base.R;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.List;

public class PublishImageApdater extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	/**
	 * Side length in pixels for each cell and for the loaded image; the constructor replaces the
	 * 83 default.
	 */
	private int itemSize = 83; // 图片的宽度
	private View.OnClickListener deleteListener; // 删除图片监听器
	private List<String> paths;// 本地全路径
	private int selectedIndex = -1;

	public PublishImageApdater(Context context, List<String> paths, View.OnClickListener deleteListener) {
		inflater = ViewFactory.from(context).getLayoutInflater();
		this.paths = paths;
		this.context = context;
		this.deleteListener = deleteListener;
		// Screen width minus 12dp and 30dp, split over four columns with integer division: on a
		// 1080px screen at 3x density, (1080 - 36 - 90) / 4 = 238.
		itemSize = (DeviceUtils.getDisplayWidth(context) - DeviceUtils.dpToPx(context,12) - DeviceUtils.dpToPx(context,30)) / 4;
	}

	private void loadImage(int position, ViewHolder holder) {
		String path = paths.get(position);
		// A path that StringUtils.isNull rejects gets no load request, so the cell keeps whatever
		// image its recycled view last showed.
		if (!StringUtils.isNull(path)) {
			ImageLoadParams params = new ImageLoadParams();
			params.animate = false;
			params.placeholderColor = R.color.black_f;
			params.width = params.height = itemSize;
			params.crop = true;
			ImageLoader.getInstance().displayImage(context.getApplicationContext(), holder.image, path, params, null);
		}
	}

	public void resetSelection() {
		selectedIndex = -1;
	}

	@Override
	public int getCount() {
		if (paths == null) {
			return 0;
		}
		return paths.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the path; callers that need the path read the shared
		// list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			ViewHolder iHolder;
			if (convertView == null) {
				iHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_publish_gridview_photo, parent, false);
				iHolder.bindViews(convertView);
				convertView.setTag(iHolder);
			} else {
				iHolder = (ViewHolder) convertView.getTag();
			}
			// Starts a load only when the grid holds exactly position children at this moment;
			// when that count differs, the view is returned without a new load.
			if (parent.getChildCount() == position) {
				loadImage(position, iHolder);
			}
			// Set on every bind, reused views included, so the shared delete listener reads the
			// position this view now shows.
			iHolder.deleteButton.setTag(position);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	public class ViewHolder {
		public LoaderImageView image;
		private ImageView deleteButton;

		public void bindViews(View convertView) {
			image = (LoaderImageView) convertView.findViewById(R.id.ivPhoto);
			deleteButton = (ImageView) convertView.findViewById(R.id.ivDel);
			// Sizing runs only when a view is first inflated; reused views keep the size set then.
			resizeImage();
			deleteButton.setOnClickListener(deleteListener);
			RoundingParams roundingParams = image.getHierarchy().getRoundingParams();
			roundingParams.setOverlayColor(SkinManager.getInstance().getColor(R.color.white_an));
			image.getHierarchy().setRoundingParams(roundingParams);
		}

		public void resizeImage() {
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) image.getLayoutParams();
			lp.width = itemSize;
			lp.height = itemSize;
			image.requestLayout();
		}
	}
}
