/*
 * Shows one hot topic's detail screen: a header with the topic name, icon, blurred background,
 * optional description and ranking card, above a tab strip of content pages, plus a publish entry
 * chosen by the topic's post style. onActivityCreated binds the views and asks CommunityController
 * for the topic by topicId, tagged with requestId. The answer comes back as a HotTopicEvent to
 * onEventMainThread, which builds the pages in renderTopicPages and fills the header in
 * bindTopicData. bindTopicData records whether a description and a ranking card exist, and 500 ms
 * later adjustHeaderLayout sizes the header from those flags and stores headerHeight. The scroll
 * listener reads headerHeight to fade the header and title bar, and the description expand
 * listener resizes the header again.
 */
package com.velmefen.seeyou.ui.activity.community.hottopic;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.controller.CommunityController;
import com.velmefen.seeyou.ui.activity.community.hottopic.adapter.HotTopicAdapter;
import com.velmefen.seeyou.ui.activity.community.hottopic.event.HotTopicEvent;
import com.velmefen.seeyou.ui.activity.community.hottopic.fragment.HotTopicContentFragment;
import com.velmefen.seeyou.ui.activity.community.hottopic.model.HotTopicModel;
import com.velmefen.seeyou.ui.activity.community.hottopic.utils.FastBlurUtil;
import com.velmefen.seeyou.ui.activity.community.hottopic.view.ExpandableTextView;
import com.velmefen.seeyou.ui.activity.community.hottopic.view.HomeSlidingTabLayout;
import com.velmefen.seeyou.ui.activity.community.hottopic.view.HomeSlidingTabStrip;
import com.velmefen.seeyou.ui.activity.community.hottopic.view.HottopicScrollableLayout;
import com.velmefen.seeyou.ui.activity.community.hottopic.view.HottopicViewPager;
import com.velmefen.seeyou.ui.activity.community.publish.PublishTopicActivity;
import com.velmefen.seeyou.ui.activity.community.publish.PublishTopicActivityParams;
import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.framework.statistics.AnalysisClickAgent;
import com.oblatia.framework.statistics.GaController;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.period.base.activity.PeriodBaseFragment;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.common.image.loaders.AbstractImageLoader;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 *
 *  话题主列表
 *
 */
public class HotTopicFragment extends PeriodBaseFragment {


    private TextView topicNameView;
    private ImageView backgroundImage;
    private TextView attendedView;
    private LoaderImageView headImage;
    private LoadingView loadingView;
    private TextView cardLeftText;
    private TextView cardRightText;
    private HottopicScrollableLayout scrollLayout;

    /**
     * Both flags start true and are only corrected in bindTopicData, so the description expand
     * listener sizes the header with these defaults if it fires before topic data has been bound.
     */
    private boolean hasDescription = true;
    private boolean hasRanking = true;
    private HottopicViewPager viewPager;
    private RelativeLayout rankingLayout;
    private TextView bottomTitleText;
    private RelativeLayout titleBar;
    private RelativeLayout bottomBar;
    private View dividerView;
    private HomeSlidingTabLayout tabLayout;
    private RelativeLayout personalHeader;
    private RelativeLayout personalHeaderNoInfo;
    private RelativeLayout headerLayout;
    private LinearLayout headerContainer;
    private ExpandableTextView descriptionView;
    /**
     * Height given to headerLayout by adjustHeaderLayout. It stays 0 until that method runs, and
     * the scroll listener derives its fade threshold from it.
     */
    private int headerHeight;
    private TextView titleView;
    private View rootView;
    private ImageView maskView;
    /**
     * Bound to the looper of the thread that constructs the fragment. Posting through it defers
     * header work and event handling to a later message.
     */
    private Handler handler = new Handler();

    /**
     * Measured height of the description, saved when it expands. Collapsing restores the header
     * using this value, so a collapse before any expand adds 0.
     */
    private int descriptionHeight = 0;

    /* 话题id */
    private int topicId;
    /**
     * Set from each accepted HotTopicEvent. Click handlers and layout code read subject, card and
     * post from it.
     */
    private HotTopicModel topicModel;
    HotTopicAdapter adapter;
    private ImageView backButton;
    /**
     * 当前tab所在位置
     */
    private int currentTab;

    /**
     * 入口类型
     */
    protected int entrance;
    /**
     * Tag sent with the detail request. onEventMainThread compares it against each event and
     * ignores events that carry another tag.
     */
    protected int requestId;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getTitleBar().setCustomTitleBar(-1);

