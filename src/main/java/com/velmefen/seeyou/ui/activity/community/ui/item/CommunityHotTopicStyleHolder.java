/*
 * Renders a hot-topic card: an optional image topic in one of two layouts, and a two-column grid
 * of text topics, then pads the card by its place in the feed. bindData checks the model, picks
 * the layout from the image topic's style, works out the image size, looks up that layout's child
 * views and hands off to bindSubject. bindSubject loads the image, sets the texts, wires a click
 * that logs analytics and follows the redirect, attaches the close button and fills the grid. The
 * fields carry state between these steps for the current bind, so the steps must run in this
 * order.
 */
package com.velmefen.seeyou.ui.activity.community.ui.item;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.common.IListItemViewHolder;
import com.velmefen.seeyou.ui.activity.community.model.CommunityFeedModel;
import com.velmefen.seeyou.ui.activity.community.model.TrendingSubject;
import com.velmefen.seeyou.ui.activity.community.ui.adapter.HotTopicRecycleViewAdapter;
import com.velmefen.seeyou.ui.activity.community.ui.adapter.ICommunityFeedAdapter;
import com.velmefen.seeyou.ui.activity.community.ui.data.HotTopicItemEntity;
import com.velmefen.seeyou.ui.activity.community.ui.decoration.HotTopicItemDecoration;
import com.velmefen.seeyou.ui.activity.community.ui.helper.CommunityFeedItemViewHelper;
import com.velmefen.seeyou.ui.activity.community.util.ImageLoaderUtils;
import com.velmefen.seeyou.ui.activity.community.views.NameAndCountView;
import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.dilutions.data.DilutionsConfig;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.statistics.AnalysisClickAgent;
import com.oblatia.framework.statistics.GaController;
import com.oblatia.period.base.util.ViewUtils;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommunityHotTopicStyleHolder implements IListItemViewHolder<CommunityFeedModel> {

    protected TextView titleView;
    protected LoaderImageView imageView;
    protected TextView summaryView;
    protected TextView tipView;
    protected TextView countView;
    protected ImageView closeView;

    protected NameAndCountView bottomView;
    protected TextView timeView;

    /**
     * The two containers are alternatives for the image topic. Their children share the same ids,
     * which is why currentView decides where findSubViews looks.
     */
    protected View styleOneView;

    protected View styleTwoView;

    protected Activity activity;
    protected ICommunityFeedAdapter adapter;
    protected RecyclerView topicsList;
    protected TrendingSubject subject;
    protected boolean shouldHideFirstView;
    protected int imageWidth;
    protected int imageHeight;

    protected View itemView;
    protected View currentView;

    protected ImageLoadParams loadParams;

    public CommunityHotTopicStyleHolder(Activity activity, ICommunityFeedAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public void initView(View view) {
        findBaseViews(view);
        // 不在这里查找子View，因为每次bind的时候都要确认
    }

    @Override
    public void bindData(List<CommunityFeedModel> list, int pos) {
        CommunityFeedModel item = list.get(pos);
        // A missing model or trending subject is logged and the bind stops before any view is
        // touched.
        if(item == null || item.mTrendingSubject == null) {
            LogUtils.error("下发数据有问题");
            return;
        }

        LogUtils.debug("mode2=" + item.mTrendingSubject);
        subject = item.mTrendingSubject;
        shouldHideFirstView = item.shouldHideFirstView;

        if (subject.image_subject != null) {
            // Style 1 is inset by the side spacing on both sides, and other styles span the full
            // screen width. Both keep a 640:264 ratio with integer division. For example, a 1080
            // px screen with 30 px spacing gives width 1020 and height 1020*264/640 = 420 (420.75
            // cut down). The full width of 1080 gives 445.
            if (subject.image_subject.style == 1) {
                styleOneView.setVisibility(View.VISIBLE);
                styleTwoView.setVisibility(View.GONE);

                currentView = styleOneView;

                imageWidth = DeviceUtils.getScreenWidth(activity) - 2 * activity.getResources().getDimensionPixelSize(R.dimen.community_left_right_space);
                imageHeight = imageWidth * 264 / 640;
            } else {
                styleOneView.setVisibility(View.GONE);
                styleTwoView.setVisibility(View.VISIBLE);

                currentView = styleTwoView;

                imageWidth = DeviceUtils.getScreenWidth(activity);
                imageHeight = imageWidth * 264 / 640;
            }
        } else {
            // Without an image topic both containers are hidden, but currentView still points at
            // style 1 so that findSubViews has a layout to search.
            currentView = styleOneView;
            styleOneView.setVisibility(View.GONE);
            styleTwoView.setVisibility(View.GONE);
        }
        // 子view 确认后再查找
        findSubViews();
        bindSubject(pos);
    }


    /**
     * 绑定数据
     */
    private void bindSubject(int pos) {
        // Must come before loadImage, which only adds the height. The width comes from the
        // imageWidth set in bindData.
        initLoadParams();
        if (subject.image_subject != null) {
            loadImage(subject.image_subject.image);

            tipView.setText(R.string.hot_topic_tip);
            titleView.setText("#" + subject.image_subject.name + "#");

            summaryView.setText(subject.image_subject.introduction);

            if (currentView != null) {
                // The listener reads the holder's subject field when clicked, so it acts on the
                // subject bound most recently.
                currentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("来源", String.valueOf(0));
                        AnalysisClickAgent.onEventWithParams(QuavolixFramework.getContext(), "kp-ryht", map);

                        Map<String, Object> pointMap = new HashMap<>();
                        pointMap.put("action", 2);
                        pointMap.put("floor", subject.position);
                        pointMap.put("redirect_url", subject.image_subject.redirect_uri);
                        pointMap.put("entrance", 2);
                        GaController.getInstance(QuavolixFramework.getContext()).onEvent("/bi_information", pointMap);

                        // Both analytics events fire on every click. Navigation happens only when
                        // the redirect uri is non-empty.
                        String uri = subject.image_subject.redirect_uri;
                        if (!TextUtils.isEmpty(uri)) {//跳转相关
                            Map<String, Object> urlMap = new HashMap<>();
                            urlMap.put("enterFromFirstPage", 2);
                            QuavolixDilutions.getInstance().handleUrl(uri, urlMap, (DilutionsConfig) null);
                        }

                    }
                });
            }
            // Called only in this branch because bindLabel reads image_subject.subject_id.
            bindLabel();
        } else {
            if (currentView != null) currentView.setVisibility(View.GONE);
        }

        // Visibility is settled after the branch above. The model's shouldHideFirstView hides the
        // image card even when an image topic exists. Otherwise the card shows only when an image
        // topic is present.
        if (shouldHideFirstView) {
            if (currentView != null) currentView.setVisibility(View.GONE);
        } else {
            if (currentView != null && subject.image_subject != null)
                currentView.setVisibility(View.VISIBLE);
        }


        if (subject.text_subject != null) {
            bindTextTopics();
        }


        updatePadding(pos);
    }

    /**
     * Each text topic becomes a grid entry carrying the card id, its own subject id and the card's
     * feed position. A new adapter is set on every bind.
     */
    private void bindTextTopics() {
        ArrayList<HotTopicItemEntity.Item> items = new ArrayList<>();
        for (int i = 0; i < subject.text_subject.size(); i++) {
            HotTopicItemEntity.Item item1 = new HotTopicItemEntity.Item();
            item1.setKeyword(subject.text_subject.get(i).name);
            item1.setIcon(subject.text_subject.get(i).icon);
            item1.setRedirectUri(subject.text_subject.get(i).redirect_uri);

            item1.cardId = subject.id;
            item1.topicId = subject.text_subject.get(i).subject_id;
            item1.position = subject.position;
            items.add(item1);
        }
        HotTopicRecycleViewAdapter topicAdapter = new HotTopicRecycleViewAdapter(items);
        topicsList.setAdapter(topicAdapter);
    }


    /**
     * Padding starts at zero each time, so a recycled view does not keep padding from an earlier
     * position. Top and bottom each get 10 dp when the adapter asks for it.
     */
    private void updatePadding(int pos) {
        int paddingTop = 0;
        int paddingBottom = 0;
        final int padding = DeviceUtils.dp2px(activity, 10.0F);
        if (adapter.needTopPadding(pos)) {
            paddingTop += padding;
        }
        if (adapter.needBottomPadding(pos)) {
            paddingBottom += padding;
        }
        itemView.setPadding(0, paddingTop, 0, paddingBottom);
    }

    /**
     * 添加关闭按钮以及处理点击事件
     */
    protected void bindLabel() {
        CommunityFeedItemViewHelper.bindCloseDialogWithFeedback(activity, closeView, 5, subject.label, subject.image_subject.subject_id, subject.type);
    }


    @Override
    public int getLayoutId() {
        return R.layout.item_community_feed_hot_topic_layout;
    }


    private void findBaseViews(View view) {
        itemView = view;
        styleOneView = view.findViewById(R.id.firstViewStyle1);
        styleTwoView = view.findViewById(R.id.firstViewStyle2);
        topicsList = (RecyclerView) view.findViewById(R.id.topics_list);
        // The layout manager and decoration are set once here. Adding the decoration in bindData
        // would stack a new one on each bind.
        topicsList.setLayoutManager(new GridLayoutManager(QuavolixFramework.getContext(), 2));
        topicsList.addItemDecoration(new HotTopicItemDecoration(QuavolixFramework.getContext()));

    }



    private void findSubViews() {
        titleView = (TextView) currentView.findViewById(R.id.tv_title);
        summaryView = (TextView) currentView.findViewById(R.id.tv_summary);
        bottomView = (NameAndCountView) currentView.findViewById(R.id.rl_bottom);

        // The close button is turned on before the name, count, time and close views are taken
        // from the bottom bar. The name view is reused for the hot-topic tip.
        bottomView.setShowClose(true);

        tipView = bottomView.getTvName();
        countView = bottomView.getTvCount();
        timeView = bottomView.getTvTime();
        closeView = bottomView.getIvClose();
        imageView = (LoaderImageView) currentView.findViewById(R.id.iv_image);
    }


    private void loadImage(String url) {
        // An empty or null url hides the image. Otherwise both the view and the load request get
        // the style-dependent height from bindData.
        if (TextUtils.isEmpty(url)) {
            imageView.setVisibility(View.GONE);
            return;
        }
        int height = imageHeight;
        imageView.setVisibility(View.VISIBLE);
        ViewUtils.setHeight(imageView, height);
        loadParams.height = height;
        ImageLoader.getInstance().displayImage(activity.getApplicationContext(), imageView, url, loadParams, null);
    }

    protected void initLoadParams() {
        loadParams = new ImageLoadParams();
        loadParams.width = imageWidth;
        ImageLoaderUtils.setDefaultParams(loadParams, activity);
    }
}
