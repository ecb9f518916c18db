/*
 * Turns keyword search results into a sectioned list with a forum section and a topic section,
 * inflating one shared row layout and showing only the half that fits the row. The number of
 * sections is fixed when the adapter is built: if either list is null or empty only one section
 * appears, and getRowCount, getRowView, onRowItemClick and getSectionHeaderView each remap that
 * single section to whichever list has rows. A forum row's add button starts a join through
 * joinCircle, and the result comes back later as a CircleAddEvent on the EventBus. The constructor
 * registers for that event and unregister releases it; the handler marks the forum joined and
 * redraws the list. Binding the last topic row asks the load-more listener for more results.
 */
package com.velmefen.seeyou.ui.activity.community.search_in_circle;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.block.CommunityBlockActivity;
import com.velmefen.seeyou.ui.activity.community.controller.CommunityController;
import com.velmefen.seeyou.ui.activity.community.event.CircleAddEvent;
import com.velmefen.seeyou.ui.activity.community.event.CircleStatusEvent;
import com.velmefen.seeyou.ui.activity.community.event.CommunityEventDispatcher;
import com.velmefen.seeyou.ui.activity.community.manager.CommunityCacheManager;
import com.velmefen.seeyou.ui.activity.community.model.ForumSummaryModel;
import com.velmefen.seeyou.ui.activity.community.model.SearchByKeywordResultModelForum;
import com.velmefen.seeyou.ui.activity.community.model.SearchByKeywordResultModelTopic;
import com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailActivity;
import com.velmefen.supportlib.BeanManager;
import com.oblatia.app.common.skin.SkinEngine;
import com.oblatia.app.common.util.Helper;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.framework.ui.views.MeasureGridView;
import com.oblatia.framework.ui.views.SearchStickHeader.SectionAdapter;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 搜索次时，适配器
 * 
 */
public class SearchInCircleByKeyWordAdapter extends SectionAdapter
{

	private static final String TAG = "SearchInCircleByKeyWordAdapter";
	/**
	 * Section 0 reads forums by index and section 1 reads topics; getRowCount counts a null list
	 * as zero rows.
	 */
	List<SearchByKeywordResultModelForum> forums;
	List<SearchByKeywordResultModelTopic> topics;
	Activity activity;
	String keyword;
	/**
	 * Optional; while it is null, reaching the last topic row triggers nothing.
	 */
	private onLoadMoreListener loadMoreListener;

	public void setLoadMoreListener(onLoadMoreListener loadMoreListener)
	{
		this.loadMoreListener = loadMoreListener;
	}

	/**
	 * True when either list is null or empty. It is computed only once, in the constructor, so
	 * rows added to the lists later do not change the section count.
	 */
	private boolean hasEmptySection = false;
	/**
	 * 屏幕宽度
	 */
	private final int screenWidth;
	/**
	 * Width of one image cell in a three-column topic grid: (screen width minus the dimension) /
	 * 3, so a 1080-pixel screen and a 120-pixel dimension give 320.
	 */
	private final float itemWidth;
	/**
	 * -1 makes topic rows show "来自 " plus the source forum name; any other value shows the
	 * publisher's screen name with the fromIcon view.
	 */
	private int circleId = -1;
	public SearchInCircleByKeyWordAdapter(List<SearchByKeywordResultModelForum> forums,
			List<SearchByKeywordResultModelTopic> topics, Activity activity, String keyword, int circleId)
	{
		super();
		this.forums = forums;
		this.topics = topics;
		this.activity = activity;
		this.keyword = keyword;
		hasEmptySection = forums == null || forums.size() <= 0 || topics == null || topics.size() <= 0;
		this.circleId = circleId;
		screenWidth = DeviceUtils.getScreenWidth(this.activity.getApplicationContext());
		itemWidth = (screenWidth - this.activity.getApplicationContext().getResources()
				.getDimension(R.dimen.list_icon_height_40)) / 3f;
		// This registration lets onEventMainThread receive CircleAddEvent. The owner must call
		// unregister when it is done, or the default bus keeps a reference to this adapter and its
		// activity.
		de.greenrobot.event.EventBus.getDefault().register(this);
	}

