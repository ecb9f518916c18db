/*
 * Builds the detail section's tab bar and view pager from a detail model. The first page is always
 * a picture fragment. A report page is added when the model has inspection report images, and a
 * questions page when it has common questions. When neither exists, a single-detail layout
 * replaces the tab bar. Each fragment is created on the first refresh and then refreshed in place,
 * while the list handed to the adapter is edited and re-notified. Selecting a tab moves the pager
 * and reloads that page's fragment, and video calls are passed to the picture fragment.
 */
package com.oblatia.eco_youpin.ui.detail.manager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.RelativeLayout;

import com.quavolix.android.react.uimanager.AMYRNVideoLayout;
import com.oblatia.eco_youpin.R;
import com.oblatia.eco_youpin.model.YouPinDetailModel;
import com.oblatia.eco_youpin.ui.detail.adapter.EcoYPDetailFragmentAdapter;
import com.oblatia.eco_youpin.ui.detail.fragment.EcoYouPinDetailPicFragment;
import com.oblatia.eco_youpin.ui.detail.fragment.EcoYouPinDetailQuestionFragment;
import com.oblatia.eco_youpin.ui.detail.fragment.EcoYouPinDetailReportFragment;
import com.oblatia.eco_youpin_base.base.EcoYouPinBaseFragment;
import com.oblatia.eco_youpin_base.widget.NoScrollAndAutoFixViewPager;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.widget.tablayout.EcoTabLayout;
import com.oblatia.ecobase.widget.tablayout.EcoTabViewItem;

import java.util.ArrayList;
import java.util.List;

public class EcoYPDetailModelManager {
    private NoScrollAndAutoFixViewPager viewPager;
    private EcoTabLayout tabLayout;
    private final List<EcoTabViewItem> tabItems;
    /**
     * Holds the pages in tab order: the picture fragment at index 0, the report fragment at index
     * 1 when present, and the questions fragment last, so a tab index is also an adapter index.
     */
    private final List<EcoYouPinBaseFragment> fragments;
    private EcoYPDetailFragmentAdapter adapter;
    private final RelativeLayout singleDetailLayout;
    private FragmentActivity activity;
    /**
     * Set from the tapped tab's index and reset to 0 on every refresh.
     */
    private int selectedIndex;
    private EcoYouPinDetailPicFragment picFragment;
    private EcoYouPinDetailReportFragment reportFragment;
    private EcoYouPinDetailQuestionFragment questionFragment;

