/*
 * Binds a special-topic row with a title, a "see more" bar that navigates to the row's
 * redirect_url, an optional close button, and up to two horizontal topic views built in code.
 * bindViews creates the topic views and keeps their title and count views in arrays indexed by
 * slot. bindData then shows one slot per entry in topic_items and hides the rest. Tapping a topic
 * reports the click, saves it to read history, marks it read, and posts
 * NotifyListViewDataChangedEvent so the list redraws. It then opens either the topic detail screen
 * or the topic's redirect URL. Image size, click tracking and close-button display come from
 * Params.
 */
package com.velmefen.seeyou.ui.activity.community.ui.item;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.block.CommunityBlockActivity;
import com.velmefen.seeyou.ui.activity.community.common.IListItemViewHolder;
import com.velmefen.seeyou.ui.activity.community.controller.CommunityFeedClickStatisticController;
import com.velmefen.seeyou.ui.activity.community.event.NotifyListViewDataChangedEvent;
import com.velmefen.seeyou.ui.activity.community.model.CommunityFeedModel;
import com.velmefen.seeyou.ui.activity.community.model.TopicModel;
import com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailActivity;
import com.velmefen.seeyou.ui.activity.community.ui.CommunityFeedFragment;
import com.velmefen.seeyou.ui.activity.community.ui.adapter.ICommunityFeedAdapter;
import com.velmefen.seeyou.ui.activity.community.ui.helper.CommunityFeedItemViewHelper;
import com.velmefen.seeyou.ui.activity.community.views.CommunityFeedHorizontalTopicView;
import com.quavolix.anna.client.impl.AnnaReceiver;
import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.dilutions.data.DilutionsConfig;
import com.oblatia.framework.statistics.AnalysisClickAgent;
import com.oblatia.period.base.controller.FeedsReadHistoryController;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 专题列表样式
 */
public class CommunityFeedTopicListHolder implements IListItemViewHolder<CommunityFeedModel> {

    /**
     * Fixed number of slots. Entries in topic_items beyond this count are not shown.
     */
    private static final int TOPIC_COUNT = 2;
    private static final boolean assertionsOff = true;
    private int imageWidth;
    private int imageHeight;
    private boolean trackMore;
    private Activity activity;
    private TextView titleView;
    private ImageView closeView;
    /**
     * Slot arrays: index i in topicViews, titleViews and countViews all belong to the same topic
     * view.
     */
    private CommunityFeedHorizontalTopicView[] topicViews = new CommunityFeedHorizontalTopicView[TOPIC_COUNT];
    private TextView moreView;
    private LinearLayout moreLayout;
    private TextView[] titleViews = new TextView[TOPIC_COUNT];
    private TextView[] countViews = new TextView[TOPIC_COUNT];
    private boolean showClose;
    private View rootView;
    private ICommunityFeedAdapter adapter;

    public CommunityFeedTopicListHolder(Activity activity, Params params, ICommunityFeedAdapter adapter) {
        this.activity = activity;
        imageWidth = params.imageWidth;
        imageHeight = params.imageHeight;
        trackMore = params.trackMore;
        showClose = params.showClose;
        this.adapter = adapter;
    }

    @Override
    public void bindViews(View view) {
        rootView = view;
        titleView = (TextView) view.findViewById(R.id.tv_title);
        LinearLayout topicLayout = (LinearLayout) view.findViewById(R.id.ll_topic);
        // Each call adds two more topic views to ll_topic, so running bindViews once per inflated
        // layout keeps exactly two.
        for (int i = 0; i < TOPIC_COUNT; i++) {
            CommunityFeedHorizontalTopicView topicView = new CommunityFeedHorizontalTopicView(activity);
            topicViews[i] = topicView;
            titleViews[i] = topicView.getTvTitle();
            // The per-topic close buttons are hidden, because the row has a single close button of
            // its own.
            topicView.getNameAndCountView().setShowClose(false);
            countViews[i] = topicView.getTvCount();
            topicLayout.addView(topicView);
        }
        moreLayout = (LinearLayout) view.findViewById(R.id.ll_more);
        moreView = (TextView) view.findViewById(R.id.tv_more);
        closeView = (ImageView) view.findViewById(R.id.iv_close);
    }

