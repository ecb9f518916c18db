/*
 * Binds each option of a picture vote to a grid cell. Each cell shows a square image, an optional
 * name and a select marker, and once voting is closed it also shows an animated percentage. The
 * adapter works on the vote's own option list, so taps flip is_selected directly on the model that
 * VoteView exposes. While voting is open, tapping a cell toggles its option, and multi-choice
 * votes are held to most_choose. For single choice the adapter hands the list to VoteController
 * and redraws every row.
 */
package com.velmefen.seeyou.ui.activity.community.topicdetail;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.controller.VoteController;
import com.velmefen.seeyou.ui.activity.community.model.VoteModel;
import com.velmefen.seeyou.ui.activity.community.model.VoteOptionModel;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.ToastUtils;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.List;

public class VoteImageAdapter extends BaseAdapter {

	/**
	 * Same list object as model.items, not a copy, so selection changes made here are visible
	 * through the VoteModel.
	 */
	private List<VoteOptionModel> options;
	private VoteModel voteModel;

	private int screenWidth;

	private Context context;
	
	private boolean singleChoice;  // 当前投票为单选投票
	
	private class ViewHolder {
		private View root;
		private LoaderImageView image;
		private TextView name;
		private TextView percent;
		private TextView selectButton;

		public ViewHolder(View view) {
			this.root = view;
			selectButton = (TextView) root.findViewById(R.id.tv_vote_select_btn);
			image = (LoaderImageView) root.findViewById(R.id.iv_vote);
			name = (TextView) root.findViewById(R.id.tv_vote_name);
			percent = (TextView) root.findViewById(R.id.tv_vote_result_percent);
		}
	}

	public VoteImageAdapter(Context context, VoteModel model) {
		this.context = context;
		// Screen width in pixels, read once here and used to size every image cell.
		this.screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		options = model.items;
		this.voteModel = model;
		singleChoice = model.vote_type == 1;
	}

	@Override
	public int getCount() {
		// A vote with no items list yields an empty grid instead of failing.
		return options == null ? 0 : options.size();
	}

	@Override
	public Object getItem(int position) {
		return options.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// Rows are recycled, so every field below is set on each call, including visibility,
		// colours and the click listener.
		if (convertView == null) {
			convertView = ViewFactory.from(context).getLayoutInflater().inflate(R.layout.item_picture_vote, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final VoteOptionModel option = options.get(position);

		// Type 2 shows pictures only; other types show the option name.
		if (voteModel.item_type == 2) {
			holder.name.setVisibility(View.GONE);
		} else {
			holder.name.setVisibility(View.VISIBLE);
			holder.name.setText(option.name);
		}

		// 非投票状态不显示未选中的选择框
		if (!voteModel.isCanVote() && (!option.is_selected)) {
			holder.selectButton.setVisibility(View.GONE);
		} else {
			holder.selectButton.setVisibility(View.VISIBLE);
		}
		holder.selectButton.setSelected(option.is_selected);
		// For type 3 the name colour tracks selection; the click handler repeats this so a tap
		// recolours the row without a rebind.
		if ((voteModel.item_type == 3)) {
			if (option.is_selected) {
				SkinManager.getInstance().setTextColor(holder.name, R.color.red_b);
			} else {
				SkinManager.getInstance().setTextColor(holder.name, R.color.black_at);
			}
		}

		ViewGroup.LayoutParams params = holder.image.getLayoutParams();
		// Two square cells share the width left after subtracting 53dp: if dip2px gives 159 on a
		// 1080px screen, each side is (1080 - 159) / 2 = 460px.
		int width = (screenWidth - DeviceUtils.dip2px(context, 53)) / 2;
		params.width = width;
		params.height = width;
		holder.image.setLayoutParams(params);

		ImageLoadParams loadParams = new ImageLoadParams();
		loadParams.width = width;
		loadParams.height = width;
		loadParams.placeholder = R.color.black_f;
		ImageLoader.getInstance().displayImage(context, holder.image, option.image, loadParams, null);

		if (voteModel.isCanVote()) {
			holder.percent.setVisibility(View.GONE);
			// The listener captures this bind's option and position, and it is replaced when the
			// view is bound again.
			holder.root.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only adding a selection in a multi-choice vote is limited: with most_choose
					// 3 and three already chosen, 3 + 1 > 3 shows the tip and leaves the option
					// unchanged. Deselecting, and any single-choice tap, passes.
					if ((!option.is_selected) && (!singleChoice) && ((VoteController.getSelectedCount(options) + 1) > voteModel.most_choose)) {
						ToastUtils.show(context, String.format(context.getResources().getString(R.string.most_choose_tips), voteModel.most_choose));
						return;
					}
					option.is_selected = !option.is_selected;
					holder.selectButton.setSelected(option.is_selected);
					if ((voteModel.item_type == 3)) {
						if (option.is_selected) {
							SkinManager.getInstance().setTextColor(holder.name, R.color.red_b);
						} else {
							SkinManager.getInstance().setTextColor(holder.name, R.color.black_at);
						}
					}
					// Deselecting in single choice only clears this option. Selecting also needs
					// the rest of the list updated and redrawn, since the other rows' markers live
					// in other views.
					if (singleChoice && option.is_selected) {
						// 单选投票，更新其余选项并刷新列表
						VoteController.getInstance().updateSingleChoice(options, position);
						notifyDataSetChanged();
					}
				}
			});
		} else {
			holder.root.setClickable(false);
			holder.percent.setVisibility(View.VISIBLE);
			// Counts from 0 up to the option's rate over 600 ms, writing 0% up to e.g. 45% into
			// the label; it restarts whenever the row is bound again.
			ValueAnimator animator = ValueAnimator.ofInt(0, option.rate);
			animator.setDuration(600);
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					int percent = (Integer) animation.getAnimatedValue();
					holder.percent.setText(percent + "%");
				}
			});
			animator.start();
		}
		return convertView;
	}
}
