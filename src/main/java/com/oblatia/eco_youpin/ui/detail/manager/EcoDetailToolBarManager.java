/*
 * Drives the sticky header of a detail page. It styles a row of custom-view tabs, fades a gradient
 * title bar in as the page scrolls, and routes header button taps. bindDetail rebuilds the tabs
 * from the loaded model and calls selectTab(0). Tab taps become a scroll index passed to the
 * registered IScrollViewPositionListenter, while updateHeaderAlpha is fed the scroll offset by the
 * caller. Tab styling changes only through selectTab, never through the TabLayout callbacks, so
 * the caller must keep the highlighted tab in step with scrolling.
 */
package com.oblatia.eco_youpin.ui.detail.manager;

import android.graphics.Typeface;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.eco_youpin.R;
import com.oblatia.eco_youpin.model.DetailReviewModel;
import com.oblatia.eco_youpin.model.YouPinDetailModel;
import com.oblatia.eco_youpin.ui.detail.dialog.YouPinShareDialog;
import com.oblatia.eco_youpin.ui.detail.interfaceview.IScrollViewPositionListenter;
import com.oblatia.eco_youpin_base.base.EcoYouPinBaseFragment;
import com.oblatia.eco_youpin_base.http.EcoYouPinHost;
import com.oblatia.eco_youpin_base.interaction.YpUriHelper;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.sdk.core.StringUtils;

public class EcoDetailToolBarManager implements View.OnClickListener {
    private final FragmentActivity activity;
    private TabLayout tabLayout;
    /**
     * Position last passed to selectTab, or -1 once onTabReselected has consumed a reselect of
     * that position.
     */
    private int selectedTab = -1;
    private ConstraintLayout bannerContent;
    private ImageView whiteBackButton;
    private ImageView whiteOrderButton;
    private ImageView whiteShareButton;
    private ImageView blackBackButton;
    private ImageView blackOrderButton;
    private ImageView blackShareButton;
    private RelativeLayout titleBar;
    private RelativeLayout gradientContent;
    private View lineView;
    private YouPinDetailModel detailModel;
    private YouPinShareDialog shareDialog;
    /**
     * These are scroll indexes handed to the listener, chosen by tab label rather than by tab
     * index. With no review tab, the third label still sends 2 even though it sits at tab index 1.
     * They are static and non-final, so every instance shares them.
     */
    public static int goodsPosition = 0;
    public static int reviewPosition = 1;
    public static int detailPosition = 2;
    private IScrollViewPositionListenter scrollListener;
    private final EcoYouPinBaseFragment fragment;

    /**
     * The activity is read from the fragment once here, so the fragment must already be attached.
     * Every view is looked up in the given header view, and click listeners are bound immediately.
     */
    public EcoDetailToolBarManager(View headerView, EcoYouPinBaseFragment fragment) {
        this.activity = fragment.getActivity();
        this.fragment = fragment;
        titleBar = headerView.findViewById(R.id.rl_title_common);
        whiteBackButton = headerView.findViewById(R.id.header_white_back);
        whiteOrderButton = headerView.findViewById(R.id.header_white_order);
        whiteShareButton = headerView.findViewById(R.id.header_white_share);
        gradientContent = headerView.findViewById(R.id.rl_gradient_content);
        blackBackButton = headerView.findViewById(R.id.header_black_back);
        blackOrderButton = headerView.findViewById(R.id.header_black_order);
        blackShareButton = headerView.findViewById(R.id.header_black_share);
        tabLayout = headerView.findViewById(R.id.tab_detail_top);
        bannerContent = headerView.findViewById(R.id.cos_banaer_content);
        lineView = headerView.findViewById(R.id.view_line_gradent);
        bindClickListeners();
    }


    /**
     * 恢复页面标题文字，与背景色
     */
    private void resetTabStyle(TabLayout.Tab tab) {
        // Skips missing tabs. The custom view must contain tab_text and tab_line, as the views
        // built by createTabView do.
        if (tab == null) return;
        View view = tab.getCustomView();
        TextView textText = view.findViewById(R.id.tab_text);
        View lineView = view.findViewById(R.id.tab_line);
        //设置字体大小
        textText.setTextSize(16);
        Typeface norType = Typeface.defaultFromStyle(Typeface.NORMAL);
        //设置字体
        textText.setTypeface(norType);
        textText.setTextColor(activity.getResources().getColor(R.color.black_a));
        lineView.setVisibility(View.INVISIBLE);
        // A new layout is requested because the text size drops from 18 to 16, which can change
        // the tab width.
        tabLayout.requestLayout();
    }