	public void unregister()
	{
		de.greenrobot.event.EventBus.getDefault().unregister(this);
	}
	@Override
	public int getSectionCount()
	{
		// 用于建立需要按照什么进行分组的依据，对搜索结果做出分类，因此有2个section
		{
			// Either a single section, or forums in section 0 followed by topics in section 1.
			return hasEmptySection ? 1 : 2;
		}
	}

	@Override
	public int getRowCount(int section)
	{
		// When only one list has rows, the single section is remapped to the topics section if
		// forums is null or empty.
		if (hasEmptySection && (forums == null || forums.size() <= 0))
		{
			section = 1;
		}
		// Example: with forums empty and three topics, hasEmptySection is true, so section 0 is
		// remapped and reports 3 rows.
		if (section == 0)
		{
			return forums != null ? forums.size() : 0;
		}
		else
		{
			return topics != null ? topics.size() : 0;
		}
	}

	@Override
	public Object getRowItem(int section, int position)
	{
		// Rows are bound by index straight from forums and topics in getRowView, so no item object
		// is exposed here.
		return null;
	}

	@Override
	public int getRowViewTypeCount()
	{
		return 2;
	}

	@Override
	public int getSectionViewType(int section)
	{
		// Section 0 gets view type 0 and section 1 gets type 1, which stays within the two types
		// declared by getRowViewTypeCount.
		return section % 2;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public boolean hasSectionHeader(int section)
	{
		// Every section asks for a header, but getSectionHeaderView hides the view it returns.
		return true;
	}

	@Override
	public void onRowItemClick(AdapterView<?> parent, View view, int section, int position, long id)
	{
		// Any exception, such as an index past the end of a list, is printed and the click is
		// dropped.
		try
		{
			// With only one section, a non-empty topics list means that section holds topics.
			if (hasEmptySection && topics != null && topics.size() > 0)
			{
				section = 1;
			}
			if (section == 0)
			{
				// A forum click logs an analytics event and then opens the circle screen for that
				// forum's id.
				MobclickAgent.onEvent(activity.getApplicationContext(),
						"ss-qz");
				CommunityBlockActivity.start(activity,
						forums.get(position).id, false, false, false);
			}
			else
			{
				// This rewrites the keyword field itself. First click with "abc": not yet in the
				// history, so it is stored and "abc" is passed. Second click: found, so the field
				// becomes "" and "" is passed. Third click: "" is not in the history, so it is
				// added, and every later click passes "".
				if (containsKeyword(keyword))
				{
					keyword = "";
				}
				else
				{
					searchHistory.add(keyword);
				}
				// Analytics attributes: the user's identity, the login state ("是" when the user id
				// is above 0, otherwise "否"), and the source.
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("身份", BeanManager.getInstance().getUserIdentity(activity)
						+ "");
				map.put("登录", BeanManager.getInstance().getUserId(activity) <= 0 ? "否"
						: "是");
				map.put("来源", "搜素");
				MobclickAgent.onEvent(activity, "ckzt", map);
				MobclickAgent.onEvent(activity,
						"ss-ht");
				TopicDetailActivity.start(activity, keyword,
						topics.get(position).id
								+ "",
						topics.get(position).forum_id,
						false, null);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public View getRowView(int section, final int position, View convertView,
			final ViewGroup parent)
	{
		// The same single-section remap as onRowItemClick, so a view is built for whichever list
		// has rows.
		if (hasEmptySection && topics != null && topics.size() > 0)
		{
			section = 1;
		}
		ViewHolder viewHolder = null;
		// Standard row recycling: views are bound and skinned only when first inflated, and
		// recycled views are used again through the ViewHolder tag.
		if (convertView == null)
		{
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.search_by_keyword_items, null);
			viewHolder.bindViews(convertView);
			viewHolder.applySkin();
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		if (section == 0)
		{
			// Forum and topic parts share one layout. Each bind sets both visibilities because a
			// recycled view may last have shown the other section.
			viewHolder.topicContainer.setVisibility(View.GONE);
			viewHolder.forumContainer.setVisibility(View.VISIBLE);
			final SearchByKeywordResultModelForum forum = forums
					.get(position);
			if (forum != null)
			{
				// Forum dividers: with three forums, row 0 shows the top and bottom lines, row 1
				// only the bottom line, and row 2 neither. A single forum shows only the top line.
				if (position == 0)
				{
					if (position == forums.size() - 1)
					{
						viewHolder.forumLine.setVisibility(View.GONE);
					}
					else
					{
						viewHolder.forumLine.setVisibility(View.VISIBLE);
					}
					viewHolder.topForumLine.setVisibility(View.VISIBLE);
				}
				else if (position > 0 && position == forums.size() - 1)
				{
					viewHolder.forumLine.setVisibility(View.GONE);
					viewHolder.topForumLine.setVisibility(View.GONE);
				}
				else
				{
					viewHolder.forumLine.setVisibility(View.VISIBLE);
					viewHolder.topForumLine.setVisibility(View.GONE);
				}

				// The forum icon loads into forumIcon, with apk_mine_photo passed for both
				// drawable arguments.
				ImageLoader.getInstance().displayImage(
						activity.getApplicationContext(),
						viewHolder.forumIcon,
						forum.icon,
						R.drawable.apk_mine_photo,
						R.drawable.apk_mine_photo, 0, 0, false, 0, 0, null);
				// The name and introduction are parsed as HTML, so any markup in them shows as
				// styled text.
				viewHolder.forumTitle.setText(Html
						.fromHtml(forum.name));
				viewHolder.forumContent.setText(Html
						.fromHtml(forum.introduction));
				viewHolder.forumUpdates.setText("今日："
						+ forum.total_updates);
				// Joined forums hide the add button. Otherwise the click listener captures this
				// forum and its position for joinCircle.
				if (forum.is_joined)
				{
					viewHolder.forumAddButton
							.setVisibility(View.GONE);
				}
				else
				{
					viewHolder.forumAddButton
							.setVisibility(View.VISIBLE);
					viewHolder.forumAddButton
							.setOnClickListener(new android.view.View.OnClickListener()
							{
								@Override
								public void onClick(View v)
								{
									joinCircle(forum, position);
								}
							});
				}
				// A click on the whole row repeats the forum branch of onRowItemClick, reading
				// forums at click time at the captured position.
				convertView
						.setOnClickListener(new android.view.View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{

								MobclickAgent.onEvent(activity.getApplicationContext(),
										"ss-qz");
								CommunityBlockActivity.start(activity,
										forums.get(position).id, false, false, false);
							}
						});
			}

		}
		else
		{
			viewHolder.topicContainer.setVisibility(View.VISIBLE);
			viewHolder.forumContainer.setVisibility(View.GONE);
			// Topic dividers: with three topics, rows 0 and 1 show topicLine and row 2 shows only
			// bottomLine. A single topic shows neither line.
			if (position == 0)
			{
				viewHolder.topicLine.setVisibility(View.VISIBLE);
				viewHolder.bottomLine.setVisibility(View.GONE);
				if (position == topics.size() - 1)
				{
					viewHolder.topicLine.setVisibility(View.GONE);
				}
			}
			else
			{
				if (position == topics.size() - 1)
				{
					viewHolder.topicLine.setVisibility(View.GONE);
					viewHolder.bottomLine.setVisibility(View.VISIBLE);
				}
				else
				{
					viewHolder.topicLine.setVisibility(View.VISIBLE);
					viewHolder.bottomLine.setVisibility(View.GONE);
				}
			}

			final SearchByKeywordResultModelTopic topic = topics
					.get(position);
			if (topic != null)
			{
				// A new three-column grid adapter is built on every bind, using the precomputed
				// itemWidth.
				loadTopicImages(viewHolder, topic);
				if (circleId != -1)//如果是搜素单个圈子，则显示用户名称
				{
					viewHolder.fromIcon.setVisibility(View.VISIBLE);
					viewHolder.topicForumName.setText(topic.publisher.screen_name);
				}
				else
				{
					viewHolder.fromIcon.setVisibility(View.GONE);
					viewHolder.topicForumName
							.setText("来自 " + topic.forum_name);
				}
				viewHolder.topicCommentCount.setText(topic.total_review
						+ "");
				viewHolder.topicTime
						.setText(topic.strShowTime);
				// The hasImage flag is true only when the topic has at least one image.
				bindTags(viewHolder, topic, topic.images != null && topic.images.size() > 0);
				convertView
						.setOnClickListener(new android.view.View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								// The same keyword-history rule and analytics as the topic branch
								// of onRowItemClick.
								if (containsKeyword(keyword))
								{
									keyword = "";
								}
								else
								{
									searchHistory.add(keyword);
								}
								HashMap<String, String> map = new HashMap<String, String>();
								map.put("身份", BeanManager.getInstance().getUserIdentity(activity)
										+ "");
								map.put("登录", BeanManager.getInstance().getUserId(activity) <= 0 ? "否"
										: "是");
								map.put("来源", "搜素");
								MobclickAgent.onEvent(activity, "ckzt", map);
								MobclickAgent.onEvent(activity,
										"ss-ht");
								TopicDetailActivity.start(activity, keyword,
										topics.get(position).id
												+ "",
										topics.get(position).forum_id,
										false, null);
							}
						});
			}
		}
		// Uses the remapped section. This runs every time the last topic row is bound, including
		// rebinds while scrolling, so the listener can be called several times for the same end of
		// list.
		if (loadMoreListener != null && section == 1
				&& position == topics.size() - 1)
		{
			loadMoreListener.onLoadMore();
		}
		return convertView;
	}

	/**
	 * Keywords already used to open a topic, compared through StringUtil.isEqual. Entries are only
	 * ever added.
	 */
	List<String> searchHistory = new ArrayList<String>();

	/**
	 * Linear scan of searchHistory; the parameter hides the keyword field.
	 */
	private boolean containsKeyword(String keyword)
	{
		for (String search : searchHistory)
		{
			if (StringUtil.isEqual(search, keyword))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Holds the subviews of both the forum part and the topic part of search_by_keyword_items, so
	 * one holder serves rows of either section.
	 */
	class ViewHolder
	{
		public RelativeLayout forumContainer;
		public LoaderImageView forumIcon;
		public TextView forumTitle;
		public TextView forumContent;
		public TextView forumUpdates;
		public ImageView forumAddButton;
		public View forumLine;
		public View topForumLine;
		public LinearLayout topicContainer;
		public TextView topicTitle;
		public TextView topicContent;
		public TextView topicForumName;
		public TextView topicTime;
		public TextView topicCommentCount;
		public LinearLayout userIconSet;
		public MeasureGridView imageGrid;
		public View topicLine;
		public View bottomLine;
		public View fromIcon;
		/**
		 * Used only as a target for the skin background.
		 */
		private LinearLayout container;

		private ViewHolder()
		{
		}

		private void bindViews(View convertView)
		{
			container = (LinearLayout) convertView
					.findViewById(R.id.llContainer);
			forumContainer = (RelativeLayout) convertView
					.findViewById(R.id.relativeForumContainer);
			forumIcon = (LoaderImageView) convertView
					.findViewById(R.id.ivForumIcon);
			forumTitle = (TextView) convertView
					.findViewById(R.id.tvForumTitle);
			forumContent = (TextView) convertView
					.findViewById(R.id.tvForumContent);
			forumUpdates = (TextView) convertView
					.findViewById(R.id.tvForumUpdates);
			forumAddButton = (ImageView) convertView
					.findViewById(R.id.ivForumAdd);
			forumLine = convertView.findViewById(R.id.ivForumLine);
			topForumLine = convertView.findViewById(R.id.topForumLine);
			topicContainer = (LinearLayout) convertView
					.findViewById(R.id.linearTopicContainer);
			topicTitle = (TextView) convertView
					.findViewById(R.id.tvTopicTitle);
			topicContent = (TextView) convertView
					.findViewById(R.id.tvTopicContent);
			imageGrid = (MeasureGridView) convertView.findViewById(R.id.gv_image);
			topicForumName = (TextView) convertView
					.findViewById(R.id.tvTopicForumName);
			topicTime = (TextView) convertView
					.findViewById(R.id.tvTopicTime);
			topicCommentCount = (TextView) convertView
					.findViewById(R.id.tvTopicCommentCount);
			userIconSet = (LinearLayout) convertView
					.findViewById(R.id.llUserIconSet);
			topicLine = convertView.findViewById(R.id.topicLine);
			bottomLine = convertView.findViewById(R.id.BottomLine);
			fromIcon = convertView.findViewById(R.id.ivFrom);
		}

		/**
		 * Applies theme backgrounds, text colors and the comment-count drawable through
		 * SkinEngine, once per inflated row. Any exception is printed and the row keeps its layout
		 * defaults.
		 */
		@SuppressLint("ResourceAsColor")
		private void applySkin()
		{

			try
			{
				SkinEngine.getInstance().setViewBackground(activity, container,
						R.drawable.apk_all_white_selector);
				SkinEngine.getInstance().setViewBackground(activity,
						topicContainer,
						R.drawable.apk_all_white_selector);
				SkinEngine
						.getInstance()
						.setViewBackground(activity, forumLine, R.drawable.apk_all_lineone);
				SkinEngine.getInstance().setViewBackground(activity, topForumLine,
						R.drawable.apk_all_lineone);

				SkinEngine.getInstance().setViewBackground(activity, topicLine,
						R.drawable.apk_all_lineone);
				SkinEngine
						.getInstance()
						.setViewBackground(activity, bottomLine, R.drawable.apk_all_lineone);
				SkinEngine.getInstance().setTextColor(activity, forumTitle,
						R.color.colour_e);
				SkinEngine.getInstance().setTextColor(activity, forumContent,
						R.color.black_b);
				SkinEngine.getInstance().setTextColor(activity, forumUpdates,
						R.color.red_b);

				SkinEngine.getInstance().setTextColor(activity, topicTitle, R.color.black_a);
				SkinEngine.getInstance().setTextColor(activity, topicContent,
						R.color.black_b);
				SkinEngine.getInstance().setTextColor(activity, topicForumName,
						R.color.black_b);
				SkinEngine.getInstance().setTextColor(activity, topicTime, R.color.black_b);
				SkinEngine.getInstance().setTextColor(activity, topicCommentCount,
						R.color.red_b);
				StringUtil.setCompoundDrawables(
						topicCommentCount,
						SkinEngine.getInstance().getDrawable(activity,
								R.drawable.apk_tata_comment), null, null, null);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

		}
	}

	/**
	 * 列表中分开两部分
	 */
	@SuppressLint("ResourceAsColor")
	@Override
	public View getSectionHeaderView(int section, View convertView, ViewGroup parent)
	{
		if (hasEmptySection && topics != null && topics.size() > 0)
		{
			section = 1;
		}
		// A fresh header is inflated on every call and convertView is ignored.
		convertView = LayoutInflater.from(activity).inflate(
				R.layout.cp_search_by_keyword_lv_header, parent, false);
		TextView textView = (TextView) convertView
				.findViewById(R.id.cp_search_overall_tv_category);
		if (section == 0)
		{
			textView.setText("圈子");
		}
		else
		{
			textView.setText("话题");
		}
		// The header is hidden after its label is set, so neither "圈子" nor "话题" is ever shown.
		convertView.setVisibility(View.GONE);
		SkinEngine.getInstance().setViewBackground(activity, convertView.findViewById(R.id.topLline),
				R.drawable.apk_all_lineone);
		SkinEngine.getInstance().setViewBackground(activity, convertView.findViewById(R.id.bottomLine),
				R.drawable.apk_all_lineone);
		SkinEngine.getInstance().setViewBackground(activity, textView,
				R.drawable.apk_all_white);
		SkinEngine.getInstance().setTextColor(activity, textView, R.color.black_b);
		return convertView;
	}

	/**
	 * Binds the topic's images to the grid in three columns of itemWidth.
	 */
	private void loadTopicImages(ViewHolder convertView,
			SearchByKeywordResultModelTopic topic)
	{
		SearchInCircleResultGridImageAdapter mAdapter = new SearchInCircleResultGridImageAdapter(
				activity, topic.images, 3, itemWidth, true);
		convertView.imageGrid.setAdapter(mAdapter);
	}

	/**
	 * Builds the title HTML and the tag labels together, then sizes the content text once the
	 * title's line count is known.
	 */
	private void bindTags(final ViewHolder convertView, final SearchByKeywordResultModelTopic topic, boolean hasImage)
	{
		// Recycled rows keep earlier tags, so they are cleared first.
		convertView.userIconSet.removeAllViews();
		StringBuilder builder = new StringBuilder();
		builder.reverse();
		// Example: a topic with for_help and is_hot set gets twelve non-breaking spaces before its
		// title, and the labels "求" and "热" added to userIconSet, in the fixed order help, elite,
		// recommended, new, hot.
		if (topic.for_help)
		{
			builder.append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
			Helper.addTagText(activity,
					convertView.userIconSet, "求", R.color.tag_help);
		}
		if (topic.is_elite)
		{
			builder.append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
			Helper.addTagText(activity,
					convertView.userIconSet, "精", R.color.tag_jing);
		}
		if (topic.is_recommended)
		{
			builder.append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
			Helper.addTagText(activity,
					convertView.userIconSet, "荐", R.color.tag_recommend);
		}
		if (topic.is_new)
		{
			builder.append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
			Helper.addTagText(activity,
					convertView.userIconSet, "新", R.color.tag_new);
		}
		if (topic.is_hot)
		{
			builder.append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
			Helper.addTagText(activity,
					convertView.userIconSet, "热", R.color.tag_hot);
		}
		builder.append(topic.title);
		convertView.topicTitle.setText(Html.fromHtml(builder.toString()));
		// getLineCount is only reliable after layout, so the content's line limit is set in a
		// posted runnable.
		convertView.topicTitle.post(new Runnable()
		{
			@Override
			public void run()
			{
				// A two-line title leaves one line for the content; any other count allows two,
				// cut off with an ellipsis at the end.
				if (convertView.topicTitle.getLineCount() == 2)
				{
					convertView.topicContent.setMaxLines(1);
				}
				else
				{
					convertView.topicContent.setMaxLines(2);
				}
				convertView.topicContent
						.setEllipsize(TextUtils.TruncateAt.END);
				convertView.topicContent.setText(Html
						.fromHtml(topic.content));
			}
		});
	}

	/**
	 * Adds an image with the given background to the layout, with a right margin of space_xxs.
	 */
	private void addTagIcon(Context context, LinearLayout layout, int resId)
	{
		ImageView iv = new ImageView(context);
		iv.setBackgroundResource(resId);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 0,
				(int) context.getResources().getDimension(R.dimen.space_xxs), 0);
		iv.setLayoutParams(params);
		layout.addView(iv);
	}

	/**
	 * Receives the request to load further topic results.
	 */
	public interface onLoadMoreListener
	{
		public void onLoadMore();
	}

	/**
	 * 加入圈子
	 */
	private void joinCircle(SearchByKeywordResultModelForum model,
			final int position)
	{
		try
		{
			// A user id of 0 or below counts as logged out: a toast is shown and the login screen
			// opens instead of joining.
			if (BeanManager.getInstance().getUserId(activity) <= 0)
			{
				ToastUtils.show(activity, activity
						.getResources().getString(R.string.login_if_youwant_something));
				CommunityEventDispatcher.getInstance().jumpToLogin(activity, false);
			}
			else
			{
				// The forum id is parsed to an int. The outcome is handled in onEventMainThread,
				// which acts only when the event's data is one of forums.
				CommunityController.getInstance().joinCircle(activity, model,
						StringUtil.parseInt(model.id));
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 加入圈子返回
	 */
	public void onEventMainThread(CircleAddEvent event)
	{
		// Events without a circle id are ignored.
		if (StringUtil.isEmpty(event.circleId))
		{
			return;
		}
		// Events are handled only when their data is one of this adapter's forum rows.
		if (forums == null || !forums.contains(event.data))
		{
			return;
		}
		HttpResult result = event.result;
		// On success the forum is marked joined, the list is redrawn so its add button disappears,
		// and a summary model is cached and broadcast.
		if (result.isSuccess())
		{
			SearchByKeywordResultModelForum resultModelForum = (SearchByKeywordResultModelForum) event.data;
			resultModelForum.is_joined = true;
			notifyDataSetChanged();
			ForumSummaryModel model = new ForumSummaryModel();
			// The forum id must be a numeric string, or Integer.valueOf throws.
			model.id = Integer.valueOf(resultModelForum.id);
			model.name = resultModelForum.mSaveName;
			model.introduction = resultModelForum.introduction;
			model.newest_topic_title = resultModelForum.introduction;
			model.icon2 = resultModelForum.icon;
			ToastUtils.show(activity, activity.getResources().getString(R.string.add_circle_success)
					+ model.name);
			CommunityCacheManager.getInstance().addJoinedForum(activity,model);
			// Posts a CircleStatusEvent carrying the new summary, so other subscribers learn of
			// the join.
			EventBus.getDefault().post(new CircleStatusEvent(model, 2));
		}
		else
		{
			// A failure toast appears only when the result has no error message; a failure with a
			// message shows nothing here.
			if (StringUtil.isEmpty(result.getErrorMessage()))
			{
				ToastUtils.show(activity.getApplicationContext(),
						"加入圈子失败");
			}
		}
	}
}
