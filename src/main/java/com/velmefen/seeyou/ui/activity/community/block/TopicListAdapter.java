/*
 * Adapter for a topic list that picks one of five row layouts per feed item from its flags and its
 * type, attr_type and show_style fields. It builds the matching holder and passes it image params
 * sized once in the constructor. After the base class builds a row, getView logs a one-time
 * exposure for activity items and attaches a click listener. That listener records read history,
 * posts a change event, logs statistics and opens either the redirect URL or the topic detail
 * screen. The adapter also answers spacing queries in which topic-list rows are independent, and
 * isSpaceStart and isSpaceEnd mark the edges around them.
 */
package com.velmefen.seeyou.ui.activity.community.block;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.common.CommunityBaseAdapter;
import com.velmefen.seeyou.ui.activity.community.common.IListItemViewHolder;
import com.velmefen.seeyou.ui.activity.community.event.NotifyListViewDataChangedEvent;
import com.velmefen.seeyou.ui.activity.community.model.CommunityFeedModel;
import com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailActivity;
import com.velmefen.seeyou.ui.activity.community.ui.adapter.ICommunityFeedAdapter;
import com.velmefen.seeyou.ui.activity.community.ui.item.CommunityFeedBigImageHolder;
import com.velmefen.seeyou.ui.activity.community.ui.item.CommunityFeedHorizontalTopicHolder;
import com.velmefen.seeyou.ui.activity.community.ui.item.CommunityFeedTopicListHolder;
import com.velmefen.seeyou.ui.activity.community.ui.item.CommunityFeedVerticalTopicHolder;
import com.quavolix.crsdk.listener.IGetItemTypeBySpace;
import com.oblatia.app.common.event.YouMentEventUtils;
import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.statistics.AnalysisClickAgent;
import com.oblatia.period.base.controller.FeedsReadHistoryController;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * 话题列表
 */
public class TopicListAdapter extends CommunityBaseAdapter<CommunityFeedModel> implements ICommunityFeedAdapter, IGetItemTypeBySpace {

    // item布局
    private static final int VIEW_TYPE_HORIZONTAL_TOPIC = 0;
    private static final int VIEW_TYPE_VERTICAL_TOPIC = 1;
    private static final int VIEW_TYPE_TOPIC_LIST = 2;
    private static final int VIEW_TYPE_BIG_IMAGE = 3;
    private static final int VIEW_TYPE_LIVE = 4;

    /**
     * Returned by getViewTypeCount; each VIEW_TYPE constant must stay between 0 and this value
     * minus one.
     */
    private static final int VIEW_TYPE_COUNT = 5;

    // 多布局中，图片显示的参数
    private CommunityFeedTopicListHolder.Params mTopicListParams;
    private CommunityFeedVerticalTopicHolder.Params mVerticalTopicParams;
    private CommunityFeedHorizontalTopicHolder.Params mHorizontalTopicParams;
    private CommunityFeedBigImageHolder.Params mBigImageParams;

    /**
     * 是否自动播放
     */
    private boolean autoPlay = true;

    /**
     * Positions whose activity exposure has already been logged. Keyed by position rather than by
     * item, and emptied only by clearShownPositions.
     */
    private HashSet<Integer> shownActivityPositions = new HashSet<Integer>();

    public TopicListAdapter(Activity act, List<CommunityFeedModel> list, OnGetViewCallback callback) {
        super(act, list, callback);

        Context appContext = act.getApplicationContext();

        // 图片参数
        int itemWidth = (DeviceUtils.getScreenWidth(appContext.getApplicationContext()) -
                2 * activity.getResources().getDimensionPixelSize(R.dimen.community_left_right_space) -
                DeviceUtils.dpToPx(appContext, 6f)) / 3;

        // Three thumbnails share the row after the margins and a 6 dp gap, at a 3:2 ratio. For
        // example, (1080 - 60 - 18) / 3 = 334 px wide and 334 / 1.5 = 222 px high.
        int itemHeight = (int) (itemWidth / 1.5f);

        // All holder params start with autoplay off even though the autoPlay field defaults to
        // true; only setAutoPlay changes them.
        mTopicListParams = new CommunityFeedTopicListHolder.Params.Builder()
                .setHeight(itemHeight)
                .setWidth(itemWidth)
                .setAutoPlay(false)
                .build();

        mVerticalTopicParams = new CommunityFeedVerticalTopicHolder.Params.Builder()
                .setHeight(itemHeight)
                .setWidth(itemWidth)
                .setAutoPlay(false)
                .build();

        mHorizontalTopicParams = new CommunityFeedHorizontalTopicHolder.Params.Builder()
                .setHeight(itemHeight)
                .setWidth(itemWidth)
                .setAutoPlay(false)
                .build();

        // The big-image params set no width or height here.
        mBigImageParams = new CommunityFeedBigImageHolder.Params.Builder()
                .setAutoPlay(false)
                .build();
    }