    /**
     * 选中页面标题文字与背景色
     */
    private void selectTabStyle(TabLayout.Tab tab) {
        // Uses the same colour as the reset style; the selected state differs only in the 18 size,
        // the bold face and the visible underline.
        if (tab == null) return;
        View view = tab.getCustomView();
        TextView textText = view.findViewById(R.id.tab_text);
        View lineView = view.findViewById(R.id.tab_line);
        textText.setTextColor(activity.getResources().getColor(R.color.black_a));
        textText.setTextSize(18);
        Typeface boldType = Typeface.defaultFromStyle(Typeface.BOLD);
        textText.setTypeface(boldType);
        lineView.setVisibility(View.VISIBLE);
        tabLayout.requestLayout();
    }

    /**
     * 绑定点击事件
     */
    private void bindClickListeners() {
        whiteBackButton.setOnClickListener(this);
        whiteOrderButton.setOnClickListener(this);
        whiteShareButton.setOnClickListener(this);
        blackBackButton.setOnClickListener(this);
        blackOrderButton.setOnClickListener(this);
        blackShareButton.setOnClickListener(this);
        // Both selection and reselection forward to dispatchTabScroll, and unselection does
        // nothing; none of these callbacks restyle tabs.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                dispatchTabScroll(tab);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting the position set by selectTab scrolls only for the first tab, then
                // clears selectedTab so the next reselect scrolls. Example: after selectTab(2), a
                // reselect of tab 2 does nothing and sets -1, and a second reselect of tab 2
                // reaches the else branch and scrolls.
                if (selectedTab == tab.getPosition()) {
                    if (selectedTab == 0 && tab.getPosition() == 0) {
                        dispatchTabScroll(tab);
                    }
                    selectedTab = -1;
                } else {
                    dispatchTabScroll(tab);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
        });
    }

    //分发点击和滑动事件
    private void dispatchTabScroll(TabLayout.Tab tab) {
        View view = tab.getCustomView();
        TextView textText = view.findViewById(R.id.tab_text);
        String text = textText.getText().toString();
        // A tab with an empty label returns here without recording any event.
        if (StringUtils.isNullOrEmpty(text)) return;
        // The "sort" event is sent for every non-empty label, even one the switch below does not
        // match.
        fragment.getEcoLinkRecordManager().sendEvent("sort");
        // Matches the three labels created in bindDetail. The listener is optional, so when none
        // is set only the event is recorded.
        switch (text) {
            case "商品":
                if (scrollListener != null) {
                    scrollListener.updateScrollViewPosition(goodsPosition);
                }
                break;
            case "评价":
                if (scrollListener != null) {
                    scrollListener.updateScrollViewPosition(reviewPosition);
                }
                break;
            case "详情":
                if (scrollListener != null) {
                    scrollListener.updateScrollViewPosition(detailPosition);
                }
                break;
        }
    }

    /**
     * 获取渐变区高度
     */
    public int getGradientHeight() {
        return gradientContent.getHeight();
    }

    /**
     * 获取tab个数
     */
    public int getTabCount() {
        return tabLayout.getTabCount();
    }


    /**
     * 创建tab view
     */
    public View createTabView(String title) {
        // The view is inflated with no parent; the TabLayout hosts it once it is set as a tab's
        // custom view.
        View v = LayoutInflater.from(activity).inflate(R.layout.yp_detail_top_tab_view, null);
        TextView textText = v.findViewById(R.id.tab_text);
        textText.setText(title);
        return v;
    }

    /**
     * 刷新滑动渐变
     */
    public void updateHeaderAlpha(int scrollValue) {
        // Both heights are read live, so before layout they are 0, and any positive scroll then
        // falls into the fully shown branch.
        int gradientHeight = gradientContent.getHeight();
        // The fade starts only after a third of the banner height has scrolled past.
        int bannerHeight = bannerContent.getHeight() / 3;
        //渐变区域不显示
        if (scrollValue <= bannerHeight) {
            gradientContent.setAlpha(0f);
            lineView.setAlpha(0f);
            ViewUtil.setVisible(gradientContent, false);
            ViewUtil.setVisible(titleBar, true);
            ViewUtil.setVisible(lineView, false);
        } else if (scrollValue <= bannerHeight + gradientHeight) {
            //渐变
            ViewUtil.setVisible(gradientContent, true);
            ViewUtil.setVisible(titleBar, false);
            ViewUtil.setVisible(lineView, true);
            // Example: a 900 px banner gives a threshold of 300, and the gradient is 150 px; a
            // scroll of 375 yields (375-300)/150 = 0.5. gradientHeight cannot be 0 here, because
            // this branch would then need a scrollValue both above and at most the threshold.
            float alphaValue = (scrollValue - bannerHeight) / (float) gradientHeight;
            gradientContent.setAlpha(alphaValue);
            lineView.setAlpha(alphaValue);
        } else {
            //全显示
            ViewUtil.setVisible(gradientContent, true);
            ViewUtil.setVisible(titleBar, false);
            ViewUtil.setVisible(lineView, true);
            gradientContent.setAlpha(1f);
            lineView.setAlpha(1f);
        }
    }

    /**
     * 绑定详情数据
     */
    public void bindDetail(YouPinDetailModel detailModel) {
        // A null model leaves the existing tabs and the stored model untouched.
        if (detailModel == null) return;
        this.detailModel = detailModel;
        DetailReviewModel reviews = detailModel.review;
        // Old tabs are cleared so repeated binds do not stack them. Each tab is added unselected,
        // giving two or three tabs depending on whether the review list has entries.
        tabLayout.removeAllTabs();
        //添加商品tab
        tabLayout.addTab(tabLayout.newTab().setCustomView(createTabView("商品")), false);
        //添加评论tab
        if (reviews != null && reviews.getList() != null && reviews.getList().size() > 0) {
            tabLayout.addTab(tabLayout.newTab().setCustomView(createTabView("评价")), false);
        }
        //添加详情tab
        tabLayout.addTab(tabLayout.newTab().setCustomView(createTabView("详情")), false);
        // This only styles the first tab as selected and records position 0; it does not call
        // select on the TabLayout.
        selectTab(0);
    }

    /**
     * 设置滑动监听
     */
    public void setScrollListener(IScrollViewPositionListenter listener) {
        this.scrollListener = listener;
    }

    /**
     * 设置选中的位置
     */
    public void selectTab(int position) {
        // The position is recorded for onTabReselected before styling. A position outside the tab
        // range leaves every tab in the reset style.
        selectedTab = position;
        // Any exception thrown while styling is printed and ends the loop, so tabs after the
        // failing one keep their previous style.
        try {
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                TabLayout.Tab tabAt = tabLayout.getTabAt(i);
                if (i == position)
                    selectTabStyle(tabAt);
                else
                    resetTabStyle(tabAt);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // The white and black variants of each button share one action.
        if (v.getId() == R.id.header_white_back || v.getId() == R.id.header_black_back) {
            activity.finish();
        } else if (v.getId() == R.id.header_white_order || v.getId() == R.id.header_black_order) {
            // Builds a JSON parameter of the form {"url":"<currentClientUrl>/mine"} for the "/web"
            // route.
            String url = "{\"url\":" + "\"" + EcoYouPinHost.currentClientUrl + "/mine" + "\"" + "}";
            YpUriHelper.openUriWithParams(activity, "/web", url);
            //点击"我的"
            fragment.getEcoLinkRecordManager().sendEvent("my");
        } else if (v.getId() == R.id.header_white_share || v.getId() == R.id.header_black_share) {
            // The dialog is created on the first share tap and reused on later taps.
            if (shareDialog == null) {
                shareDialog = new YouPinShareDialog();
                shareDialog.setFragment(fragment);
            }
            // Without a model or a publish_item, the dialog is still shown, but setData is not
            // called.
            if (detailModel != null && detailModel.publish_item != null) {
                shareDialog.setData(detailModel.publish_item.id);
            }
            shareDialog.show(activity.getSupportFragmentManager());
        }
    }
}
