/*
 * Hosts a three-page ViewPager of search results under a PagerSlidingTabStrip for a keyword,
 * opened through the static builders, which put keyword, id, type and optionally fromFaq or tab
 * into the intent. onCreate reads the extras, sets the shared appContext, builds the pager and
 * strip, applies the skin and binds the tab clicks, in that order. The starting page comes from
 * fromFaq, tab or a default. Only the default path sends a search, and onEventMainThread then
 * moves to the page named by the result's search_type.
 */
package com.velmefen.seeyou.ui.activity.community.search_in_circle.search_circle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.controller.CommunityController;
import com.velmefen.seeyou.ui.activity.community.event.SearchResultEvent;
import com.oblatia.period.base.activity.PeriodBaseActivity;
import com.oblatia.app.common.skin.SkinEngine;
import com.oblatia.framework.ui.views.PagerSlidingTabStrip;

public class SearchCircleResultFragmentActivity extends PeriodBaseActivity {
    /**
     * Static so the page-change listener can reach it as
     * SearchCircleResultFragmentActivity.appContext; it must be set before any view is coloured.
     */
    static Context appContext;
    ViewPager viewPager;
    PagerSlidingTabStrip tabStrip;
    private SearchCirclePagerAdapter adapter;
    LinearLayout tabContainer;
    private static String keyword;
    /**
     * Index of the selected page, written by the page-change listener and by onEventMainThread.
     */
    int currentPage;
    private boolean fromFaq;
    private int tab = 0; //0代表默认;1-3代表 条目
    private int searchId;
    private int searchType;

    public static Intent buildIntent(Context context, String keyword, int id, int type) {
        Intent intent = new Intent(context, SearchCircleResultFragmentActivity.class);
        intent.putExtra("keyword", keyword);
        intent.putExtra("id", id);
        intent.putExtra("type", type);
        intent.addFlags(268435456);
        return intent;
    }

    public static void start(Context context, String keyword, int id, int type) {
        Intent intent = new Intent(context, SearchCircleResultFragmentActivity.class);
        intent.putExtra("keyword", keyword);
        intent.putExtra("id", id);
        intent.putExtra("type", type);
        intent.addFlags(268435456);
        context.startActivity(intent);
    }

    /**
     * With fromFaq true, initViews opens page 0 and sends no initial search.
     */
    public static void startFromFaq(Context context, String keyword, boolean fromFaq, int id, int type) {
        Intent intent = new Intent(context, SearchCircleResultFragmentActivity.class);
        intent.putExtra("keyword", keyword);
        intent.putExtra("fromFaq", fromFaq);
        intent.putExtra("id", id);
        intent.putExtra("type", type);
        intent.addFlags(268435456);
        context.startActivity(intent);
    }

    /**
     * @param args    0:默认 其它代表条目
     */
    public static void startWithTab(Context context, String keyword, int args, int id, int type) {
        // tab is 1-based: initViews opens page tab - 1, so args 3 opens page 2, and 0 falls back
        // to the default page.
        Intent intent = new Intent(context, SearchCircleResultFragmentActivity.class);
        intent.putExtra("keyword", keyword);
        intent.putExtra("tab", args);
        intent.putExtra("id", id);
        intent.putExtra("type", type);
        intent.addFlags(268435456);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_circle_result;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Extras must be read before initViews uses keyword, fromFaq and tab, and appContext must
        // be set before initViews and applySkin colour views with it; bindTabClicks needs the
        // tabContainer that initViews sets.
        readIntentExtras();
        initAppContext();
        initViews();
        applySkin();
        bindTabClicks();
    }

    private void bindTabClicks() {
        // Children 0 to 2 of the container select pages 0 to 2, so the strip needs at least three
        // tabs or getChildAt returns null here.
        tabContainer.getChildAt(0).setOnClickListener(new SearchCircleResultFragmentActivity$1(this));
        tabContainer.getChildAt(1).setOnClickListener(new SearchCircleResultFragmentActivity$2(this));
        tabContainer.getChildAt(2).setOnClickListener(new SearchCircleResultFragmentActivity$3(this));
    }

    private void readIntentExtras() {
        keyword = getIntent().getStringExtra("keyword");
        fromFaq = getIntent().getBooleanExtra("fromFaq", false);
        tab = getIntent().getIntExtra("tab", 0);
        searchId = getIntent().getIntExtra("id", 0);
        searchType = getIntent().getIntExtra("type", 0);
    }

    private void initAppContext() {
        appContext = getApplicationContext();
    }

    @SuppressLint("ResourceAsColor")
    private void initViews() {
        // A missing keyword extra is null, and String.valueOf turns it into the title "null".
        getTitleBar().setTitle(String.valueOf(keyword));
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        tabContainer = (LinearLayout) tabStrip.getChildAt(0);
        viewPager = (ViewPager) findViewById(R.id.pager);
        // Keeps up to two pages on each side alive, so all three pages stay created.
        viewPager.setOffscreenPageLimit(2);
        adapter = new SearchCirclePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // Converts 4 dp to pixels for this display and truncates, e.g. 8 px at density 2.0.
        final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        viewPager.setPageMargin(pageMargin);
        tabStrip.setOnPageChangeListener(new SearchCircleResultFragmentActivity$4(this));
        tabStrip.setViewPager(viewPager);
        tabStrip.setTextSize(15);
        tabStrip.setTextColorResource(R.color.black_a);
        // fromFaq wins over tab; a tab from 1 to 3 picks page tab - 1; otherwise page 1 is shown
        // and a search is sent.
        if (fromFaq) {
            tabStrip.setIsShowLine(true);
            viewPager.setCurrentItem(0, false);
            SkinEngine.getInstance().setTextColor(appContext, (TextView) tabContainer.getChildAt(0), R.color.red_b);
        } else if (tab > 0) {
            tabStrip.setIsShowLine(true);
            viewPager.setCurrentItem(tab - 1, false);
            SkinEngine.getInstance().setTextColor(appContext, (TextView) tabContainer.getChildAt(tab - 1), R.color.red_b);
        } else {
            tabStrip.setIsShowLine(true);
            viewPager.setCurrentItem(1, false);
            SkinEngine.getInstance().setTextColor(appContext, (TextView) tabContainer.getChildAt(1), R.color.red_b);
            requestSearch();
        }
    }

    /**
     * 请求搜索
     */
    private void requestSearch() {
        // Reached only from the default branch of initViews, so launches with fromFaq or a tab
        // send no request.
        CommunityController.getInstance().searchInCircle(getApplicationContext(), keyword, 0, 1, searchId, searchType);
    }

    @SuppressLint("ResourceAsColor")
    public void onEventMainThread(SearchResultEvent event) {
        try {
            // Only a successful first result (offset 0) with data moves the pager; search_type is
            // 1-based, e.g. search_type 3 selects page 2.
            if (event.offset == 0 && event.result.isOk() && event.data != null) {
                currentPage = event.data.search_type - 1;
                tabStrip.setIsShowLine(true);
                viewPager.setCurrentItem(currentPage, true);
                SkinEngine.getInstance().setTextColor(appContext, (TextView) tabContainer.getChildAt(currentPage), R.color.red_b);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 应用皮肤控制
     */
    private void applySkin() {
        // Uses appContext, so it must run after initAppContext; the indicator uses red_b, the same
        // colour as the selected label.
        SkinEngine.getInstance().setViewBackground(appContext, tabStrip, R.drawable.apk_all_white);
        tabStrip.setIndicatorColor(SkinEngine.getInstance().getColor(appContext, R.color.red_b));
    }

}