    @Override
    public IListItemViewHolder<CommunityFeedModel> createViewHolder(int viewType) {

        // An unknown view type falls back to the horizontal-topic holder.
        switch(viewType) {
            case VIEW_TYPE_HORIZONTAL_TOPIC:
                return new CommunityFeedHorizontalTopicHolder(activity, this, mHorizontalTopicParams);
            case VIEW_TYPE_VERTICAL_TOPIC:
                return new CommunityFeedVerticalTopicHolder(activity, this, mVerticalTopicParams);
            case VIEW_TYPE_TOPIC_LIST:
                return new CommunityFeedTopicListHolder(activity, mTopicListParams, this);
            case VIEW_TYPE_BIG_IMAGE:
                return new CommunityFeedBigImageHolder(activity, this, mBigImageParams);
            case VIEW_TYPE_LIVE:
                // The live holder receives no shared params and computes its own image size.
                return new LiveItemViewHolder(activity);
            default:
                return new CommunityFeedHorizontalTopicHolder(activity, this, mHorizontalTopicParams);
        }
    }

    /**
     * 视频话题是否自动播放
     * @param autoPlay
     */
    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;

        // The topic-list params are left unchanged; only the vertical, horizontal and big-image
        // params follow the flag.
        mVerticalTopicParams.setAutoPlay(autoPlay);
        mHorizontalTopicParams.setAutoPlay(autoPlay);
        mBigImageParams.setAutoPlay(autoPlay);
    }

    @Override
    public int getItemViewType(int position) {
        CommunityFeedModel model = items.get(position);
        // A null entry gets the vertical layout instead of failing on the field reads below.
        if (model == null) return VIEW_TYPE_VERTICAL_TOPIC;
        // An activity item always uses the big-image layout, whatever its type.
        if (model.is_activity) { //兼容大图样式
            return VIEW_TYPE_BIG_IMAGE;
        }
        // For type 2, attr_type 1 gives the list layout, 2 or 4 give big image, 3 gives
        // horizontal, and any other value gives vertical.
        switch(model.type) {
            case 2:
                if (model.attr_type == 1) {
                    return VIEW_TYPE_TOPIC_LIST;
                } else if(model.attr_type == 2 || model.attr_type == 4) {
                    return VIEW_TYPE_BIG_IMAGE;
                } else if (model.attr_type == 3) {
                    return VIEW_TYPE_HORIZONTAL_TOPIC;
                } else if (model.attr_type == 5) {
                    return VIEW_TYPE_VERTICAL_TOPIC;
                }
                return VIEW_TYPE_VERTICAL_TOPIC;

            case 4:
                // For type 4 only attr_type 2 is styled by show_style, with big image for an
                // unknown style. Other attr_type values break out to the vertical fallback.
                if (model.attr_type == 2) {
                    switch(model.show_style) {
                        case 1: // 大图
                            return VIEW_TYPE_BIG_IMAGE;
                        case 2: // 横图
                            return VIEW_TYPE_HORIZONTAL_TOPIC;
                        case 3: // 竖图
                            return VIEW_TYPE_VERTICAL_TOPIC;
                    }
                    return VIEW_TYPE_BIG_IMAGE;
                }
                break;

            // 话题类型
            case 1:
                // 直播
                if (model.is_live ||
                        (model.isVideoTopic() && autoPlay)) {
                    // Live items always use the live row, and video topics use it only while
                    // autoPlay is true. Otherwise a video topic falls through to the image-count
                    // rules below.
                    return VIEW_TYPE_LIVE;
                }

                // 横图
                if (model.images == null) {
                    return VIEW_TYPE_VERTICAL_TOPIC;
                }

                // One or two images give the horizontal layout, while zero or three or more give
                // vertical; for example, 3 images lead to the final vertical return.
                if (model.images.size() == 1
                || model.images.size() == 2) {
                    return VIEW_TYPE_HORIZONTAL_TOPIC;
                }

                // 默认竖图
                return VIEW_TYPE_VERTICAL_TOPIC;

            default:
                break;
        }

        // Any type other than 1, 2 or 4 gets the vertical layout.
        return VIEW_TYPE_VERTICAL_TOPIC;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The base class creates or recycles the row and binds it before the statistics and
        // listener below run.
        View convert = super.getView(position, convertView, parent);
        final CommunityFeedModel model = items.get(position);

        // h5活动-统计曝光
        if (model.is_activity && !shownActivityPositions.contains(position)) {
            // Each position logs its exposure event at most once until clearShownPositions runs.
            // The vote-menu event is sent only together with that first exposure.
            shownActivityPositions.add(position);
            Map<String, String> stringMap = new HashMap<>();
            stringMap.put("来源", "圈子详情页");
            AnalysisClickAgent.onEvent(activity.getApplicationContext(), "h5hdbg", stringMap);
            if (model.isShowVote()){// 投票 ,投票菜单曝光
                AnalysisClickAgent.onEvent(QuavolixFramework.getContext(), "zttpcx");
            }
        }
        // The listener is reattached on every call, so a recycled row never keeps the previous
        // position's click target.
        bindClickListener(convert, position); // 增加统计
        return convert;
    }

    /**
     * 绑定item点击事件
     * @param view
     * @param pos
     */
    private void bindClickListener(View view, final int pos) {
        if (view == null) return;
        final CommunityFeedModel model = items.get(pos);

        // The model is captured at bind time, so the click acts on the item shown when the row was
        // last bound.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (model.is_activity) {
                    Map<String, String> stringMap = new HashMap<>();
                    stringMap.put("来源", "圈子详情页");
                    AnalysisClickAgent.onEvent(activity.getApplicationContext(), "h5hddj", stringMap);
                }
                // Records the item as read, sets its read flag and posts a data-changed event
                // carrying this activity's hash code.
                FeedsReadHistoryController.getInstance().saveHistory(model);
                model.setReadStatus(true);
                EventBus.getDefault().post(new NotifyListViewDataChangedEvent(activity.hashCode()));

                // 统计
                if (model.type == 1) { // 话题
                    YouMentEventUtils.getInstance().trackClickEvent(activity.getApplicationContext(), "ckzt", -323, "圈子详情页"); // 统计-话题点击
                    YouMentEventUtils.getInstance().trackClickEvent(activity.getApplicationContext(), "qz-ckht", -334, null);
                } else if(model.type == 2) { // 专题
                    AnalysisClickAgent.onEvent(activity.getApplicationContext(), "qz-zt"); // 统计-专题点击
                }

                // 跳转话题详情页
                if (!StringUtils.isEmpty(model.redirect_url)) {
                    // A non-empty redirect URL takes priority over opening the topic detail screen
                    // by id.
                    QuavolixDilutions.getInstance().handleUrl(model.redirect_url);
                } else {
                    TopicDetailActivity.enterActivity(activity, model.id);
                }
            }
        });
    }

    @Override
    public boolean isSpaceEnd(int position) {
        // Worked example with types N, I, I, N at positions 0 to 3. End is true at 0 because 1
        // starts a space, at 1 and 2 because they are independent and not last, and at 3 because
        // it is the last position.
        return position >= getCount() - 1 || isIndependentNotLast(position) || isSpaceStart(position + 1);
    }

    @Override
    public boolean isSpaceStart(int position) {
        // Position 0 never starts a space. An independent row starts one only when the row before
        // it is not an independent non-last row; in the example, 1 starts a space but 2 does not.
        if (position <= 0) return false;
        if (!isTypeIndependent(position)) {
            return false;
        }
        return !isIndependentNotLast(position - 1);
    }

    public boolean isIndependentNotLast(int position) {
        // The last position never counts as independent here, even when it is a topic-list row.
        if (position >= getCount() - 1) return false;
        return isIndependentAt(position);
    }

    private boolean isTypeIndependent(int position) {
        return getItemTypeBySpace(position) == Type.INDEPENDENT_TYPE;
    }

    private boolean isIndependentAt(int position) {
        return getItemTypeBySpace(position) == Type.INDEPENDENT_TYPE;
    }

    @Override
    public Type getItemTypeBySpace(int position) {
        // Out-of-range positions are NORMAL, so neighbour lookups at either end need no extra
        // check. Each call reruns the full getItemViewType classification.
        if (position < 0 || position >= getCount()) return Type.NORMAL;
        if (getItemViewType(position) == VIEW_TYPE_TOPIC_LIST)
            return Type.INDEPENDENT_TYPE;
        else {
            return Type.NORMAL;
        }
    }

    public void clearShownPositions() {
        // After this, activity items log their exposure again the next time their positions are
        // shown.
        shownActivityPositions.clear();
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

}
