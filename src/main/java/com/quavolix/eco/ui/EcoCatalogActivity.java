/*
 * Shows one first-level catalog group as tabs over a ViewPager, with one page for each
 * second-level category. start() puts the group into the intent as a Serializable extra. onCreate
 * then styles the tab strip, reads the group back and builds the pager adapter from its category
 * list. initViews must run before setupCategories, because setupCategories uses tabStrip and
 * viewPager. Page entry and exit are reported to the statistics manager in onCreate and onDestroy.
 */
package com.quavolix.eco.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;

import com.quavolix.eco.R;
import com.quavolix.eco.adapter.EcoCatalogPagerAdapter;
import com.quavolix.eco.event.DrawerLockModeEventMessage;
import com.quavolix.eco.model.EcoCatelogCategoryDO;
import com.quavolix.eco.model.EcoCatelogGroupDO;
import com.quavolix.eco.view.PagerSlidingTabStrip;
import com.oblatia.ecobase.statistics.EcoStatisticsManager;
import com.oblatia.ecobase.ui.EcoBaseActivity;
import com.oblatia.sdk.core.DeviceUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Des: 品牌商城-总分类-二级分类
 */

public class EcoCatalogActivity extends EcoBaseActivity {

    /**
     * Key under which start() stores the group and loadCatalogFromIntent reads it back.
     */
    public static final String EXTRA_CATALOG = "CataLog";
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private EcoCatalogPagerAdapter pagerAdapter;
    /**
     * Set from the launching intent; stays null when the extra is missing, and then
     * setupCategories returns before setting a title or any pages.
     */
    EcoCatelogGroupDO catalogGroup;

    /**
     * 打开本页面
     *
     * @param context
     * @param group
     */
    public static void start(Context context, EcoCatelogGroupDO group) {
        Intent intent = new Intent();
        intent.setClass(context, EcoCatalogActivity.class);
        // NEW_TASK lets start() work with a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EcoCatalogActivity.EXTRA_CATALOG, group);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_eco_catalog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EcoStatisticsManager.getInstance().enterPage("005000000");
        initViews();
        loadCatalogFromIntent(getIntent());
        setupCategories();
        postDrawerLockMode();
    }

    /**
     * 延迟发送抽屉锁定模式事件
     */
    private void postDrawerLockMode() {
        // The Handler is created in onCreate on the UI thread, so the event is posted there 500 ms
        // later, carrying the value 2.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                DrawerLockModeEventMessage eventMessage = new DrawerLockModeEventMessage();
                eventMessage.setOpenOrClose(2);
                EventBus.getDefault().post(eventMessage);
            }
        }, 500);
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.pager);

        int indicatorColor = getResources().getColor(R.color.share_btn_color);
        tabStrip.setIndicatorColor(indicatorColor);
        tabStrip.setIndicatorHeight(DeviceUtils.dip2px(getBaseContext(), 2)); // 2dp

        tabStrip.setSelectedTextColor(indicatorColor);
        tabStrip.setTextColor(getResources().getColor(R.color.black_b));
        tabStrip.setTextSize(spToPx(15));
    }

    /**
     * Converts sp to pixels with the current display metrics and truncates; for example, 15 sp at
     * a scale of 2.0 gives 30.
     */
    public int spToPx(int ps) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, ps, getResources()
                .getDisplayMetrics());
    }

    /**
     * 从发起Intent中获取一级分类实体
     *
     * @param intent
     */
    public void loadCatalogFromIntent(Intent intent) {
        if (intent.hasExtra(EXTRA_CATALOG)) {
            catalogGroup = (EcoCatelogGroupDO) intent.getSerializableExtra(EXTRA_CATALOG);
        }
    }

    /**
     * 设置二级分类列表
     */
    private void setupCategories() {
        if (catalogGroup == null)
            return;

        // 设置标题
        getTitleBar().setTitle(catalogGroup.getName());

        List<EcoCatelogCategoryDO> list = catalogGroup.getCategory_list();
        if (list == null || list.size() == 0)
            return;

        // With a single category the strip is hidden and only the pager shows.
        if (list.size() == 1) {
            tabStrip.setVisibility(View.GONE);
        } else {
            tabStrip.setVisibility(View.VISIBLE);
        }
        {
            // 自动计算宽度
            int screenWidth = DeviceUtils.getScreenWidth(this);
            int tabCount = 5; // 一屏最多5个Tab
            // Tabs split the screen width, at most five per screen. For example, on a 1080 px
            // screen 3 categories give 360 px tabs, while 8 give 216 px tabs with a scroll offset
            // of (1080 - 216) / 2 = 432. count is never zero, because an empty list returned
            // above.
            int count = list.size() > tabCount ? tabCount : list.size();
            int gap = screenWidth / count;
            tabStrip.setTabWidth(gap);
            tabStrip.setScrollOffset((screenWidth - gap) / 2);
        }

        pagerAdapter = new EcoCatalogPagerAdapter(getSupportFragmentManager(),
                catalogGroup.getId(), list);
        viewPager.setAdapter(pagerAdapter);
        // The adapter is set first, so the strip is bound to a pager that already has its pages.
        tabStrip.setViewPager(viewPager);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EcoStatisticsManager.getInstance().leavePage("005");
    }
}
