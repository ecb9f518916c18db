/*
 * Binds the community home feed list, where each row is either an ordinary topic card or a block
 * of recommended forums, chosen by the model's isRecommendInfo flag. getView inflates one of two
 * layouts per type and caches the looked-up views in a ViewHolder stored as the row's tag. Topic
 * cards pick a text-only, three-image grid or single-image variant from the image count. The
 * recommended block feeds a nested list through one lazily created ModeCommunityRecListAdapter
 * that shares the recForums list, which is cleared and refilled on every bind.
 */
package com.velmefen.seeyou.ui.activity.community.main;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.block.CommunityBlockActivity;
import com.velmefen.seeyou.ui.activity.community.common.CommunityExtraGetter;
import com.velmefen.seeyou.ui.activity.community.controller.CommunityController;
import com.velmefen.seeyou.ui.activity.community.event.SwitchCommunityTabEvent;
import com.velmefen.seeyou.ui.activity.community.model.BlockModel;
import com.velmefen.seeyou.ui.activity.community.model.ModeCommunityFeedModel;
import com.velmefen.seeyou.ui.activity.community.views.IconTextSpan;
import com.velmefen.seeyou.ui.activity.community.views.MultiImageView;
import com.velmefen.seeyou.ui.activity.community.views.OrigamiTextView;
import com.oblatia.app.common.event.YouMentEventUtils;
import com.oblatia.app.common.util.CalendarUtil;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.ui.views.ListViewEx;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ModeCommunityFeedsAdapter extends BaseAdapter {

	private static final String TAG = "ModeCommunityFeedsAdapter";

	/**
	 * View type ids must stay in the range 0 to VIEW_TYPE_COUNT - 1, because ListView uses them as
	 * indexes into its recycle bins.
	 */
	private static final int TYPE_STYLE_ONE = 0;
	private static final int TYPE_STYLE_TWO = 1;
	private static final int VIEW_TYPE_COUNT = 2;

	private List<ModeCommunityFeedModel> feeds;
	private LayoutInflater inflater;
	/**
	 * Side length in pixels of one feed thumbnail, sized so three fit across the screen; both the
	 * grid cells and the single image use it.
	 */
	private int itemImageSize;
	/**
	 * Read once at construction, so a later change to the setting only shows up in a new adapter.
	 */
	private boolean showUpdateTime;

	private Activity activity;
	/**
	 * One nested adapter and one backing list serve every recommended row; the adapter keeps a
	 * reference to recForums, so refilling the list changes what it shows.
	 */
	private ModeCommunityRecListAdapter recListAdapter;
	private List<BlockModel> recForums = new ArrayList<>();

	public ModeCommunityFeedsAdapter(LayoutInflater inflater, Activity activity,
			List<ModeCommunityFeedModel> feeds) {
		super();
		this.activity = activity;
		this.inflater = inflater;
		this.feeds = feeds;
		// Screen width minus 20dp and 12dp of spacing, divided by three; on a 1080px screen at
		// density 3 this is (1080 - 60 - 36) / 3 = 328px.
		this.itemImageSize = (DeviceUtils.getScreenWidth(this.activity.getApplicationContext())
				- DeviceUtils.dipToPx(this.activity, 20) - DeviceUtils.dipToPx(this.activity, 12)) / 3;

		this.showUpdateTime = CommunityExtraGetter.getInstance()
				.isHomeFeedsShowTime2(activity);
	}

	@Override
	public int getItemViewType(int position) {
		// Recommended-forum rows use the second layout and every other feed uses the first.
		if (feeds.get(position).isRecommendInfo) {
			return TYPE_STYLE_TWO;
		} else {
			return TYPE_STYLE_ONE;
		}
	}

	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE_COUNT;
	}

	@Override
	public int getCount() {
		return feeds == null ? 0 : feeds.size();
	}

	@Override
	public Object getItem(int i) {
		return feeds.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int i, View contentView, ViewGroup viewGroup) {
		ViewHolder viewHolder = null;
		final ModeCommunityFeedModel feed = feeds.get(i);
		// Because getViewTypeCount returns two, ListView only hands back a recycled view of the
		// same type, so the cast tag holds the fields that type needs.
		if (contentView == null) {
			viewHolder = new ViewHolder();
			int type = getItemViewType(i);
			if (type == TYPE_STYLE_ONE) {
				contentView = inflater.inflate(R.layout.item_mode_community_feed_style_one, null);
				viewHolder.bindStyleOne(type, contentView);
			}else if(type == TYPE_STYLE_TWO){
				contentView = inflater.inflate(R.layout.item_mode_community_feed_style_two, null);
				viewHolder.bindStyleTwo(type,contentView);
			} else {
				contentView = new View(activity);
			}
			contentView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) contentView.getTag();
		}

		// Parameters for the small round icon beside the block or publisher name; the width and
		// height are set per row type below.
		final ImageLoadParams params = new ImageLoadParams();
		params.defaultHolder = R.drawable.apk_quavolix_three;
		params.round = true;
		params.tag = activity.hashCode();

		if(getItemViewType(i) == TYPE_STYLE_ONE){
			params.height = DeviceUtils.dipToPx(activity.getApplicationContext(),16);
			params.width = DeviceUtils.dipToPx(activity.getApplicationContext(),16);

			// The divider is shown only when this card is not the last row and the next row is not
			// a recommended-forum block; for example, with rows [topic, topic, recommend], row 0
			// shows it and row 1 hides it.
			if (i != getCount() - 1 && !(i + 1 <= getCount() - 1 && getItemViewType(i+1) == TYPE_STYLE_TWO) ) {
				viewHolder.bottomDivider.setVisibility(View.VISIBLE);
			}else{
				viewHolder.bottomDivider.setVisibility(View.GONE);
			}

			LoaderImageView blockIcon = viewHolder.blockIcon;
			TextView blockName = viewHolder.blockName;
			TextView topicTitle = viewHolder.topicTitle;
			ImageView commentCountIcon = viewHolder.commentCountIcon;
			topicTitle.setMaxLines(2);
			TextView commentCount = viewHolder.commentCount;
			TextView timeText = viewHolder.timeText;

			// feed的图片
			if(feed.images != null && feed.images.size() != 0){
				ImageLoadParams imageParams = new ImageLoadParams();
				imageParams.height = itemImageSize;
				imageParams.width = itemImageSize;
				imageParams.defaultHolder = R.color.black_f;
				imageParams.tag = activity.hashCode();

				// Three or more images use the grid variant, while one or two images use the
				// single-image variant showing only the first image.
				if(feed.images.size() > 2){
					viewHolder.styleTwoLayout.setVisibility(View.GONE);
					viewHolder.styleOneLayout.setVisibility(View.VISIBLE);
					viewHolder.multiImage.setVisibility(View.VISIBLE);
					//展示三宫格
					List<String> newImages = feed.images;
					// At most three images go to the grid, so a feed with five images shows its
					// first three.
					if(feed.images.size() > 3){
						newImages = feed.images.subList(0, 3);
					}
					viewHolder.multiImage.displayImages(buildDisplayImages(newImages), itemImageSize, itemImageSize, 6, imageParams);

				}else{
					viewHolder.styleTwoLayout.setVisibility(View.VISIBLE);
					viewHolder.styleOneLayout.setVisibility(View.GONE);
					//一张图 ，一张图时为styletwo
					blockIcon = viewHolder.blockIconTwo;
					blockName = viewHolder.blockNameTwo;
					topicTitle = viewHolder.topicTitleTwo;
					topicTitle.setMaxLines(3);
					commentCount = viewHolder.commentCountTwo;
					timeText = viewHolder.timeTextTwo;
					commentCountIcon = viewHolder.commentCountIconTwo;

					// The image view's layout size is forced to match the grid cell size, so cards
					// with one or two images line up with the grid.
					RelativeLayout.LayoutParams flp = (RelativeLayout.LayoutParams) viewHolder.image.getLayoutParams();
					flp.width = itemImageSize;
					flp.height = itemImageSize;
					viewHolder.image.setLayoutParams(flp);
					ImageLoader.getInstance().displayImage(activity.getApplication(), viewHolder.image, feed.images.get(0), imageParams, null);
				}
			}else{
				// With no images the text-only variant is used and the grid is hidden.
				viewHolder.styleTwoLayout.setVisibility(View.GONE);
				viewHolder.styleOneLayout.setVisibility(View.VISIBLE);
				viewHolder.multiImage.setVisibility(View.GONE);
			}

			commentCountIcon.setImageResource(R.drawable.apk_tata_comment_gray);

			// The circle name and icon are shown when the bottom-content setting is 1, when the
			// feed has no publisher, or when it links to a special topic; otherwise the
			// publisher's name and avatar are shown.
			if (CommunityExtraGetter.getInstance().getFeedsBottomContentType2(activity) == 1
					|| feed.publisher == null || CommunityController.isSpecialTopicUrl(feed.redirect_url)) {
				blockName.setText(feed.circle_name);
				ImageLoader.getInstance().displayImage(activity.getApplicationContext(), blockIcon,
						feed.circle_icon, params, null);
			} else {
				blockName.setText(feed.publisher.screen_name);
				// This changes the placeholder for the avatar only; a new params object is built
				// for each row, so it does not carry over.
				params.defaultHolder = R.drawable.apk_mine_photo;
				ImageLoader.getInstance().displayImage(activity.getApplicationContext(), blockIcon,
						feed.publisher.avatar, params, null);
			}

			// Read and unread titles get different colours through the skin manager, so the colour
			// follows the active skin.
			if (feed.hasRead) {
				SkinManager.getInstance().setTextColor(topicTitle, R.color.black_b);
			} else {
				SkinManager.getInstance().setTextColor(topicTitle, R.color.black_at);
			}

			// Counts from 10000 up are shown in units of 万 using integer division, so 25300
			// becomes "2万" and 9999 stays "9999".
			if (feed.total_review >= 10000) {
				commentCount.setText(feed.total_review / 10000 + "万");
			} else {
				commentCount.setText(String.valueOf(feed.total_review));
			}

			// The time is shown only when the setting is on and the feed has a non-empty update
			// date; otherwise the view is hidden so a recycled row shows no old time.
			if (showUpdateTime) {
				if (!StringUtils.isEmpty(feed.updated_date)) {
					timeText.setVisibility(View.VISIBLE);
					timeText.setText(CalendarUtil.formatTime(feed.updated_date));
				} else {
					timeText.setVisibility(View.GONE);
				}
			} else {
				timeText.setVisibility(View.GONE);
			}

			if (CommunityController.isSpecialTopicUrl(feed.redirect_url)) {
				IconTextSpan tv = new IconTextSpan(activity, R.color.tag_special_topic, "专题");
				tv.setRadius(5);
				tv.setTextSize(11, false);
				tv.setTextColorRes(R.color.red_bt);
				tv.setGravity(17);
				tv.setHeight(28);
				// A leading space is added to the title so the tag span can replace that first
				// character; the span covers only index 0 to 1.
				SpannableString spannableString = new SpannableString(
						" " + feed.title);
				spannableString.setSpan(tv, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				topicTitle.setText(spannableString);
			} else {
				topicTitle.setText(feed.title);
			}
		}else if(getItemViewType(i) == TYPE_STYLE_TWO){
			// Larger 32dp icon parameters are set for the recommended-forum row.
			params.height = DeviceUtils.dipToPx(activity.getApplicationContext(),32);
			params.width = DeviceUtils.dipToPx(activity.getApplicationContext(),32);

			viewHolder.moreButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					YouMentEventUtils.getInstance().onEvent(activity.getApplicationContext(), "ttq-gdtj", -334, null);
					EventBus.getDefault().post(new SwitchCommunityTabEvent(SwitchCommunityTabEvent.Tab.TAB_MORE));
				}
			});
			// mRecForumConfig and recommendForums are read without null checks, so a recommended
			// row needs both.
			viewHolder.recTitle.setText(feed.mRecForumConfig.rec_forum_title);
			// The shared list is refilled from this feed on every bind.
			recForums.clear();
			recForums.addAll(feed.recommendForums);
			// The nested adapter is created once with the shared list; later binds only swap in
			// the current config.
			if(recListAdapter == null){
				recListAdapter = new ModeCommunityRecListAdapter(inflater, activity.getApplicationContext(),
						recForums,feed.mRecForumConfig);
			}else{
				recListAdapter.setConfig(feed.mRecForumConfig);
			}

			// The title divider is hidden when there are no recommended forums.
			if(recForums.size() == 0){
				viewHolder.titleDivider.setVisibility(View.GONE);
			}else{
				viewHolder.titleDivider.setVisibility(View.VISIBLE);
			}

			// Setting the adapter again on each bind makes the nested list re-read the refilled
			// data and the new config.
			viewHolder.recListView.setAdapter(recListAdapter);
			viewHolder.recListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
					// The clicked position is looked up in the shared list at click time, and the
					// forum's id opens CommunityBlockActivity.
					CommunityBlockActivity.enterActivity(activity.getApplicationContext(), recForums.get(i).id);
				}
			});

		}
		return contentView;
	}

	/**
	 * Each URL is wrapped in a display model in the same order, which MultiImageView takes as
	 * input.
	 */
	private List<MultiImageView.DisplayImageModel> buildDisplayImages(List<String> imagesUrls){
		List<MultiImageView.DisplayImageModel> displayImageModels = new ArrayList<>();
		for(String imageUrl : imagesUrls){
			MultiImageView.DisplayImageModel displayImageModel = new MultiImageView.DisplayImageModel();
			displayImageModel.url = imageUrl;
			displayImageModels.add(displayImageModel);
		}
		return displayImageModels;
	}

	/**
	 * Caches the child views of one row, so a recycled row skips findViewById.
	 */
	private class ViewHolder{
		int viewType;

		View bottomDivider;
		ImageView commentCountIcon;

		LinearLayout styleOneLayout;
		LoaderImageView blockIcon;
		TextView blockName;
		TextView topicTitle;
		TextView commentCount;
		TextView timeText;
		MultiImageView multiImage;

		ImageView commentCountIconTwo;
		RelativeLayout styleTwoLayout;
		LoaderImageView image;
		LoaderImageView blockIconTwo;
		TextView blockNameTwo;
		TextView topicTitleTwo;
		TextView commentCountTwo;
		TextView timeTextTwo;

		TextView recTitle;
		TextView moreButton;
		ListViewEx recListView;
		View titleDivider;

		OrigamiTextView readSeparator;

		/**
		 * The first layout holds both the grid or text-only variant and the single-image variant,
		 * so both sets of views are looked up here.
		 */
		public void bindStyleOne(int viewType, View contentView){
			this.viewType = viewType;
			bottomDivider = contentView.findViewById(R.id.v_bottom_divider);
			commentCountIcon = (ImageView) contentView.findViewById(R.id.ic_comment_count);

			styleOneLayout = (LinearLayout) contentView.findViewById(R.id.ll_style_one);
			blockIcon = (LoaderImageView) contentView.findViewById(R.id.iv_block);
			blockName = (TextView) contentView.findViewById(R.id.tv_block_name);
			topicTitle = (TextView) contentView.findViewById(R.id.tv_topic_title);
			commentCount = (TextView) contentView.findViewById(R.id.tv_comment_count);
			timeText = (TextView) contentView.findViewById(R.id.tv_time);
			multiImage = (MultiImageView) contentView.findViewById(R.id.iv_multi_image);

			commentCountIconTwo = (ImageView) contentView.findViewById(R.id.ic_comment_count_two);
			styleTwoLayout = (RelativeLayout) contentView.findViewById(R.id.rl_style_two);
			image = (LoaderImageView) contentView.findViewById(R.id.iv_image);

			blockIconTwo = (LoaderImageView) contentView.findViewById(R.id.iv_block_two);
			blockNameTwo = (TextView) contentView.findViewById(R.id.tv_block_name_two);
			topicTitleTwo = (TextView) contentView.findViewById(R.id.tv_topic_title_two);
			commentCountTwo = (TextView) contentView.findViewById(R.id.tv_comment_count_two);
			timeTextTwo = (TextView) contentView.findViewById(R.id.tv_time_two);
		}

		/**
		 * Looks up only the header, "more" button, nested list and divider of the
		 * recommended-forum layout.
		 */
		public void bindStyleTwo(int viewType, View contentView){
			this.viewType = viewType;

			recTitle = (TextView) contentView.findViewById(R.id.tv_rec_title);
			moreButton = (TextView) contentView.findViewById(R.id.tv_more);
			recListView = (ListViewEx) contentView.findViewById(R.id.lv_rec_forums);
			titleDivider = contentView.findViewById(R.id.divider_title);
		}

		public void bindReadSeparator(int viewType, View contentView) {
			this.viewType = viewType;
			readSeparator = (OrigamiTextView) contentView.findViewById(R.id.tv_read_separator);
		}
	}
}
