/*
 * Shows an array of past search strings as list rows, one row per entry, with a top divider only
 * above the first row. Rows are recycled through a ViewHolder. Inflation and skinning happen once
 * per new row, while the divider visibility and the text are reset on every bind.
 */
package com.velmefen.seeyou.ui.activity.community.search_in_circle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.oblatia.app.common.skin.SkinEngine;

@SuppressLint("ResourceAsColor")
public class SearchInCircleHistoryAdapter extends BaseAdapter {

	private Context context;
	String[] history;
	
	public SearchInCircleHistoryAdapter(Context context, String[] history) {
		this.context = context;
		this.history = history;
	}

	@Override
	public int getCount() {
		// The count covers only the array entries, and a null array throws here.
		return history.length;
	}

	@Override
	public Object getItem(int position) {
		// A position past the end of the array returns a fixed label string instead of throwing.
		if (position >= history.length) {
			return "清空搜索记录";
		}
		
		return this.history[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_search_in_circle_history, parent, false);
			holder.findViews(convertView);
			holder.applySkin();

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Visibility is set in both branches because a recycled row may have come from position 0.
		if(position==0){
			holder.dividerTop.setVisibility(View.VISIBLE);
		}else{
			holder.dividerTop.setVisibility(View.GONE);
		}
		
		// The text is read through getItem, so an out-of-range position would show the fixed
		// label.
		String history = (String) getItem(position);
		holder.itemText.setText(history);

		return convertView;
	}
	
	class ViewHolder {
		public LinearLayout container;
		public TextView itemText;
		public View divider;
		public View dividerTop;

		public void findViews(View view) {
			container = (LinearLayout) view.findViewById(R.id.ll_container);
			itemText = (TextView) view.findViewById(R.id.item_text);
			divider = view.findViewById(R.id.divider);
			dividerTop = view.findViewById(R.id.dividerTop);
			
		}

		public void applySkin() {

			SkinEngine.getInstance().setViewBackground(context, container, R.drawable.apk_all_white);
			SkinEngine.getInstance().setViewBackground(context, (View) itemText, R.drawable.apk_all_white_selector);
			SkinEngine.getInstance().setViewBackground(context, divider, R.drawable.apk_all_lineone);
			SkinEngine.getInstance().setViewBackground(context, dividerTop, R.drawable.apk_all_lineone);
			SkinEngine.getInstance().setTextColor(context, itemText, R.color.black_b);
		}

	}

}
