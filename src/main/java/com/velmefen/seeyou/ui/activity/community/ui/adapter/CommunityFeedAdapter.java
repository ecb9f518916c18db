/*
 * Picks one of eight row layouts for each community feed model and builds the matching view
 * holder, giving it size and close-button settings that the constructor computes once. Each row
 * comes from the base adapter and then gets exposure tracking and a click handler. A click reports
 * statistics, marks the item read, posts a list-refresh event and then opens either the item's
 * redirect URL through the URL router or the topic detail screen. Rows are also sorted into
 * normal, independent or separator kinds, so spacing logic can tell where runs of independent
 * cards begin and end.
 */
package com.velmefen.seeyou.ui.activity.community.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.velmefen.seeyou.ui.activity.community.common.CommunityBaseAdapter;
import com.velmefen.seeyou.ui.activity.community.common.IListItemViewHolder;
import com.velmefen.seeyou.ui.activity.community.common.CommunityExtraGetter;
import com.velmefen.seeyou.ui.activity.community.controller.CommunityFeedClickStatisticController;
import com.velmefen.seeyou.ui.activity.community.event.NotifyListViewDataChangedEvent;
import com.velmefen.seeyou.ui.activity.community.model.CommunityFeedModel;
import com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailActivity;
import com.velmefen.seeyou.ui.activity.community.ui.CommunityFeedFragment;
import com.velmefen.seeyou.ui.activity.community.ui.item.CommunityFeedBigImageHolder;
import com.velmefen.seeyou.ui.activity.community.ui.item.CommunityFeedHorizontalTopicHolder;
import com.velmefen.seeyou.ui.activity.community.ui.item.CommunityFeedHospitalHolder;
import com.velmefen.seeyou.ui.activity.community.ui.item.CommunityFeedRecBlockListHolder;
import com.velmefen.seeyou.ui.activity.community.ui.item.CommunityFeedSeparatorHolder;
import com.velmefen.seeyou.ui.activity.community.ui.item.CommunityFeedTopicListHolder;
import com.velmefen.seeyou.ui.activity.community.ui.item.CommunityFeedVerticalTopicHolder;
import com.velmefen.seeyou.ui.activity.community.ui.item.CommunityHotTopicStyleHolder;
import com.quavolix.anna.client.impl.AnnaReceiver;
import com.quavolix.crsdk.listener.IGetItemTypeBySpace;
import com.quavolix.wukong.ExposeMaker;
import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.dilutions.data.DilutionsConfig;
import com.oblatia.framework.statistics.AnalysisClickAgent;
import com.oblatia.period.base.controller.FeedsReadHistoryController;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class CommunityFeedAdapter extends CommunityBaseAdapter<CommunityFeedModel> implements ICommunityFeedAdapter, IGetItemTypeBySpace {

    /**
     * Every id from getItemViewType and createViewHolder lies in 0..7, which matches this count as
     * ListView recycling requires; adding a layout means raising it.
     */
    private static final int VIEW_TYPE_COUNT = 8;

    private static final int TYPE_HORIZONTAL_TOPIC = 0;
    private static final int TYPE_VERTICAL_TOPIC = 1;
    private static final int TYPE_REC_BLOCK_LIST = 2;
    private static final int TYPE_TOPIC_LIST = 3;
    private static final int TYPE_HOSPITAL = 4;     //医院卡片
    private static final int TYPE_BIG_IMAGE = 5;    //随记活动卡片

    private static final int TYPE_SEPARATOR = 6;
    public static final int TYPE_HOT_TOPIC = 7;


    /**
     * 已做过曝光统计的随记活动卡片的position
     */
    private HashSet<Integer> reportedActivityPositions = new HashSet<>();

    //topic list列表专属参数
    private CommunityFeedTopicListHolder.Params topicListParams;

    /**
     * Each parameter object is built once in the constructor and shared by every holder of its
     * type created later.
     */
    private CommunityFeedVerticalTopicHolder.Params verticalTopicParams;
    private CommunityFeedHorizontalTopicHolder.Params horizontalTopicParams;
    private CommunityFeedBigImageHolder.Params bigImageParams;

    public CommunityFeedAdapter(Activity activity, List<CommunityFeedModel> items, OnGetViewCallback onGetViewCallback) {
        super(activity, items, onGetViewCallback);

        //topic list, 每个item宽为 (屏幕宽-30dp-6dp)/3，高为宽/1.5
        int spaceWidth = DeviceUtils.getScreenWidth(activity.getApplicationContext()) - DeviceUtils.dp2px(activity, 30.0F)
                - DeviceUtils.dp2px(activity, 6.0F);
        // Integer division drops the remainder: a 1080 px screen at density 3 gives 1080 - 90 - 18
        // = 972 px, so each image is 324 px wide.
        int spaceWidthPer = spaceWidth / 3;

        float gap = 1.5f;
        // Continuing the example, 324 / 1.5 = 216 px high; the cast truncates any fraction.
        int itemHeightPer = (int) (spaceWidthPer / gap);


        // Read once here, so all four parameter sets agree on whether a close control is shown.
        boolean needClose = CommunityExtraGetter.getInstance().isShowClose();

        topicListParams = new CommunityFeedTopicListHolder.Params.Builder()
                .setImageHeight(itemHeightPer)
                .setImageWidth(spaceWidthPer)
                .setTrackMore(true)
                .setShowClose2(needClose)
                .build();

        verticalTopicParams = new CommunityFeedVerticalTopicHolder.Params.Builder().imageHeight(itemHeightPer)
                .imageWidth(spaceWidthPer)
                .showClose(needClose)
                .showTitle(true)
                .build();
        horizontalTopicParams = new CommunityFeedHorizontalTopicHolder.Params.Builder()
                .setImageHeight(itemHeightPer)
                .setImageWidth(spaceWidthPer)
                .showClose(needClose)
                .showTitle(true)
                .build();
        bigImageParams = new CommunityFeedBigImageHolder.Params.Builder()
                .setShowClose(needClose)
                .setShowImage(true)
                .build();
    }

    /**
     * An activity card always wins over the type field. Any combination not matched below falls
     * through to the horizontal layout: type 2 with attr_type 6 hits the break and returns
     * TYPE_HORIZONTAL_TOPIC.
     */
    @Override
    public int getItemViewType(int position) {
        CommunityFeedModel item = items.get(position);

        //消息流随记活动卡片
        if (item.is_activity) {
            return TYPE_BIG_IMAGE;
        }

        switch (item.type) {
            case 1:
                // One or two images give the horizontal layout; a null list, zero images or three
                // or more give the vertical one.
                if (item.images != null && (item.images.size() == 1 || item.images.size() == 2)) {
                    return TYPE_HORIZONTAL_TOPIC;
                } else {
                    return TYPE_VERTICAL_TOPIC;
                }

            case 2:
                if (item.attr_type == 1) {
                    return TYPE_TOPIC_LIST;
                } else if (item.attr_type == 2 || item.attr_type == 4) {
                    return TYPE_BIG_IMAGE;
                } else if (item.attr_type == 3) {
                    return TYPE_HORIZONTAL_TOPIC;
                } else if (item.attr_type == 5) {
                    return TYPE_VERTICAL_TOPIC;
                }
                break;

            case 3:
                return TYPE_REC_BLOCK_LIST;

            case 4:
                // For type 4 with attr_type 2, show_style picks the layout, and unknown styles
                // fall back to the big image card.
                if (item.attr_type == 2) {
                    switch (item.show_style) {
                        case 1:
                            return TYPE_BIG_IMAGE;

                        case 2:
                            return TYPE_HORIZONTAL_TOPIC;

                        case 3:
                            return TYPE_VERTICAL_TOPIC;

                        default:
                            return TYPE_BIG_IMAGE;
                    }
                }
                // Other type 4 items become hospital cards only if isHospitalCard holds; otherwise
                // the break leads to the horizontal default.
                if (item.isHospitalCard()) {
                    return TYPE_HOSPITAL;
                }
                break;

            case 5:
                return TYPE_HOT_TOPIC;

            case -1://分隔
                return TYPE_SEPARATOR;
        }

        return TYPE_HORIZONTAL_TOPIC;
    }


    /**
     * Ids outside the known set get a separator holder rather than null.
     */
    @Override
    public IListItemViewHolder<CommunityFeedModel> createViewHolder(int itemType) {
        switch (itemType) {
            case TYPE_HOT_TOPIC:
                return new CommunityHotTopicStyleHolder(activity, this);
            case TYPE_HORIZONTAL_TOPIC:
                return new CommunityFeedHorizontalTopicHolder(activity, this, horizontalTopicParams);

            case TYPE_VERTICAL_TOPIC:
                return new CommunityFeedVerticalTopicHolder(activity, this, verticalTopicParams);

            case TYPE_REC_BLOCK_LIST:
                return new CommunityFeedRecBlockListHolder(activity, this);

            case TYPE_TOPIC_LIST:
                return new CommunityFeedTopicListHolder(activity, topicListParams, this);

            case TYPE_HOSPITAL:
                return new CommunityFeedHospitalHolder(activity, this);

            case TYPE_BIG_IMAGE:
                return new CommunityFeedBigImageHolder(activity, this, bigImageParams);
            case TYPE_SEPARATOR:
                return new CommunityFeedSeparatorHolder();
        }
        return new CommunityFeedSeparatorHolder();
    }

    /**
     * The base adapter creates or recycles the row first; exposure and click wiring are then
     * applied on every call.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = super.getView(position, convertView, parent);
        CommunityFeedModel item = items.get(position);

        //消息流上的随记活动，做曝光统计
        if (item.is_activity && !reportedActivityPositions.contains(position)) {
            reportedActivityPositions.add(position);
            Map<String, String> hashMap = new HashMap<>();
            hashMap.put("来源", "她她圈首页");
            AnalysisClickAgent.onEvent(activity.getApplicationContext(), "h5hdbg", hashMap);
        }

        // Any exception from parsing redirect_url or binding exposure is printed and swallowed, so
        // the row still gets its click listener.
        try {
            ExposeMaker.bindExposure(convertView, "topic_" + item.id, com.quavolix.wukong.analytics.util.QuavolixBiUtil.parseParams(item.redirect_url), position);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Rebound on each getView because convertView may be a recycled view that last showed
        // another position.
        bindClickListener(convertView, position);
        return convertView;
    }

    /**
     * The listener captures the model and position at bind time. Type 3 rows return early and get
     * no click handler from here.
     */
    private void bindClickListener(View view, int position) {
        if (view == null) {
            return;
        }
        CommunityFeedModel model = items.get(position);
        if (model.type == 3) { //推荐动态不需要设置点击事件
            return;
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //方法拦截埋点
                if (AnnaReceiver.onMethodEnter("com.velmefen.seeyou.ui.activity.community.ui.adapter.CommunityFeedAdapter$1",
                        this, "onClick", new Object[]{v}, "V")) {
                    AnnaReceiver.onIntercept("com.velmefen.seeyou.ui.activity.community.ui.adapter.CommunityFeedAdapter$1",
                            this, "onClick", new Object[]{v}, "V");
                    return;
                }
                /**
                 * 如果是随记活动
                 */
                if (model.is_activity) {
                    Map<String, String> hashMap = new HashMap<>();
                    hashMap.put("来源", "她她圈首页");
                    AnalysisClickAgent.onEvent(activity.getApplicationContext(), "h5hddj", hashMap);
                }
                // Type 5 rows only open the image subject's redirect, skipping read state and
                // click statistics; mTrendingSubject is dereferenced unchecked, so type 5 items
                // must carry it.
                if (model.type == 5) {
                    if (model.mTrendingSubject.image_subject != null) {
                        String redirectUri = model.mTrendingSubject.image_subject.redirect_uri;
                        //打开WEB页面
                        openRedirectUrl(redirectUri);
                    }
                    AnnaReceiver.onMethodExit("com.velmefen.seeyou.ui.activity.community.ui.adapter.CommunityFeedAdapter$1",
                            this, "onClick", null, "V");
                    return;
                }

                // Reporting, saving history, marking read and posting the refresh event all happen
                // before navigation starts.
                CommunityFeedClickStatisticController.getInstance().reportFeedAction(model, position, CommunityFeedClickStatisticController.Action.CLICK);

                //记录已读
                FeedsReadHistoryController.getInstance().saveHistory(model);

                // 被点击后应该灰显
                model.setReadStatus(true);
                // The event carries this activity's hash code so the list refreshes and the
                // clicked row is redrawn as read.
                EventBus.getDefault().post(new NotifyListViewDataChangedEvent(activity.hashCode()));

                if (model.isHospitalCard()) {
                    AnalysisClickAgent.onEvent(activity.getApplicationContext(), "ttq-djszyy");
                }

                // A non-empty redirect_url goes through the URL router; otherwise the topic detail
                // screen opens with the item id.
                if (!StringUtils.isEmpty(model.redirect_url)) {
                    openRedirectUrl(model.redirect_url);
                } else {
                    TopicDetailActivity.enterActivity(activity, model.id);
                }
                AnnaReceiver.onMethodExit("com.velmefen.seeyou.ui.activity.community.ui.adapter.CommunityFeedAdapter$1",
                        this, "onClick", null, "V");
            }
        });
    }

    //打开重定向网页的方法
    private void openRedirectUrl(String url) {
        // Every routed URL gets the same extras: the feed fragment's simple class name as
        // from_source and entrance 2, with a null router config.
        HashMap<String, Object> map = new HashMap<>();
        map.put("from_source", CommunityFeedFragment.class.getSimpleName());
        map.put("entrance", 2);

        QuavolixDilutions.getInstance().handleUrl(url, map, (DilutionsConfig) null);
    }

    /**
     * A boundary is the last row, the end of an independent run, or the row just before one
     * starts. With rows [normal, topic list, normal], row 0 is a boundary because row 1 starts a
     * run, and row 1 is one because it ends a run.
     */
    @Override
    public boolean isSpaceBoundary(int position) {
        return position >= getCount() - 1
                || isSpaceEnd(position)
                || isSpaceStart(position + 1);
    }

    /**
     * Since an independent row is never a separator, isSpaceEnd on the previous row is true
     * exactly when that row is independent. So this holds only when the row is independent and the
     * previous row is normal: in [normal, hospital, topic list], row 1 starts a run but row 2 does
     * not.
     */
    @Override
    public boolean isSpaceStart(int position) {
        if (position <= 0) {
            return false;
        }
        if (!isIndependentItem(position)) {
            return false;
        }
        int headPosition = position - 1;
        return !isSpaceEnd(headPosition) && !isSeparatorItem(headPosition);
    }

    /**
     * True only for a non-last independent row whose next row is not a separator: [hospital,
     * normal] gives true at row 0, while [hospital, separator] gives false.
     */
    @Override
    public boolean isSpaceEnd(int position) {
        if (position >= getCount() - 1) {
            return false;
        }
        if (!isIndependentSpaceItem(position)) {
            return false;
        }
        int trailPosition = position + 1;
        return !isSeparatorItem(trailPosition);
    }

    private boolean isIndependentItem(int position) {
        Type type = getItemTypeBySpace(position);
        return type == Type.INDEPENDENT_TYPE;
    }

    private boolean isIndependentSpaceItem(int position) {
        Type type = getItemTypeBySpace(position);
        return type == Type.INDEPENDENT_TYPE;
    }

    private boolean isSeparatorItem(int position) {
        Type type = getItemTypeBySpace(position);
        return type == Type.SEPARATOR;
    }

    /**
     * Out-of-range positions count as normal, so neighbour checks at -1 or at getCount() never
     * index into items. Rec block lists, topic lists, hospital cards and hot topics are
     * independent; separators are their own kind; every other layout is normal.
     */
    @Override
    public Type getItemTypeBySpace(int position) {
        if (position < 0 || position >= getCount()) {
            return Type.NORMAL;
        }
        int type = getItemViewType(position);
        switch (type) {
            case TYPE_REC_BLOCK_LIST:
                return Type.INDEPENDENT_TYPE;
            case TYPE_TOPIC_LIST:
                return Type.INDEPENDENT_TYPE;
            case TYPE_HOSPITAL:
                return Type.INDEPENDENT_TYPE;
            case TYPE_SEPARATOR:
                return Type.SEPARATOR;
            case TYPE_HOT_TOPIC:
                return Type.INDEPENDENT_TYPE;
            default:
                return Type.NORMAL;
        }
    }

    /**
     * 曝光记录清理
     */
    public void clearReportedPositions() {
        // After clearing, activity cards are reported again the next time their positions are
        // bound.
        reportedActivityPositions.clear();
    }

    /**
     * Must stay in step with the eight TYPE_ ids, since ListView keeps one recycle pool per type.
     */
    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }
}
