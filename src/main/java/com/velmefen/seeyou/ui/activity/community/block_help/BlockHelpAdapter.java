/*
 * Binds a list of topics to rows built from item_block_help. Each row shows the title led by
 * marker badges, an optional image grid, the publisher name, a display time and a review count,
 * and a tap opens the topic detail. getView reuses rows through a ViewHolder kept in the view tag,
 * then fills the title area with bindTags and the images with bindImages. imageSize is worked out
 * once in the constructor and handed to every image grid adapter.
 */
package com.velmefen.seeyou.ui.activity.community.block_help;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.model.TopicModel;
import com.velmefen.seeyou.ui.activity.community.search.SearchResultGridImageAdapter;
import com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailActivity;
import com.oblatia.app.common.util.CalendarUtil;
import com.oblatia.app.common.util.Helper;
import com.oblatia.app.common.util.ViewUtilController;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.framework.statistics.AnalysisClickAgent;
import com.oblatia.framework.ui.views.MeasureGridView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.List;

public class BlockHelpAdapter extends BaseAdapter {

	private Context context;
	public List<TopicModel> topics;

	/**
	 * Per-image size: display width less one dimension, split into thirds. For example, 1080 px
	 * minus 120 px gives 960 / 3 = 320 px.
	 */
	private final float imageSize;
	private final int screenWidth;

