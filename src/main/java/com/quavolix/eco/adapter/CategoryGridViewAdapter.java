/*
 * Shows categories in a grid, each cell holding the category picture and name. getView inflates
 * today_category_item once per new cell and keeps its views in a ViewHolder tag. On every bind it
 * sets the name, reapplies the skin color, loads the picture through ImageLoader and installs a
 * click listener. The listener reports the category and position to the OnItemClickListener set
 * through setOnItemClickListener, if one is set. Any exception during binding is printed and the
 * view is returned as it stands.
 */
package com.quavolix.eco.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavolix.eco.R;
import com.quavolix.eco.model.CategoryModel;
import com.oblatia.app.common.skin.SkinEngine;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.StringUtils;

import java.util.List;

/**
 * 类描述：类目gridview Adatper
 */

public class CategoryGridViewAdapter extends BaseAdapter {
	private OnItemClickListener listener;
	private Context context;
	private LayoutInflater inflater;
	private List<CategoryModel> categories;

	public CategoryGridViewAdapter(Context context, List<CategoryModel> categories) {
		this.context = context;
		this.categories = categories;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list is treated as empty.
		if (categories != null) {
			return categories.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		// Assumes a non-null list and a valid position.
		return categories.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		try {
			if (convertView != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				holder = new ViewHolder();
				// Passing the parent with false applies the grid's layout params without attaching
				// the view here.
				convertView = inflater.inflate(R.layout.today_category_item, parent,
						false);
				holder.bindViews(convertView);
				convertView.setTag(holder);
			}
			final CategoryModel category = categories.get(position);
			holder.title.setText(category.name);
			SkinEngine.getInstance().applySkin(context.getApplicationContext(), holder.title, R.color.black_b);
			// The placeholder value is written into the model itself, so later binds of the same
			// category no longer see it as empty.
			if (StringUtils.isNull(category.picture)) {
				// 判断字符串是都为空，放入占位图
				category.picture = "xxxx";
			}
			// The picture is loaded at ImageLoader's default size in both directions.
			ImageLoader.getInstance().displayImage(context, holder.picture, category.picture, R.color.bg_transparent,
					0, 0, 0, false, ImageLoader.getDefaultSize(context), ImageLoader.getDefaultSize(context), null);

			// Rebinding replaces the listener, so a reused cell reports the category and position
			// it currently shows.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (listener != null)
						listener.onItemClick(category, position);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

	public class ViewHolder {
		public LoaderImageView picture;
		public TextView title;

		@SuppressLint("ResourceAsColor")
		public void bindViews(View convertView) {
			picture = (LoaderImageView) convertView.findViewById(R.id.pic);
			title = (TextView) convertView.findViewById(R.id.title);
			// The skin color is applied once at creation and again on every bind in getView.
			SkinEngine.getInstance().applySkin(context, title, R.color.black_b);
		}

	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	public interface OnItemClickListener {
		void onItemClick(CategoryModel category, int index);
	}

}
