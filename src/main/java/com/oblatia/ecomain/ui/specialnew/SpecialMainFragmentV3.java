/*
 * Runs a brand-area sale page. initData asks SpecialMainPresenterV3 for the area's common data,
 * and the presenter calls back into updateLoading, updateBrandCommonData and updateMainItem.
 * updateBrandCommonData fills the title, header pictures, featured good, background colour,
 * countdown, sort bar and second-level tabs. Those tabs drive a ViewPager of detail fragments
 * through SpecialDetailAdapter. The sort bar, tab strip, popup and pager share mSelectedTabIndex,
 * mSortType and mIsCoupon, and copy them into the current detail fragment's arguments before
 * asking it to reload. The app bar offset decides when pull-to-refresh is allowed and where a
 * scroll-to-top animation starts, and most user actions also send statistics events.
 */
package com.oblatia.ecomain.ui.specialnew;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.manager.FlashSaleTimerViewManager;
import com.oblatia.ecobase.model.HeadPicModel;
import com.oblatia.ecobase.statistics.ga.EcoGaManager;
import com.oblatia.ecobase.statistics.nodeevent.NodeEvent;
import com.oblatia.ecobase.ui.EcoBaseFragment;
import com.oblatia.ecobase.utils.ColorUtils;
import com.oblatia.ecobase.utils.EcoStatusBarController;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.ecobase.utils.JSONUtils;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.view.EcoTaeItemShareDialog;
import com.oblatia.ecobase.view.EcoTimeTextView;
import com.oblatia.ecobase.view.FlashSaleTimerView;
import com.oblatia.ecobase.widget.swipetoloadlayout.OnRefreshListener;
import com.oblatia.ecobase.widget.swipetoloadlayout.RefreshHeader;
import com.oblatia.ecobase.widget.swipetoloadlayout.SwipeToLoadLayout;
import com.oblatia.ecobase.widget.tablayout.EcoTabLayout;
import com.oblatia.ecobase.widget.tablayout.EcoTabViewItem;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.event.SpecialScrollTopEvent;
import com.oblatia.ecomain.model.SpecialCommonModelV3;
import com.oblatia.ecomain.model.SpecialMainItemModelV3;
import com.oblatia.ecomain.model.SpecialShopItemModel;
import com.oblatia.ecomain.ui.specialnew.adapter.SpecialDetailAdapter;
import com.oblatia.ecomain.ui.specialnew.helper.SpecialMainHeaderManagerV3;
import com.oblatia.ecomain.ui.specialnew.helper.SpecialMainHeaderSingleGoodView;
import com.oblatia.ecomain.ui.specialnew.mvp.ISpeciaMainPresenterViewV3;
import com.oblatia.ecomain.view.SpecialTabCategoryHeaderPicView;
import com.oblatia.framework.common.App;
import com.oblatia.framework.share.ShareType;
import com.oblatia.framework.ui.photo.GifUtil;
import com.oblatia.framework.ui.utils.ProtocolUtil;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.views.RoundedDrawable;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.common.image.loaders.AbstractImageLoader;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.sdk.core.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SpecialMainFragmentV3 extends EcoBaseFragment implements ISpeciaMainPresenterViewV3,
        AppBarLayout.OnOffsetChangedListener, FlashSaleTimerView.OnTimerListener, SpecialMainHeaderManagerV3.PopTabItemClick {
    /**
     * Log tag, also passed to registerPromptPages and used as the page key for the prompt pages.
     */
    public static final String TAG = SpecialMainFragmentV3.class.getSimpleName();
    /**
     * Saved-state key under which onSaveInstanceState stores isShowTitlebar and initLogic reads it
     * back.
     */
    private static final String KEY_HIDE_TITLE = "hide_title";
    /**
     * Saved-state key for mBrandAreaId; initLogic reads the same string as a literal.
     */
    private static final String KEY_BRAND_AREA_ID = "brand_area_id";
    /**
     * Saved-state key for mTabItemHeight, which is only saved and restored here.
     */
    private static final String TAB_ITEM_HEIGHT = "tab_item_height";
    /**
     * Page name returned by getPageName and reported by NodeEvent.onEnter.
     */
    private static final String SPECIAL_PAGE_NAME = "mall";
    private LoadingView mLoadingView;
    private RefreshHeader mRefreshHeader;
    private ViewPager mVpSpecialCategory;
    private SwipeToLoadLayout mSwipeLayout;
    /**
     * Rows of header pictures, cleared before each request and refilled from banner_list in
     * updateBrandCommonData.
     */
    private List<List<HeadPicModel>> mMultiLineHeaderPics;//多行头图
    /**
     * Replaced on each successful common-data callback; configureArguments and
     * switchTimerViewStyle read it later.
     */
    private SpecialCommonModelV3 mCommonDataModel;
    private SpecialMainItemModelV3 mGoodListDataModel;//商品列表接口数据
    private SpecialDetailAdapter mSpecialDetailAdapter;
    private LinearLayout mLlSpecialTopGood;//top商品
    private LinearLayout mLlSpecialTabHeaderImg;//header 图片
    private FrameLayout mFlRootLayout;//page root view
    /**
     * Flipped by the sort bar's onTabSelected callback and copied as "is_coupon" into detail
     * fragment arguments.
     */
    private boolean mIsCoupon;//is coupon selected
    /**
     * Holds one of the SORT_TYPE_* values, set by getParam and copied as "sort_type" into detail
     * fragment arguments.
     */
    private int mSortType;//商品排序方式
    /**
     * Toggled each time the price tab is reselected; false gives SORT_TYPE_PRICE_UP and true gives
     * SORT_TYPE_PRICE_DOWN, and choosing the default tab resets it.
     */
    private boolean isPriceReselect;//价格是否被重复选中
    private SpecialMainPresenterV3 mPresenter;
    private String mTitle = "";
    private int mTabItemHeight;
    private long mBrandAreaId;
    /**
     * Shared index of the second-level tab, the ViewPager page and the popup's selected item; it
     * also indexes mTabList.
     */
    private int mSelectedTabIndex;//当前选中的tab index坐标
    private String mPid;//当品推广ID
    private String mAdzoneid;//商品广告id
    private boolean mShowBrandTab;//是否展示二级分类
    private SpecialMainHeaderManagerV3 mHeaderManager;//蒙层管理类
    private FrameLayout mFlSpecialTabDownArrow;//下拉小三角
    private TabLayout mSpecialTypeTabView;//二级分类tab
    private LinearLayout mHeaderView;//父header view
    private LinearLayout mHeaderTimerBottom;//倒计时控件容器
    private View mHeaderTimerContainer;//倒计时区域
    private AppBarLayout mAppBarLayout;
    private TextView mHeaderTimerTips;
    private String mBrandAreaBgColor = "";
    private LayoutInflater mLayoutInflater;
    private EcoTabLayout mSpecialRsTabView;
    private ValueAnimator mScrollTopAnimation;
    /**
     * Last AppBarLayout offset seen by onOffsetChanged: 0 when fully expanded, negative as the bar
     * collapses.
     */
    private int scrollOffset;
    private boolean isClickToTop = false;
    /**
     * Magnitude of the offset the running scroll-to-top animation has to undo, reset to 0 when the
     * animation ends or is cancelled.
     */
    private int mAnimationValue;
    /**
     * True when the offset being undone was zero or negative, which flips the sign used in the
     * animator update.
     */
    private boolean mIsAbsValue;
    private FlashSaleTimerView mCountDownTimerView;
    private EcoTimeTextView mOldStyleTimerView;
    private LinearLayout layoutTimerBg;
    private boolean mShowTimer;
    /**
     * Page key from FlashSaleTimerViewManager; onDestroy cancels all timer views under it.
     */
    private String mTimerPageKey;
    /**
     * Unique tag of this page's countdown view inside mTimerPageKey.
     */
    private String mTimerTag;
    private List<SpecialCommonModelV3.TabTagModel> mTabList;
    /**
     * Positions of the four sort-bar items, matching the order in which initSpecialRsTab adds
     * them.
     */
    public static final int DEFAULT_TAB_POS = 0;
    public static final int COUPON_TAB_POS = 1;
    public static final int SALE_TAB_POS = 2;
    public static final int PRICE_TAB_POS = 3;
    /**
     * Label of the price sort item.
     */
    public static final String PRICE = "价格";
    /**
     * 综合排序
     */
    public static final int SORT_TYPE_DEFAULT = 0;
    /**
     * 价格升序
     */
    public static final int SORT_TYPE_PRICE_UP = 1;
    /**
     * 价格降序
     */
    public static final int SORT_TYPE_PRICE_DOWN = 2;
    /**
     * 销量
     */
    public static final int SORT_TYPE_AMOUNT = 3;
    /**
     * Milliseconds to wait before showing the no-network status while the loading view is already
     * in status 111101.
     */
    private static final int DELAY_TIME_HIDE_LOADING = 2000;
    /**
     * Set once header pictures are shown; updateHeaderTopGood uses it to decide whether the
     * featured good shows its top line.
     */
    private boolean hasHeaderView;
    /**
     * Makes the first call to sendSpecialTabStatistics send nothing; that call comes from the
     * first tab selection.
     */
    private boolean isFirstIn = true;

    //头图点击监听
    private View.OnClickListener mHeaderPicListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Header picture views carry their redirect target and grid position under
            // headerTagKey; views without that tag are ignored.
            SpecialTabCategoryHeaderPicView.ViewClickTagModel tagModel = (SpecialTabCategoryHeaderPicView.ViewClickTagModel) v.getTag(SpecialTabCategoryHeaderPicView.headerTagKey);
            if (null != tagModel) {
                LogUtils.i(TAG, "header image redirect to url: " + tagModel.redirectUrl);
                Map<String, Object> params = NodeEvent.getInstance().newParams();
                params.put("mallid", mBrandAreaId);
                // Position is the padded line number followed by the padded column number of the
                // clicked picture.
                params.put("position", NodeEvent.padTo3Digits(tagModel.line) + NodeEvent.padTo3Digits(tagModel.column));
                NodeEvent.sendActionWithParams("headpicture", params);
                /**
                 * GA事件埋点
                 */
                HashMap<String, Object> map = new HashMap<>();
                map.put("event", "headpicture");
                map.put("mall_id", mBrandAreaId);
                map.put("index", tagModel.sequence);
                // The redirect URL is passed with the event, and the same URL is then opened
                // through EcoUriHelper.
                EcoGaManager.getInstance().sendEventWithPending("headpicture", map, tagModel.redirectUrl);
                //统一跳转
                EcoUriHelper.handleUri(getActivity(), tagModel.redirectUrl);
            }
        }
    };

    /**
     * Sets the title-bar flag before the arguments; when the arguments are non-null, initParam
     * later replaces the flag with their "is_show_title_bar" entry, which is false when absent.
     */
    public static SpecialMainFragmentV3 newInstance(Bundle args, boolean showTitlebar) {
        SpecialMainFragmentV3 mallFragment = new SpecialMainFragmentV3();
        mallFragment.isShowTitlebar(showTitlebar);
        mallFragment.setArguments(args);
        return mallFragment;
    }

    /**
     * Reads the arguments before the views are built, so initTitle and the header manager in
     * initView already see mTitle, the flags and mBrandAreaId.
     */
    @Override
    protected void beforeInitView(View contentView) {
        super.beforeInitView(contentView);
        initVariables();
        registerPromptPages(TAG);
    }

    /**
     * Guarantees both models are non-null even before any network response arrives.
     */
    private void initVariables() {
        initParam(getArguments());
        if (mCommonDataModel == null) {
            mCommonDataModel = new SpecialCommonModelV3();
        }
        if (mGoodListDataModel == null) {
            mGoodListDataModel = new SpecialMainItemModelV3();
        }
    }

    /**
     * Takes values from URI call parameters, which are strings, when present; otherwise it reads
     * brand_area_id as a long. Any exception is logged and leaves the fields parsed so far in
     * place.
     */
    private void initParam(Bundle args) {
        if (null == args) {
            return;
        }
        try {
            isShowTitlebar = args.getBoolean("is_show_title_bar", false);
            isShowBackButton = args.getBoolean("is_show_back_button", true);
            if (ProtocolUtil.hasUriCallParam(args)) {
                mTitle = EcoStringUtils.getUriCallParamString("title", args);
                mPid = EcoStringUtils.getUriCallParamString("pid", args);
                mAdzoneid = EcoStringUtils.getUriCallParamString("adzone_id", args);
                String brandAreaId = EcoStringUtils.getUriCallParamString("brand_area_id", args);
                if (!StringUtils.isNull(brandAreaId)) {
                    // A non-numeric id such as "abc" is skipped and leaves mBrandAreaId at 0,
                    // while "123" becomes 123.
                    if (StringUtils.isNumber(brandAreaId)) {
                        mBrandAreaId = Long.parseLong(brandAreaId);
                    }
                }
            } else {
                mBrandAreaId = args.getLong("brand_area_id", 0);
            }
        } catch (Exception e) {
            LogUtils.printException("Exception", e);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_special_main_category_new;
    }

    @Override
    protected void onInitEnter() {
        //埋点
        try {
            // The mallid parameter has to be added before onEnter so the enter event carries it.
            NodeEvent.getInstance().addParam("mallid", mBrandAreaId);
            NodeEvent.onEnter(getPageName());
        } catch (Exception e) {
            LogUtils.logException(getClass().getSimpleName(), e);
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // First load of page 1 as a non-pull request, so without network the loading view shows an
        // error instead of a toast.
        requestTabCategoryData(false, mBrandAreaId, 1, 0);
    }

    @Override
    protected void initLogic(Bundle savedInstanceState) {
        super.initLogic(savedInstanceState);
        // Uses the same keys that onSaveInstanceState writes, so a recreated fragment gets back
        // its area id, title-bar flag and tab height.
        if (null != savedInstanceState) {
            mBrandAreaId = savedInstanceState.getLong("brand_area_id");
            isShowTitlebar = savedInstanceState.getBoolean(KEY_HIDE_TITLE);
            mTabItemHeight = savedInstanceState.getInt(TAB_ITEM_HEIGHT);
        }
    }

    @Override
    protected void initView(View contentView) {
        super.initView(contentView);
        // 设置状态栏为黑色
        EcoStatusBarController.setStatusBarBlack(getActivity());
        // The inflater chosen here is used later in createSpecialTypeTabs to inflate every tab's
        // custom view.
        mLayoutInflater = ViewUtil.chooseInflater(getActivity());
        initTitle();
        mLoadingView = contentView.findViewById(R.id.loading_view_special_tab);
        mHeaderView = contentView.findViewById(R.id.ll_header_layout);
        mSwipeLayout = contentView.findViewById(R.id.pull_refresh_container);
        mRefreshHeader = contentView.findViewById(R.id.pull_refresh_header);
        mFlRootLayout = contentView.findViewById(R.id.fl_special_root_layout);
        mRefreshHeader.setRefreshText(getResources().getString(R.string.text_home_refresh_tips));
        // The refresh header height and background are fixed here, not in the layout.
        mRefreshHeader.setRootViewHeight(300);
        mRefreshHeader.setRootViewBackground(R.color.black_e);
        mVpSpecialCategory = contentView.findViewById(R.id.vp_special_category);
        mLlSpecialTabHeaderImg = contentView.findViewById(R.id.layout_special_tab_header_img);
        mHeaderTimerContainer = contentView.findViewById(R.id.layout_special_tab_timer);
        mHeaderTimerTips = contentView.findViewById(R.id.tv_header_timer_tips);
        mHeaderTimerBottom = contentView.findViewById(R.id.layout_header_timer_bottom);
        mLlSpecialTopGood = contentView.findViewById(R.id.ll_top_good);
        mSpecialRsTabView = contentView.findViewById(R.id.special_rs_tab_view);
        mSpecialTypeTabView = contentView.findViewById(R.id.special_type_tab_view);
        mFlSpecialTabDownArrow = contentView.findViewById(R.id.fl_special_tab_down_arrow);
        layoutTimerBg = contentView.findViewById(R.id.layout_timer_bg);
        mOldStyleTimerView = contentView.findViewById(R.id.timer_view_old_style);
        mAppBarLayout = contentView.findViewById(R.id.special_v3_appbar);
        // This fragment receives every offset change of the app bar, which controls
        // pull-to-refresh and the scroll-to-top start point.
        mAppBarLayout.addOnOffsetChangedListener(this);
        // Outside the default style, both timer backgrounds are set to the black_f5 colour.
        if (!App.isDefaultStyle()) {
            mOldStyleTimerView.setBackground(getResources().getDrawable(R.color.black_f5));
            layoutTimerBg.setBackground(getResources().getDrawable(R.color.black_f5));
        }
        // ViewPager raises any limit below 1 to 1, so neighbouring detail pages still stay alive.
        mVpSpecialCategory.setOffscreenPageLimit(0);
        // The header manager must exist before setListener, because the arrow click handler uses
        // it, and it needs the area id already parsed in beforeInitView.
        mHeaderManager = new SpecialMainHeaderManagerV3(getContext());
        mHeaderManager.setSpecialId(mBrandAreaId);
        mHeaderManager.setFragment(this);
        // Must run after mHeaderTimerBottom is found, because the timer view is attached into that
        // container.
        initCountDownTimer();
        initSpecialRsTab();
        setListener();
    }

    @Override
    public String getPageName() {
        return SPECIAL_PAGE_NAME;
    }

    private void initTitle() {
        // A right-button resource of -1 is passed so that no right icon is set; the share text is
        // added later by initShareBtn.
        titleBarCommon.setRightButtonRes(-1).setLeftButtonRes(R.drawable.nav_btn_back_black).setTitle(mTitle);
        ViewUtil.setSkinBackgroundId(titleBarCommon, R.color.black_f);

        titleBarCommon.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the cancel action before delegating to the activity's back handling.
                NodeEvent.sendAction("cancel"); //返回
                getActivity().onBackPressed();
            }
        });

        // The title bar stays in the layout but is hidden when the flag is off, and the back icon
        // follows isShowBackButton separately.
        if (!isShowTitlebar) {
            titleBarCommon.setVisibility(View.GONE);
        }
        ViewUtil.setVisible(titleBarCommon.getIvLeft(), isShowBackButton);
    }

    private void setListener() {
        mSwipeLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads the current detail list by force and does not request
                // the common data again.
                forceToRefresh(true);
            }
        });

        mLoadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the loading view retries the common-data request unless the view is
                // already in status 111101, which avoids duplicate requests.
                if (mLoadingView.getStatus() != 111101) {
                    mLoadingView.setStatus(111101);
                    requestTabCategoryData(false, mBrandAreaId, 1, 0);
                }
            }
        });
        mFlSpecialTabDownArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mHeaderManager != null) {
                    // The popup is synced to the current tab before it opens or closes.
                    mHeaderManager.selectFlowItem(mSelectedTabIndex);
                    mHeaderManager.togglePopup(mFlSpecialTabDownArrow);
                }
            }
        });
        mSpecialTypeTabView.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Only the typeface changes on unselect; the index and the data stay as they are.
                checkTabSelect(tab, false);
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A tab selection, whether by tap or from the pager through setupWithViewPager,
                // updates the shared index, sends statistics, moves the pager and bolds the label.
                mSelectedTabIndex = tab.getPosition();
                sendSpecialTabStatistics(false);
                forceToRefresh(false);
                checkTabSelect(tab, true);
            }
        });

        mVpSpecialCategory.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the index in sync when the user swipes, then lets the newly shown page
                // decide whether it needs to reload.
                mSelectedTabIndex = position;
                refreshListData();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Bolds or un-bolds the tv_tab_name text of a tab's custom view; it does nothing if the tab,
     * its custom view or that text view is missing.
     */
    private void checkTabSelect(TabLayout.Tab tab, boolean isSelect) {
        if (null == tab) {
            return;
        }
        View tabField = tab.getCustomView();
        if (null == tabField) {
            return;
        }
        TextView dwTabName = tabField.findViewById(R.id.tv_tab_name);
        if (null == dwTabName) {
            return;
        }
        if (isSelect) {
            dwTabName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else {
            dwTabName.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
    }

    private void initShareBtn() {
        // The right text view's visibility works as a one-time guard: the exposure event and the
        // listener are set only while it is not visible.
        if (titleBarCommon.getRightTextView().getVisibility() != View.VISIBLE) {
            /**
             * 分享按钮 GA曝光事件
             */
            HashMap<String, Object> shareMap = new HashMap<>();
            shareMap.put("mall_id", mBrandAreaId);
            EcoGaManager.getInstance().sendExposureEvent("share", shareMap);
            titleBarCommon.setRightTextViewString(getResources().getString(R.string.eco_title_share)).setRightTextViewListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(getActivity(), "zc-djfx");
                    NodeEvent.getInstance().addParam("mallid", mBrandAreaId);
                    NodeEvent.sendAction("share");

                    /**
                     * 分享按钮 GA点击事件
                     */
                    HashMap<String, Object> shareMap = new HashMap<>();
                    shareMap.put("mall_id", mBrandAreaId);
                    EcoGaManager.getInstance().sendDismissEvent("share", shareMap);

                    // The share payload is these entries serialised to JSON and placed after the
                    // custom scheme, with type "new_item_list" when second-level tabs exist.
                    Map<String, String> contents = new HashMap<String, String>();
                    contents.put("brand_area_id", mBrandAreaId + "");
                    contents.put("pid", mPid);
                    contents.put("title", titleBarCommon.getTitle().getText() + "");
                    contents.put("uriPath", "sale/session");
                    contents.put("type", mShowBrandTab ? "new_item_list" : "item_list");
                    String content = JSONUtils.toJson(contents, false);
                    String shareUrl = String.format("meiyouecoshare:///%s", content);
                    EcoTaeItemShareDialog shareDialog = new EcoTaeItemShareDialog(getActivity(), shareUrl);
                    shareDialog.show();
                    // The channel listener has to be attached after the dialog is built, so the
                    // chosen channel is reported.
                    shareAction(shareDialog);
                }
            });
        }
    }

    /**
     * Builds the four sort items in the order DEFAULT, COUPON, SALE, PRICE, so that an item's
     * index equals the matching *_TAB_POS constant. The coupon item is not toggleable and uses
     * selected and unselected icons, and the price item has neutral, up and down arrow icons.
     */
    private void initSpecialRsTab() {
        mSpecialRsTabView.setSkinColor(R.color.black_66, R.color.red_b);
        mSpecialRsTabView.setTabLayoutId(R.layout.tab_search_second);
        mSpecialRsTabView.setShowLine(false);
        List<EcoTabViewItem> itemList = new ArrayList<>();
        EcoTabViewItem viewItem1 = new EcoTabViewItem.Builder(0).setText(getResources().getString(R.string.sort_general)).build();
        EcoTabViewItem viewItem2 = new EcoTabViewItem.Builder(3)
                .setText(getResources().getString(R.string.sort_coupon))
                .setToggleable(false)
                .setChecked(true).setParams(
                        new EcoTabViewItem.PciParams(R.drawable.unselected, R.drawable.icon_coupon_selected, R.drawable.unselected)).build();
        EcoTabViewItem viewItem3 = new EcoTabViewItem.Builder(0).setText(getResources().getString(R.string.sort_sales)).build();
        EcoTabViewItem viewItem4 = new EcoTabViewItem.Builder(3)
                .setText(PRICE)
                .setChecked(true).setParams(
                        new EcoTabViewItem.PciParams(R.drawable.apk_arrow_price, R.drawable.apk_arrow_price_up, R.drawable.apk_arrow_price_down)).build();

        itemList.add(viewItem1);
        itemList.add(viewItem2);
        itemList.add(viewItem3);
        itemList.add(viewItem4);
        // Clears any existing items first, so calling this again does not duplicate the bar.
        mSpecialRsTabView.removeItemList();
        mSpecialRsTabView.addItemList(itemList);
        mSpecialRsTabView.addOnTabSelelectListener(new EcoTabLayout.OnTabSelelectListener() {
            @Override
            public void onTabSelected(EcoTabViewItem tabViewItem) {
                // mIsCoupon is flipped only in this callback; onTabClick and onTabReselected
                // handle the index without touching it.
                mIsCoupon = !mIsCoupon;
                handleTabClick(tabViewItem.getIndex());
            }

            @Override
            public void onTabClick(EcoTabViewItem tabViewItem) {
                handleTabClick(tabViewItem.getIndex());
            }

            @Override
            public void onTabReselected(EcoTabViewItem tabViewItem) {
                // Only a reselect of the price item has an effect: it flips ascending and
                // descending order and reloads.
                if (PRICE_TAB_POS == tabViewItem.getIndex()) {
                    isPriceReselect = !isPriceReselect;
                    handleTabClick(tabViewItem.getIndex());
                }
            }
        });
    }

    /**
     * Updates the sort state through getParam, reports it, and reloads the current list without
     * forcing. The reported tab_name is 1 for default, 3 for sales and 4 for either price order.
     * For example, a price reselect sets mSortType to 2, which reports 4. The coupon item leaves
     * mSortType unchanged, so it reports the previous sort.
     */
    private void handleTabClick(int index) {
        getParam(index);
        int stat = mSortType;
        if (stat == SORT_TYPE_DEFAULT) {
            stat = 1;
        } else if (stat == SORT_TYPE_AMOUNT) {
            stat = 3;
        } else {
            stat = 4;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("tab_name", stat);
        params.put("is_coupon", mIsCoupon ? 1 : 0);
        NodeEvent.sendActionWithParams("tab", params);
        refreshListData(false);
    }

    /**
     * Changes the sort fields for the given item index and returns a label: "default", "sale",
     * "price", "0" or "1" for the coupon item, or "" for any other index. The coupon item changes
     * no field here, since its state is mIsCoupon.
     */
    @NonNull
    private String getParam(int index) {
        String resul = "";
        int sort = 0;
        switch (index) {
            case DEFAULT_TAB_POS:
                mSortType = SORT_TYPE_DEFAULT;
                // Choosing the default sort also clears the price direction and resets the price
                // item's arrow, so the next price tap starts ascending again.
                isPriceReselect = false;
                mSpecialRsTabView.recoverTabReSelect(PRICE_TAB_POS);
                resul = "default";
                break;
            case COUPON_TAB_POS:
                resul = String.valueOf(mIsCoupon ? 1 : 0);
                break;
            case SALE_TAB_POS:
                mSortType = SORT_TYPE_AMOUNT;
                resul = "sale";
                break;
            case PRICE_TAB_POS:
                // The first price selection gives SORT_TYPE_PRICE_UP (1), and after one reselect
                // it gives SORT_TYPE_PRICE_DOWN (2).
                sort = isPriceReselect ? 2 : 1;
                mSortType = sort;
                resul = sort == SORT_TYPE_PRICE_DOWN || sort == SORT_TYPE_PRICE_UP ? "price" : "coupon";
                break;
        }
        return resul;
    }

    /**
     * Sets up the pager and the second-level tab strip from the tab list. It measures the tabs,
     * and if their width is more than the screen it switches to overflow styling, scrollable mode
     * and the drop-down arrow. The header manager's popup gets the same list.
     */
    public void initSpecialTypeTabs(List<SpecialCommonModelV3.TabTagModel> tabList, int tabType) {
        // With no tabs the strip is hidden, but the pager adapter is still created so the page has
        // a detail list; the header manager is not given tab data in this case.
        if (null == tabList || tabList.size() == 0) {
            ViewUtil.setVisible(mSpecialTypeTabView, false);
            initDetailFragment(tabList);
            return;
        }
        ViewUtil.setVisible(mSpecialTypeTabView, true);
        if (tabList.size() > 0 && getActivity() != null) {
            initDetailFragment(tabList);
            //添加tab数据
            int contentWidth = createSpecialTypeTabs(tabList, tabType, (tabList.size() > 5) ? true : false);

            boolean isOverFlow = false;
            if (contentWidth > DeviceUtils.getDisplayWidth(getContext())) {
                isOverFlow = true;
            }
            //总宽度超出屏幕且不超过5个时,按超出样式重新创建
            if (isOverFlow && tabList.size() <= 5) {
                createSpecialTypeTabs(tabList, tabType, isOverFlow);
            }
            //超出屏幕宽度需要显示箭头和弹框
            if (isOverFlow) {
                ViewUtil.setVisible(mFlSpecialTabDownArrow, true);
                mSpecialTypeTabView.setTabMode(TabLayout.MODE_SCROLLABLE);
            } else if (tabList.size() < 2) {
                //隐藏二级tab
                ViewUtil.setVisible(mFlSpecialTabDownArrow, false);
                ViewUtil.setVisible(mSpecialTypeTabView, false);
            } else {
                ViewUtil.setVisible(mFlSpecialTabDownArrow, false);
                mSpecialTypeTabView.setTabMode(TabLayout.MODE_FIXED);
            }
            // The popup gets the current index so it opens on the same tab, and its item clicks
            // come back through onTabItemClick.
            mHeaderManager.setTabData(tabList, tabType, isOverFlow, mSelectedTabIndex);
            mHeaderManager.setTabItemClickListener(this);
        }
    }

    /**
     * 创建tabItem,返回所有tab的总宽度
     */
    private int createSpecialTypeTabs(List<SpecialCommonModelV3.TabTagModel> tabList, int tabType, boolean isOver) {
        int contentTotalWidth = 0;
        int imgTabWidth = DeviceUtils.dpToPx(getContext(), 64);
        int imgTabHeight = DeviceUtils.dpToPx(getContext(), 28);
        int normalMargin = DeviceUtils.dpToPx(getContext(), 12);
        int layout = R.layout.layout_special_type_tab_img;
        layout = tabType == 1 ? R.layout.layout_special_type_tab_text : layout;
        int tabCount = mSpecialTypeTabView.getTabCount();
        for (int i = 0; i < tabCount; i++) {
            SpecialCommonModelV3.TabTagModel tabTagModel = tabList.get(i);
            if (null == tabTagModel) {
                return contentTotalWidth;
            }
            TabLayout.Tab tabAt = mSpecialTypeTabView.getTabAt(i);
            if (null == tabAt) {
                // Adds a tab when the strip has none at this index.
                tabAt = mSpecialTypeTabView.newTab();
                mSpecialTypeTabView.addTab(tabAt);
            }
            // A fresh view is inflated on every call, so the second pass in initSpecialTypeTabs
            // replaces the first pass's views.
            View tabTextView = mLayoutInflater.inflate(layout, null, false);
            tabAt.setCustomView(tabTextView);
            View viewTag = tabAt.getCustomView();
            if (null == viewTag) {
                return contentTotalWidth;
            }

            ViewParent parent = viewTag.getParent();
            LinearLayout.LayoutParams parentParams = null;
            if (parent instanceof ViewGroup) {
                // The custom view's parent is the tab's own view inside the strip, and its layout
                // params are cast to LinearLayout params to set gravity, margins and size.
                parentParams = (LinearLayout.LayoutParams) ((ViewGroup) parent).getLayoutParams();
                parentParams.gravity = Gravity.CENTER_VERTICAL;
                if (isOver && i == 0) {
                    parentParams.leftMargin = normalMargin;
                }
                // A newly inflated label starts in normal weight, so the selected tab is bolded
                // again here.
                if (tabAt.isSelected()) {
                    checkTabSelect(tabAt, true);
                }
            } else {
                parentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            }
            if (tabType == 1) {
                TextView dmTabName = viewTag.findViewById(R.id.tv_tab_name);
                String tagName = tabTagModel.name;
                TextPaint paint = dmTabName.getPaint();
                paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.sp_15));
                // For example, a label 60 px wide with 12 dp equal to 36 px counts as 60 + 72 =
                // 132 px.
                int tabWidth = (int) paint.measureText(tagName) + 2 * normalMargin;//基于文字的宽度
                contentTotalWidth += tabWidth;
                dmTabName.setText(tagName);
                parentParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                parentParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            } else {
                contentTotalWidth += (imgTabWidth + normalMargin);
                LoaderImageView imageView = viewTag.findViewById(R.id.iv_tab_res);
                handlerImgTab(tabTagModel, imageView);
                parentParams.width = imgTabWidth;
                parentParams.height = imgTabHeight;
            }
            if (isOver) {
                parentParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.dp_value_26);
                contentTotalWidth += getResources().getDimensionPixelSize(R.dimen.dp_value_26);
            } else {
                parentParams.rightMargin = 0;
            }
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).setLayoutParams(parentParams);
            }
            /**
             * tab GA曝光事件
             */
            HashMap<String, Object> tabGaMap = new HashMap<>();
            tabGaMap.put("mall_id", mBrandAreaId);
            tabGaMap.put("navigation_id", tabTagModel.id);
            tabGaMap.put("navigation_name", tabTagModel.name);
            tabGaMap.put("event", "navigation");
            // Each tab is registered for exposure tracking under a tag that includes its index.
            EcoGaManager.getInstance().trackFragmentExposureWithFlag(this, tabTextView, i,
                    "bi_home_navigation_" + i, tabGaMap, false);
        }
        return contentTotalWidth;
    }

    /**
     * Prefetches the tab picture and sets it as an 8 dp rounded drawable on success. The image
     * view is hidden on failure or a null bitmap, and GIF URLs are loaded with animation enabled.
     */
    private void handlerImgTab(SpecialCommonModelV3.TabTagModel bean, LoaderImageView imageView) {
        String url = bean.picture;
        ImageLoadParams params = new ImageLoadParams();
        params.defaultholder = params.failholder = R.color.transparent;
        params.bgholder = R.color.bg_transparent;
        params.scaleType = ImageView.ScaleType.CENTER_INSIDE;
        if (GifUtil.isGif(url)) {
            params.anim = true;
        }
        ImageLoader.getInstance().prefetchImage(getContext(), url, params, new AbstractImageLoader.onCallBack() {
            @Override
            public void onExtend(Object... objects) {
                LogUtils.debug("TAG", "onExtend: ");
            }

            @Override
            public void onFail(String url, Object... objects) {
                ViewUtil.setVisible(imageView, false);
            }

            @Override
            public void onProgress(int current, int count) {

            }

            @Override
            public void onSuccess(ImageView view, Bitmap bitmap, String url, Object... objects) {
                if (null == bitmap) {
                    ViewUtil.setVisible(imageView, false);
                    return;
                }
                ViewUtil.setVisible(imageView, true);
                RoundedDrawable roundedDrawable = new RoundedDrawable(bitmap);
                roundedDrawable.setCornerRadius(DeviceUtils.dpToPx(getContext(), 8));
                roundedDrawable.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                imageView.setImageDrawable(roundedDrawable);
            }
        });
    }

    /**
     * Handles a tab picked in the popup. Statistics are skipped here, which only clears isFirstIn,
     * and the pager moves at once. The tab itself is selected 100 ms later, after a bounds check
     * on the position.
     */
    @Override
    public void onTabItemClick(int position) {
        mSelectedTabIndex = position;
        sendSpecialTabStatistics(true);
        mSpecialTypeTabView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (position >= 0 && position < mSpecialTypeTabView.getTabCount()) {
                    mSpecialTypeTabView.getTabAt(position).select();
                }
            }
        }, 100);
        forceToRefresh(false);
    }

    /**
     * 强制刷新，重置二级tab位置
     */
    private void forceToRefresh(boolean refresh) {
        if (refresh) {
            mSwipeLayout.setRefreshing(true);
            mRefreshHeader.refreshHeadder();
            refreshListData(refresh);
        }
        mVpSpecialCategory.setCurrentItem(mSelectedTabIndex, true);
    }

    private void initDetailFragment(List<SpecialCommonModelV3.TabTagModel> tabList) {
        // The adapter and the tab binding are created only once; later calls with a new list keep
        // the first adapter and only restore the current page.
        if (null == mSpecialDetailAdapter) {
            mSpecialDetailAdapter = new SpecialDetailAdapter(getChildFragmentManager(), tabList) {
                @Override
                public void configureArguments(Bundle args) {
                    // These values are written into the Bundle the adapter gives here, so each
                    // detail fragment it creates starts with the current sort, coupon flag, ids
                    // and tab style.
                    args.putBoolean("is_coupon", mIsCoupon);
                    args.putInt("sort_type", mSortType);
                    args.putString("pid", mPid);
                    args.putString("adzone_id", mAdzoneid);
                    args.putLong("brand_area_id", mBrandAreaId);
                    args.putBoolean("has_main_item", mCommonDataModel != null && mCommonDataModel.main_item != null);
                    args.putInt("tab_style", mCommonDataModel != null ? mCommonDataModel.brand_area_tab_display_type : 0);
                }
            };
            mVpSpecialCategory.setAdapter(mSpecialDetailAdapter);
            // Passing true makes TabLayout rebuild its tabs when the adapter changes, which is why
            // createSpecialTypeTabs counts tabs from the strip.
            mSpecialTypeTabView.setupWithViewPager(mVpSpecialCategory, true);
        }
        mVpSpecialCategory.setCurrentItem(mSelectedTabIndex);
    }

    /**
     * 根据tab请求当前tab的数据，在viewpager切换
     */
    private void refreshListData() {
        // instantiateItem returns the existing fragment for this index, or creates it, so the
        // current page is the one updated.
        Fragment fragment = (Fragment) mSpecialDetailAdapter.instantiateItem(mVpSpecialCategory, mSelectedTabIndex);
        if (fragment instanceof SpecialMainDetailFragment) {
            // getArguments returns the fragment's own Bundle, so the put calls take effect even
            // when setArguments is skipped; setArguments is avoided after state is saved because
            // it throws then.
            Bundle params = fragment.getArguments();
            if (params != null) {
                params.putBoolean("is_coupon", mIsCoupon);
                params.putInt("sort_type", mSortType);
                if (!fragment.isStateSaved()) {
                    fragment.setArguments(params);
                }
                ((SpecialMainDetailFragment) fragment).checkToReloadData();
            }
            resetPullRefreshing();
        }
    }

    /**
     * 根据tab请求当前tab的数据
     */
    private void refreshListData(boolean forceToRefresh) {
        // Same argument update as the pager-swipe variant, but it clears the current exposure
        // records first and calls reloadListData, passing the force flag through.
        Fragment fragment = (Fragment) mSpecialDetailAdapter.instantiateItem(mVpSpecialCategory, mSelectedTabIndex);
        if (fragment instanceof SpecialMainDetailFragment) {
            cleanCurrentExposuredView();
            Bundle params = fragment.getArguments();
            if (params != null) {
                params.putBoolean("is_coupon", mIsCoupon);
                params.putInt("sort_type", mSortType);
                if (!fragment.isStateSaved()) {
                    fragment.setArguments(params);
                }
                ((SpecialMainDetailFragment) fragment).reloadListData(forceToRefresh);
            }
            resetPullRefreshing();
        }
    }

    /**
     * 请求专场公共数据
     */
    private void requestTabCategoryData(boolean isPullRefresh, long brandAreaId, int page, int requestType) {
        if (mPresenter == null) {
            mPresenter = new SpecialMainPresenterV3(this);
        }
        if (!NetWorkStatusUtils.isNetworkConnected(getApplicationContext())) {
            if (isPullRefresh) {
                resetPullRefreshing();
                ToastUtils.showToast(getApplicationContext(), getResources().getString(R.string.network_error_no_network));
            } else {
                showContents(false);
                mLoadingView.setVisibility(View.VISIBLE);
                // If the view is already in status 111101, the error status is delayed by
                // DELAY_TIME_HIDE_LOADING, so a retry tap does not flip straight back.
                if (mLoadingView.getStatus() == 111101) {
                    mLoadingView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The fragment may have dropped its views by the time this delayed
                            // task runs.
                            if (mLoadingView != null) {
                                mLoadingView.setStatus(30300001);
                            }
                        }
                    }, DELAY_TIME_HIDE_LOADING);
                } else {
                    mLoadingView.setStatus(30300001);
                }
            }
            return;
        }
        // Old header picture rows are cleared before the new response refills them.
        resetVariables();
        TreeMap params = new TreeMap<>();
        params.put("page", "" + page);
        params.put("brand_area_id", "" + brandAreaId);
        if (!TextUtils.isEmpty(mPid)) {
            params.put("pid", mPid);
        }
        if (!TextUtils.isEmpty(mAdzoneid)) {
            params.put("adzone_id", mAdzoneid);
        }
        mPresenter.requestBrandData(isPullRefresh, params);
    }

    private void resetVariables() {
        if (mMultiLineHeaderPics != null) {
            mMultiLineHeaderPics.clear();
        }
    }

    /**
     * 发送tab点击统计
     */
    private void sendSpecialTabStatistics(boolean isSkip) {
        if (isSkip || isFirstIn) {
            isFirstIn = false;
            return;
        }
        if (null != mTabList) {
            SpecialCommonModelV3.TabTagModel tagModel = mTabList.get(mSelectedTabIndex);
            if (null != tagModel) {
                String name = tagModel.name;
                if (!TextUtils.isEmpty(name)) {
                    // The tab name is added only when it is non-empty; the navigation action is
                    // sent either way.
                    NodeEvent.getInstance().addParam("type", name);
                }
                NodeEvent.sendAction("navigation");
                /**
                 * tab GA点击事件
                 */
                HashMap<String, Object> gaMap = new HashMap<>();
                gaMap.put("mall_id", mBrandAreaId);
                gaMap.put("navigation_id", tagModel.id);
                gaMap.put("navigation_name", tagModel.name);
                EcoGaManager.getInstance().sendDismissEvent("navigation", gaMap);
            }
        }
    }

    /**
     * An external refresh reloads the current detail list by force, the same as a pull-to-refresh.
     */
    @Override
    public void refreshFragment() {
        super.refreshFragment();
        forceToRefresh(true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(KEY_BRAND_AREA_ID, mBrandAreaId);
        outState.putBoolean(KEY_HIDE_TITLE, isShowTitlebar);
        outState.putInt(TAB_ITEM_HEIGHT, mTabItemHeight);
    }

    /**
     * Stops the old-style timer's callbacks, closes the popup, cancels the scroll animation and
     * cancels every timer view under this page key.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != mOldStyleTimerView) {
            mOldStyleTimerView.removeCallback();
        }
        if (null != mHeaderManager) {
            mHeaderManager.dismissPopup();
        }
        if (null != mScrollTopAnimation) {
            mScrollTopAnimation.cancel();
            mScrollTopAnimation = null;
        }
        FlashSaleTimerViewManager.getInstance().cancelPageTimerView(mTimerPageKey, true);
    }

    /**
     * Called by the presenter. When not loading, it shows the content and the share button. When
     * loading without cache, the loading view shows status 111101 online or the error status
     * offline. When loading with cache, it shows the no-data view online or the error status
     * offline.
     */
    @Override
    public void updateLoading(boolean isLoading, boolean isCache) {
        int visible = isLoading ? View.VISIBLE : View.GONE;
        mLoadingView.setVisibility(visible);
        if (!isLoading) {
            initShareBtn();
        }
        showContents(!isLoading);

        if (isLoading) {
            if (!isCache) {
                if (NetWorkStatusUtils.isNetworkConnected(getApplicationContext())) {
                    mLoadingView.setStatus(111101);
                } else {
                    mLoadingView.setStatus(30300001);
                }
            } else {
                if (NetWorkStatusUtils.isNetworkConnected(getApplicationContext())) {
                    loadingNoData(mLoadingView);
                } else {
                    mLoadingView.setStatus(30300001);
                }

            }
        }
    }

    /**
     * Stops the spinner at once and resets the header 350 ms later, checking that it still exists
     * when the task runs.
     */
    private void resetPullRefreshing() {
        mSwipeLayout.setRefreshing(false);
        mRefreshHeader.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mRefreshHeader != null) {
                    mRefreshHeader.reset();
                }
            }
        }, 350);
    }

    /**
     * The header and the swipe container are always shown or hidden together.
     */
    private void showContents(boolean visible) {
        if (visible) {
            mSwipeLayout.setVisibility(View.VISIBLE);
            mHeaderView.setVisibility(View.VISIBLE);
        } else {
            mHeaderView.setVisibility(View.GONE);
            mSwipeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * An empty or null list leaves the current pictures and hasHeaderView unchanged; a non-empty
     * one replaces all picture views.
     */
    @Override
    public void updateHeaderImages(List<List<HeadPicModel>> headerImages) {
        if (null != headerImages && headerImages.size() > 0) {
            hasHeaderView = true;
            LogUtils.i(TAG, " updateHeaderImages begin");
            mLlSpecialTabHeaderImg.removeAllViews();
            SpecialTabCategoryHeaderPicView.updateHeaderImages(getActivity(), headerImages, mLlSpecialTabHeaderImg, mHeaderPicListener);
        }
    }

    /**
     * Applies the common data in a set order: tabs before share info, header pictures before the
     * featured good so hasHeaderView is current, and background colour before the timer, which
     * reuses it. A null model only stops the pull spinner.
     */
    @Override
    public void updateBrandCommonData(SpecialCommonModelV3 commonDataModel) {
        resetPullRefreshing();
        if (commonDataModel != null) {
            LogUtils.i(TAG, "updateBrandCommonData");
            mCommonDataModel = commonDataModel;
            //二级分类tab
            mTabList = mCommonDataModel.brand_area_tab_list;
            // Second-level tabs count as shown when the list is non-empty; this decides the share
            // type.
            mShowBrandTab = null == mTabList || mTabList.size() <= 0 ? false : true;
            //标题
            if (!TextUtils.isEmpty(commonDataModel.brand_area_name)) {
                titleBarCommon.setTitle(commonDataModel.brand_area_name);
            }
            //顶部头图
            if (mMultiLineHeaderPics == null) {
                mMultiLineHeaderPics = new ArrayList<>();
            } else {
                mMultiLineHeaderPics.clear();
            }
            if ((null != commonDataModel.banner_list) && (commonDataModel.banner_list.size() > 0)) {
                mMultiLineHeaderPics.addAll(commonDataModel.banner_list);
                updateHeaderImages(commonDataModel.banner_list);
            }
            //推荐商品
            if (null != commonDataModel.main_item) {
                updateMainItem(commonDataModel.main_item);
            } else {
                mLlSpecialTopGood.setVisibility(View.GONE);
            }

            mBrandAreaBgColor = StringUtils.nonNullString(commonDataModel.brand_area_bg_color);
            if (!StringUtils.isNull(mBrandAreaBgColor)) {
                // An unparsable colour falls back to black_f5 for both the root layout and the
                // featured-good area.
                mFlRootLayout.setBackgroundColor(ColorUtils.parseColor(mBrandAreaBgColor, getResources().getColor(R.color.black_f5)));
                mLlSpecialTopGood.setBackgroundColor(ColorUtils.parseColor(mBrandAreaBgColor, getResources().getColor(R.color.black_f5)));
            } else {
                // With no colour from the server, the background comes from the skin: black_h
                // outside the default style, bottom_bg otherwise.
                if (!App.isDefaultStyle()) {
                    ViewUtil.setSkinBackground(mFlRootLayout, R.color.black_h);
                } else {
                    ViewUtil.setSkinBackgroundId(mFlRootLayout, R.drawable.bottom_bg);
                }
            }

            mShowTimer = commonDataModel.is_timer;
            switchTimerViewStyle();
            // The sort bar is shown only when the server sets is_show_screen.
            ViewUtil.setVisible(mSpecialRsTabView, commonDataModel.is_show_screen);
            //二级分类
            initSpecialTypeTabs(commonDataModel.brand_area_tab_list, commonDataModel.brand_area_tab_display_type);
        }


    }

    @Override
    public void updateMainItem(SpecialShopItemModel bean) {
        // A null model leaves the featured-good area as it is.
        if (null != bean) {
            updateHeaderTopGood(bean);
        }
    }

    @Override
    public void updateLoadMoreData(SpecialMainItemModelV3 listDataModelV3) {

    }

    @Override
    public void updateListData(SpecialMainItemModelV3 listDataModelV3) {

    }

    /**
     * Scroll-to-top request. A second request while the animation runs cancels it and snaps the
     * app bar fully open. Otherwise it animates over 200 ms from 0 to the size of the current
     * offset; with a single value the animator starts from 0.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SpecialScrollTopEvent event) {
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) mAppBarLayout.getLayoutParams();
        final CoordinatorLayout.Behavior behavior = params.getBehavior();
        if (behavior instanceof AppBarLayout.Behavior) {
            final AppBarLayout.Behavior appBarLayoutBehavior = (AppBarLayout.Behavior) behavior;
            if (null == mScrollTopAnimation) {
                mScrollTopAnimation = new ValueAnimator();
                mScrollTopAnimation.setDuration(200);
                mScrollTopAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        //根据动画当前值更新AppBarLayout的偏移
                        int value = (int) animation.getAnimatedValue();
                        // With scrollOffset -300, mAnimationValue is 300 and mIsAbsValue is true,
                        // so the values 0, 150 and 300 set offsets -300, -150 and 0, ending fully
                        // expanded.
                        int interval = !mIsAbsValue ? mAnimationValue - value : -(mAnimationValue - value);
                        appBarLayoutBehavior.setTopAndBottomOffset(interval);
                        // The stored values are cleared when the last frame is reached, so the
                        // next request starts fresh.
                        if (value == mAnimationValue) {
                            mAnimationValue = 0;
                            mIsAbsValue = false;
                        }
                    }
                });
            }
            if (mScrollTopAnimation.isRunning()) {
                mScrollTopAnimation.cancel();
                appBarLayoutBehavior.setTopAndBottomOffset(0);
                mAnimationValue = 0;
                mIsAbsValue = false;
                return;
            }
            // Zero also takes the else branch, which sets mIsAbsValue true and animates from 0 to
            // 0.
            if (scrollOffset > 0) {
                mAnimationValue = scrollOffset;
                mIsAbsValue = false;
            } else {
                mAnimationValue = Math.abs(scrollOffset);
                mIsAbsValue = true;
            }
            mScrollTopAnimation.setIntValues(mAnimationValue);
            mScrollTopAnimation.start();
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        LogUtils.debug(TAG, "verticalOffset :" + verticalOffset);
        LogUtils.debug(TAG, "scrollOffset :" + scrollOffset);
        // Pull-to-refresh is allowed only while the app bar is fully expanded, so a pull on a
        // collapsed bar scrolls the content instead.
        if (scrollOffset != verticalOffset) {
            scrollOffset = verticalOffset;
            mSwipeLayout.setRefreshEnabled(scrollOffset == 0 ? true : false);
        }
    }

    @Override
    public void onTimerFinish() {
        // When the countdown ends, the whole timer area is hidden.
        ViewUtil.setVisible(mHeaderTimerContainer, false);
    }

    /**
     * The first call creates the timer view under this page's key and a unique tag, attached at
     * the top of mHeaderTimerBottom, with this fragment as listener. Later calls cancel the
     * existing timer by tag, so each start begins from a clean state.
     */
    private void initCountDownTimer() {
        if (mCountDownTimerView == null) {
            FlashSaleTimerViewManager timerViewManager = FlashSaleTimerViewManager.getInstance();
            LinearLayout.LayoutParams timerParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            timerParams.gravity = Gravity.TOP;
            mTimerPageKey = timerViewManager.buildTimerTag(getActivity(), "");
            String mTimerViewTag = "special_tab_header_timer";
            mTimerTag = timerViewManager.buildUniqueTag(getActivity(), mTimerViewTag);
            mCountDownTimerView = timerViewManager.getOrCreateTimerView(getActivity(), mTimerPageKey,
                    FlashSaleTimerView.TimerStyle.TIMER_WITH_WORD_SEPARATOR,
                    mHeaderTimerBottom, timerParams, mTimerTag, 0);
            mCountDownTimerView.setOnTimerListener(this);
        } else {
            FlashSaleTimerViewManager.getInstance().cancelTimerView(mTimerPageKey, mTimerTag, false, true);
        }

    }

    /**
     * 切换倒计时样式
     */
    private void switchTimerViewStyle() {
        if (null != mCommonDataModel) {
            // An end time equal to now passes this check, but updateHeaderTimer then hides the
            // area, because it needs a positive remaining time.
            if (!mShowTimer || mCommonDataModel.brand_area_end_time - mCommonDataModel.now_time < 0) {
                mHeaderTimerContainer.setVisibility(View.GONE);
                mOldStyleTimerView.setVisibility(View.GONE);
                return;
            }
            mHeaderTimerContainer.setVisibility(View.VISIBLE);
            mOldStyleTimerView.setVisibility(View.GONE);
            int bgColor = ColorUtils.parseColor(mBrandAreaBgColor, getResources().getColor(R.color.black_f5));
            mHeaderTimerContainer.setBackgroundColor(bgColor);
            updateHeaderTimer(mShowTimer, mCommonDataModel.now_time, mCommonDataModel.brand_area_end_time);
        }
    }

    private void updateHeaderTopGood(SpecialShopItemModel bean) {
        mLlSpecialTopGood.setVisibility(View.VISIBLE);
        // A new view is bound into the container on each call.
        SpecialMainHeaderSingleGoodView singleGoodView = new SpecialMainHeaderSingleGoodView(getActivity(), mLlSpecialTopGood);
        singleGoodView.bindGood(bean, mBrandAreaId);
        // The top line is shown only when header pictures are present above the good.
        singleGoodView.hideTopLine(hasHeaderView ? false : true);
    }

    /**
     * 赋值倒计时
     */
    private void updateHeaderTimer(boolean mShowTimer, long mNowTime, long endTime) {
        if (mShowTimer) {
            long restTime = endTime - mNowTime;
            if (restTime > 0) {
                Date endDate = new Date(endTime * 1000);
                Date nowDate = new Date(mNowTime * 1000);
                LogUtils.log("timer, end date: " + endDate.toString() + ", now date: " + nowDate.toString());
                mHeaderTimerTips.setText(getResources().getString(R.string.count_down_top_tips));
                startCountDownTimer(restTime * 1000);
                mHeaderTimerContainer.setVisibility(View.VISIBLE);
            } else {
                mHeaderTimerContainer.setVisibility(View.GONE);
            }
        } else {
            mHeaderTimerContainer.setVisibility(View.GONE);
        }
    }

    /**
     * 开始倒计时
     */
    private void startCountDownTimer(long timerDurationInMillis) {
        // Cancels or creates the timer view first, so starting again does not stack a second
        // countdown.
        initCountDownTimer();//初始化
        FlashSaleTimerViewManager.getInstance().startTimerView(mTimerPageKey, mTimerTag, timerDurationInMillis, 100);
    }

    private void shareAction(EcoTaeItemShareDialog shareDialog) {
        // Maps the chosen share channel to the way and operate codes used by the two events. A
        // null type is treated as 0 and, like any unlisted type, gives 0 and 0. For example, type
        // 2 gives way 1 and operate 1.
        shareDialog.setShareChannelListener(new EcoTaeItemShareDialog.OnShareChannelListener() {

            @Override
            public void onChannelSelected(ShareType shareType) {

                Map<String, Object> params = NodeEvent.getInstance().newParams();
                int way = 0;
                int operate = 0;
                switch (shareType == null ? 0 : shareType.getShareType()) {
                    case 1:
                        way = 4;
                        operate = 6;
                        break;
                    case 2:
                        way = 1;
                        operate = 1;
                        break;
                    case 3:
                        way = 2;
                        operate = 2;
                        break;
                    case 4:
                        way = 5;
                        operate = 4;
                        break;
                    case 5:
                        way = 3;
                        operate = 3;
                        break;
                    case 7:
                        way = 6;
                        operate = 7;
                        break;
                    default:
                        way = 0;
                        operate = 0;
                        break;
                }
                // operate goes to the share_suspend action, and way goes to the share_popup event
                // as share_path.
                params.put("operate", operate);
                NodeEvent.sendActionWithParams("share_suspend", params);

                /**
                 * 分享平台 GA点击事件
                 */
                HashMap<String, Object> shareMap = new HashMap<>();
                shareMap.put("mall_id", mBrandAreaId);
                shareMap.put("share_path", way);
                EcoGaManager.getInstance().sendDismissEvent("share_popup", shareMap);
            }
        });
    }
}
