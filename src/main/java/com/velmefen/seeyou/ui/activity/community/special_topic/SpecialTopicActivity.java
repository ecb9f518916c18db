/*
 * Shows a special topic as a pager of category pages with a tab strip and a collapsible category
 * grid. onCreate reads the topic and category ids from the intent, builds the views and fires a
 * load request; the result arrives through onEventMainThread, which fills mSpecialCategoryModels,
 * creates the pager adapter and jumps to the requested category. The pager, tab strip and grid all
 * index into that one list, and onPageSelected keeps catId in step with the current page so the
 * grid's highlighted item follows it. The loading and categoryExpanded flags stop duplicate
 * requests and repeated expand or collapse runs.
 */
package com.velmefen.seeyou.ui.activity.community.special_topic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.controller.CommunityController;
import com.velmefen.seeyou.ui.activity.community.event.SpecialTopicsEvent;
import com.quavolix.anna.client.impl.AnnaReceiver;
import com.oblatia.app.common.event.YouMentEventUtils;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.ui.utils.ProtocolUtil;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.views.PagerSlidingTabStrip;
import com.oblatia.period.base.activity.PeriodBaseActivity;
import com.oblatia.sdk.core.ColorUtils;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class SpecialTopicActivity extends PeriodBaseActivity {

    /**
     * Topic id used for every load request and handed to the pager adapter.
     */
    private int                           specialId;
    /**
     * Set by the first successful load; while it holds categories, later load events change
     * nothing.
     */
    private SpecialTopicModel             topicModel;
    private PagerSlidingTabStrip          tabStrip;
    private ViewPager                     viewPager;
    private LinearLayout                  tabContainer;// 用于初始化tab状态
    private RelativeLayout                categoryLayout;
    private ImageView                     arrowView;
    /**
     * Shared by reference with the grid adapter, and its order matches the pager pages, so a grid
     * position, a tab index and a page index all name the same category.
     */
    public List<SpecialCategoryModel>     mSpecialCategoryModels = new ArrayList<SpecialCategoryModel>();
    private LinearLayout                  categoryContent;

    private GridView                      categoryGrid;
    private SpecialCategoryAdapter        categoryAdapter;
    /**
     * Id of the selected category, or -1 for none; readIntentExtras overwrites this start value
     * and maps anything 0 or below to -1.
     */
    private int                           catId                  = -1;
    /**
     * Top margin in pixels given to the category panel when it opens, computed from 44dp in
     * initViews.
     */
    private int                           marginTop              = 0;
    private TextView                      switchCategoryView;

    /**
     * True from requestData until the next load event arrives; while set, further requests are
     * dropped.
     */
    private boolean                       loading                = false;
    /**
     * Whether the category panel is open; expandCategory and collapseCategory each return early if
     * it already matches.
     */
    private boolean                       categoryExpanded       = false;

    private LoadingView                   loadingView;
    private Activity                      activity;
    private View                          gradientView;
    private String                        topicName;

    /**
     * The new-task flag lets this start the activity from a context that is not an Activity.
     */
    public static void enterActivity(Context context, int topicId, int defaultCateId, String name) {
        Intent intent = new Intent();
        intent.putExtra("specialid", topicId);
        intent.putExtra("catid", defaultCateId);
        intent.putExtra("name", name);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, SpecialTopicActivity.class);
        context.startActivity(intent);
    }

    /**
     * 只提供intent不启动，需要启动时自己startActivity
     */
    public static Intent getIntent(Context context, int topicId, int defaultCateId, String name) {
        // Static and taking arguments, this overloads rather than replaces the Activity's own
        // no-argument getIntent, which readIntentExtras still calls.
        Intent intent = new Intent();
        intent.putExtra("specialid", topicId);
        intent.putExtra("catid", defaultCateId);
        intent.putExtra("name", name);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, SpecialTopicActivity.class);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_special_topic;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: readIntentExtras sets topicName and the ids that initViews and
        // requestData read, and initViews must find loadingView, arrowView and categoryGrid before
        // initData and bindListeners use them.
        super.onCreate(savedInstanceState);
        activity = this;
        readIntentExtras();
        initViews();
        initData();
        bindListeners();
    }


    private void readIntentExtras() {
        Intent intent = getIntent();
        // Missing extras come back as 0 here.
        specialId = intent.getIntExtra("specialid", 0);
        catId = intent.getIntExtra("catid", 0);
        topicName = intent.getStringExtra("name");

        // When the intent came from a URI call, the specialid and catid parameters of that call
        // may replace the plain extras.
        if (ProtocolUtil.hasUriCallParam(getIntent())) {
            String specStr = ProtocolUtil.getParam("specialid", getIntent().getExtras());
            String catStr = ProtocolUtil.getParam("catid", getIntent().getExtras());
            if (!StringUtils.isEmpty(specStr) && StringUtil.isEmpty(specStr)) {
                specialId = StringUtils.toInt(specStr);
            }
            if (!StringUtils.isEmpty(catStr) && StringUtil.isEmpty(catStr)) {
                catId = StringUtils.toInt(catStr);
            }
        }

        // Zero and negatives all mean no category; for example a catid extra of 0 becomes -1 here,
        // so the load result opens on the first page and selectCategory is skipped.
        if (catId <= 0) {
            catId = -1;
        }

    }


    private void initViews() {
        // Converts 44dp to pixels once, for the margin expandCategory applies.
        marginTop = DeviceUtils.dpToPx(getApplicationContext(), 44.0F);
        if (StringUtils.isEmpty(topicName)) {
            // An empty title until the load result supplies a non-empty topic name to replace it.
            titleBarCommon.setTitle("");
        } else {
            titleBarCommon.setTitle(topicName);
        }

        gradientView = findViewById(R.id.view_gradient_trans);
        // Two stops of the same skin color, fully transparent and fully opaque, so the view fades
        // from clear into that color left to right.
        int[] colors = {ColorUtils.applyAlpha(SkinManager.getInstance().getColor(R.color.white_an), 0.0F), ColorUtils.applyAlpha(SkinManager.getInstance().getColor(R.color.white_an), 1.0F)};
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        gradientView.setBackgroundDrawable(drawable);

        switchCategoryView = (TextView) findViewById(R.id.tv_switch_category);
        switchCategoryView.setVisibility(View.GONE);
        arrowView = (ImageView) findViewById(R.id.iv_arrow);
        categoryLayout = (RelativeLayout) findViewById(R.id.rl_category);
        // INVISIBLE keeps its layout space while hidden; onEventMainThread later shows it, or
        // removes it when there is only one category.
        categoryLayout.setVisibility(View.INVISIBLE);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // Keeps one page on each side of the current one alive.
        viewPager.setOffscreenPageLimit(1);

        initTabStrip();
        loadingView = (LoadingView) findViewById(R.id.loadingview_category);

        categoryContent = (LinearLayout) findViewById(R.id.ll_special_category_content);
        // Starts hidden and is only shown by expandCategory.
        categoryContent.setVisibility(View.GONE);
        categoryGrid = (GridView) findViewById(R.id.special_gridview);

    }


    private void initTabStrip() {
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.pager_tab_strip);
        tabStrip.setTextColor(SkinManager.getInstance().getColor(R.color.black_b));
        tabStrip.setIndicatorColor(SkinManager.getInstance().getColor(R.color.red_b));
        tabStrip.setIsShowLine(true);
        // The strip's first child holds the tab views once setViewPager has run; onPageSelected
        // and onEventMainThread cast its children to TextView by index.
        tabContainer = (LinearLayout) tabStrip.getChildAt(0);

        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Changing page closes an open panel; collapseCategory does nothing if it is
                // already closed.
                collapseCategory();
                for (int i = 0; i < tabContainer.getChildCount(); i++) {
                    if (i == position) {
                        // Relies on tab i matching list entry i; for example with catids 5, 9, 12,
                        // selecting page 2 sets catId to 12 and colours only the third tab red.
                        catId = mSpecialCategoryModels.get(position).catid;
                        SkinManager.getInstance().setTextColor((TextView) tabContainer.getChildAt(i), R.color.red_b);
                    } else {
                        SkinManager.getInstance().setTextColor((TextView) tabContainer.getChildAt(i), R.color.black_b);
                    }
                }
                // Pushes the new catId into the grid adapter so its highlight matches the page.
                setOrUpdateCategoryAdapter();

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

    }


    private void initData() {
        requestData();
    }


    private void bindListeners() {
        loadingView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // When onMethodEnter returns true the handler ends after onIntercept without
                // running its body; otherwise the body runs and onMethodExit follows. The other
                // listeners here use the same pattern.
                if (AnnaReceiver.onMethodEnter("com.velmefen.seeyou.ui.activity.community.special_topic.SpecialTopicActivity$2",
                        this, "onClick", new Object[]{v}, "V")) {
                    AnnaReceiver.onIntercept("com.velmefen.seeyou.ui.activity.community.special_topic.SpecialTopicActivity$2",
                            this, "onClick", new Object[]{v}, "V");
                    return;
                }
                // Retries after a failed load; requestData ignores taps while a request is still
                // pending.
                requestData();
                AnnaReceiver.onMethodExit("com.velmefen.seeyou.ui.activity.community.special_topic.SpecialTopicActivity$2",
                        this, "onClick", null, "V");
            }
        });

        arrowView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (AnnaReceiver.onMethodEnter("com.velmefen.seeyou.ui.activity.community.special_topic.SpecialTopicActivity$3",
                        this, "onClick", new Object[]{view}, "V")) {
                    AnnaReceiver.onIntercept("com.velmefen.seeyou.ui.activity.community.special_topic.SpecialTopicActivity$3",
                            this, "onClick", new Object[]{view}, "V");
                    return;
                }
                toggleCategory();
                AnnaReceiver.onMethodExit("com.velmefen.seeyou.ui.activity.community.special_topic.SpecialTopicActivity$3",
                        this, "onClick", null, "V");
            }
        });

        categoryGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (AnnaReceiver.onMethodEnter("com.velmefen.seeyou.ui.activity.community.special_topic.SpecialTopicActivity$4",
                        this, "onItemClick", new Object[]{adapterView, view, new Integer(position), new Long(id)}, "V")) {
                    AnnaReceiver.onIntercept("com.velmefen.seeyou.ui.activity.community.special_topic.SpecialTopicActivity$4",
                            this, "onItemClick", new Object[]{adapterView, view, new Integer(position), new Long(id)}, "V");
                    return;
                }
                // The grid can only be tapped while the panel is open, so this toggle closes it.
                toggleCategory();
                // Grid position equals page index; if the page changes, onPageSelected then sets
                // catId and the tab colours.
                viewPager.setCurrentItem(position);
                AnnaReceiver.onMethodExit("com.velmefen.seeyou.ui.activity.community.special_topic.SpecialTopicActivity$4",
                        this, "onItemClick", null, "V");
            }
        });
    }


    public void onEventMainThread(SpecialTopicsEvent event) {
        // Cleared first so every load event, success or not, allows the next request.
        loading = false;
        // Only the first successful result is applied; once categories are present this whole
        // block is skipped.
        if (topicModel == null || topicModel.cate == null || topicModel.cate.size() == 0) {
            if (event.a != null && event.a.isSuccess() && event.b != null && event.b.cate != null && event.b.cate.size() > 0) {// 请求成功
                // 专题内容
                if (event.b.cate.size() == 1) {// 只有一条专题分类 分类导航栏目不显示
                    categoryLayout.setVisibility(View.GONE);
                } else {
                    categoryLayout.setVisibility(View.VISIBLE);
                }
                loadingView.hide();
                if (!StringUtils.isEmpty(event.b.name)) {
                    titleBarCommon.setTitle(event.b.name);
                }


                // Stored before the pager adapter is built from it; its non-empty cate list is
                // what makes later events skip this block.
                topicModel = event.b;
                // Filled in place rather than replaced, because the grid adapter holds this same
                // list object.
                mSpecialCategoryModels.clear();
                mSpecialCategoryModels.addAll(event.b.cate);

                setOrUpdateCategoryAdapter();

                SpecialTopicViewPagerAdapter viewPagerAdapter = new SpecialTopicViewPagerAdapter(getSupportFragmentManager(), topicModel, specialId);
                viewPager.setAdapter(viewPagerAdapter);
                // After binding, tabContainer holds the tab views, so the first one can be
                // coloured next.
                tabStrip.setViewPager(viewPager);
                // 第一个tab标题变红
                SkinManager.getInstance().setTextColor((TextView) tabContainer.getChildAt(0), R.color.red_b);
                // A positive catId from the intent moves the pager to that category if it is in
                // the list.
                if (catId > 0) {
                    selectCategory(catId);
                }
            } else {// 请求失败、无数据
                showEmptyStatus();
            }
        }
    }


    private void selectCategory(int selectCateId) {
        int pos = -1;
        // Linear search for the first entry with the id; for example with catids 5, 9, 12 and
        // selectCateId 9 the loop stops at 1 and the pager moves to the second page.
        for (int i = 0; i <= mSpecialCategoryModels.size() - 1; i++) {
            if (mSpecialCategoryModels.get(i).catid == selectCateId) {
                pos = i;
                break;
            }
        }
        if (pos != -1) {
            viewPager.setCurrentItem(pos);
        } else {
            // The requested category is absent, so the selection is cleared and the grid refreshed
            // with -1.
            catId = -1;
            setOrUpdateCategoryAdapter();
        }

    }

    // 切换分类
    private void toggleCategory() {
        if (!categoryExpanded) {
            expandCategory();
        } else {
            collapseCategory();
        }
    }

    // 收起分类
    private void collapseCategory() {
        if (!categoryExpanded)
            return;
        // The flag flips before the animation starts, so a second call during it returns at once.
        categoryExpanded = false;

        rotateArrowDown();

        final RelativeLayout rl = (RelativeLayout) categoryContent.findViewById(R.id.rl_special_category_list);

        Animation menuOutAnimation = AnimationUtils.loadAnimation(this, R.anim.menu_out);
        menuOutAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // The tab strip returns as soon as the slide-out begins.
                switchCategoryView.setVisibility(View.GONE);
                tabStrip.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The panel is hidden only after the slide-out ends, so the list stays visible
                // while it animates.
                categoryContent.setVisibility(View.GONE);
            }
        });
        rl.startAnimation(menuOutAnimation);
    }

    // 展开分类
    private void expandCategory() {
        if (categoryExpanded)
            return;

        // Records a click event each time the panel actually opens.
        YouMentEventUtils.getInstance().trackClickEvent(getApplicationContext(), "ztlb-xl", -334, "");

        categoryExpanded = true;

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) categoryContent.getLayoutParams();
        // The layout params object is changed in place, so requestLayout is needed for the new
        // margin to take effect.
        layoutParams.topMargin = marginTop;
        categoryContent.requestLayout();
        // While the panel is open, the switch label takes the tab strip's place.
        tabStrip.setVisibility(View.GONE);
        switchCategoryView.setVisibility(View.VISIBLE);
        categoryContent.setVisibility(View.VISIBLE);
        rotateArrowUp();
        final RelativeLayout rl = (RelativeLayout) categoryContent.findViewById(R.id.rl_special_category_list);
        rl.startAnimation(AnimationUtils.loadAnimation(this, R.anim.menu_in));
        // Taps on the panel outside the list close it.
        categoryContent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (AnnaReceiver.onMethodEnter("com.velmefen.seeyou.ui.activity.community.special_topic.SpecialTopicActivity$6",
                        this, "onClick", new Object[]{v}, "V")) {
                    AnnaReceiver.onIntercept("com.velmefen.seeyou.ui.activity.community.special_topic.SpecialTopicActivity$6",
                            this, "onClick", new Object[]{v}, "V");
                    return;
                }
                collapseCategory();
                AnnaReceiver.onMethodExit("com.velmefen.seeyou.ui.activity.community.special_topic.SpecialTopicActivity$6",
                        this, "onClick", null, "V");
            }
        });

        // 拦截列表区域的点击，避免触发收起
        rl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (AnnaReceiver.onMethodEnter("com.velmefen.seeyou.ui.activity.community.special_topic.SpecialTopicActivity$7",
                        this, "onClick", new Object[]{v}, "V")) {
                    AnnaReceiver.onIntercept("com.velmefen.seeyou.ui.activity.community.special_topic.SpecialTopicActivity$7",
                            this, "onClick", new Object[]{v}, "V");
                    return;
                }
                AnnaReceiver.onMethodExit("com.velmefen.seeyou.ui.activity.community.special_topic.SpecialTopicActivity$7",
                        this, "onClick", null, "V");
            }
        });
    }

    // 旋转向上
    private void rotateArrowUp() {
        SkinManager.getInstance().setImageDrawable(arrowView, R.drawable.apk_ic_feeds_sort_more);
        // Half-turn around the arrow's centre over 500 ms; fillAfter keeps the final angle after
        // the animation ends.
        RotateAnimation rotateAnimation = new RotateAnimation(0.0f, 180.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(500L);
        rotateAnimation.setFillAfter(true);
        arrowView.startAnimation(rotateAnimation);
    }

    // 旋转向下
    private void rotateArrowDown() {
        // Swaps to the other arrow drawable, then runs the same half-turn as rotateArrowUp.
        SkinManager.getInstance().setImageDrawable(arrowView, R.drawable.apk_ic_feeds_sort_more_hide);
        RotateAnimation rotateAnimation = new RotateAnimation(0.0f, 180.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(500L);
        rotateAnimation.setFillAfter(true);
        arrowView.startAnimation(rotateAnimation);
    }

    /**
     * 发起请求
     */
    private void requestData() {
        // Only one request at a time; onEventMainThread clears the flag when the result arrives.
        if (!loading) {
            loading = true;
            loadingView.setStatus(111101);
            // Sends the current catId, which may be -1; the result comes back through
            // onEventMainThread.
            CommunityController.getInstance().loadSpecialTopicData(specialId, catId, 0, "");
        }
    }

    /***
     * 设置或更新分类标签控件
     */
    public void setOrUpdateCategoryAdapter() {

        // The adapter is created on the first call only; later calls just update the selected id
        // and redraw, since the adapter reads that id while binding.
        if (categoryAdapter == null) {
            categoryAdapter = new SpecialCategoryAdapter(getApplicationContext(), mSpecialCategoryModels);
            categoryAdapter.setSelectedCatId(catId);
            categoryGrid.setAdapter(categoryAdapter);
        } else {
            categoryAdapter.setSelectedCatId(catId);
            categoryAdapter.notifyDataSetChanged();
        }
    }

    private void showEmptyStatus() {
        // The status only changes while no topic has loaded, and the chosen status depends only on
        // whether a network is available.
        if (topicModel == null) {
            if (!NetWorkStatusUtils.isNetworkAvailable(this)) {
                loadingView.setStatus(30300001);
            } else {
                loadingView.setStatus(20200001);
            }
        }
    }

}