    public EcoYPDetailModelManager(View currentView, FragmentActivity activity) {
        this.activity = activity;
        tabLayout = (EcoTabLayout) currentView.findViewById(R.id.tab_detail_content);
        viewPager = (NoScrollAndAutoFixViewPager) currentView.findViewById(R.id.vp_detail);
        singleDetailLayout = (RelativeLayout) currentView.findViewById(R.id.rl_sigle_detail);
        tabLayout.setSkinColor(R.color.black_a, R.color.red_b);
        tabItems = new ArrayList<>();
        fragments = new ArrayList<>();
        // The adapter gets the final fragments list once, and refreshModel edits that same list in
        // place instead of replacing it.
        adapter = new EcoYPDetailFragmentAdapter(this.activity.getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
    }

    private void bindTabListener() {
        tabLayout.addOnTabSelelectListener(new EcoTabLayout.OnTabSelelectListener() {
            @Override
            public void onTabClick(EcoTabViewItem tabViewItem) {

            }

            @Override
            public void onTabReselected(EcoTabViewItem tabViewItem) {

            }

            @Override
            public void onTabSelected(EcoTabViewItem tabViewItem) {
                // The index is used for both the pager page and the adapter item, which works
                // because the fragments order follows the tabItems order.
                selectedIndex = tabViewItem.getIndex();
                viewPager.setCurrentItem(selectedIndex);
                Fragment fragment = adapter.getItem(selectedIndex);
                if (fragment instanceof EcoYouPinDetailPicFragment) {
                    ((EcoYouPinDetailPicFragment) fragment).reloadData();
                } else if (fragment instanceof EcoYouPinDetailReportFragment) {
                    ((EcoYouPinDetailReportFragment) fragment).reloadData();
                } else if (fragment instanceof EcoYouPinDetailQuestionFragment) {
                    ((EcoYouPinDetailQuestionFragment) fragment).reloadData();
                }
            }
        });
    }

    /**
     * Returns null until refreshModel has created the picture fragment.
     */
    public AMYRNVideoLayout getVideoLayout() {
        if (picFragment != null) {
            return picFragment.getVideoLayout();
        }
        return null;
    }

    public void playVideo(Boolean notCompleted) {
        if (picFragment != null) {
            picFragment.playVideo(notCompleted);
        }
    }

    /**
     * Does nothing when the model or its publish item is null. For example, two report images and
     * no questions give the tabs [detail, report] and the fragments [pic, report], with the tab
     * bar shown in style 1.
     */
    public void refreshModel(YouPinDetailModel model) {
        if (model == null || model.publish_item == null) {
            return;
        }
        tabLayout.setTabLayoutId(R.layout.yp_detail_tab_view);
        tabLayout.setUpdateBottomLine(false);
        // The single-detail layout is shown only when both the questions and the report images are
        // null or empty. Any other case shows the tab bar in style 1.
        if (model.publish_item.common_questions == null || model.publish_item.common_questions.size() == 0) {
            if (model.publish_item.inspection_report_images == null || model.publish_item.inspection_report_images.size() == 0) {
                ViewUtil.setVisible(singleDetailLayout, true);
                ViewUtil.setVisible(tabLayout, false);
                tabLayout.setTabStyle(0);
            } else {
                ViewUtil.setVisible(singleDetailLayout, false);
                ViewUtil.setVisible(tabLayout, true);
                tabLayout.setTabStyle(1);
            }
        } else {
            ViewUtil.setVisible(singleDetailLayout, false);
            ViewUtil.setVisible(tabLayout, true);
            tabLayout.setTabStyle(1);
        }
        // The local tab list, the tab bar's views and its item list are all cleared, so a repeated
        // refresh rebuilds the tabs instead of adding to them.
        tabItems.clear();
        tabLayout.removeAllViews();
        tabLayout.removeItemList();
        EcoTabViewItem StandardModeModel = new EcoTabViewItem.Builder(0)
                .setText("  详情  ")
                .build();
        tabItems.add(StandardModeModel);
        // The first call creates the fragment with setData, and later calls pass the new model to
        // the same instance through refreshData.
        if (picFragment == null) {
            picFragment = new EcoYouPinDetailPicFragment();
            picFragment.setData(model);
        } else {
            picFragment.refreshData(model);
        }
        // The contains check keeps repeated refreshes from adding the same fragment twice.
        if (!fragments.contains(picFragment)) {
            fragments.add(picFragment);
        }
        if (model.publish_item.inspection_report_images != null && model.publish_item.inspection_report_images.size() > 0) {
            EcoTabViewItem visualMode = new EcoTabViewItem.Builder(0)
                    .setText("质检报告")
                    .build();
            tabItems.add(visualMode);
            if (reportFragment == null) {
                reportFragment = new EcoYouPinDetailReportFragment();
                reportFragment.setData(model.publish_item.inspection_report_images);
            } else {
                reportFragment.refreshData(model.publish_item.inspection_report_images);
            }
            if (!fragments.contains(reportFragment)) {
                // Inserting at index 1 keeps the report right after the picture page. For example,
                // [pic, question] from an earlier model with only questions becomes [pic, report,
                // question], which matches the tab order.
                fragments.add(1, reportFragment);
            }
        } else {
            // The fragment stays in its field after removal, so a later model with report images
            // reuses it.
            if (reportFragment != null && fragments.contains(reportFragment)) {
                fragments.remove(reportFragment);
            }
        }
        if (model.publish_item.common_questions != null && model.publish_item.common_questions.size() > 0) {
            EcoTabViewItem questionMode = new EcoTabViewItem.Builder(0)
                    .setText("常见问题")
                    .build();
            tabItems.add(questionMode);
            if (questionFragment == null) {
                questionFragment = new EcoYouPinDetailQuestionFragment();
                questionFragment.setData(model.publish_item.common_questions);
            } else {
                questionFragment.refreshData(model.publish_item.common_questions);
            }
            if (!fragments.contains(questionFragment)) {
                fragments.add(questionFragment);
            }
        } else {
            // The questions fragment is removed from the pages but kept for reuse, like the report
            // fragment.
            if (questionFragment != null && fragments.contains(questionFragment)) {
                fragments.remove(questionFragment);
            }
        }
        tabLayout.addItemList(tabItems);
        // The rebuilt tabs show the first one selected; the tab bar's index, which may point past
        // the new tabs, moves back to it.
        tabLayout.tabSelect(Math.min(tabLayout.getCurrentIndex(), tabItems.size() - 1), 0);
        selectedIndex = 0;
        // The adapter is notified only after all list edits, and then the pager returns to page 0
        // to match selectedIndex.
        adapter.notifyDataSetChanged();
        viewPager.setCurrentItem(0);
        // Tab selection handling is attached only from here, so it does not exist before the first
        // refreshModel call.
        bindTabListener();
    }
}
