/*
 * List adapter that shows each FamilyDO as a logo and a name. Row views are recycled through a
 * ViewHolder kept in the view's tag.
 */
package com.oblatia.youzijie.user.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.youzijie.common.data.FamilyDO;
import com.oblatia.youzijie.user.R;

import java.util.List;

public class FamilyAdapter extends BaseAdapter {

	private List<FamilyDO> familyList;
	private Context context;
	private int itemSize;

	public FamilyAdapter(Context context, List<FamilyDO> familyList) {
		this.familyList = familyList;
		this.context = context;
		// 50 dp converted to pixels once for this device's density; it is passed as both the width
		// and the height of each logo request.
		itemSize = DeviceUtils.dpToPx(context, 50.0F);
	}

	@Override
	public int getCount() {
		return familyList.size();
	}

	@Override
	public Object getItem(int position) {
		return familyList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids change whenever the list order changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Inflated with a null parent, so layout params set on the item's root are not
			// applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_family, null);
			viewHolder.bindViews(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Reads the caller's list directly on each call, because the constructor keeps the
		// reference rather than a copy.
		viewHolder.nameView.setText(familyList.get(position).app_name);
		String url = familyList.get(position).app_logo;
		ImageLoader.getInstance().displayImage(context.getApplicationContext(), viewHolder.logoView, url, R.drawable.apk_quavolix_two, R.drawable.apk_remind_noimage, R.drawable.apk_quavolix_two, 0, false, itemSize, itemSize,
				null);
		return convertView;
	}

	/**
	 * Holds the two child views looked up once per inflated row, so recycled rows skip
	 * findViewById.
	 */
	class ViewHolder {

		private LoaderImageView logoView;
		private TextView nameView;

		public void bindViews(View view) {
			this.logoView = (LoaderImageView) view.findViewById(R.id.icon_family);
			this.nameView = (TextView) view.findViewById(R.id.tx_family_name);

		}

	}
}
