/*
 * Binds country-code rows to list items, drawing group header rows (type 1) as a tag label and
 * country rows (type 2) as a name plus "+code". Item views are recycled through ViewHolder, so
 * each bind sets every visibility and the background again. The adapter keeps the list reference
 * it is given, so notifyDataSetChanged reflects any change the caller makes to that list.
 */
package com.velmefen.seeyou.ui.activity.user.countrycode;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmefen.seeyou.account.R;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.skin.ViewFactory;

import java.util.List;

/**
 * 国家码列表适配器
 */
public class MyCountryCodeAdapter extends BaseAdapter {

	private Activity activity;

	/**
	 * The caller's list object itself, read on every getCount, getItem and getView.
	 */
	public List<MyCountryCodeModel> models;

	public MyCountryCodeAdapter(Activity activity,
			List<MyCountryCodeModel> models) {
		this.activity = activity;
		this.models = models;
	}

	@Override
	public int getCount() {
		return models.size();
	}

	@Override
	public Object getItem(int position) {
		return models.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it changes whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = ViewFactory.from(activity).getLayoutInflater()
					.inflate(R.layout.layout_my_city, parent, false);
			viewHolder.findViews(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		MyCountryCodeModel model = models.get(position);
		// A header row hides the item layout, the code and the divider and shows only the tag
		// text.
		if (model.country_code_type == 1) {
			viewHolder.tagView.setText(model.country_code_zh_name);
			viewHolder.itemLayout.setVisibility(View.GONE);
			viewHolder.tagView.setVisibility(View.VISIBLE);
			viewHolder.lineView.setVisibility(View.GONE);
			viewHolder.codeView.setVisibility(View.GONE);
		} else {
			viewHolder.codeView.setVisibility(View.VISIBLE);
			viewHolder.itemLayout.setVisibility(View.VISIBLE);
			viewHolder.tagView.setVisibility(View.GONE);
			viewHolder.titleView.setText(model.country_code_zh_name);
			viewHolder.codeView.setText("+" + model.country_code);
			try {
				// The divider is hidden before a header row; at the last position get throws and
				// the catch shows it, which the last-row branch below then hides.
				MyCountryCodeModel nextModel = models.get(position + 1);
				if (nextModel.country_code_type == 1) {
					viewHolder.lineView.setVisibility(View.GONE);
				} else {
					viewHolder.lineView.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
				viewHolder.lineView.setVisibility(View.VISIBLE);
			}
			// A recycled view may still carry the last-row drawable, so the default background is
			// restored first.
			viewHolder.itemLayout.setBackgroundDrawable(viewHolder.defaultBackground);
			// Only the final row gets the bottom selector drawable and loses its divider.
			if (position == models.size() - 1) {
				SkinManager.getInstance().setDrawable(viewHolder.itemLayout, R.drawable.apk_all_spread_kuang_bottom_selector);
				viewHolder.lineView.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	public class ViewHolder {
		private RelativeLayout itemLayout;
		/** 国家码 */
		private TextView codeView;
		/** 分组标签 */
		private TextView tagView;
		/** 国家或地区标题 */
		private TextView titleView;
		private View lineView;
		private Drawable defaultBackground;

		public void findViews(View view) {
			itemLayout = (RelativeLayout) view.findViewById(R.id.rl_city);
			// Captured once at inflation so getView can restore it on recycled views.
			defaultBackground = itemLayout.getBackground();
			codeView = (TextView) view.findViewById(R.id.tv_city_code);
			tagView = (TextView) view.findViewById(R.id.tv_city_tag);
			titleView = (TextView) view.findViewById(R.id.tv_city_title);
			lineView = view.findViewById(R.id.line2);
		}
	}
}
