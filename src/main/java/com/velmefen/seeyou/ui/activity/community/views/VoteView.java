/*
 * Builds the body of a vote from a VoteModel: a text list for item type 1, or a two-column image
 * grid for types 2 and 3. Each layout is driven by its own adapter over the same model. Any other
 * type, or a null model, leaves the view empty.
 */
package com.velmefen.seeyou.ui.activity.community.views;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.LinearLayout;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.model.VoteModel;
import com.velmefen.seeyou.ui.activity.community.topicdetail.VoteImageAdapter;
import com.velmefen.seeyou.ui.activity.community.topicdetail.VoteTextAdapter;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.ui.views.GridViewEx;
import com.oblatia.framework.ui.views.LinearListView;
import com.oblatia.sdk.core.DeviceUtils;

public class VoteView extends LinearLayout {

	private VoteModel voteModel;

	/**
	 * The model is fixed at construction; with null, no children are added and no orientation is
	 * set.
	 */
	public VoteView(Context context, VoteModel model) {
		super(context);
		if (model != null) {
			this.voteModel = model;
			buildLayout(context);
		}
	}

	private void buildLayout(Context context) {
		this.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		switch (voteModel.item_type) {
		case 1:
			LinearListView linearListView = new LinearListView(context);
			linearListView.setRemoveDivider(true);
			linearListView.setAdapter(new VoteTextAdapter(context, voteModel));
			addView(linearListView, layoutParams);
			// Closed votes get a 1px divider under the list, inset 12dp on each side with 10dp
			// above it.
			if (!voteModel.isCanVote()) {
				// 非投票状态需要添加底部分割线
				View line = new View(context);
				SkinManager.getInstance().setDrawable(line, R.drawable.apk_all_lineone);
				LayoutParams lineParams = new LayoutParams(
						LayoutParams.MATCH_PARENT, 1);
				lineParams.leftMargin = DeviceUtils.dip2px(context, 12);
				lineParams.rightMargin = DeviceUtils.dip2px(context, 12);
				lineParams.topMargin = DeviceUtils.dip2px(context, 10);
				addView(line, lineParams);
			}
			break;
		case 2:
		case 3:
			GridViewEx gridView = new GridViewEx(context);
			gridView.setHorizontalSpacing(DeviceUtils.dip2px(context, 5));
			if (voteModel.item_type == 2) {
				// 只显示图片，不显示选项名称
				gridView.setVerticalSpacing(DeviceUtils.dip2px(context, 5));
			} else {
				gridView.setVerticalSpacing(DeviceUtils.dip2px(context, 10));
			}
			// Two columns match VoteImageAdapter, which sizes each image to half the usable width.
			gridView.setNumColumns(2);
			layoutParams.leftMargin = DeviceUtils.dip2px(context, 12);
			layoutParams.rightMargin = DeviceUtils.dip2px(context, 12);
			// A transparent selector hides the grid's press highlight.
			gridView.setSelector(new ColorDrawable(0));
			gridView.setOverScrollMode(OVER_SCROLL_NEVER);
			gridView.setAdapter(new VoteImageAdapter(context, voteModel));
			addView(gridView, layoutParams);
			break;
		}
	}

	/**
	 * Returns the same model the adapters use, so selections toggled in the image grid can be read
	 * from it.
	 */
	public VoteModel getVoteModel() {
		return voteModel;
	}
	

}
