/*
 * Turns a list of HospitalModel rows into skinned list items that show each model's b. Backgrounds
 * are picked by position: top, bottom, middle or single-row. Row views are reused through a
 * ViewHolder stored in each row's tag.
 */
package com.velmefen.seeyou.ui.activity.my.myprofile.myhospital;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmefen.seeyou.account.R;
import com.oblatia.app.common.util.SDKUtils;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.skin.ViewFactory;

import java.util.List;

/**
 * 选择医院
 */
public class HospitalAdapter extends BaseAdapter {
	private Context context;
	private List<HospitalModel> hospitals;
	/**
	 * Fixed per adapter, so recycled rows never need their arrow made visible again.
	 */
	private boolean hideArrow;

	/**
	 * Caches a row's child views so findViewById runs only when the row is first inflated.
	 */
	class ViewHolder {
		RelativeLayout container;
		TextView nameView;
		ImageView arrowView;
		View divider;
	}

	public HospitalAdapter(Context context, List<HospitalModel> hospitals,
			boolean hideArrow) {
		this.context = context;
		this.hospitals = hospitals;
		this.hideArrow = hideArrow;
	}

	@Override
	public int getCount() {
		return hospitals.size();
	}

	@Override
	public Object getItem(int position) {
		return hospitals.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// New rows get their base skin on the container and arrow once; recycled rows take the
		// holder back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = ViewFactory.from(context).getLayoutInflater().inflate(
					R.layout.layout_hospital_item, parent, false);
			SkinManager.getInstance().loadView(
					convertView.findViewById(R.id.rlContainer),
					R.drawable.apk_all_white_selector);
			SkinManager.getInstance().loadImageView(
					(ImageView) convertView.findViewById(R.id.ivRightArrow),
					R.drawable.all_icon_arrow);

			holder.nameView = (TextView) convertView.findViewById(R.id.tvName);
			holder.container = (RelativeLayout) convertView
					.findViewById(R.id.rlContainer);
			holder.arrowView = (ImageView) convertView
					.findViewById(R.id.ivRightArrow);
			holder.divider = convertView.findViewById(R.id.divider);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		HospitalModel hospital = hospitals.get(position);
		// Every branch sets margin, divider and background, because a recycled row may still carry
		// the styling of another position.
		if (position == 0) {// 第一个item
			((LinearLayout.LayoutParams) holder.container.getLayoutParams()).topMargin = SDKUtils
					.getDefaultTopMargin(context);
			holder.container.requestLayout();
			holder.divider.setVisibility(View.VISIBLE);
			SkinManager.getInstance().loadView(holder.container,
					R.drawable.apk_all_spread_kuang_top_selector);
		} else if (position == getCount() - 1) {
			((LinearLayout.LayoutParams) holder.container.getLayoutParams()).topMargin = 0;
			holder.divider.setVisibility(View.GONE);
			holder.container.requestLayout();
			SkinManager.getInstance().loadView(holder.container,
					R.drawable.apk_all_spread_kuang_bottom_selector);
		} else {
			((LinearLayout.LayoutParams) holder.container.getLayoutParams()).topMargin = 0;
			holder.container.requestLayout();
			holder.divider.setVisibility(View.VISIBLE);
			SkinManager.getInstance().loadView(holder.container,
					R.drawable.apk_all_white_selector);
		}
		// A single row is first styled by the position 0 branch, then overridden here; e.g. with
		// getCount() 1 it keeps the top margin but ends with the single-row background and no
		// divider.
		if (getCount() == 1) {
			SkinManager.getInstance().loadView(holder.container,
					R.drawable.apk_all_spread_kuang_selector);
			holder.divider.setVisibility(View.GONE);
		}
		holder.nameView.setText(hospital.b);
		// Hidden only when the flag is set; otherwise the inflated arrow stays as it is.
		if (hideArrow) {
			holder.arrowView.setVisibility(View.GONE);
		}
		return convertView;
	}
}