        // The instance's hash code serves as the tag, so results requested by other
        // HotTopicFragment instances are filtered out.
        requestId = hashCode();
        // The views must be bound before the request is sent, because the response handler writes
        // into loadingView, bottomBar and the header views.
        initViews();
        loadTopicData();
    }

    /**
     * 根据话题数据呈现内容tab
     */
    private void renderTopicPages(final HotTopicEvent event) {
        // Any exception in building the pages is printed and swallowed, so a failure leaves the
        // tabs empty without closing the screen.
        try {
            // The adapter is created once, with the first event's model and the current entrance.
            // Later events only trigger notifyDataSetChanged on the existing adapter.
            if (adapter == null) {
                adapter = new HotTopicAdapter(getChildFragmentManager(), event.topicModel, entrance);
                viewPager.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }

            tabLayout.setViewPager(viewPager);

            //先不允许滚动
            viewPager.setScrollble(false);

            viewPager.setOffscreenPageLimit(0);
            viewPager.setCurrentItem(0);
            String[] tabTitleStrings = new String[viewPager.getAdapter().getCount()];
            for (int i = 0; i < tabTitleStrings.length; i++) {
                tabTitleStrings[i] = (String) viewPager.getAdapter().getPageTitle(i);
            }
            viewPager.setCurrentItem(currentTab);
            // After 500 ms, the fragment the adapter reports as current becomes the scrollable
            // container that HottopicScrollableLayout coordinates with the header.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollLayout.getHelper().setCurrentScrollableContainer(adapter.getCurrentFragment());
                }
            }, 500);

            highlightSelectedTab();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * 高亮选中的tab
     */
    private void highlightSelectedTab() {
        try {
            // The tab strip is expected as child 0 of the tab layout, with one TextView per tab. A
            // different structure throws a cast exception, which is printed and ignored.
            HomeSlidingTabStrip strip = (HomeSlidingTabStrip) tabLayout.getChildAt(0);
            if (strip != null) {
                TextView mtv = (TextView) strip.getChildAt(currentTab);
                if (mtv != null) {
                    SkinManager.getInstance().setTextColor(mtv, R.color.red_b);
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * 设置话题id
     *
     * @param topicId
     */
    public void setTopicId(int topicId) {
        // loadTopicData reads this in onActivityCreated. If it is set after that point, the first
        // request goes out with the default id 0.
        this.topicId = topicId;
    }

    /**
     * 设置入口类型
     *
     * @param entrance
     */
    public void setEntrance(int entrance) {
        // Read when the adapter is first created and whenever a ranking click is tracked.
        this.entrance = entrance;
    }

    private void initViews() {
        rootView = getRootView();
        loadingView = (LoadingView) rootView.findViewById(R.id.globalloadingView);
        // The loading view covers the screen until a response arrives. Clicking it retries the
        // request.
        loadingView.setVisibility(View.VISIBLE);
        loadingView.setStatus(getActivity(), 111101);
        bottomBar = (RelativeLayout) rootView.findViewById(R.id.llBottom);
        // The bottom bar stays hidden unless adjustHeaderLayout finds post style 2.
        bottomBar.setVisibility(View.GONE);

        dividerView = rootView.findViewById(R.id.activityItemDivider);

        backButton = (ImageView) rootView.findViewById(R.id.custom_iv_left);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The back button closes the whole host activity, not just this fragment.
                getActivity().finish();
            }
        });

        bottomTitleText = (TextView) rootView.findViewById(R.id.bottom_text_1);

        titleView = (TextView) rootView.findViewById(R.id.custom_tv_title);
        backgroundImage = (ImageView) rootView.findViewById(R.id.ivPersonalBg);
        topicNameView = (TextView) rootView.findViewById(R.id.tvTopicName);
        headImage = (LoaderImageView) rootView.findViewById(R.id.ivPersonalHead);

        maskView = (ImageView) rootView.findViewById(R.id.mask);

        rankingLayout = (RelativeLayout) rootView.findViewById(R.id.hot_topic_ranking);
        cardLeftText = (TextView) rootView.findViewById(R.id.card_left_text);
        cardRightText = (TextView) rootView.findViewById(R.id.card_right_text);

        attendedView = (TextView) rootView.findViewById(R.id.tvAttenedPerson);

        titleBar = (RelativeLayout) rootView.findViewById(R.id.rl_custom_title_bar);
        // The custom title bar starts fully transparent. The scroll listener fades it in once the
        // header scrolls past the threshold.
        titleBar.setAlpha(0);

        RelativeLayout relativeLayout = (RelativeLayout) rootView.findViewById(R.id.rl_news_home_sliding_tab);
        tabLayout = (HomeSlidingTabLayout) rootView.findViewById(R.id.news_home_sliding_tab);
        tabLayout.setCustomTabView(R.layout.layout_hot_topic_classify_tab_item, R.id.homeTab);
        tabLayout.setIsDrawDiver(true);
        viewPager = (HottopicViewPager) rootView.findViewById(R.id.news_home_viewpager);
        headerLayout = (RelativeLayout) rootView.findViewById(R.id.rlHeader);
        personalHeader = (RelativeLayout) rootView.findViewById(R.id.personal_header_layout);
        personalHeaderNoInfo = (RelativeLayout) rootView.findViewById(R.id.personal_header_without_info_layout);
        descriptionView = (ExpandableTextView) rootView.findViewById(R.id.hot_topic_description);
        headerContainer = (LinearLayout) rootView.findViewById(R.id.ll_header_layout);
        scrollLayout = (HottopicScrollableLayout) rootView.findViewById(R.id.news_home_scroll_layout);

        // Listeners are attached last, since they capture views that are bound above.
        bindListeners();
    }

    /**
     * Reports a ranking-card click. Entrances 1 and 2 log to "/bi_information" with the entrance,
     * action 1 and the redirect URL. Every other entrance logs to "/bi_topical" with source 5 and
     * this topicId, and leaves card_id and topic_id null.
     */
    private void trackTopicClick(String redirectUrl) {
        if (entrance == 1 || entrance == 2) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("entrance", entrance);
            map.put("action", 1);
            map.put("redirect_url", redirectUrl);
            GaController.getInstance(QuavolixFramework.getContext()).onEvent("/bi_information", map);
        } else {
            Map<String, Object> map1 = new HashMap<String, Object>();
            map1.put("source", 5);
            map1.put("card_id", null);
            map1.put("topical_id", topicId);
            map1.put("topic_id", null);
            GaController.getInstance(QuavolixFramework.getContext()).onEvent("/bi_topical", map1);
        }
    }

    private void bindListeners() {
        rankingLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A click does nothing until data with a ranking card has arrived. The click is
                // tracked even when the URL is empty, but navigation through handleUri happens
                // only for a non-empty URL.
                if (topicModel != null && topicModel.subject != null && topicModel.subject.card != null) {
                    String uri = topicModel.subject.card.redirect_url;
                    LogUtils.debug("uri=" + uri);
                    trackTopicClick(uri);
                    if (!TextUtils.isEmpty(uri)) {
                        QuavolixDilutions.getInstance().handleUri(uri);
                    }
                }
            }
        });

        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadTopicData();
            }
        });

        //滚动监听效果
        scrollLayout.setOnScrollListener(new HottopicScrollableLayout.OnScrollListener() {
            @Override
            public void onScroll(int currentY, int maxY) {
                // The fade threshold is half of the header height minus the title bar height. For
                // example, headerHeight 600 and a title bar of 100 give (600 - 100) / 2 = 250 px.
                int toolbarHeight = (headerHeight - getActivity().getResources().getDimensionPixelSize(R.dimen
                        .hot_topic_titlebar_height)) / 2;
                if (currentY < toolbarHeight) {
                    // Below the threshold the header fades from alpha 1 toward 0.3. With a
                    // threshold of 250, currentY 125 gives 1 - 0.7 * 125 / 250 = 0.65.
                    personalHeader.setAlpha(1 - (0.7f * currentY) / toolbarHeight);
                    titleBar.setAlpha(0);
                    backButton.setImageResource(R.drawable.nav_btn_back_video);
                } else {
                    backButton.setImageResource(R.drawable.nav_btn_back_black);
                    // Past the threshold the title bar fades in linearly. With a threshold of 250,
                    // currentY 375 gives 125 / 250 = 0.5 and currentY 500 gives 1.0.
                    titleBar.setAlpha(1f * (currentY - toolbarHeight) / toolbarHeight);
                }
            }
        });

        descriptionView.setOnExpandableViewListener(new ExpandableTextView.OnExpandableViewListener() {
            @Override
            public boolean onExpand(final boolean isExpand) {
                // The resize is posted rather than run inline, so it reads the description's
                // measured height on a later message. The listener itself returns false at once.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isExpand) {
                            descriptionHeight = descriptionView.getMeasuredHeight();
                            // Strips the 10 dp top and bottom padding from the measured height,
                            // then halves the remainder to get a per-line height and multiplies it
                            // by the full line count. For example, a measured height of 100 with
                            // 20 px padding gives 60, so 30 per line. With 5 lines that is 150 +
                            // 40 = 190, and the header becomes base + 190 - 5 dp.
                            int textHeight = descriptionHeight - getResources().getDimensionPixelSize(R.dimen.dp_value_10) * 2;
                            ViewGroup.LayoutParams layoutParams = headerLayout.getLayoutParams();
                            int lineHeight = textHeight / 2 * descriptionView.getLinesCount() + 2 * getResources()
                                    .getDimensionPixelSize(R.dimen.dp_value_10);
                            // The base height depends on whether a ranking card is shown, because
                            // the card occupies header space.
                            if (hasRanking) {
                                layoutParams.height = getActivity().getResources().getDimensionPixelSize(R.dimen
                                        .hot_topic_outside_header_with_ranking_without_description) + lineHeight - getActivity().getResources()
                                        .getDimensionPixelSize(R.dimen.hot_topic_5_dp);
                            } else {
                                layoutParams.height = getActivity().getResources().getDimensionPixelSize(R.dimen
                                        .hot_topic_outside_header_without_ranking_without_description) + lineHeight - getActivity().getResources()
                                        .getDimensionPixelSize(R.dimen.hot_topic_5_dp);
                            }
                            headerLayout.requestLayout();

                            descriptionView.showExpanded();
                        } else {
                            // Collapsing sets the header back to base plus the height saved at the
                            // last expand. It does not re-measure.
                            ViewGroup.LayoutParams layoutParams = headerLayout.getLayoutParams();
                            if (hasRanking) {
                                layoutParams.height = getActivity().getResources().getDimensionPixelSize(R.dimen
                                        .hot_topic_outside_header_with_ranking_without_description) + descriptionHeight;
                            } else {
                                layoutParams.height = getActivity().getResources().getDimensionPixelSize(R.dimen
                                        .hot_topic_outside_header_without_ranking_without_description) + descriptionHeight;
                            }
                            headerLayout.requestLayout();

                            descriptionView.showCollapsed();
                        }
                    }
                });
                return false;
            }
        });

        tabLayout.setTabOnClickListener(new HomeSlidingTabLayout.onItemClick() {
            @Override
            public void onTabClick(int position) {
                if (adapter != null) {
                    // The tapped page becomes the scroll container even when getFragment returns
                    // null. onSelected is called only on a non-null page.
                    HotTopicContentFragment contentFragment = ((HotTopicContentFragment) adapter.getFragment(position));
                    scrollLayout.getHelper().setCurrentScrollableContainer(contentFragment);
                    if (contentFragment != null) {
                        contentFragment.onSelected();
                    }
                }
            }


            @Override
            public void onTabSelected(int position) {

            }
        });
    }

    /**
     * 调整头部布局
     */
    private void adjustHeaderLayout() {
        // Bails out before initViews has bound the views, or once the fragment is no longer
        // attached to its activity.
        if (descriptionView == null || getActivity() == null) {
            return;
        }

        // Without a ranking card, both inner header blocks get their no-ranking heights and the
        // header container is pinned to the bottom of its parent.
        if (!hasRanking) {
            personalHeaderNoInfo.getLayoutParams().height = getActivity().getResources().getDimensionPixelSize(R.dimen
                    .hot_topic_inside_header_without_rankding);
            personalHeaderNoInfo.requestLayout();

            personalHeader.getLayoutParams().height = getActivity().getResources().getDimensionPixelSize(R.dimen
                    .hot_topic_inside_content_without_rankding);
            personalHeader.requestLayout();


            ((RelativeLayout.LayoutParams) headerContainer.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            headerContainer.requestLayout();
        }

        ViewGroup.LayoutParams layoutParams = headerLayout.getLayoutParams();
        if (layoutParams != null && getActivity() != null) {
            if (!hasDescription) {
                if (hasRanking) {
                    // Without a description, the divider is hidden in bindTopicData, so its height
                    // is subtracted from the base.
                    layoutParams.height = getActivity().getResources().getDimensionPixelSize(R.dimen
                            .hot_topic_outside_header_with_ranking_without_description) - QuavolixFramework.getContext().getResources().getDimensionPixelSize(R.dimen.divider_height);
                } else {
                    layoutParams.height = getActivity().getResources().getDimensionPixelSize(R.dimen
                            .hot_topic_outside_header_without_ranking_without_description) - QuavolixFramework.getContext().getResources().getDimensionPixelSize(R.dimen.divider_height);
                }
            } else {
                if (hasRanking) {
                    // With a description, its current measured height is added to the base. This
                    // value depends on the delayed call from bindTopicData, which gives the new
                    // text time to be measured.
                    layoutParams.height = QuavolixFramework.getContext().getResources().getDimensionPixelSize(R.dimen
                            .hot_topic_outside_header_with_ranking_without_description) + descriptionView.getMeasuredHeight();
                } else {
                    layoutParams.height = QuavolixFramework.getContext().getResources().getDimensionPixelSize(R.dimen
                            .hot_topic_outside_header_without_ranking_without_description) + descriptionView.getMeasuredHeight();
                }
            }

            // The scroll listener derives its fade threshold from this value.
            headerHeight = layoutParams.height;
            headerLayout.requestLayout();

            // Without a post configuration the bottom bar is left as it was. Style 1 shows the
            // floating publish button. Style 2 shows the bottom bar as the publish entry. Any
            // other style leaves the bottom bar as it was.
            if (topicModel.subject.post != null && topicModel.subject.post.style == 1) {
                showPublishButton();
                bottomBar.setVisibility(View.GONE);
            } else if (topicModel.subject.post != null && topicModel.subject.post.style == 2) {
                bottomBar.setVisibility(View.VISIBLE);
                bottomBar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HashMap<String, String> hashMap = new HashMap<String, String>();
                        hashMap.put("来源", "底部加入讨论");
                        AnalysisClickAgent.onEvent(getActivity(), "ryht-fb", hashMap);
                        openPublishActivity();
                    }
                });
            }
        }
    }

    /**
     * 显示发布按钮，目前只有style=1会用到
     */
    private void showPublishButton() {
        try {
            // Two views are added to the root, both filling the parent: an empty RelativeLayout,
            // then the inflated publish layout. The inflater comes from the skin ViewFactory.
            RelativeLayout rl = new RelativeLayout(getActivity().getApplicationContext());
            LayoutInflater inflater = ViewFactory.from(getActivity().getApplicationContext()).getLayoutInflater();
            View llCircularAKeyTop = inflater.inflate(R.layout.layout_hot_topic_publish, null);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
            getRootView().addView(rl, layoutParams);
            RelativeLayout.LayoutParams layoutParamsPublish = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
            getRootView().addView(llCircularAKeyTop, layoutParamsPublish);

            LinearLayout llName = (LinearLayout) llCircularAKeyTop.findViewById(R.id.llCircularAKeyTop);
            // A click logs "ryht-fb" with a source label that tells this button apart from the
            // bottom bar, then opens the publish screen.
            llName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HashMap<String, String> hashMap = new HashMap<String, String>();
                    hashMap.put("来源", "发布按钮");
                    AnalysisClickAgent.onEvent(getActivity(), "ryht-fb", hashMap);
                    openPublishActivity();
                }
            });
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    private void openPublishActivity() {
        // When a subject exists, the publish screen is pre-filled with its title and id, and the
        // subject is locked so the user cannot change it.
        PublishTopicActivityParams.Builder builder = new PublishTopicActivityParams.Builder();
        if (topicModel.subject != null) {
            builder.setHotSubjectName(topicModel.subject.title);
            builder.setHotSubjectId(topicModel.subject.id);
            builder.setSubjectCanNotChanged(true);
        }

        PublishTopicActivity.enterActivity(getActivity(), builder.build());
    }

    private void loadTopicData() {
        // The response arrives through onEventMainThread, carrying the same requestId.
        CommunityController.getInstance().loadHotTopicDetail(topicId, requestId);
    }

    public void onEventMainThread(final HotTopicEvent event) {
        // The tag check must come first, so an event meant for another instance can neither finish
        // this activity nor replace topicModel.
        if (event.requestId != requestId) return;
        // A deleted topic closes the host activity immediately.
        if (event.topicDeleted) {
            getActivity().finish();
            return;
        }
        // The model is stored before the posted runnable runs. The runnable reads the field, so a
        // newer accepted event can replace the model it sees.
        topicModel = event.topicModel;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A missing model or subject switches the loading view to its error state, which
                // stays clickable for a retry.
                if (topicModel == null || topicModel.subject == null) {
                    loadingView.setStatus(30300001);
                    bottomBar.setVisibility(View.GONE);
                } else {
                    loadingView.setVisibility(View.GONE);
                    // Pages are built before the header is filled. bindTopicData then schedules
                    // the header sizing that depends on both flags.
                    renderTopicPages(event);
                    bindTopicData();
                }
            }
        });
    }

    private void bindTopicData() {
        int screenWidth = DeviceUtils.getScreenWidth(getActivity());
        // The description flag follows the introduction text. When there is no introduction, the
        // description and its divider are hidden.
        if (!TextUtils.isEmpty(topicModel.subject.introduction)) {
            descriptionView.setText(topicModel.subject.introduction);
            hasDescription = true;
        } else {
            descriptionView.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
            hasDescription = false;
        }

        if (topicModel.subject.card != null) {
            cardLeftText.setText(topicModel.subject.card.left_text);
            // The left card text may use the screen width minus a reserved width, which leaves
            // room for the right text.
            int maxW = screenWidth - getActivity().getResources().getDimensionPixelSize(R.dimen
                    .hot_topic_bang_dan_max_width);
            cardLeftText.setMaxWidth(maxW);
            cardRightText.setText(topicModel.subject.card.right_text);
            hasRanking = true;
        } else {
            rankingLayout.setVisibility(View.GONE);
            hasRanking = false;
        }

        // The title is wrapped in '#' on both sides, so "Cats" becomes "#Cats#". It is shown in
        // the title bar, the bottom bar and the header.
        String topicName = "#" + topicModel.subject.title + "#";
        titleView.setText(topicName);
        bottomTitleText.setText(topicName);
        topicNameView.setText(topicName);
        int maxW = screenWidth - getActivity().getResources().getDimensionPixelSize(R.dimen
                .hot_topic_bottom_max_width);
        bottomTitleText.setMaxWidth(maxW);

        // The subject's description field is shown in the attended view, separate from the
        // introduction used for the expandable text.
        attendedView.setText(topicModel.subject.description);


        loadTopicIcon();

        //延迟一段时间，调整头部布局
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                adjustHeaderLayout();
            }
        }, 500);
    }

    /**
     * 加载话题头像图片
     */
    private void loadTopicIcon() {
        if (topicModel.subject.icon != null) {
            // The icon is requested twice with the same 80 dp square and 5 dp corner radius: once
            // as a bitmap for the blurred background, and once displayed into headImage.
            ImageLoadParams params = new ImageLoadParams();
            params.width = DeviceUtils.dip2px(getActivity(), 80);
            params.height = DeviceUtils.dip2px(getActivity(), 80);
            params.radius = DeviceUtils.dip2px(getActivity(), 5);
            ImageLoader.getInstance().loadImage(QuavolixFramework.getContext(), topicModel.subject.icon, params, new AbstractImageLoader.onCallBack() {
                @Override
                public void onSuccess(ImageView imageView, Bitmap bitmap, String url, Object... objects) {
                    // On success the background becomes the blurred icon with the mask shown. On
                    // failure the background is a plain color and the mask is hidden.
                    setBlurredBackground(bitmap);
                    maskView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFail(String arg0, Object... objects) {
                    backgroundImage.setImageResource(R.color.red_bt);
                    maskView.setVisibility(View.GONE);
                }

                @Override
                public void onExtend(Object... objects) {
                }

                @Override
                public void onProgress(int current, int total) {
                }
            });
            ImageLoader.getInstance().displayImage(QuavolixFramework.getContext(), headImage, topicModel.subject.icon, params, null);
        } else {
            // Without an icon, a default avatar and a plain color background are used, with no
            // mask.
            headImage.setImageResource(R.drawable.apk_mine_photo);
            maskView.setVisibility(View.GONE);
            backgroundImage.setImageResource(R.color.red_bt);
        }
    }

    @Override
    protected int getLayout() {
        // The base fragment inflates this layout. Every view looked up in initViews comes from it.
        return R.layout.fragment_hot_topic_layout;
    }

    /**
     * 使背景模糊
     */
    private void setBlurredBackground(Bitmap bmp) {
        // Blurs the downloaded icon and shows it center-cropped, so it fills the header
        // background.
        Bitmap blurredBmp = FastBlurUtil.blur(bmp, 2);
        backgroundImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        backgroundImage.setImageBitmap(blurredBmp);
    }
}