	/**
	 * The list is kept by reference, not copied, and every getCount and getView call reads it.
	 */
	public BlockHelpAdapter(Context context, List<TopicModel> topics) {
		super();
		this.context = context;
		this.topics = topics;
		screenWidth = DeviceUtils.getDisplayWidth(this.context);
		imageSize = (screenWidth - this.context.getResources().getDimension(R.dimen.list_icon_height_40)) / 3f;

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
		// The id is simply the position, so it follows the row's place in the list, not the topic.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// A recycled row already carries the ViewHolder set at creation, so its child views are
		// not looked up again.
		if(convertView != null){
			vh = (ViewHolder)convertView.getTag();
		}else{
			vh = new ViewHolder();
			// attachToRoot is false because the list view attaches the row itself; the parent is
			// passed only so its layout params apply.
			convertView = ViewFactory.from(context).getLayoutInflater().inflate(R.layout.item_block_help, parent,false);
			vh.bindViews(convertView);
			convertView.setTag(vh);
		}

		final TopicModel model = topics.get(position);

		// The picture badge needs only a non-empty images list, while bindImages also hides the
		// grid when the first entry is "". A list holding just "" therefore shows the badge but no
		// grid.
		bindTags(vh, model, model.images != null && model.images.size()>0);

		bindImages(vh,model);

		vh.forumView.setText(model.publisher.screen_name);
		vh.timeView.setText(CalendarUtil.getDisplayTime(model.reviewed_date));

		// The count is compared as the exact string "0". Only that value shows the fixed prompt
		// text and passes no drawable; any other value is shown as is, with the gray comment
		// drawable from the skin manager.
		if (model.total_review.equals("0")) {
			vh.commentCountView.setText("立刻回答");
			ViewUtilController.a(vh.commentCountView, null, null, null, null);
		}else{
			vh.commentCountView.setText(String.valueOf(model.total_review));
			ViewUtilController.a(vh.commentCountView, SkinManager.getInstance().a(R.drawable.apk_tata_comment_gray), null, null, null);
		}

		// A new listener is set on each bind and captures this row's final model, so a recycled
		// row opens the topic it now shows, not an earlier one.
		vh.topicContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The topic id is stored as a string and converted with StringUtils.toInt before
				// the call.
				TopicDetailActivity.a(context, StringUtils.toInt(model.id));
				AnalysisClickAgent.onEvent(context, "qzq-ckwtxq");
			}
		});
		return convertView;

	}

	private void bindTags(ViewHolder vh, TopicModel model, boolean containPic) {
		// Recycled rows still hold the previous topic's badges; without clearing, badges would
		// pile up on every bind.
		vh.userIconSet.removeAllViews();
		StringBuilder sb = new StringBuilder();
		sb.reverse();

		if(containPic){
			// Each marker adds five spaces ahead of the title, one gap per badge. For example, a
			// picture topic that is also elite gets ten spaces, then the title.
			sb.append("     ");
			addIconView(context, vh.userIconSet, R.drawable.apk_tata_picture);
		}
		// 添加（问）
		if (model.for_help) {
			sb.append("     ");
			Helper.a(context, vh.userIconSet, "问", R.color.tag_help);
		}
		// 添加（精）
		if (model.is_elite) {
			sb.append("     ");
			Helper.a(context, vh.userIconSet, "精", R.color.tag_elite);
		}

		// 添加（热）
		if (model.is_hot) {
			sb.append("     ");
			Helper.a(context, vh.userIconSet, "热", R.color.tag_hot);
		}

		// 添加（新）
		if (model.is_new) {
			sb.append("     ");
			Helper.a(context, vh.userIconSet, "新", R.color.tag_new);
		}

		sb.append(model.title);
		vh.titleView.setText(sb.toString());

	}

	/**
	 * Adds one wrap-sized icon whose drawable is its background, with a small right margin that
	 * separates it from the next badge.
	 */
	private void addIconView(Context context, LinearLayout userIconSet,
			int picId) {
		ImageView iconView = new ImageView(context);
		iconView.setBackgroundResource(picId);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 0, (int) context.getResources().getDimension(R.dimen.space_xxxs), 0);
		iconView.setLayoutParams(params);
		userIconSet.addView(iconView);
	}

	private void initCornerRadii(Context context){

		radii = new float[8];
		for(int i = 0;i<radii.length;i++){
			radii[i] =context.getResources().getDimension(R.dimen.space_xxxs);
		}

	}
	private void addTagView(Context context, LinearLayout linearLayout,
			String text, final int colorId,float[] rectShape) {
		TextView tagView = (TextView) ViewFactory.from(this.context).getLayoutInflater().inflate(R.layout.textview_tag, null);

		ShapeDrawable rectShapeDrawable = new ShapeDrawable();//矩形
		rectShapeDrawable.setShape(new RoundRectShape(rectShape, null, null));//外矩形

		rectShapeDrawable .getPaint().setColor(context.getResources().getColor(colorId));// 矩形中颜色
		tagView.setBackgroundDrawable(rectShapeDrawable);
		tagView.setText(text);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 0, (int) context.getResources().getDimension(R.dimen.space_xxs), 0);
		params.height = DeviceUtils.dpToPx(context, 17.0F);
		params.width = DeviceUtils.dpToPx(context, 17.0F);
		tagView.setLayoutParams(params);
		linearLayout.addView(tagView);
	}

	private void bindImages(ViewHolder vh,TopicModel model) {
		// Only the first image entry is checked for being empty; a null or empty list also hides
		// the grid.
		if (model.images == null || model.images.size() == 0||model.images.get(0).equals("")) {
			vh.imageGrid.setVisibility(View.GONE);
		} else{
			vh.imageGrid.setVisibility(View.VISIBLE);
			// A fresh grid adapter is built on each bind from this topic's images, so a reused row
			// never shows the previous topic's pictures.
			SearchResultGridImageAdapter adapter = new SearchResultGridImageAdapter(context, model.images,3,imageSize,true);
			vh.imageGrid.setAdapter(adapter);
		}

	}

	private float[] radii;

	/**
	 * Holds every child view of one row, found once when the row is inflated and reused on each
	 * later bind.
	 */
	static class ViewHolder {
		public LinearLayout topicContainer;
		public View topicLine;
		public LinearLayout userIconSet;
		public TextView titleView;
		public TextView contentView;
		public MeasureGridView imageGrid;
		public ImageView fromIcon;
		public TextView forumView;
		public TextView timeView;
		public TextView commentCountView;
		public View BottomLine;

		private void bindViews(View topicView) {
			topicContainer = (LinearLayout) topicView.findViewById(R.id.linearTopicContainer);
			topicLine = topicView.findViewById(R.id.topicLine);
			userIconSet = (LinearLayout) topicView.findViewById(R.id.llUserIconSet);
			titleView = (TextView) topicView.findViewById(R.id.title);
			contentView = (TextView) topicView.findViewById(R.id.content);
			imageGrid = (MeasureGridView) topicView.findViewById(R.id.gv_image);
			fromIcon = (ImageView) topicView.findViewById(R.id.ivFrom);
			forumView = (TextView) topicView.findViewById(R.id.forum);
			timeView = (TextView) topicView.findViewById(R.id.time);
			commentCountView = (TextView) topicView.findViewById(R.id.tvTopicCommentCount);
			BottomLine = (View)topicView.findViewById(R.id.BottomLine);
		}
	}
}
