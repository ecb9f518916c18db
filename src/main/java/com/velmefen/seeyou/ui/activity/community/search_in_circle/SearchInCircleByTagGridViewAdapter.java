/*
 * Adapts a list of block marks into grid cells that each show a mark's name and, when tapped, open
 * SearchInCircleByTagResultActivity for that mark. Cells are recycled through a ViewHolder stored
 * as the cell's tag. Inflation and skinning therefore run once per new cell, while the text and
 * click listener are rebound on every getView call.
 */
package com.velmefen.seeyou.ui.activity.community.search_in_circle;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.oblatia.app.common.skin.SkinEngine;
import com.oblatia.framework.ui.views.mark.BlockMarkModel;

import java.util.List;

public class SearchInCircleByTagGridViewAdapter extends BaseAdapter {


	private List<BlockMarkModel> blockMarks;
	Context context;
	/**
	 * Block id passed unchanged into every result-screen launch as the block_id extra.
	 */
	int blockId;

	public SearchInCircleByTagGridViewAdapter(Context context, List<BlockMarkModel> blockMarks, int blockId) {
		this.context = context;
		this.blockMarks = blockMarks;
		this.blockId = blockId;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		if (convertView == null) {
			holder = new ViewHolder();

			convertView = LayoutInflater.from(context).inflate(R.layout.item_search_tags, parent, false);

			holder.findViews(convertView);
			holder.applySkin();

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}


		// Name and id are copied into finals so the click listener captures the values for this
		// position, not whatever the recycled cell shows later.
		final String name = blockMarks.get(position) .name ;
		final int tagId = blockMarks.get(position) .id ;
		holder.nameText.setText(name);
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, SearchInCircleByTagResultActivity.class);
				intent.putExtra("tag_name", name);
				intent.putExtra("block_id", blockId);
				intent.putExtra("tag_id", tagId);
				// The new-task flag lets startActivity succeed when the stored context is not an
				// Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});


		return convertView;

	}

	class ViewHolder {

		public TextView nameText;
		

		public void findViews(View view) {

			nameText = (TextView) view.findViewById(R.id.tags_name);

		}


		public void applySkin() {
			SkinEngine.getInstance().setViewBackground(context, (View) nameText, R.drawable.selector_item_search_tags);
			SkinEngine.getInstance().setTextColor(context, nameText, R.color.item_search_tags_text_color_selector);
	
		}

	}

	@Override
	public final int getCount() {
		return blockMarks.size();
	}

	@Override
	public final Object getItem(int position) {
		return blockMarks.get(position);
	}

	@Override
	public final long getItemId(int id) {
		// Returns the position itself, not the mark's id.
		return id;
	}


}
