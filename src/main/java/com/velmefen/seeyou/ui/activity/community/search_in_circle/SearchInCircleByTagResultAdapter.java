/*
 * Binds search-result topics into list rows that show a title with marker tags, a content preview,
 * an image grid, a source line, a comment count, a time, and a top or bottom divider chosen by
 * position. getView recycles rows through a ViewHolder. It hands images to a new
 * SearchInCircleResultGridImageAdapter and the markers, title and content to bindTags. Tapping a
 * row sends analytics events and opens the topic detail screen. The blockId given at construction
 * decides which source line every row shows.
 */
package com.velmefen.seeyou.ui.activity.community.search_in_circle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.model.TopicModel;
import com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailActivity;
import com.velmefen.supportlib.BeanManager;
import com.oblatia.app.common.skin.SkinEngine;
import com.oblatia.app.common.util.Helper;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.framework.ui.views.MeasureGridView;
import com.oblatia.sdk.core.DeviceUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

public class SearchInCircleByTagResultAdapter extends BaseAdapter {

	Context context;
	List<TopicModel> topics;

	private final int screenWidth;
	/**
	 * Width handed to each image-grid cell: the display width minus the list_icon_height_40
	 * dimension, split into three. For example, a 1080 px display with that dimension resolving to
	 * 120 px gives 320 px per cell.
	 */
	private final float itemWidth;
	private int blockId;

	public SearchInCircleByTagResultAdapter(Context context, List<TopicModel> topics, int blockId) {
		this.context = context;
		this.topics = topics;
		this.blockId = blockId;
		// Both sizes are computed once here, so a later change in display width is not reflected
		// in rows bound afterwards.
		screenWidth = DeviceUtils.getDisplayWidth(this.context.getApplicationContext());
		itemWidth = (screenWidth - context.getApplicationContext().getResources().getDimension(R.dimen.list_icon_height_40)) / 3f;
	}

	@Override
	public int getCount() {
		return topics.size();
	}