    @Override
    public void bindData(List<CommunityFeedModel> list, int position) {
        final CommunityFeedModel model = list.get(position);
        CommunityFeedItemViewHelper.setSpecialTopicTitle(titleView, model.title, false);
        // The listener captures this bind's model and position. It is replaced on every bind, so a
        // recycled view opens the current row's link.
        moreLayout.setOnClickListener(new View.OnClickListener() {
            // 专题 查看更多
            @Override
            public void onClick(View v) {
                // If onMethodEnter returns true, the click goes to onIntercept and none of the
                // handler's own work runs.
                if (AnnaReceiver.onMethodEnter("com.velmefen.seeyou.ui.activity.community.ui.item.CommunityFeedTopicListHolder$1",
                        this, "onClick", new Object[]{v}, "V")) {
                    AnnaReceiver.onIntercept("com.velmefen.seeyou.ui.activity.community.ui.item.CommunityFeedTopicListHolder$1",
                            this, "onClick", new Object[]{v}, "V");
                    return;
                }
                // The generic click event is logged only when Params enabled trackMore. The feed
                // action report below is sent on every click that is not intercepted.
                if (trackMore) {
                    AnalysisClickAgent.onEvent(activity.getApplicationContext(), "ttq-ckgd");
                }
                CommunityFeedClickStatisticController.getInstance().reportFeedAction(model, position, CommunityFeedClickStatisticController.Action.CLICK);
                QuavolixDilutions.getInstance().navigate(model.redirect_url);
                AnnaReceiver.onMethodExit("com.velmefen.seeyou.ui.activity.community.ui.item.CommunityFeedTopicListHolder$1",
                        this, "onClick", null, "V");
            }
        });
        if (StringUtils.isNull(model.r_text)) {
            moreView.setText(R.string.community_feed_watch_more_default_text);
        } else {
            moreView.setText(model.r_text);
        }
        // When the close view is hidden, no close dialog is bound to it.
        if (showClose) {
            closeView.setVisibility(View.VISIBLE);
            CommunityFeedItemViewHelper.bindCloseDialog(activity, closeView, model);
        } else {
            closeView.setVisibility(View.GONE);
        }
        // 填充专题
        int topicCount = model.topic_items == null ? 0 : model.topic_items.size();
        for (int i = 0; i < TOPIC_COUNT; i++) {
            // Slot i is shown only when i < topicCount. With one topic, slot 0 shows and slot 1 is
            // GONE; with three topics both slots show and the third topic is ignored.
            if (i > topicCount - 1) {
                topicViews[i].setVisibility(View.GONE);
            } else {
                if (!assertionsOff && model.topic_items == null) {
                    throw new AssertionError();
                }
                // Copied into final locals so the click listener keeps this slot's index and
                // topic.
                final int topicIndex = i;
                final TopicModel topic = model.topic_items.get(i);
                topicViews[i].setVisibility(View.VISIBLE);
                CommunityFeedItemViewHelper.setTextWithReadState(titleViews[i], topic.title, topic.hasRead);
                topicViews[i].setName(topic.publisher);
                // total_review is converted with StringUtils.toInt and shown with the "回复" suffix.
                CommunityFeedItemViewHelper.setCountWithSuffix(countViews[i], StringUtils.toInt(topic.total_review), "回复");
                topicViews[i].setImages(activity, topic.images, imageWidth, imageHeight);
                topicViews[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (AnnaReceiver.onMethodEnter("com.velmefen.seeyou.ui.activity.community.ui.item.CommunityFeedTopicListHolder$2",
                                this, "onClick", new Object[]{v}, "V")) {
                            AnnaReceiver.onIntercept("com.velmefen.seeyou.ui.activity.community.ui.item.CommunityFeedTopicListHolder$2",
                                    this, "onClick", new Object[]{v}, "V");
                            return;
                        }
                        if (activity instanceof CommunityBlockActivity) {
                            AnalysisClickAgent.onEvent(activity.getApplicationContext(), "qz-zt");
                        }
                        CommunityFeedClickStatisticController.getInstance().reportTopicClick(model, position, topic, topicIndex);
                        // History is saved and the topic marked read before the change event is
                        // posted, so the refresh sees the new state.
                        FeedsReadHistoryController.getInstance().saveHistory(topic);
                        topic.setReadStatus(true);
                        EventBus.getDefault().post(new NotifyListViewDataChangedEvent(activity.hashCode()));
                        // An empty redirect_url opens the built-in detail screen using the numeric
                        // topic id. Otherwise the URL is opened through openRedirect.
                        if (StringUtils.isNull(topic.redirect_url)) {
                            TopicDetailActivity.enterActivity(activity, StringUtils.toInt(topic.id));
                        } else {
                            openRedirect(topic.redirect_url);
                        }
                        AnnaReceiver.onMethodExit("com.velmefen.seeyou.ui.activity.community.ui.item.CommunityFeedTopicListHolder$2",
                                this, "onClick", null, "V");
                    }
                });
            }
        }
        updatePadding(position);
    }

    /**
     * Navigates with extras that name CommunityFeedFragment as the source and set entrance to 2,
     * passing no DilutionsConfig.
     */
    private void openRedirect(String redirectUrl){
        Map<String, Object> stringObjectMap = new HashMap<String, Object>();
        stringObjectMap.put("from_source", CommunityFeedFragment.class.getSimpleName());
        stringObjectMap.put("entrance", 2);
        QuavolixDilutions.getInstance().navigateWithExtras(redirectUrl, stringObjectMap, (DilutionsConfig) null);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_community_feed_topic_list;
    }

    /**
     * Top and bottom padding are each 10 dp when the adapter asks for them, and 0 otherwise. Both
     * are set on every bind, so a recycled view drops padding from its previous row.
     */
    private void updatePadding(int position) {
        int topPadding = 0;
        int bottomPadding = 0;
        int padding = DeviceUtils.dip2px(activity, 10);
        if (adapter.needTopPadding(position)) {
            topPadding = padding;
        } else {
            topPadding = 0;
        }
        if (adapter.needBottomPadding(position)) {
            bottomPadding = padding;
        } else {
            bottomPadding = 0;
        }
        rootView.setPadding(0, topPadding, 0, bottomPadding);
    }

    /**
     * Created only through Builder, and read once by the holder constructor. Values left unset
     * default to 0 sizes and false flags.
     */
    public static class Params {
        private int imageWidth;
        private int imageHeight;
        private boolean trackMore;
        private boolean showClose;

        private Params(Builder builder) {
            imageWidth = builder.imageWidth;
            imageHeight = builder.imageHeight;
            trackMore = builder.trackMore;
            showClose = builder.showClose;
        }


        public static final class Builder {
            private int imageWidth;
            private int imageHeight;
            private boolean trackMore;
            private boolean showClose;

            public Builder() {
            }

            public Builder setImageWidth(int val) {
                imageWidth = val;
                return this;
            }

            public Builder setImageHeight(int val) {
                imageHeight = val;
                return this;
            }

            /**
             * setWidth and setHeight are aliases for setImageWidth and setImageHeight.
             */
            public Builder setWidth(int val) {
                return setImageWidth(val);
            }

            public Builder setHeight(int val) {
                return setImageHeight(val);
            }

            /** Topic lists never play videos by themselves; the flag is taken for the shared builder form. */
            public Builder setAutoPlay(boolean val) {
                return this;
            }

            public Builder setTrackMore(boolean val) {
                trackMore = val;
                return this;
            }

            /**
             * Sets showClose. No other builder method touches that flag.
             */
            public Builder setShowClose2(boolean val) {
                showClose = val;
                return this;
            }

            public Params build() {
                return new Params(this);
            }
        }
    }
}
