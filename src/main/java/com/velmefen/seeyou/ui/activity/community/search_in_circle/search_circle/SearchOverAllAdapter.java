/*
 * Feeds a search results list with a circles section and a topics section to a SectionAdapter
 * subclass, and collapses it to one section when either result list is null or empty. The
 * constructor fixes singleSectionMode and the image cell width. Each bind works out the effective
 * type (0 circle, 1 topic) from that mode and the section index, reuses a ViewHolder kept in the
 * row's tag, and resets both containers and all dividers. Rows open CommunityBlockActivity or
 * TopicDetailActivity. Circle rows can run a join request that updates the cache and posts a
 * CircleStatusEvent, and binding the last topic row asks the listener to load more.
 */
package com.velmefen.seeyou.ui.activity.community.search_in_circle.search_circle;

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
import com.velmefen.seeyou.search.SearchResultGridImageAdapter;
import com.velmefen.seeyou.ui.activity.community.search.model.SearchResultModelForum;
import com.velmefen.seeyou.ui.activity.community.search.model.SearchResultModelTopic;
import com.velmefen.seeyou.ui.activity.community.block.CommunityBlockActivity;
import com.velmefen.seeyou.ui.activity.community.event.CircleStatusEvent;
import com.velmefen.seeyou.ui.activity.community.event.CommunityEventDispatcher;
import com.velmefen.seeyou.ui.activity.community.manager.CommunityCacheManager;
import com.velmefen.seeyou.ui.activity.community.model.ForumSummaryModel;
import com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailActivity;
import com.velmefen.seeyou.util.SearchHttpHelper;
import com.velmefen.supportlib.BeanManager;
import com.oblatia.app.common.httpold.HttpResult;
import com.oblatia.app.common.skin.SkinEngine;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.framework.ui.views.MeasureGridView;
import com.oblatia.framework.ui.views.SearchStickHeader.SectionAdapter;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchOverAllAdapter extends SectionAdapter
{

    private static final String TAG = "SearchOverAllAdapter";
    /**
     * 是否只有一个版块
     */
    private boolean singleSectionMode = false;

    /**
     * 不为-1时显示话题所属圈子名
     */
    private int categoryId = -1;

    /**
     * 用户查询历史
     */
    List<String> searchHistory = new ArrayList<>();

    /**
     * 接口回调
     */
    private onLoadMoreListener loadMoreListener;

    /**
     * 接口回调
     */
    public void setLoadMoreListener(onLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }





    @Override
	public int b() {
        if (singleSectionMode)
            return 1;
        else
            return 2;
    }

    @Override
    public int c() {
        return 2;
    }

    @Override
    public int a(int section) {
    	int result = 0;
        // In single-section mode with no forums, section 0 is read as the topics section. For
        // example, 0 forums and 5 topics gives 5 for section 0, while 3 forums and 0 topics keeps
        // section 0 and gives 3. A null list counts as 0.
        if (this.singleSectionMode && (forums == null || forums.size() <= 0)) {
            section = 1;
        }
        if (section == 0) {
        	if (forums != null) {
        		result = forums.size();
			}
        } else {
        	if (topics != null) {
        		result = topics.size();
			}
        }
        return result;
    }

    @Override
    public Object a(int section, int position) {
        return null;
    }

    @Override
	public int c(int section) {
        // Maps the section index to 0 or 1; with at most two sections this equals the index.
        return section % 2;
    }

    @Override
	public boolean b(int section) {
        return true;
    }

    @Override
    @SuppressLint("ResourceAsColor")
	public View a(int section, View convertView, ViewGroup parent) {
        // Inflates a new header on every call and ignores convertView, so the skinning below runs
        // each time.
        View view = LayoutInflater.from(activity).inflate(R.layout.cp_searchoverall_lv_header, parent, false);
        // In single-section mode any non-empty topics list forces the 话题 label, even for section
        // 0; otherwise the section index picks the label.
        final int type = this.singleSectionMode && topics != null && topics.size() > 0 ? 1 : section;
        TextView tvCategory = (TextView) view.findViewById(R.id.cp_search_overall_tv_category);
        if (type == 0) {
            tvCategory.setText("圈子");
        } else {
            tvCategory.setText("话题");
        }

        // 需要换肤的地方
        SkinEngine.getInstance().a((Context)activity,view.findViewById(R.id.topLline), R.drawable.apk_all_lineone);
        SkinEngine.getInstance().a((Context)activity,view.findViewById(R.id.bottomLine), R.drawable.apk_all_lineone);
        SkinEngine.getInstance().a((Context)activity,(View)tvCategory, R.drawable.apk_all_white);
        SkinEngine.getInstance().setTextColor(activity, tvCategory, R.color.black_b);
        return view;
    }

    @Override
	public View a(int section, int position, View convertView, ViewGroup parent) {
        // Same type rule as the header, so the row layout matches the label shown above it.
        final int type = this.singleSectionMode && topics != null && topics.size() > 0 ? 1 : section;
        ViewHolder viewHolder;
        // New rows are inflated, bound and skinned once. Recycled rows reuse the holder from the
        // tag, so each branch below must reset both containers and every divider, or a row could
        // keep the other type's state.
        if (convertView == null) {
            viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(R.layout.search_overall_items, null);
			viewHolder.bindViews(convertView);
			viewHolder.applySkin();
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		if (type == 0) {
			viewHolder.topicContainer.setVisibility(View.GONE);
			viewHolder.forumContainer.setVisibility(View.VISIBLE);

			final SearchResultModelForum forum = forums.get(position);
			if (forum != null) {
                final int finalPosition = position;
                // Circle dividers: the first row shows the top line, and every row except the last
                // shows forumLine. With one forum, position 0 is also the last, so only the top
                // line shows.
                if (position == 0) {
                    if (finalPosition == forums.size() - 1){
                        viewHolder.forumLine.setVisibility(View.GONE);
                    }else{
                        viewHolder.forumLine.setVisibility(View.VISIBLE);
                    }
                    viewHolder.topForumLine.setVisibility(View.VISIBLE);
                } else if (position > 0 &&  finalPosition == forums.size() - 1){
                    viewHolder.forumLine.setVisibility(View.GONE);
                    viewHolder.topForumLine.setVisibility(View.GONE);
                }else{
                    viewHolder.forumLine.setVisibility(View.VISIBLE);
                    viewHolder.topForumLine.setVisibility(View.GONE);
                }

                ImageLoader.getInstance().displayImage(activity.getApplicationContext(), viewHolder.forumIcon,
                        forum.e,
                        R.drawable.apk_mine_photo,
                        R.drawable.apk_mine_photo, 0, 0, false,
                        0, 0, null);
				viewHolder.forumTitle.setText(Html.fromHtml(forum.b));
				viewHolder.forumContent.setText(Html.fromHtml(forum.d));
                viewHolder.forumUpdates.setText("今日："+ forum.g);

				// joinCircle sets forum.f and refreshes the list, so the add button hides on the
				// next bind.
				if (forum.f) {
					viewHolder.forumAddButton.setVisibility(View.GONE);
				} else {
					viewHolder.forumAddButton.setVisibility(View.VISIBLE);
					viewHolder.forumAddButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							joinCircle(forum, finalPosition);
						}
					});
				}

				// The listener reads forums at click time through the captured position.
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
                        MobclickAgent.onEvent(activity, "ss-qz");
						CommunityBlockActivity.a(activity, forums.get(finalPosition).a, false,false,false);
					}
				});
			}
		} else {
            viewHolder.topicContainer.setVisibility(View.VISIBLE);
            viewHolder.forumContainer.setVisibility(View.GONE);

            // Topic dividers: topicLine shows under every row except the last, and bottomLine
            // shows only on a last row that is not also the first. With 3 topics, rows 0 and 1
            // show topicLine and row 2 shows bottomLine; with 1 topic neither shows.
            if (position ==0){
                viewHolder.topicLine.setVisibility(View.VISIBLE);
                viewHolder.bottomLine.setVisibility(View.GONE);
                if (position ==topics.size()-1){
                    viewHolder.topicLine.setVisibility(View.GONE);
                }
            } else if (position ==topics.size()-1){
                viewHolder.topicLine.setVisibility(View.GONE);
                viewHolder.bottomLine.setVisibility(View.VISIBLE);
            }else{
                viewHolder.topicLine.setVisibility(View.VISIBLE);
                viewHolder.bottomLine.setVisibility(View.GONE);
            }

            final int finalPosition1 = position;
            final SearchResultModelTopic topic = topics.get(position);
			if (topic != null) {
				// 帖子图片
				bindTopicImages(viewHolder, topic);
                if (categoryId != -1) {
                    viewHolder.fromIcon.setVisibility(View.VISIBLE);
                    viewHolder.topicForumName.setText(topic.p.a);
                } else {
                    viewHolder.fromIcon.setVisibility(View.GONE);
                    viewHolder.topicForumName.setText("来自 " + topic.f);
                }
                // Concatenating with "" produces a String, so a numeric count is never taken as a
                // resource id.
                viewHolder.topicCommentCount.setText("" + topic.g);
				viewHolder.topicTime.setText(topic.o);
                // The picture tag appears only when topic.i has entries, the same list that feeds
                // the image grid.
                bindTopicTags(viewHolder, topic, topic.i != null && topic.i.size() > 0);

				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// If StringUtil.contains matches an earlier history entry, the keyword
						// field is cleared to "", and it stays empty for later opens; otherwise
						// the keyword is recorded.
						if (isInSearchHistory(keyword)){
							keyword ="";
						}else{
							searchHistory.add(keyword);
						}
						// Attributes sent with the ckzt event: the identity mode, whether the user
						// is logged in (k <= 0 maps to 否) and the source.
						HashMap map = new HashMap();
						map.put("身份", "" + BeanManager.getInstance().getMode(activity));
						map.put("登录", BeanManager.getInstance().k(activity) <= 0 ? "否" : "是");
						map.put("来源", "搜素");
						MobclickAgent.onEvent(activity, "ckzt", map);
                        MobclickAgent.onEvent(activity, "ss-ht");
						TopicDetailActivity.a(activity, keyword, "" + topics.get(finalPosition1).a,
                                topics.get(finalPosition1).c, false, null);
					}
				});
			}
		}

        // Fires each time the last topic row is bound, including rebinds of that same row; circle
        // rows never trigger it.
        if (loadMoreListener!=null && type == 1 && position == topics.size() - 1)
        {
            loadMoreListener.onLoadMore();
        }
        return convertView;
    }

    @Override
	public long getItemId(int position) {
        return 0;
    }

    /**
     * Caches one row's views. A single layout holds both the circle part and the topic part, and
     * the binder shows one of them by visibility.
     */
    class ViewHolder {
		private LinearLayout container;

		public RelativeLayout forumContainer;

		public LoaderImageView forumIcon;

		public TextView forumTitle;

		public TextView forumContent;

		public TextView forumUpdates;

		public ImageView forumAddButton;

		public View topForumLine;

		public View forumLine;

		public LinearLayout topicContainer;

		public TextView topicTitle;

		public TextView topicContent;

		public TextView topicForumName;

		public TextView topicTime;

    	public TextView topicCommentCount;

		public MeasureGridView imageGrid;

		public LinearLayout userIconSet;

        public View topicLine;

        public View fromIcon;

        public View bottomLine;

		private ViewHolder() {
		}

		/**
		 * Called once per inflated row, before applySkin, which reads these fields.
		 */
		private void bindViews(View convertView) {
			container = (LinearLayout) convertView.findViewById(R.id.llContainer);

			forumContainer = (RelativeLayout) convertView.findViewById(R.id.relativeForumContainer);
			forumIcon = (LoaderImageView) convertView.findViewById(R.id.ivForumIcon);
			forumTitle = (TextView) convertView.findViewById(R.id.tvForumTitle);
			forumContent = (TextView) convertView.findViewById(R.id.tvForumContent);
			forumUpdates = (TextView) convertView.findViewById(R.id.tvForumUpdates);
			forumAddButton = (ImageView) convertView.findViewById(R.id.ivForumAdd);
			forumLine = convertView.findViewById(R.id.ivForumLine);
            topForumLine = convertView.findViewById(R.id.topForumLine);

			topicContainer = (LinearLayout) convertView.findViewById(R.id.linearTopicContainer);
			topicTitle = (TextView) convertView.findViewById(R.id.tvTopicTitle);
			topicContent = (TextView) convertView.findViewById(R.id.tvTopicContent);
			imageGrid = (MeasureGridView) convertView.findViewById(R.id.gv_image);
			topicForumName = (TextView) convertView.findViewById(R.id.tvTopicForumName);
			topicTime = (TextView) convertView.findViewById(R.id.tvTopicTime);
			topicCommentCount = (TextView) convertView.findViewById(R.id.tvTopicCommentCount);
			userIconSet = (LinearLayout) convertView.findViewById(R.id.llUserIconSet);
            topicLine =  convertView.findViewById(R.id.topicLine);
            bottomLine =  convertView.findViewById(R.id.BottomLine);
            fromIcon = convertView.findViewById(R.id.ivFrom);
		}

		@SuppressLint("ResourceAsColor")
		private void applySkin() {
			try {
                SkinEngine.getInstance().setViewBackground(activity, container, R.drawable.apk_all_white_selector);
                SkinEngine.getInstance().setViewBackground(activity, topicContainer, R.drawable.apk_all_white_selector);
                SkinEngine.getInstance().setViewBackground(activity, forumLine, R.drawable.apk_all_lineone);
                SkinEngine.getInstance().setViewBackground(activity, topForumLine, R.drawable.apk_all_lineone);
                SkinEngine.getInstance().setViewBackground(activity, topicLine, R.drawable.apk_all_lineone);
                SkinEngine.getInstance().setViewBackground(activity, bottomLine, R.drawable.apk_all_lineone);
                SkinEngine.getInstance().setTextColor(activity, forumTitle, R.color.colour_e);
                SkinEngine.getInstance().setTextColor(activity, forumContent, R.color.black_b);
                SkinEngine.getInstance().setTextColor(activity, forumUpdates, R.color.red_b);
                SkinEngine.getInstance().setTextColor(activity, topicTitle, R.color.black_a);
                SkinEngine.getInstance().setTextColor(activity, topicContent, R.color.black_b);
                SkinEngine.getInstance().setTextColor(activity, topicForumName, R.color.black_b);
                SkinEngine.getInstance().setTextColor(activity, topicTime, R.color.black_b);
                SkinEngine.getInstance().setTextColor(activity, topicCommentCount, R.color.red_b);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void bindTopicImages(final ViewHolder holder, SearchResultModelTopic topic) {
		// Creates a new grid adapter on every bind, with 3 columns of the constructor's itemWidth.
		SearchResultGridImageAdapter adapter = new SearchResultGridImageAdapter(activity, topic.i, 3, itemWidth, true);
		holder.imageGrid.setAdapter(adapter);
	}


    private final int screenWidth;
	private final float itemWidth;
	Activity activity;
	/**
	 * Passed to topic detail; the history check can set it to "".
	 */
	String keyword;

    /**
     * @param forums 圈子搜索结果
     * @param topics 话题搜索结果
     * @param activity
     * @param keyword 搜索关键字
     * @param categoryId 不为-1时显示话题所属圈子名
     */
    public SearchOverAllAdapter(List<SearchResultModelForum> forums, List<SearchResultModelTopic> topics, Activity activity, String keyword, int categoryId) {
        this.forums = forums;
        this.topics = topics;
        this.activity = activity;
        this.keyword = keyword;
        this.singleSectionMode = this.forums == null || this.forums.size() <= 0 || this.topics == null || this.topics.size() <= 0;
        this.categoryId = categoryId;
        screenWidth = DeviceUtils.getDisplayWidth(this.activity.getApplicationContext());
        // Width of one of three image cells: the screen width minus list_icon_height_40, divided
        // by 3. For example, (1080 - 120) / 3 = 320 pixels.
        itemWidth = (screenWidth - this.activity.getApplicationContext().getResources().getDimension(R.dimen.list_icon_height_40)) / 3;
    }

	private void bindTopicTags(final ViewHolder holder, final SearchResultModelTopic topic, boolean hasImg) {
		// Removes icons added by a previous bind of this recycled row; without this step the icons
		// would pile up.
		holder.userIconSet.removeAllViews();
        StringBuilder sb = new StringBuilder();
        sb.reverse();

        // Each true flag adds one icon and six &nbsp; before the title text, in the order picture,
        // help, jing, recommend, new, hot. For example, picture plus hot gives twelve spaces
        // followed by topic.d.
        if (hasImg) {
            sb.append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
            addTagIcon(activity, holder.userIconSet, R.drawable.apk_tata_picture);
        }
        if (topic.l) {
            sb.append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
            addTagIcon(activity, holder.userIconSet, R.drawable.apk_tata_help);
        }
        if (topic.j) {
            sb.append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
            addTagIcon(activity, holder.userIconSet, R.drawable.apk_tata_jing);
        }
        if (topic.k) {
            sb.append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
            addTagIcon(activity, holder.userIconSet, R.drawable.apk_tata_recomment);
        }
        if (topic.n) {
            sb.append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
            addTagIcon(activity, holder.userIconSet, R.drawable.apk_tata_new);
        }
        if (topic.m) {
            sb.append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
            addTagIcon(activity, holder.userIconSet, R.drawable.apk_tata_hot);
        }

        // 标题最多2行，通过标题长度判断内容部分最多几行
        sb.append(topic.d);
        holder.topicTitle.setText(Html.fromHtml(sb.toString()));
        // Posted so it runs after the title has been laid out, because getLineCount returns 0
        // before layout. A two-line title limits the content to 1 line; any other line count
        // allows 2.
        holder.topicTitle.post(new Runnable() {
            @Override
            public void run() {
                if (holder.topicTitle.getLineCount() == 2) {
                    holder.topicContent.setMaxLines(1);
                } else {
                    holder.topicContent.setMaxLines(2);
                }
                holder.topicContent.setEllipsize(TextUtils.TruncateAt.END);
                holder.topicContent.setText(Html.fromHtml(topic.e));
            }
        });
    }

    private void addTagIcon(Context context, LinearLayout linearLayout, int resource) {
        ImageView imageView = new ImageView(context);
        imageView.setBackgroundResource(resource);
        // A right margin of space_xxs separates neighbouring icons.
        int marginSize = (int) context.getResources().getDimension(R.dimen.space_xxs);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, marginSize, 0);
        imageView.setLayoutParams(layoutParams);
        linearLayout.addView(imageView);
    }

    private void joinCircle(final SearchResultModelForum forum, final int position) {
		try {
			// k(activity) <= 0 is the case the analytics map reports as not logged in. It shows a
			// toast and calls CommunityEventDispatcher instead of sending the request.
			if (BeanManager.getInstance().k(activity) <= 0) {
				ToastUtils.show(activity, activity.getResources().getString(R.string.login_if_youwant_something));
				CommunityEventDispatcher.a().a(activity, false);
			} else {
				// a() sends the join request through SearchHttpHelper and returns its result;
				// a(Object) receives that value and casts it to HttpResult.
				ThreadUtil.addTaskIoMsg(activity, false, activity.getResources().getString(R.string.add_circle_ing), new ThreadUtil.ITasker() {
					@Override
					public Object a() {
						SearchHttpHelper searchHttpHelper = new SearchHttpHelper();
						return searchHttpHelper.a(activity, String.valueOf(forum.a));
					}

					@Override
					public void a(Object data) {
						HttpResult result = (HttpResult) data;
						// When result.b() is true, sets forum.f and calls notifyDataSetChanged so
						// the add button hides on rebind. It then builds a ForumSummaryModel,
						// stores it through CommunityCacheManager and posts CircleStatusEvent with
						// 2. The failure toast shows only when both b() and c() are false.
						if (result.b()) {
							forum.f = true;
							notifyDataSetChanged();
                            // 加入成功，更新缓存并发送圈子订阅状态事件
                            ForumSummaryModel fsModel = new ForumSummaryModel();
                            fsModel.id = Integer.valueOf(forum.a);
                            fsModel.name = forum.c;
                            fsModel.introduction = forum.d;
                            fsModel.newest_topic_title = forum.d;
                            fsModel.icon2 = forum.e;
                            ToastUtils.show(activity, activity.getResources().getString(R.string.add_circle_success) + fsModel.name);
                            CommunityCacheManager.getInstance().a(activity, fsModel);
                            EventBus.getDefault().post(new CircleStatusEvent(fsModel, 2));
                        } else if (!result.c()) {
							ToastUtils.show(activity, "加入圈子失败");
						}
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void a(AdapterView<?> adapterView, View view, int section, final int position, long id) {
		try {
			final int type = this.singleSectionMode && topics != null && topics.size() > 0 ? 1 : section;
			if (type == 0) {
                MobclickAgent.onEvent(activity, "ss-qz");
                CommunityBlockActivity.a(activity, forums.get(position).a, false,false,false);
			} else {
				if (isInSearchHistory(keyword)){
					keyword ="";
				}else{
					searchHistory.add(keyword);
				}

				HashMap map = new HashMap();
				map.put("身份", "" + BeanManager.getInstance().getMode(activity));
				map.put("登录", BeanManager.getInstance().k(activity) <= 0 ? "否" : "是");
				map.put("来源", "搜素");
				MobclickAgent.onEvent(activity, "ckzt", map);
                MobclickAgent.onEvent(activity, "ss-ht");
                TopicDetailActivity.a(activity, keyword, "" + topics.get(position).a,
                        topics.get(position).c, false, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 判断是否在查询历史中
	 */
	private boolean isInSearchHistory(String keyword){
		// Linear scan that returns true on the first entry StringUtil.contains matches; an empty
		// history returns false.
		boolean inHistory = false;
		for (String string : searchHistory) {
			if (StringUtil.contains(string,keyword)){
				inHistory = true;
				break;
			}
		}
		return inHistory;

	}

	/**
	 * Held by reference from the constructor; every count, bind and click reads them directly.
	 */
	List<SearchResultModelForum> forums;
	List<SearchResultModelTopic> topics;

    /**
     * 滑动到最底部，上拉加载更多。回调方法
     */
    public interface onLoadMoreListener
    {
        /**
         * Called from the row binder when the last topic row is bound.
         */
        void onLoadMore();
    }

}