	@Override
	public Object getItem(int position) {
		return topics.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		if (convertView == null) {
			convertView = View.inflate(context, R.layout.search_by_keyword_item_topic, null);
			holder = new ViewHolder();

			holder.findViews(convertView);
			holder.applySkin();

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}


		// A recycled row keeps whatever visibility it had before, so the container is forced
		// visible on every bind.
		holder.container.setVisibility(View.VISIBLE);

		// The first row shows the top line and hides the bottom one, the last row does the
		// opposite, and middle rows match the first. A single-item list reaches the inner check
		// and ends with both lines hidden.
		if (position == 0) {
			holder.topicLine.setVisibility(View.VISIBLE);
			holder.bottomLine.setVisibility(View.GONE);
			if (position == topics.size() - 1) {
				holder.topicLine.setVisibility(View.GONE);
			}
		} else if (position == topics.size() - 1) {
			holder.topicLine.setVisibility(View.GONE);
			holder.bottomLine.setVisibility(View.VISIBLE);
		} else {
			holder.topicLine.setVisibility(View.VISIBLE);
			holder.bottomLine.setVisibility(View.GONE);
		}

		final TopicModel model = topics.get(position);

		// A null model leaves the text, images and any click listener from the row's previous use
		// in place; only the container and divider states are reset above.
		if (model != null) {

			bindImages(holder, model);

			// Any block id other than -1 shows the from icon with the publisher's screen name; -1
			// hides the icon and shows a fixed prefix before the forum name.
			if (blockId != -1) {
				holder.fromIcon.setVisibility(View.VISIBLE);
				holder.forumNameText.setText(model .publisher.screen_name);
			} else {
				holder.fromIcon.setVisibility(View.GONE);
				holder.forumNameText.setText("来自 " + model.forum_name);
			}
			// Concatenating with an empty string turns the numeric review total into text.
			holder.commentCountText.setText("" + model.total_review);
			holder.timeText.setText(model.strShowTime);

			bindTags(holder, model, model.images != null && model.images.size() > 0);


			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					HashMap<String, String> map = new HashMap<String, String>();
					// The mode attribute is taken from getMode, and the login attribute is chosen
					// by whether k(context) is above zero. The source is fixed to search, and two
					// events are sent before navigation.
					map.put("身份", ""+BeanManager.getInstance().getMode(context));
					map.put("登录", BeanManager.getInstance().k(context)<=0?"否":"是");
					map.put("来源","搜索");
					MobclickAgent.onEvent(context, "ckzt", map);
					MobclickAgent.onEvent(context, "ss-ht");
					// The topic is read again by position at click time. forum_id goes through
					// Integer.parseInt, which throws NumberFormatException for a null or
					// non-numeric id.
					TopicDetailActivity.a(context, topics.get(position).id + "", Integer.parseInt(topics.get(position).forum_id), false, null);
				}
			});
		}

		return convertView;
	}

	private void bindImages(ViewHolder holder, TopicModel model) {

		// A new image adapter is built on every bind with three columns, the precomputed cell
		// width and previews disabled, so no click listener is set on the images.
		SearchInCircleResultGridImageAdapter adapter = new SearchInCircleResultGridImageAdapter(context, model.images, 3, itemWidth, true);
		holder.imageGrid.setAdapter(adapter);

	}

	private void bindTags(final ViewHolder holder, final TopicModel model, boolean hasImage) {

		// Clearing first stops a recycled row from keeping marker views that were added for an
		// earlier topic.
		holder.userIconSet.removeAllViews();
		StringBuilder builder = new StringBuilder();
		builder.reverse();
		
		// Each set flag appends one spacer to the title prefix and passes userIconSet to Helper.a.
		// The flags are checked in the fixed order help, elite, recommended, new, hot, feeds, so a
		// topic with two flags gets two spacers before its title.
		if (model.for_help) {
			builder.append("　 ");
			Helper.a(context, holder.userIconSet, "求", R.color.tag_help);
		}

		if (model.is_elite) {
			builder.append("　 ");
			Helper.a(context, holder.userIconSet, "精", R.color.tag_jing);
		}
		if (model.is_recommended) {
			builder.append("　 ");
			Helper.a(context, holder.userIconSet, "荐", R.color.tag_recommend);
		}
		if (model.is_new) {
			builder.append("　 ");
			Helper.a(context, holder.userIconSet, "新", R.color.tag_new);
		}
		if (model.is_hot) {
			builder.append("　 ");
			Helper.a(context, holder.userIconSet, "热", R.color.tag_hot);
		}
		if (model.is_feeds) {
			builder.append("　 ");
			Helper.a(context, holder.userIconSet, "首", R.color.tag_shou);
		}


		// The spacers and the title are parsed as HTML, so markup in the title is rendered rather
		// than shown literally.
		holder.titleText.setText(Html.fromHtml(builder.append(model.title).toString()));
		// The line count is only known after the title has been laid out, so the content limit is
		// set in a posted runnable. A two-line title leaves one content line, and any other count
		// allows two.
		holder.titleText.post(new Runnable() {

			@Override
			public void run() {

				if (holder.titleText.getLineCount() == 2) {
					holder.contentText.setMaxLines(1);
				} else {
					holder.contentText.setMaxLines(2);
				}
				holder.contentText.setEllipsize(TextUtils.TruncateAt.END);
				holder.contentText.setText(Html.fromHtml(model.content));
			}
		});
	}

	/**
	 * Appends a wrap-content ImageView with the given background and a right margin of space_xxs
	 * to the end of tagContainer.
	 */
	private void addTagIcon(Context context, LinearLayout tagContainer, int imageResourceId) {

		ImageView imageView = new ImageView(context);
		imageView.setBackgroundResource(imageResourceId);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0, 0, (int) (context.getResources().getDimension(R.dimen.space_xxs)), 0);
		imageView.setLayoutParams(layoutParams);
		tagContainer.addView(imageView);
	}

	class ViewHolder {

		public LinearLayout container;
		public View topicLine;
		public View fromIcon;
		public LinearLayout userIconSet;

		public TextView titleText;
		public TextView contentText;

		public MeasureGridView imageGrid;

		public TextView forumNameText;
		public TextView timeText;
		public TextView commentCountText;

		public View bottomLine;

		private void findViews(View view) {
			container = (LinearLayout) view.findViewById(R.id.linearTopicContainer);
			topicLine = view.findViewById(R.id.topicLine);
			userIconSet = (LinearLayout) view.findViewById(R.id.llUserIconSet);
			titleText = (TextView) view.findViewById(R.id.tvTopicTitle);
			contentText = (TextView) view.findViewById(R.id.tvTopicContent);

			imageGrid = (MeasureGridView) view.findViewById(R.id.gv_image);
			fromIcon = view.findViewById(R.id.ivFrom);
			forumNameText = (TextView) view.findViewById(R.id.tvTopicForumName);
			timeText = (TextView) view.findViewById(R.id.tvTopicTime);
			commentCountText = (TextView) view.findViewById(R.id.tvTopicCommentCount);

			bottomLine = view.findViewById(R.id.BottomLine);
		}

		@SuppressLint("ResourceAsColor")
		private void applySkin() {
			try {
				SkinEngine.getInstance().setViewBackground(context, container, R.drawable.apk_all_white_selector);
				SkinEngine.getInstance().setViewBackground(context, topicLine, R.drawable.apk_all_lineone);
				SkinEngine.getInstance().setViewBackground(context, bottomLine, R.drawable.apk_all_lineone);
				SkinEngine.getInstance().setTextColor(context, titleText, R.color.black_a);
				SkinEngine.getInstance().setTextColor(context, contentText, R.color.black_b);
				SkinEngine.getInstance().setTextColor(context, forumNameText, R.color.black_b);
				SkinEngine.getInstance().setTextColor(context, timeText, R.color.black_b);
				SkinEngine.getInstance().setTextColor(context, commentCountText, R.color.red_b);
				StringUtil.setCompoundDrawables(commentCountText, SkinEngine.getInstance().getDrawable(context, R.drawable.apk_tata_comment), null, null, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
}
