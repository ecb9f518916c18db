/*
 * Shows a brand-area sale page: arguments give the area id, SpecialTabCategoryPresenter loads
 * data, and results return through updateBrandCommonData, updateListData and updateEmptyListData.
 * These callbacks raise loadedCount, and the tabs, the timer and the tabless child-fragment list
 * wait until it reaches 2, so both the common data and the list data must arrive before the page
 * is fully drawn. With tabs, goods fill one grid RecyclerView behind a header of banners, coupons,
 * timer and tab labels, and buildItemList records each tab's title position in tabPositions. Those
 * positions tie tab clicks to scroll targets and tie scrolling back to the sticky tab selection;
 * without tabs, a child fragment shows the list.
 */
package com.oblatia.ecomain.ui.special;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewPropertyAnimator;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavolix.anna.client.impl.AnnaReceiver;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.oblatia.ecobase.entitys.ExposureDataDo;
import com.oblatia.ecobase.entitys.ExposureRecordDo;
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.manager.EcoExposureManager;
import com.oblatia.ecobase.manager.FlashSaleTimerViewManager;
import com.oblatia.ecobase.model.HeadPicModel;
import com.oblatia.ecobase.model.TaeChildItemModel;
import com.oblatia.ecobase.statistics.EcoStatisticsManager;
import com.oblatia.ecobase.statistics.nodeevent.NodeEvent;
import com.oblatia.ecobase.ui.EcoBaseActivity;
import com.oblatia.ecobase.ui.EcoBaseFragment;
import com.oblatia.ecobase.utils.ColorUtils;
import com.oblatia.ecobase.utils.EcoListviewFooterHelper;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.ecobase.utils.JSONUtils;
import com.oblatia.ecobase.utils.SpannableUtil;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.view.EcoAKeyTopView;
import com.oblatia.ecobase.view.EcoTaeItemShareDialog;
import com.oblatia.ecobase.view.EcoTimeTextView;
import com.oblatia.ecobase.view.FlashSaleTimerView;
import com.oblatia.ecobase.view.SynopsisExtendTextView;
import com.oblatia.ecobase.view.TabLayoutHelper;
import com.oblatia.ecobase.widget.recycle.WrapAdapter;
import com.oblatia.ecobase.widget.scrollablelayout.ScrollableHelper;
import com.oblatia.ecobase.widget.swipetoloadlayout.OnRefreshListener;
import com.oblatia.ecobase.widget.swipetoloadlayout.RefreshHeader;
import com.oblatia.ecobase.widget.swipetoloadlayout.SwipeToLoadLayout;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.adpter.SpecialTabCategoryDataAdapter;
import com.oblatia.ecomain.model.CouponTabModel;
import com.oblatia.ecomain.model.SpecialGoodsModel;
import com.oblatia.ecomain.model.SpecialTabCategoryGoodModel;
import com.oblatia.ecomain.model.SpecialTabModel;
import com.oblatia.ecomain.presenter.SpecialTabCategoryPresenter;
import com.oblatia.ecomain.presenter.view.ISpecialTabCategoryPresenterView;
import com.oblatia.ecomain.ui.adapter.HeaderCouponAdapter;
import com.oblatia.ecomain.view.SpecialTabCategoryHeaderPicView;
import com.oblatia.ecomain.view.SpecialTabItemDecoration;
import com.oblatia.framework.common.App;
import com.oblatia.framework.ui.utils.ProtocolUtil;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.loaders.AbstractImageLoader;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.sdk.core.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 品牌专场页面，分类专场版本
 */
public class SpecialTabCategoryMainFragment extends EcoBaseFragment implements WrapAdapter.OnHeaderBindListener, ScrollableHelper.ScrollableContainer, ISpecialTabCategoryPresenterView<SpecialTabCategoryGoodModel> {

    /**
     * Log tag for this page.
     */
    public static final String TAG = "SpecialTabCategoryMainFragment";
    public static final String KEY_IS_SHOW_NEXT_BRAND = "is_show_next_brand";
    /**
     * Key and value that showGoodsFragment puts into the SpecialGoodsFragment arguments to mark
     * this page as the start source.
     */
    public static final String KEY_START_FROM = "start_from";
    public static final String VALUE_SPECIAL_TAB_CATEGORY = "special_tab_category";
    /**
     * Zero, used as the first tab index and also as plain zero: padding in updateTabMode, the
     * empty drawable id in setTabIcon, the transparent popup background and the lower bound in
     * updateCountDownTimer, so changing it alters all of these at once.
     */
    public static final int INITIAL_INDEX = 0;
    /**
     * Saved-state key under which onSaveInstanceState stores isShowTitlebar and initLogic reads it
     * back; the two must keep using the same key.
     */
    private static final String KEY_HIDE_TITLE = "hide_title";
    /**
     * Shared key for the brand-area id: read from plain bundle arguments and saved state, sent as
     * a request parameter in loadBrandData, and added to statistics and next-brand parameters and
     * to the share data.
     */
    private static final String KEY_BRAND_AREA_ID = "brand_area_id";
    /**
     * Value 1 with several roles: the display mode that shows the header tab rows and the goods
     * list, the tapFrom value for header-tab clicks (which also opens the sticky bar), the rowMode
     * that binds bandTagClickListener, the list_style value that picks one_style, and the row
     * count above which the sticky arrow appears.
     */
    private static final int STYLE_SINGLE_LINE = 1;
    private static final int STYLE_PLAIN_TAGS = 1;
    /**
     * Columns per tab row in the row arithmetic; together with TABS_PER_ROW, also 4, it turns a
     * tab index into a row and a column, e.g. index 6 sits in row 1, column 2, counting from zero.
     */
    private static final int COLUMN_COUNT = 4;
    private static final boolean ENABLE_DEFAULT = true;
    /**
     * Tabs per row; above this count the single header row switches to wrap-width cells with an
     * arrow, the grids add rows, and toggleExpandArea starts to animate the expand grid.
     */
    private static final int TABS_PER_ROW = 4;
    private static final int VIEW_TYPE_TAG = 2;
    /**
     * tapFrom value for taps in the sticky expand grid; syncTabSelection also selects the sticky
     * TabLayout tab only for this value.
     */
    private static final int MODE_LIST_SCROLL = 3;
    /**
     * 100 ms, used both as the tick interval of the flash-sale timer and as the delay before
     * stickyHandler selects the sticky tab the first time the bar appears after a rebuild.
     */
    private static final int TIMER_REFRESH_INTERVAL_MS = 100;
    private static final int ANIM_DURATION_MS = 200;
    /**
     * Value 2: the display mode that shows withoutTabLayout instead of the tab rows, the tapFrom
     * value passed when a sticky TabLayout tab is selected, and the rowMode with which the expand
     * grid is built so its cells get tabClickListener.
     */
    private static final int MODE_LIST_TOP = 2;
    private static final int STYLE_SCROLL_TAGS = 3;
    private static final String TRIGGER_CLICK = "click";
    private static final String TRIGGER_SLIDE = "slide";
    private static final int LOADING_DELAY_MS = 2000;
    private static final int EXPAND_DURATION_MS = 200;
    private static final boolean FLAG_DEFAULT_OFF = false;
    /**
     * rowMode for the popup grid; buildTabRows binds popupTagClickListener for it instead of the
     * listener chosen from STYLE_SINGLE_LINE.
     */
    private static final int MODE_POPUP = 4;
    /**
     * tab_show_style value for a single horizontally scrolling header row backed by a popup grid;
     * any other value builds header grid rows with buildTabRows.
     */
    private static final int STYLE_ROW_TAGS = 1;
    /**
     * Default tabShowStyle until updateBrandCommonData overwrites it with the server's
     * tab_show_style.
     */
    private static final int STYLE_STICKY_TAGS = 2;
    /**
     * View-tag key under which each tab TextView built by buildExpandTabs, buildTabRows and
     * createStickyTabs stores its TabTagUIModel; scrollToCategory and reportTabClick read it to
     * learn the tab index.
     */
    public static final int TAB_TAG_VIEW_KEY = R.id.special_tab_view_tag;
    /**
     * Height of the sticky tab bar in pixels, read from resources in initBaseData;
     * scrollToPosition and the scroll listener subtract it so a section title lands just below the
     * bar. It is static, so all instances share the last value read.
     */
    private static int stickyTopTabHeight;
    /**
     * Redirect object consulted by the PatchProxy.proxy guards at the top of the methods; when a
     * guard's result reports isSupported, the method returns at once, with the supplied result if
     * it returns a value, and its own body does not run.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Title bar colors copied from the common data in updateBrandCommonData, with null turned into
     * an empty string.
     */
    public String titleBgColor = "";
    public String titleColor = "";
    /**
     * Last mode passed to setDisplayMode; setContentVisible shows the refresh list only when it
     * equals STYLE_SINGLE_LINE and shows withoutTabLayout for any other value.
     */
    private int displayMode;
    private int tabShowStyle = STYLE_STICKY_TAGS;
    /**
     * Grid manager set once by initGridLayout; the scroll code reads first and last visible
     * positions from it, so it must exist before the list scrolls or scrollToPosition runs.
     */
    private GridLayoutManager goodsLayoutManager;
    private SpecialTabCategoryPresenter presenter;
    private View rootView;
    private LinearLayout withoutTabLayout;
    private LoadingView loadingView;
    private SwipeToLoadLayout refreshLayout;
    private RefreshHeader refreshHeader;
    private LinearLayout headerView, tagsLayout, couponsLayout, headerImageLayout;
    private RecyclerView goodsRecycler, couponRecycler;
    private LinearLayout stickyTopContainer;
    private HorizontalScrollView tagsScrollView;
    private Button nextBrandButton;
    private EcoTimeTextView oldTimerView;
    private SynopsisExtendTextView descriptionView;
    private View goodsView;
    private TabLayout stickyTabLayout;
    private View selectedTagView;
    private LinearLayout stickyExpandContainer;
    private WrapAdapter wrapAdapter;
    private SpecialTabCategoryDataAdapter dataAdapter;
    private HeaderCouponAdapter couponAdapter;
    private View timerLayout;
    private LinearLayout timerBottomLayout;
    private FlashSaleTimerView flashSaleTimer;
    private View footerView;
    private View headDivider;
    private LayoutInflater layoutInflater;
    private TextView stickyExpandTitle, timerTipsView, expandTitleView, headerTopTag;
    /**
     * Number of items copied into the leading section, taken by hasItemShowNumTag from the tag
     * whose id is -1; a positive value limits the copy, a negative one copies all items and zero
     * copies none.
     */
    private int itemShowNum;
    private View expandBgView;
    private View stickyArrowLayout, expandArrowLayout;
    private ImageView stickyArrowIcon, expandArrowImage;
    /**
     * Animator of the sticky bar's arrow icon, created in setupListeners and rotated by the arrow,
     * grid-cell and dim-overlay clicks.
     */
    private ViewPropertyAnimator stickyArrowAnimator;
    /**
     * Colors and icon from the common data; an empty value makes the tab builders fall back to
     * skin colors and drawables. They are set in updateBrandCommonData, so tabs are styled with
     * whatever values were stored when they were built.
     */
    private String brandBgColor = "", tabBgColor = "", tabFontColor = "",
            tabActiveFontColor = "", tabIconUrl = "";
    /**
     * showNextBrandButton comes from the arguments and gates the footer button; hideTab is
     * recomputed by updateBrandCommonData and gates the coupon block.
     */
    private boolean showNextBrandButton = ENABLE_DEFAULT, hideTab;
    private int lastTabPosition = -1;
    private int lastStickyTabPosition = -1;
    /**
     * Popup showing all tabs as a grid; created by createPopupTabs only in the STYLE_ROW_TAGS
     * header style, which is why the arrow click handler checks it for null.
     */
    private PopupWindow tagsPopup;
    private LinearLayout popupTagsContainer;
    /**
     * Set by toggleExpandArea to the last toggle value when there are more than 4 tabs.
     */
    private boolean hasExpandedTabs;
    /**
     * Measured in the tag layout's global-layout listener: expandedHeight is the full height the
     * expand grid animates to, stickyHeight is one row's height and the threshold for showing the
     * sticky bar, and tagsTop is the y of the last row.
     */
    private int tagsTop, expandedHeight, stickyHeight, unusedCounter;
    /**
     * Child fragment created by showOldList when there are no tabs; getScrollableView then returns
     * its list.
     */
    private Fragment childFragment;
    private ViewPropertyAnimator headerArrowAnimator;
    /**
     * Number of tab rows, the ceiling of tabCount / 4, set in createTabViews and read by the
     * padding, tab mode, arrow and height logic.
     */
    private int tabRows;
    /**
     * no_next_brand value from the URI arguments, passed through to the presenter with every page
     * request.
     */
    private String noNextBrand = "";
    /**
     * Adapter position requested by scrollToPosition, kept so the scroll listener can finish a
     * jump to a lower item after the next layout.
     */
    private int targetPosition;
    /**
     * pendingScrollLower and pendingScrollAdjust carry a jump over to the next onScrolled call;
     * hasBrandTabs chooses the tabbed list over the child fragment; isAheadSource changes
     * statistics and back navigation; firstTabSelected swallows the first TabLayout selection
     * after a rebuild; isTimer mirrors is_timer; skipTabClickStat stops onTabSelected from
     * reporting a click that selectTabByIndex reports as a slide.
     */
    private boolean pendingScrollLower, pendingScrollAdjust, hasBrandTabs,
            isAheadSource, firstTabSelected, isTimer, skipTabClickStat;
    /**
     * Next brand-area id and redirect URL from the common data, used by the footer button; an id
     * of 0 hides the button.
     */
    private long nextBrandAreaId;
    /**
     * loadThreshold is the last visible position at which the back-to-top button appears;
     * loadedCount counts the data callbacks since the last request, and drawing waits for it to
     * reach 2; tabCount is the number of tabs and bounds the tab indexes.
     */
    private int loadThreshold, loadedCount, tabCount;
    /**
     * Set after the first onScrolled call with dy 0 so loadThreshold is computed only once.
     */
    private boolean scrollInitialized;
    /**
     * selectedTabIndex is the tab currently chosen, -1 after resetTabState; scrollState is the
     * first non-idle scroll state seen since the list was last idle.
     */
    private int selectedTabIndex, scrollState;
    /**
     * Header row tabs call scrollToCategory with tapFrom 1, which also opens the sticky bar before
     * jumping to the section.
     */
    private View.OnClickListener bandTagClickListener = new View.OnClickListener() {// 顶部分区

        @Override
        public void onClick(View v) {
            // If AnnaReceiver.onMethodEnter returns true, onIntercept receives the click and
            // nothing else runs; otherwise each return path reports onMethodExit, including the
            // early return after the PatchProxy guard.
            if (AnnaReceiver.onMethodEnter("com.oblatia.ecomain.ui.special.SpecialTabCategoryMainFragment$6", this, "onClick", new Object[]{v}, "V")) {
                AnnaReceiver.onIntercept("com.oblatia.ecomain.ui.special.SpecialTabCategoryMainFragment$6", this, "onClick", new Object[]{v}, "V");
                return;
            }
            if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 4554, new Class[]{View.class}, void.class).isSupported) {
                AnnaReceiver.onMethodExit("com.oblatia.ecomain.ui.special.SpecialTabCategoryMainFragment$6", this, "onClick", null, "V");
                return;
            }
            scrollToCategory(v, STYLE_SINGLE_LINE, true);
            AnnaReceiver.onMethodExit("com.oblatia.ecomain.ui.special.SpecialTabCategoryMainFragment$6", this, "onClick", null, "V");
        }
    };
    /**
     * Taps on a cell in the sticky expand grid: the grid collapses, the arrow turns back and the
     * list jumps, with the sticky TabLayout tab selected to match.
     */
    private View.OnClickListener tabClickListener = new View.OnClickListener() {// 悬浮标签点击

        @Override
        public void onClick(View v) {
            if (AnnaReceiver.onMethodEnter("com.oblatia.ecomain.ui.special.SpecialTabCategoryMainFragment$7", this, "onClick", new Object[]{v}, "V")) {
                AnnaReceiver.onIntercept("com.oblatia.ecomain.ui.special.SpecialTabCategoryMainFragment$7", this, "onClick", new Object[]{v}, "V");
                return;
            }
            if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 4555, new Class[]{View.class}, void.class).isSupported) {
                AnnaReceiver.onMethodExit("com.oblatia.ecomain.ui.special.SpecialTabCategoryMainFragment$7", this, "onClick", null, "V");
                return;
            }
            // The dim overlay is hidden here directly because toggleExpandArea does nothing when
            // there are 4 tabs or fewer.
            if (expandBgView.getVisibility() == View.VISIBLE) {
                expandBgView.setVisibility(View.GONE);
            }
            // Read before toggleExpandArea(true) collapses the grid; while the grid is shown this
            // is false, so the arrow is turned back to 0 degrees.
            boolean shouldExpand = stickyExpandContainer.getVisibility() != View.VISIBLE;
            rotateArrow(stickyArrowAnimator, shouldExpand);
            toggleExpandArea(true);
            // tapFrom MODE_LIST_SCROLL makes syncTabSelection also select the matching sticky
            // TabLayout tab.
            scrollToCategory(v, MODE_LIST_SCROLL, true);
            AnnaReceiver.onMethodExit("com.oblatia.ecomain.ui.special.SpecialTabCategoryMainFragment$7", this, "onClick", null, "V");
        }
    };
    /**
     * Taps in the popup grid: the popup closes, the header arrow resets, the sticky grid collapses
     * and the list jumps as if the header tab had been tapped.
     */
    private View.OnClickListener popupTagClickListener = new View.OnClickListener() {// 弹窗标签点击

        @Override
        public void onClick(View v) {
            if (AnnaReceiver.onMethodEnter("com.oblatia.ecomain.ui.special.SpecialTabCategoryMainFragment$8", this, "onClick", new Object[]{v}, "V")) {
                AnnaReceiver.onIntercept("com.oblatia.ecomain.ui.special.SpecialTabCategoryMainFragment$8", this, "onClick", new Object[]{v}, "V");
                return;
            }
            if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 4556, new Class[]{View.class}, void.class).isSupported) {
                AnnaReceiver.onMethodExit("com.oblatia.ecomain.ui.special.SpecialTabCategoryMainFragment$8", this, "onClick", null, "V");
                return;
            }
            // dismiss also runs the popup's onDismiss listener, which brings back the scrolling
            // header row and hides the expand title before the jump.
            tagsPopup.dismiss();
            rotateHeaderArrow(FLAG_DEFAULT_OFF);
            toggleExpandArea(true);
            scrollToCategory(v, STYLE_SINGLE_LINE, true);
            AnnaReceiver.onMethodExit("com.oblatia.ecomain.ui.special.SpecialTabCategoryMainFragment$8", this, "onClick", null, "V");
        }
    };
    /**
     * Receives the single delayed message that showStickyTop sends the first time the sticky bar
     * appears after a tab rebuild, and then selects and styles the current tab.
     */
    private Handler stickyHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 4545, new Class[]{Message.class}, void.class).isSupported)
                return;
            if (stickyTabLayout != null && stickyTabLayout.getTabCount() > 0) {
                // -1 means nothing selected yet; both -1 and any out-of-range index fall back to
                // the first tab.
                int selectedIndex = selectedTabIndex == -1 ? 0 : selectedTabIndex;
                if (selectedIndex < 0 || selectedIndex >= stickyTabLayout.getTabCount()) {
                    selectedIndex = 0;
                }
                // select() runs the OnTabSelectedListener set in setupListeners, which may scroll
                // the list; selectStickyTab then restyles the tab texts.
                stickyTabLayout.getTabAt(selectedIndex).select();
                selectStickyTab(selectedIndex);
                LogUtils.log(TAG, "showStickyTop, sel tab : " + selectedIndex);
            }
        }
    };
    private List<SpecialTabModel.TabTagModel> tabTags;//保存当前所有的悬浮标签数据
    private boolean tabPaddingSet;//已经处理过标签的padding
    /**
     * tabPositions[i] is the position of tab i's title item within the data list, filled by
     * insertHeaderItems and insertTabHeaders; the RecyclerView position is one higher because of
     * the header view at position 0.
     */
    private int[] tabPositions;
    /**
     * Banner rows from the common data, refilled on each common-data update and cleared by
     * clearGoodsData.
     */
    private List<List<HeadPicModel>> headerBannerModels;
    /**
     * goodModel, goodsModel and tabModel are created empty in initBaseData; goodsModel and
     * tabModel are then replaced by the presenter callbacks and passed to child fragments.
     */
    private SpecialTabCategoryGoodModel goodModel;
    private SpecialGoodsModel goodsModel;
    /**
     * Header banner click: reads the ViewClickTagModel that SpecialTabCategoryHeaderPicView stored
     * on the view, sends a statistics event and opens the banner's redirect URL.
     */
    private View.OnClickListener headerPicClickListener = new View.OnClickListener() {// header 图片点击

        @Override
        public void onClick(View v) {
            if (AnnaReceiver.onMethodEnter("com.oblatia.ecomain.ui.special.SpecialTabCategoryMainFragment$26", this, "onClick", new Object[]{v}, "V")) {
                AnnaReceiver.onIntercept("com.oblatia.ecomain.ui.special.SpecialTabCategoryMainFragment$26", this, "onClick", new Object[]{v}, "V");
                return;
            }
            if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 4549, new Class[]{View.class}, void.class).isSupported) {
                AnnaReceiver.onMethodExit("com.oblatia.ecomain.ui.special.SpecialTabCategoryMainFragment$26", this, "onClick", null, "V");
                return;
            }
            SpecialTabCategoryHeaderPicView.ViewClickTagModel tag = (SpecialTabCategoryHeaderPicView.ViewClickTagModel) v.getTag(SpecialTabCategoryHeaderPicView.headerTagKey);
            // A view without a tag, or a tag without a redirect URL, makes the click do nothing.
            if (tag != null && !TextUtils.isEmpty(tag.redirectUrl)) {
                LogUtils.log(TAG, "header image redirect to url: " + tag.redirectUrl);
                EcoStatisticsManager.getInstance().popInvalidActionModel();
                Map<String, Object> params = EcoStatisticsManager.getInstance().getCommonParams();
                params.put(KEY_BRAND_AREA_ID, brandAreaId);
                params.put("top_pic_id", tag.id);
                // The position parameter joins the padded line value and the padded column value
                // into one string.
                params.put("top_pic_position", NodeEvent.padTo3Digits(tag.line) + NodeEvent.padTo3Digits(tag.column));
                // The event position is tag.sequence - 1, so a sequence starting at 1 is reported
                // from 0.
                EcoStatisticsManager.getInstance().setActionAndSend("001000", tag.sequence - 1, params);

                // Navigation happens after the event is sent, so the statistics carry this page's
                // brand-area id.
                EcoUriHelper.handleUri(getActivity(), tag.redirectUrl);
            }
            AnnaReceiver.onMethodExit("com.oblatia.ecomain.ui.special.SpecialTabCategoryMainFragment$26", this, "onClick", null, "V");
        }
    };
    /**
     * Brand-area id of this page; 0 means no id was found in the arguments, which initBaseData
     * treats as an ahead source.
     */
    private long brandAreaId;
    /**
     * Category id of the first coupon tab, handed to the coupon adapter together with the coupons.
     */
    private int couponCategoryId;
    /**
     * ignoreNextSelect makes the next onTabSelected skip scrolling; updatingSelector is raised for
     * the length of checkScrollSelector; stickyMessageSent makes the delayed first sticky
     * selection be posted once per tab rebuild.
     */
    private boolean ignoreNextSelect, updatingSelector, stickyMessageSent;
    /**
     * title, pid and adzoneId come from URI arguments; pid and adzoneId are sent with requests
     * when not empty and passed to child fragments; timerManagerId names the flash-sale timer
     * group that onDestroy cancels.
     */
    private String title = "", timerManagerId, pid, adzoneId;
    /**
     * Latest list model from updateListData or updateEmptyListData, passed as a serialized
     * argument to child fragments.
     */
    private SpecialTabModel tabModel;
    /**
     * Reused list of coupons from the first coupon tab, cleared on each common-data update.
     */
    private List<CouponTabModel.Coupon> coupons;
    private String timerTag;
    private String brandBgImage;
    private String nextRedirectUrl;
    /**
     * Exposure records for header banners, built by buildExposureList and replayed by
     * onBindHeader.
     */
    private List<ExposureDataDo> exposureList;

    /**
     * Creates the fragment with the given arguments; isShowTitlebar is set here, but readArguments
     * overwrites it from the bundle's is_show_title_bar value whenever arguments exist.
     */
    public static SpecialTabCategoryMainFragment newInstance(Bundle bundle, boolean showTitleBar) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{bundle, new Byte(showTitleBar ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 4445, new Class[]{Bundle.class, boolean.class}, SpecialTabCategoryMainFragment.class);
        if (result.isSupported)
            return (SpecialTabCategoryMainFragment) result.result;

        SpecialTabCategoryMainFragment fragment = new SpecialTabCategoryMainFragment();
        fragment.isShowTitlebar(showTitleBar);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_special_tab_category;
    }

    /**
     * Runs initBaseData and creates the adapters only if missing; initHeaderView and
     * initFooterView use wrapAdapter and couponAdapter, so these must exist before initView runs.
     */
    @Override
    public void beforeInitView(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 4446, new Class[]{View.class}, void.class).isSupported)
            return;
        super.beforeInitView(view);

        // 初始化数据
        initBaseData();
        if (dataAdapter == null) {
            dataAdapter = new SpecialTabCategoryDataAdapter(getActivity());
            dataAdapter.setExposureRecordListener(this);
        }
        if (couponAdapter == null) {
            couponAdapter = new HeaderCouponAdapter(getActivity(), null);
            couponAdapter.setExposureRecordListener(this);
        }
        if (wrapAdapter == null) {
            wrapAdapter = new WrapAdapter(dataAdapter);
            // Binding the header calls back into onBindHeader, which replays the banner exposure
            // records.
            wrapAdapter.setOnHeaderBindListener(this);
        }

    }

    /**
     * 统计页面设置，并恢复保存的状态
     *
     * @param savedInstanceState
     */
    @Override
    protected void initLogic(Bundle savedInstanceState) {
        // Sets the statistics page code only when hosted by SpecialTabCategoryActivity, then
        // restores brandAreaId and isShowTitlebar when there is saved state.
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 4447, new Class[]{Bundle.class}, void.class).isSupported)
            return;
        super.initLogic(savedInstanceState);
        if (getActivity() instanceof SpecialTabCategoryActivity) {
            EcoStatisticsManager.getInstance().setCurrentPage("003000000");
            if (getActivity() instanceof EcoBaseActivity) {
                EcoStatisticsManager.getInstance().setPageCode("003000000");
            }
        }

        if (savedInstanceState != null) {
            brandAreaId = savedInstanceState.getLong(KEY_BRAND_AREA_ID);
            isShowTitlebar = savedInstanceState.getBoolean(KEY_HIDE_TITLE);
        }
    }

    /**
     * 保存状态
     *
     * @param outState
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the two values that initLogic restores.
        if (PatchProxy.proxy(new Object[]{outState}, this, changeQuickRedirect, false, 4448, new Class[]{Bundle.class}, void.class).isSupported)
            return;
        super.onSaveInstanceState(outState);

        outState.putLong(KEY_BRAND_AREA_ID, brandAreaId);
        outState.putBoolean(KEY_HIDE_TITLE, isShowTitlebar);
    }

    /**
     * Names the exposure record file after brandAreaId, so brandAreaId must already be read from
     * the arguments when this runs.
     */
    @Override
    public void initExposure() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4449, new Class[0], void.class).isSupported)
            return;
        super.initExposure();
        getExposureRecordManager().setFileName("003", "special_tab_brand_area_id" + brandAreaId);
        TreeMap<String, String> map = EcoExposureManager.getInstance().buildExposureParams("003000000");
        map.put(KEY_BRAND_AREA_ID, "" + brandAreaId);
        map.put("page", "special_tab");
        getExposureRecordManager().setPageInfo(map);
    }


    /**
     * 初始化基础数据
     */
    private void initBaseData() {
        // Reads the arguments and prepares empty models. isAheadSource becomes true when no
        // brand-area id was given or when statistics report module 002 as ahead; it then keeps the
        // footer button from closing this page and changes the statistics call in onDestroy.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4450, new Class[0], void.class).isSupported)
            return;
        stickyTopTabHeight = (int) getResources().getDimension(R.dimen.special_sticky_top_tab_height);
        readArguments(getArguments());
        // No usable id in the arguments leaves brandAreaId at 0 and marks the source as ahead.
        if (brandAreaId == 0) {
            isAheadSource = true;
        }
        if (EcoStatisticsManager.getInstance().isAhead("002")) {
            isAheadSource = true;
        }
        // Empty models are created only when missing, so later code can read them before the first
        // response without null checks.
        if (goodModel == null) {
            goodModel = new SpecialTabCategoryGoodModel();
        }
        if (goodsModel == null) {
            goodsModel = new SpecialGoodsModel();
        }
        if (tabModel == null) {
            tabModel = new SpecialTabModel();
        }
    }

    /**
     * Starts the first load: not a pull-to-refresh, page 1, coupon category 0.
     */
    @Override
    public void initData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4451, new Class[0], void.class).isSupported)
            return;
        super.initData();
        // 获取品牌头部数据
        loadBrandData(FLAG_DEFAULT_OFF, brandAreaId, 1, 0);
    }

    /**
     * Reads arguments in one of two forms. URI-call arguments carry string parameters:
     * brand_area_id is used only if present and numeric, otherwise brandAreaId keeps its value,
     * and title, no_next_brand, pid and adzone_id are read as given. Plain arguments carry
     * brand_area_id as a long defaulting to 0. A null bundle changes nothing.
     */
    private void readArguments(Bundle args) {
        if (PatchProxy.proxy(new Object[]{args}, this, changeQuickRedirect, false, 4452, new Class[]{Bundle.class}, void.class).isSupported)
            return;
        // 读取分区ID和是否显示标题
        if (args != null) {
            if (ProtocolUtil.hasUriCallParam(args)) {
                String bId = EcoStringUtils.getProtocolParam("brand_area_id", args);
                // For example a value of "12a" fails the numeric check, leaving brandAreaId at 0,
                // so initBaseData marks the source as ahead.
                if (!StringUtils.isNull(bId) && StringUtils.isNumeric(bId)) {
                    brandAreaId = Long.valueOf(bId);
                }

                title = EcoStringUtils.getProtocolParam("title", args);
                noNextBrand = EcoStringUtils.getProtocolParam("no_next_brand", args);

                pid = EcoStringUtils.getProtocolParam("pid", args);
                adzoneId = EcoStringUtils.getProtocolParam("adzone_id", args);

            } else {
                brandAreaId = args.getLong(KEY_BRAND_AREA_ID, 0);
            }
            // These three flags are read for both argument forms; isShowTitlebar defaults to
            // false, the back button and next-brand button flags to true.
            isShowTitlebar = args.getBoolean("is_show_title_bar", false);
            isShowBackButton = args.getBoolean("is_show_back_button", ENABLE_DEFAULT);
            showNextBrandButton = args.getBoolean("is_show_next_brand_button", ENABLE_DEFAULT);

        }
    }

    /**
     * Ends the pull-to-refresh state; called at the start of updateBrandCommonData and when a
     * refresh finds no network.
     */
    private void stopRefresh() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4453, new Class[0], void.class).isSupported)
            return;
        refreshLayout.setRefreshing(FLAG_DEFAULT_OFF);
        refreshHeader.reset();
    }

    /**
     * 设置当前专场页类型
     *
     * @param mode
     */
    private void setDisplayMode(int mode) {

        // Stores the mode and switches views for the two known modes: MODE_LIST_TOP shows
        // withoutTabLayout and hides the tag rows and their separator, STYLE_SINGLE_LINE does the
        // opposite; other values are stored but change no views.
        if (PatchProxy.proxy(new Object[]{new Integer(mode)}, this, changeQuickRedirect, false, 4454, new Class[]{int.class}, void.class).isSupported)
            return;
        displayMode = mode;
        switch (mode) {
            case MODE_LIST_TOP:
                withoutTabLayout.setVisibility(View.VISIBLE);
                tagsLayout.setVisibility(View.GONE);
                tagsScrollView.setVisibility(View.GONE);
                headerView.findViewById(R.id.view_separator_top_tabs).setVisibility(View.GONE);
                break;
            case STYLE_SINGLE_LINE:
                withoutTabLayout.setVisibility(View.GONE);
                tagsLayout.setVisibility(View.VISIBLE);
                tagsScrollView.setVisibility(View.VISIBLE);
                headerView.findViewById(R.id.view_separator_top_tabs).setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * When visible, shows the header plus either the refresh list (mode STYLE_SINGLE_LINE) or
     * withoutTabLayout (any other mode); when hidden, hides all three.
     */
    private void setContentVisible(boolean visible) {
        if (PatchProxy.proxy(new Object[]{new Byte(visible ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 4455, new Class[]{boolean.class}, void.class).isSupported)
            return;
        if (visible) {
            if (displayMode == STYLE_SINGLE_LINE) {
                withoutTabLayout.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);
            } else {
                withoutTabLayout.setVisibility(View.VISIBLE);
                refreshLayout.setVisibility(View.GONE);
            }
            headerView.setVisibility(View.VISIBLE);
        } else {
            headerView.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.GONE);
            withoutTabLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Requests one page of data. The presenter is created on first use with the field brandAreaId,
     * while the request uses the parameter; both callers pass the field. Without network, a
     * refresh only stops and shows a toast, while a first load hides the content and shows the
     * loading view in an error status.
     */
    private void loadBrandData(boolean refresh, long brandAreaId, int page, int coupId) {
        if (PatchProxy.proxy(new Object[]{new Byte(refresh ? (byte) 1 : (byte) 0), new Long(brandAreaId), new Integer(page), new Integer(coupId)}, this, changeQuickRedirect, false, 4456, new Class[]{boolean.class, long.class, int.class, int.class}, void.class).isSupported)
            return;
        if (presenter == null) {
            presenter = new SpecialTabCategoryPresenter(this);
            dataAdapter.setPresenter(presenter);
            presenter.getDataManager().setBrandAreaId(this.brandAreaId);

        }

        if (!NetWorkStatusUtils.isNetworkAvailable(getActivity().getApplicationContext())) {
            if (refresh) {
                stopRefresh();
                ToastUtils.showToast(getActivity(), getResources().getString(R.string.network_error_no_network));
            } else {
                setContentVisible(false);
                loadingView.setVisibility(View.VISIBLE);
                // When the loading view is in status 111101 it switches to 30300001 after
                // LOADING_DELAY_MS (2 s); otherwise it switches at once.
                if (loadingView.getStatus() == 111101) {
                    loadingView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4531, new Class[0], void.class).isSupported)
                                return;
                            if (loadingView != null) {
                                loadingView.setStatus(30300001);
                            }
                        }
                    }, LOADING_DELAY_MS);
                } else {
                    loadingView.setStatus(30300001);
                }
            }
        } else {

            // Resets loadedCount to 0, so tabs, timer and the child list are drawn again only
            // after both callbacks for this request have arrived.
            clearGoodsData();

            // Parameters are kept sorted by key in a TreeMap; pid and adzone_id are added only
            // when not empty.
            TreeMap<String, String> postParams = new TreeMap<>();
            postParams.put("page", page + "");
            postParams.put(KEY_BRAND_AREA_ID, brandAreaId + "");
            postParams.put("coupon_category_id", coupId + "");
            if (!TextUtils.isEmpty(pid)) {
                postParams.put("pid", pid);
            }
            if (!TextUtils.isEmpty(adzoneId)) {
                postParams.put("adzone_id", adzoneId);
            }
            presenter.loadSpecialPageData(refresh, postParams, noNextBrand);
        }
    }

    private void clearGoodsData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4457, new Class[0], void.class).isSupported)
            return;
        if (headerBannerModels != null) {
            headerBannerModels.clear();
        }
        loadedCount = 0;
    }

    /**
     * Builds the views in order: the header must exist before the content views because
     * setupListeners, called from initContentViews, reads expandArrowLayout found by
     * initHeaderView; the footer needs only wrapAdapter.
     */
    @Override
    public void initView(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 4458, new Class[]{View.class}, void.class).isSupported)
            return;
        super.initView(view);

        layoutInflater = ViewUtil.chooseInflater(getActivity());

        initSessionTitleBar();
        initHeaderView();
        initContentViews(view);
        initFooterView(view);

    }

    /**
     * 处理曝光事件
     *
     * @param holder
     * @param position
     */
    @Override
    public void onBindHeader(RecyclerView.ViewHolder holder, int position) {
        // Whenever the wrapped adapter binds its header while the banner area is visible, each
        // stored banner exposure record is sent again; a null exposureList sends nothing.
        if (PatchProxy.proxy(new Object[]{holder, new Integer(position)}, this, changeQuickRedirect, false, 4459, new Class[]{RecyclerView.ViewHolder.class, int.class}, void.class).isSupported)
            return;
        if (headerImageLayout.getVisibility() == View.VISIBLE) {
            if (exposureList != null) {
                int len = exposureList.size();
                for (int i = 0; i < len; i++) {
                    ExposureDataDo dataDo = exposureList.get(i);
                    exposureRecord(dataDo.position, dataDo.recordDo);
                }
            }
        }
    }

    /**
     * 显示尾部
     *
     * @param view
     */
    private void initFooterView(View view) {
        // Adds the footer holding the next-brand button to wrapAdapter; updateNextBrand later sets
        // the button's visibility.
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 4460, new Class[]{View.class}, void.class).isSupported)
            return;
        footerView = EcoListviewFooterHelper.createFooterView(getActivity().getLayoutInflater(), R.layout.listfooter_more_today_sale_special_concert);
        nextBrandButton = (Button) footerView.findViewById(R.id.show_next_brand);
        wrapAdapter.addFooterView(footerView);

        // Next-brand click: sends a statistics event carrying this area's id plus the parameters
        // parsed from nextRedirectUrl, opens a sale/session URI whose params JSON holds
        // nextBrandAreaId, and closes this page unless isAheadSource is set.
        nextBrandButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AnnaReceiver.onMethodEnter("com.oblatia.ecomain.ui.special.SpecialTabCategoryMainFragment$2", this, "onClick", new Object[]{v}, "V")) {
                    AnnaReceiver.onIntercept("com.oblatia.ecomain.ui.special.SpecialTabCategoryMainFragment$2", this, "onClick", new Object[]{v}, "V");
                    return;
                }
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 4542, new Class[]{View.class}, void.class).isSupported) {
                    AnnaReceiver.onMethodExit("com.oblatia.ecomain.ui.special.SpecialTabCategoryMainFragment$2", this, "onClick", null, "V");
                    return;
                }
                MobclickAgent.onEvent(getActivity(), "ppzc-xygzc");

                EcoStatisticsManager.getInstance().popInvalidActionModel();

                Map<String, Object> params = new HashMap<>();
                params.put("cur_brand_area_id", "" + brandAreaId);
                params.putAll(EcoStringUtils.parseUrlParams(nextRedirectUrl));
                EcoStatisticsManager.getInstance().setActionAndSend("003000", 0, params);

                Map<String, Object> dataMap = new HashMap<>();
                dataMap.put(KEY_BRAND_AREA_ID, "" + nextBrandAreaId);
                String url = "oblatia:///sale/session?params=" + JSONUtils.toJson(dataMap, true);
                EcoUriHelper.handleUri(getActivity(), url);
                // When the page is not an ahead source, onBackPressed closes it after the next
                // area has been opened.
                if (!isAheadSource) {
                    getActivity().onBackPressed();
                }
                AnnaReceiver.onMethodExit("com.oblatia.ecomain.ui.special.SpecialTabCategoryMainFragment$2", this, "onClick", null, "V");
            }
        });
    }

    /**
     * 显示下一场品牌分区按钮
     *
     * @param nextBrandAreaId
     */
    private void updateNextBrand(long nextBrandAreaId, String redirectUrl) {

        // Stores the next area's id and URL, marks the footer complete with the no-more text, and
        // shows the button only when the arguments allow it and the id is not 0; e.g.
        // next_brand_area_id 0 hides it whatever the arguments say.
        if (PatchProxy.proxy(new Object[]{new Long(nextBrandAreaId), redirectUrl}, this, changeQuickRedirect, false, 4461, new Class[]{long.class, String.class}, void.class).isSupported)
            return;
        this.nextBrandAreaId = nextBrandAreaId;
        this.nextRedirectUrl = redirectUrl;
        EcoListviewFooterHelper.updateFooterState(footerView, EcoListviewFooterHelper.ListViewFooterState.COMPLETE,
                getResources().getString(R.string.special_nomore_tips));
        if (showNextBrandButton && nextBrandAreaId != 0) {
            nextBrandButton.setVisibility(View.VISIBLE);
            // requestLayout lets the footer re-measure now that the button is visible.
            footerView.requestLayout();
        } else {
            nextBrandButton.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the content views, hides the overlay and sticky parts until scrolling shows them,
     * then sets up the grid manager before attaching wrapAdapter and wiring the listeners.
     */
    private void initContentViews(View rootView) {
        if (PatchProxy.proxy(new Object[]{rootView}, this, changeQuickRedirect, false, 4462, new Class[]{View.class}, void.class).isSupported)
            return;
        this.rootView = rootView;
        withoutTabLayout = (LinearLayout) rootView.findViewById(R.id.layout_special_without_tab);
        withoutTabLayout.setVisibility(View.GONE);
        loadingView = (LoadingView) rootView.findViewById(R.id.loading_view_special_tab);
        refreshLayout = (SwipeToLoadLayout) rootView.findViewById(R.id.pull_refresh_container);
        refreshHeader = (RefreshHeader) rootView.findViewById(R.id.pull_refresh_header);
        refreshHeader.setRefreshText(getResources().getString(R.string.pull_to_refresh_pull_label));
        goodsRecycler = (RecyclerView) rootView.findViewById(R.id.recycler_special_category_goods);
        goodsView = goodsRecycler;
        expandBgView = rootView.findViewById(R.id.view_bg_expanding);
        // Alpha 215 of 255 keeps the dim overlay behind the expand grid partly transparent.
        expandBgView.getBackground().setAlpha(215);
        expandBgView.setVisibility(View.GONE);
        stickyTopContainer = (LinearLayout) rootView.findViewById(R.id.layout_scrollable_sticky_top_container);
        stickyTopContainer.setVisibility(View.GONE);
        stickyTabLayout = (TabLayout) rootView.findViewById(R.id.sticky_top_tab_layout);
        TabLayoutHelper tabLayoutHelper = new TabLayoutHelper(getContext());
        tabLayoutHelper.setTabMargins(stickyTabLayout, 10);
        stickyExpandContainer = (LinearLayout) rootView.findViewById(R.id.layout_sticky_top_expand_container);
        stickyExpandContainer.setVisibility(View.GONE);
        stickyExpandTitle = (TextView) rootView.findViewById(R.id.tv_sticky_top_expand_title);
        stickyExpandTitle.setVisibility(View.GONE);
        stickyArrowLayout = rootView.findViewById(R.id.layout_down_arrow);
        stickyArrowLayout.setVisibility(View.GONE);
        stickyArrowIcon = (ImageView) rootView.findViewById(R.id.ic_arrow_down);

        // The layout manager is set before the adapter, and setupListeners comes last because its
        // scroll listener reads goodsLayoutManager.
        initGridLayout();
        goodsRecycler.setAdapter(wrapAdapter);
        setupListeners();
    }

    /**
     * Back-to-top: collapses an open expand grid, hides the sticky bar, jumps to position 0 and
     * selects the first tab; ignoreNextSelect keeps that selection from scrolling the list again.
     */
    private void resetToTop() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4463, new Class[0], void.class).isSupported)
            return;
        if (stickyExpandContainer.getVisibility() == View.VISIBLE) {
            collapseView(stickyExpandContainer, EXPAND_DURATION_MS, 0);
        }
        hideStickyHeader();
        toggleExpandArea(ENABLE_DEFAULT);
        goodsRecycler.scrollToPosition(0);
        ignoreNextSelect = true;
        selectFirstTab();
    }

    private void hideStickyHeader() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4464, new Class[0], void.class).isSupported)
            return;
        stickyTopContainer.setVisibility(View.GONE);
        stickyExpandTitle.setVisibility(View.GONE);
        stickyArrowLayout.setVisibility(View.GONE);
        expandBgView.setVisibility(View.GONE);
        stickyTabLayout.setVisibility(View.VISIBLE);
    }


    /**
     * Creates the two-column grid once. Position 0 is the header and spans both columns; later
     * positions ask dataAdapter for the type at position - 1, and types 1000 and 1002 take one
     * column while all others span the row. E.g. if data item 3 has type 1000, RecyclerView
     * position 4 is half width.
     */
    private void initGridLayout() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4465, new Class[0], void.class).isSupported)
            return;
        if (goodsRecycler != null && goodsLayoutManager == null) {
            GridLayoutManager locManager = new GridLayoutManager(getActivity(), 2);
            locManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 4551, new Class[]{int.class}, int.class);
                    if (result.isSupported)
                        return (Integer) result.result;

                    int columnCount = 2;
                    if (position == 0) {
                        columnCount = 2;
                    } else if (position >= 1) {
                        int viewType = dataAdapter.getItemViewType(position - 1);
                        if (viewType == 1000 || viewType == 1002) {
                            columnCount = 1;
                        } else {
                            columnCount = 2;
                        }
                    }
                    return columnCount;
                }
            });

            // The item decoration uses the dp_value_6 dimension for both spacings across 2
            // columns.
            int offset = (int) getResources().getDimension(
                    R.dimen.dp_value_6);
            goodsRecycler.addItemDecoration(new SpecialTabItemDecoration(getActivity(),
                    offset, offset, 2, 0, 1, false));

            goodsRecycler.setLayoutManager(locManager);
            goodsLayoutManager = locManager;
        }
    }

    /**
     * 清除原来的TabLayout
     */
    private void resetTabState() {
        // Clears all tab views and selection state before the tabs are rebuilt; firstTabSelected
        // false lets the next TabLayout selection be swallowed, and stickyMessageSent false
        // re-arms the delayed sticky selection.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4466, new Class[0], void.class).isSupported)
            return;
        tagsLayout.removeAllViews();
        stickyTabLayout.removeAllTabs();
        stickyExpandContainer.removeAllViews();
        selectedTabIndex = -1;
        lastTabPosition = -1;
        lastStickyTabPosition = -1;
        firstTabSelected = FLAG_DEFAULT_OFF;
        ignoreNextSelect = FLAG_DEFAULT_OFF;
        updatingSelector = FLAG_DEFAULT_OFF;
        stickyMessageSent = FLAG_DEFAULT_OFF;
    }


    /**
     * Sets TabLayout's private mTabPaddingStart and mTabPaddingEnd fields by reflection. If the
     * fields are missing or inaccessible, the exception is caught and tabPaddingSet stays false,
     * leaving TabLayout's own padding.
     */
    private void applyTabPadding() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4467, new Class[0], void.class).isSupported)
            return;
        int paddingHorizontal = DeviceUtils.dip2px(getContext(), -1);
        // Example: tabRows 1 uses dip2px of -1 for both sides; tabRows 2 or more uses 8 dp.
        if (tabRows > 1) {
            paddingHorizontal = DeviceUtils.dip2px(getContext(), 8);
        }

        Field paddingStartField, paddingEndField;
        try {
            paddingStartField = this.stickyTabLayout.getClass().getDeclaredField("mTabPaddingStart");
            paddingEndField = stickyTabLayout.getClass().getDeclaredField("mTabPaddingEnd");
            if (paddingStartField != null) {
                paddingStartField.setAccessible(ENABLE_DEFAULT);
                paddingStartField.setInt(stickyTabLayout, paddingHorizontal);
            }
            if (paddingEndField != null) {
                paddingEndField.setAccessible(ENABLE_DEFAULT);
                paddingEndField.setInt(stickyTabLayout, paddingHorizontal);
            }
            tabPaddingSet = ENABLE_DEFAULT;
            LogUtils.log(TAG, "resetTabLayoutTabPadding, tab padding values: " + paddingHorizontal);
        } catch (Exception e) {
            tabPaddingSet = FLAG_DEFAULT_OFF;
            LogUtils.log(TAG, "resetTabLayoutTabPadding, set tab padding exception");
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds all tab views from titles. tabRows is computed from tabCount, not titles.size(), so
     * tabCount must be set first, as updateListData does. The header gets a scrolling row plus
     * popup in STYLE_ROW_TAGS, otherwise grid rows; the sticky expand grid and TabLayout are
     * rebuilt as well. A null or empty list changes nothing.
     */
    public void createTabViews(List<String> titles) {
        if (PatchProxy.proxy(new Object[]{titles}, this, changeQuickRedirect, false, 4468, new Class[]{List.class}, void.class).isSupported)
            return;
        LogUtils.log(TAG, "createTabViews");
        if (titles != null && titles.size() > 0) {

            // Ceiling division: tabCount 10 gives 10 / 4 = 2 plus 1 for the remainder, so 3 rows;
            // tabCount 8 gives exactly 2.
            tabRows = ((tabCount / COLUMN_COUNT) + ((tabCount % COLUMN_COUNT) != 0 ? 1 : 0));

            resetTabState();

            updateTabMode();
            if (tabShowStyle == STYLE_ROW_TAGS) {
                buildExpandTabs(tagsLayout, titles, MODE_LIST_SCROLL);
                createPopupTabs(titles);
            } else {
                buildTabRows(tagsLayout, titles, STYLE_SINGLE_LINE);
            }
            // The expand grid is built with MODE_LIST_TOP, so its cells use tabClickListener.
            buildTabRows(stickyExpandContainer, titles, MODE_LIST_TOP);
            createStickyTabs(titles);
            stickyTabLayout.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
            // After resetTabState, this first selection reaches onTabSelected with
            // firstTabSelected false, so it only records index 0 and does not scroll.
            selectFirstTab();
        }
    }

    /**
     * Selects tab 0 in the sticky TabLayout and styles it; getTabAt(0) is used without a check, so
     * at least one tab must exist.
     */
    private void selectFirstTab() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4469, new Class[0], void.class).isSupported)
            return;
        TabLayout.Tab firstTab = stickyTabLayout.getTabAt(INITIAL_INDEX);
        firstTab.select();
        selectStickyTab(INITIAL_INDEX);
    }

    /**
     * Returns the text view inside a sticky tab's custom view, which carries the TabTagUIModel;
     * null if the tab or its custom view is null.
     */
    private View getTabTagView(TabLayout.Tab tab) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{tab}, this, changeQuickRedirect, false, 4470, new Class[]{TabLayout.Tab.class}, View.class);
        if (result.isSupported)
            return (View) result.result;

        return tab != null && tab.getCustomView() != null ? tab.getCustomView().findViewById(R.id.tv_sticky_top_tab_tag) : null;
    }

    /**
     * One row: no right padding and fixed tabs sharing the width. Several rows: right padding for
     * the arrow and scrollable tabs. Padding is reapplied each time because it depends on tabRows.
     */
    private void updateTabMode() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4471, new Class[0], void.class).isSupported)
            return;
        if (tabRows <= 1) {
            stickyTopContainer.setPadding(INITIAL_INDEX, INITIAL_INDEX, INITIAL_INDEX, INITIAL_INDEX);
            stickyTabLayout.setTabMode(TabLayout.MODE_FIXED);
        } else {
            int paddingRight = (int) getResources().getDimension(R.dimen.padding_right_sticky_top);
            stickyTopContainer.setPadding(INITIAL_INDEX, INITIAL_INDEX, paddingRight, INITIAL_INDEX);
            stickyTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        }
        applyTabPadding();
    }


    /**
     * Builds the dropdown popup with all tabs in grid rows bound to popupTagClickListener,
     * coloring its arrow strips from tabBgColor and tabFontColor. Clicking the down-arrow strip
     * dismisses it, and dismissal restores the scrolling header row and the arrow.
     */
    private void createPopupTabs(List<String> titles) {
        if (PatchProxy.proxy(new Object[]{titles}, this, changeQuickRedirect, false, 4472, new Class[]{List.class}, void.class).isSupported)
            return;
        if (titles != null && titles.size() > 0) {
            View expandTabView = layoutInflater.inflate(R.layout.special_tab_tags_pop, null);
            tagsPopup = new PopupWindow(expandTabView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupTagsContainer = (LinearLayout) expandTabView.findViewById(R.id.layout_expand_tab_tags_container);
            RelativeLayout layoutUpArrow = (RelativeLayout) expandTabView.findViewById(R.id.pop_top_arrow_layout);
            LinearLayout layoutDownArrow = (LinearLayout) expandTabView.findViewById(R.id.pop_expand_tab_down_arrow);
            ImageView imgArrow = (ImageView) expandTabView.findViewById(R.id.pop_arrow_img);
            tagsPopup.setTouchable(ENABLE_DEFAULT);
            tagsPopup.setOutsideTouchable(ENABLE_DEFAULT);
            // A background drawable, here transparent, is set together with outside touch so taps
            // outside the popup can close it.
            ColorDrawable dw = new ColorDrawable(INITIAL_INDEX);
            tagsPopup.setBackgroundDrawable(dw);

            buildTabRows(popupTagsContainer, titles, MODE_POPUP);
            if (!StringUtils.isNull(tabBgColor)) {
                layoutUpArrow.setBackgroundColor(ColorUtils.parseColor(tabBgColor, getResources().getColor(R.color.white_an)));
                layoutDownArrow.setBackgroundColor(ColorUtils.parseColor(tabBgColor, getResources().getColor(R.color.white_an)));
            } else {
                ViewUtil.setSkinBackground(layoutUpArrow, R.drawable.apk_all_white);
                ViewUtil.setSkinBackground(layoutDownArrow, R.drawable.apk_all_white);
            }
            if (!StringUtils.isNull(tabFontColor)) {
                imgArrow.setColorFilter(ColorUtils.parseColor(tabFontColor, getResources().getColor(R.color.black_at)));
            } else {
                imgArrow.setColorFilter(getResources().getColor(R.color.black_at));
            }
            layoutDownArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AnnaReceiver.onMethodEnter("com.oblatia.ecomain.ui.special.SpecialTabCategoryMainFragment$4", this, "onClick", new Object[]{v}, "V")) {
                        AnnaReceiver.onIntercept("com.oblatia.ecomain.ui.special.SpecialTabCategoryMainFragment$4", this, "onClick", new Object[]{v}, "V");
                        return;
                    }
                    if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 4552, new Class[]{View.class}, void.class).isSupported) {
                        AnnaReceiver.onMethodExit("com.oblatia.ecomain.ui.special.SpecialTabCategoryMainFragment$4", this, "onClick", null, "V");
                        return;
                    }
                    tagsPopup.dismiss();
                    AnnaReceiver.onMethodExit("com.oblatia.ecomain.ui.special.SpecialTabCategoryMainFragment$4", this, "onClick", null, "V");
                }
            });

            tagsPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4553, new Class[0], void.class).isSupported)
                        return;
                    // Each dismissal of the popup ends here, so the header row and the arrow are
                    // restored in one place.
                    tagsScrollView.setVisibility(View.VISIBLE);
                    expandTitleView.setVisibility(View.GONE);
                    rotateHeaderArrow(FLAG_DEFAULT_OFF);
                }
            });
        }
    }

    /**
     * 初始化单行标签
     *
     * @param container
     * @param tabList
     * @param requestMode
     */
    private void buildExpandTabs(@NonNull ViewGroup container, List<String> tabList, int requestMode) {
        // Builds the single header row. More than 4 tabs: wrap-width cells with 13 dp side margins
        // inside the scroll view, with 38 dp right padding for the visible arrow. Otherwise equal
        // cells of screen width / count with no arrow; e.g. 3 tabs on a 1080 px screen give 360 px
        // each. The first cell starts selected with the icon and active color.
        if (PatchProxy.proxy(new Object[]{container, tabList, new Integer(requestMode)}, this, changeQuickRedirect, false, 4473, new Class[]{ViewGroup.class, List.class, int.class}, void.class).isSupported)
            return;
        if (tabList != null && tabList.size() > 0) {
            int width;
            int tabWidth;

            int tabViewWidth = 0;
            if (tabList.size() > TABS_PER_ROW) {
                tabViewWidth = DeviceUtils.getScreenWidth(getContext());
                tabWidth = (int) (tabViewWidth / 4.5);
                expandArrowLayout.setVisibility(View.VISIBLE);
                tagsScrollView.setPadding(0, 0, DeviceUtils.dip2px(getActivity(), 38), 0);
                if (!StringUtils.isNull(tabFontColor)) {
                    expandArrowImage.setColorFilter(ColorUtils.parseColor(tabFontColor, getResources().getColor(R.color.black_at)));
                } else {
                    expandArrowImage.setColorFilter(getResources().getColor(R.color.black_at));
                }
                width = LinearLayout.LayoutParams.WRAP_CONTENT;
            } else {
                tabViewWidth = DeviceUtils.getScreenWidth(getContext()) / tabList.size();
                tabWidth = tabViewWidth;
                expandArrowLayout.setVisibility(View.GONE);
                tagsScrollView.setPadding(0, 0, 0, 0);
                width = LinearLayout.LayoutParams.MATCH_PARENT;
            }

            if (!StringUtils.isNull(tabBgColor)) {
                container.setBackgroundColor(ColorUtils.parseColor(tabBgColor, getResources().getColor(R.color.white_an)));
                expandArrowLayout.setBackgroundColor(ColorUtils.parseColor(tabBgColor, getResources().getColor(R.color.white_an)));
                expandTitleView.setBackgroundColor(ColorUtils.parseColor(tabBgColor, getResources().getColor(R.color.white_an)));
            } else {
                ViewUtil.setSkinBackground(container, R.drawable.apk_all_white);
                ViewUtil.setSkinBackground(expandArrowLayout, R.drawable.apk_all_white);
                ViewUtil.setSkinBackground(expandTitleView, R.drawable.apk_all_white);
            }

            // Old cells are removed before one new row is added, so calling this again replaces
            // the row.
            container.removeAllViews();

            LinearLayout rowView = new LinearLayout(getActivity());
            rowView.setOrientation(LinearLayout.HORIZONTAL);
            int tabHeight = (int) getResources().getDimension(R.dimen.special_sticky_top_tab_height);
            LinearLayout.LayoutParams tabParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, tabHeight);
            container.addView(rowView, tabParams);

            int position = INITIAL_INDEX;
            for (String tabTitle : tabList) {

                // 添加tab内容
                View tagView = layoutInflater.inflate(R.layout.tv_special_tab_category_tag, null);
                TextView tvTag = (TextView) tagView.findViewById(R.id.tv_special_tab_tag);
                ImageView imgLocationIcon = (ImageView) tagView.findViewById(R.id.special_tabs_img);
                if (!StringUtils.isNull(tabFontColor)) {
                    tvTag.setTextColor(ColorUtils.parseColor(tabFontColor, getResources().getColor(R.color.black_at)));
                } else {
                    ViewUtil.setSkinTextColor(getActivity(), tvTag, R.color.black_at);
                }
                tvTag.setText(tabTitle);
                // Clamps the index to the last tag so get() stays in range when there are more
                // titles than tags.
                int tabPosition = position >= tabTags.size() ? tabTags.size() - 1 : position;
                // The TabTagUIModel stored here is what scrollToCategory reads to find the section
                // and what reportTabClick reads for statistics.
                tvTag.setTag(TAB_TAG_VIEW_KEY, new TabTagUIModel(position, tabTags.get(tabPosition)));
                tvTag.setOnClickListener(bandTagClickListener);

                LinearLayout.LayoutParams layoutParams;
                if (tabList.size() > TABS_PER_ROW) {
                    layoutParams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT);
                    int spaceWidth = DeviceUtils.dip2px(getActivity(), 13);
                    layoutParams.setMargins(spaceWidth, 0, spaceWidth, 0);
                } else {
                    layoutParams = new LinearLayout.LayoutParams(tabWidth, LinearLayout.LayoutParams.MATCH_PARENT);
                }
                rowView.addView(tagView, layoutParams);

                if (position == 0) {
                    tvTag.setSelected(ENABLE_DEFAULT);
                    setTabIcon(tvTag, ENABLE_DEFAULT);
                    setTabTextStyle(tvTag, ENABLE_DEFAULT);
                }
                position++;
            }
        }
    }

    /**
     * 悬浮标签背景，分类标签左侧位置图标
     *
     * @param textView
     * @param flag
     */
    public void setTabIcon(TextView textView, boolean flag) {
        // Selected tabs get a left drawable: the built-in location image when no tabIconUrl is
        // set, else the remote icon; unselected tabs get no compound drawables. A null view is
        // ignored.
        if (PatchProxy.proxy(new Object[]{textView, new Byte(flag ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 4474, new Class[]{TextView.class, boolean.class}, void.class).isSupported)
            return;
        if (textView == null) {
            return;
        }
        if (flag) {
            if (StringUtils.isNull(tabIconUrl)) {
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.special_tabs_location_img, INITIAL_INDEX, INITIAL_INDEX, INITIAL_INDEX);
            } else {
                SpannableUtil.loadImageIntoView(getContext(), textView, tabIconUrl);
            }
        } else {
            textView.setCompoundDrawablesWithIntrinsicBounds(INITIAL_INDEX, INITIAL_INDEX, INITIAL_INDEX, INITIAL_INDEX);
        }
    }

    /**
     * 悬浮标签背景，分类标签右侧位置图标
     *
     * @param imgView
     */
    private void setLocationIcon(ImageView imgView) {
        // Sets the location image beside a grid cell; its visibility is switched by buildTabRows
        // and updateRowSelection.
        if (PatchProxy.proxy(new Object[]{imgView}, this, changeQuickRedirect, false, 4475, new Class[]{ImageView.class}, void.class).isSupported)
            return;
        if (imgView == null) {
            return;
        }
        if (StringUtils.isNull(tabIconUrl)) {
            imgView.setBackgroundResource(R.drawable.special_tabs_location_img);
        } else {
            SpannableUtil.loadImageIntoView(getContext(), imgView, tabIconUrl);
        }
    }

    /**
     * 分区结构 选项卡
     */
    private void buildTabRows(@NonNull ViewGroup container, List<String> titles, int rowMode) {
        // Lays titles out 4 per row, each cell a quarter of the screen when there are more than 4
        // titles, else an equal share. For 6 titles the loop makes row 1 with columns 1 to 4 and
        // row 2 with columns 1 and 2. Cells store TabTagUIModel, get the click listener for
        // rowMode, and row 1 column 1 starts selected.
        if (PatchProxy.proxy(new Object[]{container, titles, new Integer(rowMode)}, this, changeQuickRedirect, false, 4476, new Class[]{ViewGroup.class, List.class, int.class}, void.class).isSupported)
            return;
        if (titles != null && titles.size() > 0) {
            container.removeAllViews();
            // 获取标签宽度
            int tabViewWidth = 0;
            if (titles.size() > TABS_PER_ROW) {
                tabViewWidth = DeviceUtils.getScreenWidth(getContext()) / 4;
            } else {
                tabViewWidth = DeviceUtils.getScreenWidth(getContext()) / titles.size();
            }

            if (!StringUtils.isNull(tabBgColor)) {
                container.setBackgroundColor(ColorUtils.parseColor(tabBgColor, getResources().getColor(R.color.white_an)));
            } else {
                ViewUtil.setSkinBackground(container, R.drawable.apk_all_white);
            }
            LinearLayout rowView = null;
            int index = 0, row = 0, col = 0;
            for (String title : titles) {

                // A new row begins at indexes 0, 4, 8 and so on; row and col count from 1.
                if (index % TABS_PER_ROW == 0) {
                    // 新建行容器
                    row++;
                    rowView = new LinearLayout(getActivity());
                    rowView.setOrientation(LinearLayout.HORIZONTAL);
                    int tabHeight = (int) getResources().getDimension(R.dimen.special_tab_line_height);
                    LinearLayout.LayoutParams tabParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, tabHeight);
                    container.addView(rowView, tabParams);
                    col = 1;
                } else {
                    col++;
                }
                LogUtils.log(TAG, "createTabViews, row :" + row + ", col :" + col);

                // 添加tab内容
                View tagView = layoutInflater.inflate(R.layout.tv_special_tab_category_tag, null);
                TextView tvTag = (TextView) tagView.findViewById(R.id.tv_special_tab_tag);
                ImageView imgLocationIcon = (ImageView) tagView.findViewById(R.id.special_tabs_img);
                setLocationIcon(imgLocationIcon);
                tvTag.setText(title);
                int tabPosition = index >= tabTags.size() ? tabTags.size() - 1 : index;
                // 用于定位
                tvTag.setTag(TAB_TAG_VIEW_KEY, new TabTagUIModel(index, tabTags.get(tabPosition)));

                // rowMode 1 binds bandTagClickListener, 4 binds popupTagClickListener, and any
                // other value, such as 2 for the expand grid, binds tabClickListener.
                View.OnClickListener onclickListener = rowMode == STYLE_SINGLE_LINE ? bandTagClickListener : tabClickListener;
                if (rowMode == MODE_POPUP) {
                    onclickListener = popupTagClickListener;
                    tvTag.setOnClickListener(onclickListener);
                } else {
                    tvTag.setOnClickListener(onclickListener);
                }
                if (!StringUtils.isNull(tabFontColor)) {
                    tvTag.setTextColor(ColorUtils.parseColor(tabFontColor, getResources().getColor(R.color.black_at)));
                } else {
                    ViewUtil.setSkinTextColor(getActivity(), tvTag, R.color.black_at);
                }
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(tabViewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
                rowView.addView(tagView, layoutParams);

                // Only the first cell starts selected; updateRowSelection moves the selection
                // later.
                if (row == 1 && col == 1) {
                    tvTag.setSelected(ENABLE_DEFAULT);
                    setTabTextStyle(tvTag, ENABLE_DEFAULT);
                    imgLocationIcon.setVisibility(View.VISIBLE);
                }
                index++;
            }
        }
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4477, new Class[0], void.class).isSupported)
            return;
        super.onDestroy();

        if (tagsPopup != null) {
            tagsPopup.dismiss();
        }
        if (isAheadSource) {
            EcoStatisticsManager.getInstance().popModelIfAhead("002");
        } else {
            EcoStatisticsManager.getInstance().exitModel("003");
            if (EcoStatisticsManager.getInstance().isAhead("003")) {
                EcoStatisticsManager.getInstance().backToModel(isAheadSource, "003");
            }
        }
        if (stickyHandler != null)
            stickyHandler.removeCallbacksAndMessages(null);
        if (oldTimerView != null) {
            oldTimerView.removeCallback();
        }

        FlashSaleTimerViewManager.getInstance().cancelPageTimerView(timerManagerId, true);

    }

    /**
     * Sends a tab statistics event with the tab's name if any, its id, the brand-area id and the
     * trigger (click or slide). A view without TabTagUIModel reports index 0 and no tab fields.
     */
    private void reportTabClick(View tabView, String triggerType) {
        if (PatchProxy.proxy(new Object[]{tabView, triggerType}, this, changeQuickRedirect, false, 4478, new Class[]{View.class, String.class}, void.class).isSupported)
            return;
        Object tagObj = tabView.getTag(TAB_TAG_VIEW_KEY);
        TabTagUIModel tuModel = null;
        int index = 0;
        if (tagObj != null && tagObj instanceof TabTagUIModel) {
            tuModel = (TabTagUIModel) tagObj;
            // Clamped to the last tab: position 7 with tabCount 5 reports index 4.
            index = tuModel.position >= tabCount ? tabCount - 1 : tuModel.position;
        }
        EcoStatisticsManager.getInstance().popInvalidActionModel();
        Map<String, Object> params = EcoStatisticsManager.getInstance().createParams("");
        if (tuModel != null) {
            String tabTitle = tuModel.tabTag.name;
            if (!TextUtils.isEmpty(tabTitle)) {
                params.put("tabName", tabTitle);
            }
            params.put("tabId", tuModel.tabTag.id + "");
        }
        params.put(KEY_BRAND_AREA_ID, brandAreaId);
        params.put("trigger", triggerType);
        EcoStatisticsManager.getInstance().enterPageAndSend("003", "006000", index, params);
    }

    /**
     * Adds one TabLayout tab per title with a custom view whose text view carries TabTagUIModel.
     * addTab is passed false so adding does not select; selectFirstTab does that afterwards. Null
     * titles become empty text.
     */
    private void createStickyTabs(List<String> tabTitles) {
        if (PatchProxy.proxy(new Object[]{tabTitles}, this, changeQuickRedirect, false, 4479, new Class[]{List.class}, void.class).isSupported)
            return;
        if (tabTitles != null && tabTitles.size() > 0) {
            LogUtils.log(TAG, "createStickyTopTabViews");
            int index = 0;
            for (String tabTitle : tabTitles) {
                if (tabTitle == null)
                    tabTitle = "";

                TabLayout.Tab tab = stickyTabLayout.newTab();

                View item = layoutInflater.inflate(R.layout.special_tab_category_sticky_top_tab, null);
                TextView textView = (TextView) item.findViewById(R.id.tv_sticky_top_tab_tag);
                textView.setText(tabTitle);

                if (!StringUtils.isNull(tabBgColor)) {
                    stickyTabLayout.setBackgroundColor(ColorUtils.parseColor(tabBgColor, getResources().getColor(R.color.white_an)));
                } else {
                    ViewUtil.setSkinBackground(stickyTabLayout, R.drawable.apk_all_white);
                }
                if (!StringUtils.isNull(tabFontColor)) {
                    textView.setTextColor(ColorUtils.parseColor(tabFontColor, getResources().getColor(R.color.black_at)));
                } else {
                    ViewUtil.setSkinTextColor(getActivity(), textView, R.color.black_at);
                }
                View line = item.findViewById(R.id.view_sticky_top_tab_separator);
                if (tabPaddingSet && tabRows <= 1 && index < tabCount - 1) {
                    line.setVisibility(View.GONE);
                } else {
                    line.setVisibility(View.GONE);
                }

                int tabPosition = index >= tabTags.size() ? tabTags.size() - 1 : index;
                textView.setTag(TAB_TAG_VIEW_KEY, new TabTagUIModel(index, tabTags.get(tabPosition)));

                tab.setCustomView(item);
                // Not selecting on add keeps onTabSelected quiet while the tabs are being built.
                stickyTabLayout.addTab(tab, FLAG_DEFAULT_OFF);
                index++;
            }

            if (!StringUtils.isNull(tabFontColor)) {
                stickyArrowIcon.setColorFilter(ColorUtils.parseColor(tabFontColor, getResources().getColor(R.color.black_at)));
            } else {
                stickyArrowIcon.setColorFilter(getResources().getColor(R.color.black_at));
            }

            LogUtils.log(TAG, "createStickyTopTabViews done");
        }
    }

    /**
     * @param targetView 目标视图
     * @param tapFrom    触发此行为的来源，1: 顶部选项卡  2: 悬浮选项卡点击 ，3：悬浮选项卡打开点击
     * @param shouldMove 是否需要滑动移动位置
     */
    private void scrollToCategory(@NonNull View targetView, int tapFrom, boolean shouldMove) {
        // Central jump routine for all tab sources. It reads the index from the view's
        // TabTagUIModel, clamped to tabCount - 1, or 0 without a tag, and does nothing if that
        // index is already selected. Otherwise it moves the selected state, syncs all tab views,
        // opens the sticky bar for header clicks (tapFrom 1) and, if shouldMove, scrolls to the
        // section.
        if (PatchProxy.proxy(new Object[]{targetView, new Integer(tapFrom), new Byte(shouldMove ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 4480, new Class[]{View.class, int.class, boolean.class}, void.class).isSupported)
            return;
        LogUtils.log(TAG, "scrollToCategoryPos, tap from: " + tapFrom);
        Object tag = targetView.getTag(TAB_TAG_VIEW_KEY);
        int newIndex = 0;
        if (tag != null && tag instanceof TabTagUIModel) {
            TabTagUIModel tuModel = (TabTagUIModel) tag;
            newIndex = tuModel.position >= tabCount ? tabCount - 1 : tuModel.position;
        }

        // 判断是哪个tab
        if (selectedTabIndex != newIndex) {
            LogUtils.log(TAG, " scrollToCategoryPos index: " + newIndex);
            selectedTabIndex = newIndex;
            if (selectedTagView != null) {
                selectedTagView.setSelected(FLAG_DEFAULT_OFF);
            }
            targetView.setSelected(ENABLE_DEFAULT);
            selectedTagView = targetView;
            // syncTabSelection runs after selectedTabIndex is updated, since it restyles every
            // container from that field.
            syncTabSelection(tapFrom);
            if (STYLE_SINGLE_LINE == tapFrom) {
                showStickyTop(ENABLE_DEFAULT);
            }
            // tabPositions holds data-list positions, and the + 1 below skips the header view at
            // RecyclerView position 0; e.g. tabPositions[2] = 9 scrolls to position 10.
            if (shouldMove) {
                // 移动到对应的位置
                int itemPos = tabPositions[newIndex] + 1;
                scrollToPosition(itemPos);
                LogUtils.log(TAG, "scrollToCategoryPos, adapter pos:" + itemPos);
            }
        }
    }

    /**
     * 目标位置滚动
     *
     * @param position
     */
    private void scrollToPosition(int position) {
        // Three cases by where the target lies. At or above the first visible item:
        // scrollToPosition puts it at the top and pendingScrollAdjust later pulls it down by the
        // sticky height. Among the visible items: scroll by its top minus the sticky height at
        // once. Below: scrollToPosition brings it to the bottom edge, and the next onScrolled
        // aligns it to the top and then applies the sticky offset.
        if (PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 4481, new Class[]{int.class}, void.class).isSupported)
            return;
        targetPosition = position;
        int headerItemPos = goodsLayoutManager.findFirstVisibleItemPosition();
        int tailItemPos = goodsLayoutManager.findLastVisibleItemPosition();
        if (position <= headerItemPos) {
            goodsRecycler.scrollToPosition(position);
            pendingScrollAdjust = ENABLE_DEFAULT;
            LogUtils.log(TAG, " move to upper one ");
        } else if (position <= tailItemPos) {
            // 可见范围
            View item = goodsRecycler.getChildAt(position - headerItemPos);
            // The child is found by its offset from the first visible item: position 12 with first
            // visible 10 is child 2.
            int itemTop = item.getTop();
            // E.g. an item top of 500 with a sticky height of 120 scrolls by 380, leaving the
            // title just under the sticky bar.
            goodsRecycler.scrollBy(0, itemTop - stickyTopTabHeight);
            LogUtils.log(TAG, " move to visible one ");
        } else {
            // 可视范围外更低的位置
            goodsRecycler.scrollToPosition(position);
            // Both flags are consumed by the next onScrolled call, first aligning the item to the
            // top and then applying the sticky offset.
            pendingScrollLower = ENABLE_DEFAULT;
            pendingScrollAdjust = ENABLE_DEFAULT;
            LogUtils.log(TAG, " move to lower one ");
        }
    }

    /**
     * Restyles all tab containers for selectedTabIndex. It returns early unless the header tags,
     * expand grid and TabLayout all have children, and an out-of-range index becomes 0.
     * STYLE_ROW_TAGS updates the single header row, the popup and the grid; other styles update
     * the header rows and the grid.
     */
    private void syncTabSelection(int tapFrom) {
        if (PatchProxy.proxy(new Object[]{new Integer(tapFrom)}, this, changeQuickRedirect, false, 4482, new Class[]{int.class}, void.class).isSupported)
            return;
        if (tagsLayout == null || tagsLayout.getChildCount() <= 0 || stickyExpandContainer == null || stickyExpandContainer.getChildCount() <= 0 || stickyTabLayout == null || stickyTabLayout.getChildCount() <= 0)
            return;

        if (selectedTabIndex < 0 || selectedTabIndex >= tabCount) {
            selectedTabIndex = INITIAL_INDEX;
            LogUtils.log(TAG, "syncTabSelectedStatus, set sel index 0");
        }

        if (tabShowStyle == STYLE_ROW_TAGS) {
            updateHeaderTabSelection();
            updateRowSelection(popupTagsContainer);
            updateRowSelection(stickyExpandContainer);
        } else {
            updateRowSelection(tagsLayout);
            updateRowSelection(stickyExpandContainer);
        }

        // 悬浮标签
        if (tapFrom == MODE_LIST_SCROLL) {
            // Only for tapFrom MODE_LIST_SCROLL is the TabLayout tab selected here; an index
            // beyond its tab count falls back to 0.
            int selIndex = selectedTabIndex >= stickyTabLayout.getTabCount() ? 0 : selectedTabIndex;
            TabLayout.Tab tab = stickyTabLayout.getTabAt(selIndex);
            tab.select();
            LogUtils.log(TAG, "syncTabSelectedStatus, sel tab : " + selIndex);
            selectStickyTab(selIndex);
        }
    }


    /**
     * Applies the active text color and icon to tab selIndex and the normal style to every other
     * sticky tab; it does not change which tab TabLayout treats as selected.
     */
    public void selectStickyTab(int selIndex) {
        if (PatchProxy.proxy(new Object[]{new Integer(selIndex)}, this, changeQuickRedirect, false, 4483, new Class[]{int.class}, void.class).isSupported)
            return;
        if (stickyTabLayout != null && stickyTabLayout.getTabCount() > 0) {
            for (int i = 0; i < stickyTabLayout.getTabCount(); i++) {
                TabLayout.Tab selectTab = stickyTabLayout.getTabAt(i);
                View tabProfile = selectTab.getCustomView();
                TextView tabText = (TextView) tabProfile.findViewById(R.id.tv_sticky_top_tab_tag);
                if (i == selIndex) {
                    setTabIcon(tabText, ENABLE_DEFAULT);
                    setTabTextStyle(tabText, ENABLE_DEFAULT);
                } else {
                    setTabIcon(tabText, FLAG_DEFAULT_OFF);
                    setTabTextStyle(tabText, FLAG_DEFAULT_OFF);
                }
            }
        }
    }


    /**
     * Marks one cell in a grid container. The selected index maps to row index / 4 and column
     * index % 4; e.g. index 6 is row 1, column 2.
     */
    private void updateRowSelection(LinearLayout tabViewContainer) {
        if (PatchProxy.proxy(new Object[]{tabViewContainer}, this, changeQuickRedirect, false, 4484, new Class[]{LinearLayout.class}, void.class).isSupported)
            return;
        if (tabViewContainer != null && tabViewContainer.getChildCount() > 0) {
            int selRow = identityIndex(selectedTabIndex / TABS_PER_ROW);
            int selCol = identityIndex(selectedTabIndex % TABS_PER_ROW);
            int rowCount = tabRows;
            int lastColumnCap = tabCount % COLUMN_COUNT;
            boolean hasRemainder = (tabCount % COLUMN_COUNT) != 0;

            if (rowCount >= 0) {
                for (int row = 0; row < rowCount; row++) {
                    if (tabViewContainer.getChildAt(row) instanceof ViewGroup) {
                        ViewGroup resultView = (ViewGroup) tabViewContainer.getChildAt(row);
                        // The last row has tabCount % 4 cells when that is not 0, so with 6 tabs
                        // the second row checks 2 cells.
                        int colCap = (hasRemainder && row == rowCount - 1) ? lastColumnCap : COLUMN_COUNT;
                        for (int col = 0; col < colCap; col++) {

                            View tabItem = resultView.getChildAt(col);
                            TextView tabTitle = (TextView) tabItem.findViewById(R.id.tv_special_tab_tag);
                            ImageView imgLocationIcon = (ImageView) tabItem.findViewById(R.id.special_tabs_img);
                            if (row == selRow && col == selCol) {
                                if (tabTitle != null) {
                                    tabTitle.setSelected(ENABLE_DEFAULT);
                                    setTabTextStyle(tabTitle, ENABLE_DEFAULT);
                                }
                                if (imgLocationIcon != null) {
                                    imgLocationIcon.setVisibility(View.VISIBLE);
                                }
                            } else {
                                if (tabTitle != null) {
                                    tabTitle.setSelected(FLAG_DEFAULT_OFF);
                                    setTabTextStyle(tabTitle, FLAG_DEFAULT_OFF);
                                }
                                if (imgLocationIcon != null) {
                                    imgLocationIcon.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Used for the single header row: cells are matched by column against selectedTabIndex, and
     * the selected one is also centered in the scroll view.
     */
    private void updateHeaderTabSelection() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4485, new Class[0], void.class).isSupported)
            return;
        for (int row = 0; row < 2; row++) {
            if (tagsLayout.getChildAt(row) instanceof ViewGroup) {
                ViewGroup resultView = (ViewGroup) tagsLayout.getChildAt(row);
                int colCap = tabCount;
                for (int col = 0; col < colCap; col++) {
                    View tabItem = resultView.getChildAt(col);
                    TextView tabTitle = (TextView) tabItem.findViewById(R.id.tv_special_tab_tag);
                    ImageView imgLocationIcon = (ImageView) tabItem.findViewById(R.id.special_tabs_img);
                    if (col == selectedTabIndex) {
                        if (tabTitle != null) {
                            tabTitle.setSelected(ENABLE_DEFAULT);
                            setTabTextStyle(tabTitle, ENABLE_DEFAULT);
                            setTabIcon(tabTitle, ENABLE_DEFAULT);
                            scrollTabIntoView(tabItem);
                        }
                    } else {
                        if (tabTitle != null) {
                            tabTitle.setSelected(FLAG_DEFAULT_OFF);
                            setTabIcon(tabTitle, FLAG_DEFAULT_OFF);
                            setTabTextStyle(tabTitle, FLAG_DEFAULT_OFF);
                        }
                    }
                }
            }
        }
    }

    /**
     * Active tabs use tabActiveFontColor or the skin red; inactive tabs use tabFontColor or the
     * skin black. A null view is ignored.
     */
    private void setTabTextStyle(TextView tabText, boolean isSelected) {
        if (PatchProxy.proxy(new Object[]{tabText, new Byte(isSelected ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 4486, new Class[]{TextView.class, boolean.class}, void.class).isSupported)
            return;
        if (tabText == null) {
            return;
        }
        if (isSelected) {
            if (!StringUtils.isNull(tabActiveFontColor)) {
                tabText.setTextColor(ColorUtils.parseColor(tabActiveFontColor, getResources().getColor(R.color.red_b)));
            } else {
                ViewUtil.setSkinTextColor(getActivity(), tabText, R.color.red_b);
            }
        } else {
            if (!StringUtils.isNull(tabFontColor)) {
                tabText.setTextColor(ColorUtils.parseColor(tabFontColor, getResources().getColor(R.color.black_at)));
            } else {
                ViewUtil.setSkinTextColor(getActivity(), tabText, R.color.black_at);
            }
        }
    }

    /**
     * Scrolls the header row so the tab's center lines up with the screen center: left 600, width
     * 120 and a 1080 px screen give 660 - 540 = 120. Negative results for tabs near the start are
     * limited to the start by HorizontalScrollView.scrollTo.
     */
    private void scrollTabIntoView(View tagView) {
        if (PatchProxy.proxy(new Object[]{tagView}, this, changeQuickRedirect, false, 4487, new Class[]{View.class}, void.class).isSupported)
            return;
        if (tagView == null || tagsScrollView == null) {
            return;
        }
        int scrollX = tagsScrollView.getScrollX();
        int sumX = tagView.getLeft() + tagView.getWidth() / 2;
        sumX = sumX - DeviceUtils.getScreenWidth(getActivity()) / 2;
        if (scrollX != sumX) {
            tagsScrollView.scrollTo(sumX, 0);
        }
    }

    /**
     * Acts only with more than 4 tabs. true collapses the expand grid and shows the TabLayout;
     * false hides the TabLayout, shows the expand title and grows the grid to expandedHeight.
     */
    private void toggleExpandArea(boolean toggle) {
        if (PatchProxy.proxy(new Object[]{new Byte(toggle ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 4488, new Class[]{boolean.class}, void.class).isSupported)
            return;
        if (tabCount > TABS_PER_ROW) {
            hasExpandedTabs = toggle;
            if (toggle) {
                collapseView(stickyExpandContainer, EXPAND_DURATION_MS, 0);
                stickyExpandTitle.setVisibility(View.GONE);
                stickyTabLayout.setVisibility(View.VISIBLE);
            } else {
                stickyTabLayout.setVisibility(View.GONE);
                stickyExpandTitle.setVisibility(View.VISIBLE);
                expandView(stickyExpandContainer, EXPAND_DURATION_MS, expandedHeight);
            }
        }
    }

    /**
     * Shows the dim overlay and animates the container height from 0 to targetHeight, making the
     * container visible when the animation starts; with targetHeight 0, as before the first layout
     * pass, the grid stays flat.
     */
    private void expandView(@NonNull final View container, int duration, final int targetHeight) {

        if (PatchProxy.proxy(new Object[]{container, new Integer(duration), new Integer(targetHeight)}, this, changeQuickRedirect, false, 4489, new Class[]{View.class, int.class, int.class}, void.class).isSupported)
            return;
        int start = INITIAL_INDEX;
        int end = targetHeight;
        LogUtils.log(TAG, "expand, pre height: " + start + ", target height: " + end);
        expandBgView.setVisibility(View.VISIBLE);
        ValueAnimator transAnimator = ValueAnimator.ofInt(start, end);
        transAnimator.setInterpolator(new AccelerateInterpolator());
        transAnimator.setDuration(duration);
        transAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (PatchProxy.proxy(new Object[]{animation}, this, changeQuickRedirect, false, 4557, new Class[]{Animator.class}, void.class).isSupported)
                    return;
                container.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        transAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (PatchProxy.proxy(new Object[]{animation}, this, changeQuickRedirect, false, 4532, new Class[]{ValueAnimator.class}, void.class).isSupported)
                    return;
                int value = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams params = container.getLayoutParams();
                // Writing the height into the layout params and requesting layout on every frame
                // is what grows the view; the same happens in collapseView.
                params.height = value;
                container.requestLayout();
            }
        });
        transAnimator.start();
    }

    /**
     * Animates the height from its current value down to targetHeight and hides the container at
     * the end; if it is already shorter than the target, nothing happens. The overlay is hidden at
     * once.
     */
    private void collapseView(final View container, int duration, final int targetHeight) {
        if (PatchProxy.proxy(new Object[]{container, new Integer(duration), new Integer(targetHeight)}, this, changeQuickRedirect, false, 4490, new Class[]{View.class, int.class, int.class}, void.class).isSupported)
            return;
        int start = container.getHeight();
        int end = targetHeight;
        if (start < end) {
            return;
        }
        expandBgView.setVisibility(View.GONE);
        ValueAnimator transAnimator = ValueAnimator.ofInt(start, end);
        transAnimator.setInterpolator(new DecelerateInterpolator());
        transAnimator.setDuration(duration);
        transAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (PatchProxy.proxy(new Object[]{animation}, this, changeQuickRedirect, false, 4533, new Class[]{Animator.class}, void.class).isSupported)
                    return;
                container.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        transAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (PatchProxy.proxy(new Object[]{animation}, this, changeQuickRedirect, false, 4534, new Class[]{ValueAnimator.class}, void.class).isSupported)
                    return;
                int value = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams params = container.getLayoutParams();
                params.height = value;
                container.requestLayout();
            }
        });
        transAnimator.start();
    }

    /**
     * Adds a full-size divider only when padding, width and height are all non-zero, and returns
     * whether it did.
     */
    private boolean addDividerView(@NonNull ViewGroup parent, int padding, int parentWidth, int parentHeight) {

        PatchProxyResult result = PatchProxy.proxy(new Object[]{parent, new Integer(padding), new Integer(parentWidth), new Integer(parentHeight)}, this, changeQuickRedirect, false, 4491, new Class[]{ViewGroup.class, int.class, int.class, int.class}, boolean.class);
        if (result.isSupported)
            return (Boolean) result.result;

        if (padding == 0 || parentWidth == 0 || parentHeight == 0) {
            return FLAG_DEFAULT_OFF;
        }
        View divider = new View(getActivity());
        ViewUtil.setSkinBackground(divider, R.color.black_e);
        ViewGroup.LayoutParams dividerParams = new ViewGroup.LayoutParams(parentWidth, parentHeight);
        parent.addView(divider, dividerParams);
        return ENABLE_DEFAULT;
    }

    private void rotateHeaderArrow(boolean isExpanded) {
        if (PatchProxy.proxy(new Object[]{new Byte(isExpanded ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 4492, new Class[]{boolean.class}, void.class).isSupported)
            return;
        rotateArrow(headerArrowAnimator, isExpanded);
    }

    /**
     * Rotation is absolute, 180 degrees when expanded and 0 when collapsed, so repeating a call
     * leaves the arrow where it is.
     */
    private void rotateArrow(@NonNull ViewPropertyAnimator viewAnimator, boolean isExpanded) {
        if (PatchProxy.proxy(new Object[]{viewAnimator, new Byte(isExpanded ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 4493, new Class[]{ViewPropertyAnimator.class, boolean.class}, void.class).isSupported)
            return;
        if (isExpanded) {
            viewAnimator.setDuration(ANIM_DURATION_MS).rotation(180F).start();
        } else {
            viewAnimator.setDuration(ANIM_DURATION_MS).rotation(0F).start();
        }
    }


    /**
     * 请求数据，并处理
     *
     * @param showLoading true 表示显示刷新动画
     */
    private void requestData(boolean showLoading) {
        // Reloads from page 1; showLoading starts the pull-to-refresh animation and marks the load
        // as a refresh, which changes how loadBrandData reacts to a missing network.
        if (PatchProxy.proxy(new Object[]{new Byte(showLoading ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 4494, new Class[]{boolean.class}, void.class).isSupported)
            return;
        if (showLoading) {
            refreshLayout.setRefreshing(ENABLE_DEFAULT);
            refreshHeader.refreshHeadder();
        }
        loadBrandData(showLoading, brandAreaId, 1, 0);// 总是从首页开始
    }

    /**
     * Wires the back-to-top button, pull-to-refresh, retry on the loading view, the arrow and
     * overlay clicks, TabLayout selection and the list's scroll handling; it needs the header and
     * content views to exist.
     */
    private void setupListeners() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4495, new Class[0], void.class).isSupported)
            return;
        mEcoKeyTopView.setClickListener(new EcoAKeyTopView.OnAKeyTopClickListener() {
            @Override
            public void onAKeyTopClick() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4535, new Class[0], void.class).isSupported)
                    return;
                mEcoKeyTopView.hideBaseLayout();
                resetToTop();
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4536, new Class[0], void.class).isSupported)
                    return;
                requestData(ENABLE_DEFAULT);
            }
        });
        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AnnaReceiver.onMethodEnter("com.oblatia.ecomain.ui.special.SpecialTabCategoryMainFragment$15", this, "onClick", new Object[]{v}, "V")) {
                    AnnaReceiver.onIntercept("com.oblatia.ecomain.ui.special.SpecialTabCategoryMainFragment$15", this, "onClick", new Object[]{v}, "V");
                    return;
                }
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 4537, new Class[]{View.class}, void.class).isSupported) {
                    AnnaReceiver.onMethodExit("com.oblatia.ecomain.ui.special.SpecialTabCategoryMainFragment$15", this, "onClick", null, "V");
                    return;
                }
                // Retries only when the view is not already in status 111101, which the click sets
                // before requesting.
                if (loadingView.getStatus() != 111101) {
                    loadingView.setStatus(111101);
                    requestData(FLAG_DEFAULT_OFF);
                }
                AnnaReceiver.onMethodExit("com.oblatia.ecomain.ui.special.SpecialTabCategoryMainFragment$15", this, "onClick", null, "V");
            }
        });

        // 悬浮标签下拉按钮
        final View stickyArrowLayout = this.stickyArrowLayout;
        ImageView stickyArrowIcon = (ImageView) stickyArrowLayout.findViewById(R.id.ic_arrow_down);
        stickyArrowAnimator = stickyArrowIcon.animate();

        // The anonymous listeners below capture this animator, so it must be created before they
        // are set.
        final ViewPropertyAnimator finalStickyArrowAnim = this.stickyArrowAnimator;
        stickyArrowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AnnaReceiver.onMethodEnter("com.oblatia.ecomain.ui.special.SpecialTabCategoryMainFragment$16", this, "onClick", new Object[]{v}, "V")) {
                    AnnaReceiver.onIntercept("com.oblatia.ecomain.ui.special.SpecialTabCategoryMainFragment$16", this, "onClick", new Object[]{v}, "V");
                    return;
                }
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 4538, new Class[]{View.class}, void.class).isSupported) {
                    AnnaReceiver.onMethodExit("com.oblatia.ecomain.ui.special.SpecialTabCategoryMainFragment$16", this, "onClick", null, "V");
                    return;
                }
                // isExpand is true while the grid is hidden, so toggleExpandArea(false) expands
                // it; when it is shown, toggleExpandArea(true) collapses it.
                boolean isExpand = stickyExpandContainer.getVisibility() != View.VISIBLE;
                rotateArrow(finalStickyArrowAnim, isExpand);
                toggleExpandArea(!isExpand);
                AnnaReceiver.onMethodExit("com.oblatia.ecomain.ui.special.SpecialTabCategoryMainFragment$16", this, "onClick", null, "V");
            }
        });

        // 选项卡右侧下拉按钮
        final View expandTabArrowHolder = this.expandArrowLayout;
        ImageView headerArrowIcon = (ImageView) expandTabArrowHolder.findViewById(R.id.image_down_arrow);
        // The header arrow animator is created once and shared with rotateHeaderArrow.
        if (headerArrowAnimator == null) {
            headerArrowAnimator = headerArrowIcon.animate();
        }

        expandTabArrowHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AnnaReceiver.onMethodEnter("com.oblatia.ecomain.ui.special.SpecialTabCategoryMainFragment$17", this, "onClick", new Object[]{v}, "V")) {
                    AnnaReceiver.onIntercept("com.oblatia.ecomain.ui.special.SpecialTabCategoryMainFragment$17", this, "onClick", new Object[]{v}, "V");
                    return;
                }
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 4539, new Class[]{View.class}, void.class).isSupported) {
                    AnnaReceiver.onMethodExit("com.oblatia.ecomain.ui.special.SpecialTabCategoryMainFragment$17", this, "onClick", null, "V");
                    return;
                }
                // The popup exists only in STYLE_ROW_TAGS. Opening it swaps the scrolling row for
                // the expand title and turns the arrow; a second click closes it, and onDismiss
                // restores the row.
                if (tagsPopup != null) {
                    if (!tagsPopup.isShowing()) {
                        tagsScrollView.setVisibility(View.GONE);
                        expandTitleView.setVisibility(View.VISIBLE);
                        rotateHeaderArrow(ENABLE_DEFAULT);
                        // A negative 42 dp vertical offset pulls the popup up over the arrow
                        // strip.
                        tagsPopup.showAsDropDown(expandArrowLayout, 0, -DeviceUtils.dip2px(getActivity(), 42));
                    } else {
                        tagsPopup.dismiss();
                    }
                }
                AnnaReceiver.onMethodExit("com.oblatia.ecomain.ui.special.SpecialTabCategoryMainFragment$17", this, "onClick", null, "V");
            }
        });

        expandBgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AnnaReceiver.onMethodEnter("com.oblatia.ecomain.ui.special.SpecialTabCategoryMainFragment$18", this, "onClick", new Object[]{v}, "V")) {
                    AnnaReceiver.onIntercept("com.oblatia.ecomain.ui.special.SpecialTabCategoryMainFragment$18", this, "onClick", new Object[]{v}, "V");
                    return;
                }
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 4540, new Class[]{View.class}, void.class).isSupported) {
                    AnnaReceiver.onMethodExit("com.oblatia.ecomain.ui.special.SpecialTabCategoryMainFragment$18", this, "onClick", null, "V");
                    return;
                }
                // Tapping the dim overlay resets the sticky arrow, collapses the grid and hides
                // the overlay.
                finalStickyArrowAnim.setDuration(ANIM_DURATION_MS).rotation(0F).start();
                toggleExpandArea(ENABLE_DEFAULT);

                expandBgView.setVisibility(View.GONE);
                AnnaReceiver.onMethodExit("com.oblatia.ecomain.ui.special.SpecialTabCategoryMainFragment$18", this, "onClick", null, "V");
            }
        });


        // Programmatic and user selections both arrive here; the flags set by callers decide
        // whether to scroll and whether to report a click.
        stickyTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (PatchProxy.proxy(new Object[]{tab}, this, changeQuickRedirect, false, 4541, new Class[]{TabLayout.Tab.class}, void.class).isSupported)
                    return;
                // 首次选中只记录初始位置
                if (!firstTabSelected) {
                    // The first selection after a rebuild comes from selectFirstTab; it only
                    // records index 0 and clears the previously selected header view.
                    firstTabSelected = ENABLE_DEFAULT;
                    selectedTabIndex = INITIAL_INDEX;
                    LogUtils.log(TAG, "onTabSelected, set sel index 0");
                    if (selectedTagView != null) {
                        selectedTagView.setSelected(FLAG_DEFAULT_OFF);
                    }
                    return;
                }

                boolean moveTo = ENABLE_DEFAULT;
                // Set by resetToTop and selectTabByIndex, whose selections follow the list
                // position, so scrollToCategory is asked not to move the list.
                if (ignoreNextSelect) {
                    ignoreNextSelect = FLAG_DEFAULT_OFF;
                    moveTo = FLAG_DEFAULT_OFF;
                }
                // tapFrom MODE_LIST_TOP: syncTabSelection does not reselect the TabLayout tab,
                // which is already selected.
                scrollToCategory(getTabTagView(tab), MODE_LIST_TOP, moveTo);

                // skipTabClickStat is consumed once and cleared whether it was set or not.
                if (!skipTabClickStat) {
                    reportTabClick(getTabTagView(tab), TRIGGER_CLICK);
                }
                skipTabClickStat = FLAG_DEFAULT_OFF;

                // Styles the tab by TabLayout's own position, which matches the index in the
                // titles list.
                int index = tab.getPosition();
                selectStickyTab(index);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        goodsRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (PatchProxy.proxy(new Object[]{recyclerView, new Integer(newState)}, this, changeQuickRedirect, false, 4543, new Class[]{RecyclerView.class, int.class}, void.class).isSupported)
                    return;
                super.onScrollStateChanged(recyclerView, newState);

                // scrollState keeps the first non-idle state until the list is idle again, so a
                // drag that turns into a fling stays DRAGGING and the sticky logic keeps running
                // through the fling.
                if (scrollState == RecyclerView.SCROLL_STATE_IDLE
                        && newState != RecyclerView.SCROLL_STATE_IDLE) {
                    scrollState = newState;
                } else if (scrollState != RecyclerView.SCROLL_STATE_IDLE
                        && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    scrollState = RecyclerView.SCROLL_STATE_IDLE;
                }

                LogUtils.log(TAG, " scroll state update " + newState);
            }

            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                if (PatchProxy.proxy(new Object[]{view, new Integer(dx), new Integer(dy)}, this, changeQuickRedirect, false, 4544, new Class[]{RecyclerView.class, int.class, int.class}, void.class).isSupported)
                    return;
                super.onScrolled(view, dx, dy);
                LogUtils.log(TAG, "onScrolled, dy " + dy + ", state :" + scrollState);
                boolean shouldUpdateTopTag = false;
                // Position 0 is the header; its decorated bottom shows how much of the header is
                // still on screen.
                int firstItemPos = goodsLayoutManager.findFirstVisibleItemPosition();
                if (firstItemPos == 0) {
                    View firstItem = goodsLayoutManager.findViewByPosition(firstItemPos);
                    if (firstItem != null) {
                        // 检查第一项是否超过悬浮标签的位置
                        int titleItemBottom = goodsLayoutManager.getDecoratedBottom(firstItem);
                        LogUtils.log(TAG, " check first visible pos: " + firstItemPos + ", bottom: " + titleItemBottom);
                        // While dragging, updateStickyTop shows the bar once the header bottom
                        // reaches stickyHeight and hides it when the header comes back down.
                        if (scrollState == RecyclerView.SCROLL_STATE_DRAGGING) {
                            updateStickyTop(titleItemBottom);
                            shouldUpdateTopTag = ENABLE_DEFAULT;
                        }
                    }
                } else if (stickyTopContainer.getVisibility() != View.VISIBLE
                        && scrollState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    // Once the header is off screen, a drag forces the bar visible.
                    showStickyTop(ENABLE_DEFAULT);
                    shouldUpdateTopTag = ENABLE_DEFAULT;
                }

                if (!scrollInitialized && dy == 0) {
                    // A dy of 0 arrives when the list lays out without scrolling; twice the last
                    // visible position then becomes the back-to-top threshold, at least 4. E.g.
                    // last visible 5 gives 10; last visible 1 gives 2, raised to 4.
                    scrollInitialized = ENABLE_DEFAULT;
                    // 计算显示回到顶部按钮的可见阈值
                    loadThreshold = goodsLayoutManager.findLastVisibleItemPosition() * 2;
                    if (loadThreshold <= 2) {
                        loadThreshold = 4;
                    }
                }

                // The back-to-top button follows the last visible position on each scroll
                // callback.
                int realThreshold = goodsLayoutManager.findLastVisibleItemPosition();
                if (realThreshold >= loadThreshold) {
                    mEcoKeyTopView.showBaseLayout();
                } else {
                    mEcoKeyTopView.hideBaseLayout();
                }

                // Second half of a jump to a lower item: the item now near the bottom is scrolled
                // up so its top meets the list top, if it is on screen.
                if (pendingScrollLower) {
                    pendingScrollLower = FLAG_DEFAULT_OFF;
                    // Converts the adapter position to a child index: target 30 with first visible
                    // 24 gives child 6; anything outside the children is skipped.
                    int adapterPos = targetPosition - goodsLayoutManager.findFirstVisibleItemPosition();
                    if (adapterPos >= 0 && adapterPos < goodsRecycler.getChildCount()) {
                        View item = goodsRecycler.getChildAt(adapterPos);
                        int itemTop = item.getTop();
                        goodsRecycler.scrollBy(0, itemTop);
                        shouldUpdateTopTag = ENABLE_DEFAULT;
                    }
                }
                // Pulls the list back by the sticky bar height so the target title sits below the
                // bar. The flags are cleared before scrollBy because scrollBy calls onScrolled
                // again.
                if (pendingScrollAdjust) {
                    pendingScrollAdjust = FLAG_DEFAULT_OFF;
                    goodsRecycler.scrollBy(0, stickyTopTabHeight * -1);
                    shouldUpdateTopTag = ENABLE_DEFAULT;
                }
                // Selector updates run only during a scroll that is not idle and only when this
                // callback has not already changed the sticky state or finished a jump.
                if (!shouldUpdateTopTag && scrollState != RecyclerView.SCROLL_STATE_IDLE) {
                    checkScrollSelector();
                }
            }
        });
    }


    /**
     * Keeps the sticky tab selection in step with scrolling. It works only while the TabLayout is
     * visible and the first visible RecyclerView position is above 1. Because tabPositions are
     * data positions, a value p means RecyclerView position p + 1.
     */
    private void checkScrollSelector() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4496, new Class[0], void.class).isSupported)
            return;
        if (stickyTabLayout.getVisibility() != View.VISIBLE) {
            return;
        }
        updatingSelector = ENABLE_DEFAULT;

        int firstVisibleItemPos = goodsLayoutManager.findFirstVisibleItemPosition();
        LogUtils.log(TAG, "checkAndUpdateSelector " + firstVisibleItemPos);

        // 针对下一个item
        if (firstVisibleItemPos > 1) {
            int multiple = 1;
            // isTabPosition(first) asks whether RecyclerView position first + 1 is a title; if so
            // multiple is 1 and that title is examined, otherwise multiple is 2 and the item after
            // it is examined.
            if (isTabPosition(firstVisibleItemPos - multiple + 1)) {
                multiple = 1;
            } else {
                multiple = 2;
            }
            // E.g. first visible 10: if tabPositions contains 10, nextTitlePos is 10 (RecyclerView
            // 11); if not, nextTitlePos is 11 (RecyclerView 12).
            int nextTitlePos = firstVisibleItemPos + multiple - 1;
            boolean isTabView = isTabPosition(nextTitlePos);
            LogUtils.log(TAG, "checkAndUpdateSelector , is tab title: " + isTabView + ", list pos: " + nextTitlePos);

            if (isTabView) {
                // indexOfTabPosition turns the title's data position into its tab index.
                int newSelectIndex = indexOfTabPosition(nextTitlePos);
                int oldSelectIndex = stickyTabLayout.getSelectedTabPosition();
                // 在列表某个位置
                View titleView = goodsLayoutManager.findViewByPosition(firstVisibleItemPos + multiple);
                // The title view is looked up at nextTitlePos + 1, its RecyclerView position, so
                // an off-screen title changes nothing.
                if (titleView != null) {
                    int titleViewTop = titleView.getTop();

                    // 悬浮高度
                    if (titleViewTop > stickyHeight) {
                        // If the title's top is still below the sticky height, its section has not
                        // reached the bar and the previous tab stays current: tab 3's title at top
                        // 200 with stickyHeight 120 selects tab 2.
                        newSelectIndex -= 1;
                    }
                    LogUtils.log(TAG, "checkAndUpdateSelector , new index: " + newSelectIndex + ", old index: " + oldSelectIndex);
                    if (newSelectIndex != oldSelectIndex) {
                        if (newSelectIndex >= 0 && newSelectIndex < stickyTabLayout.getTabCount()) {
                            LogUtils.log(TAG, "tab selector, switch to : " + newSelectIndex);
                            selectTabByIndex(newSelectIndex);
                        }
                    }
                }
            }
            int lastVisibleItemPos = goodsLayoutManager.findLastVisibleItemPosition();
            LogUtils.log(TAG, "checkAndUpdateSelector last visible : " + lastVisibleItemPos + ", counts: " + wrapAdapter.getItemCount());
            // Once the last item is visible, the last tab is selected even if its title never
            // reaches the bar.
            if (lastVisibleItemPos >= wrapAdapter.getItemCount() - 1) {
                selectTabByIndex(stickyTabLayout.getTabCount() - 1);
            }
        }
        updatingSelector = FLAG_DEFAULT_OFF;
    }


    /**
     * Linear search of tabPositions for a data position.
     */
    private boolean isTabPosition(int targetPos) {
        boolean isTitleView = FLAG_DEFAULT_OFF;
        for (int pos : tabPositions) {
            if (targetPos == pos) {
                isTitleView = ENABLE_DEFAULT;
                break;
            }
        }
        return isTitleView;
    }

    /**
     * Returns the tab index whose title sits at targetPos, or 0 if none matches.
     */
    private int indexOfTabPosition(int targetPos) {
        int titleViewIndex = 0; // 默认
        int i = 0;
        for (int pos : tabPositions) {
            if (pos == targetPos) {
                titleViewIndex = i;
                break;
            }
            i++;
        }
        return titleViewIndex;
    }

    /**
     * Selects a tab in response to scrolling. Out-of-range indexes become 0, and nothing happens
     * while the bar is hidden or when the tab is already selected. The two flags make
     * onTabSelected skip scrolling and its click report; a slide event is reported here instead.
     */
    private void selectTabByIndex(int newSelectIndex) {
        if (PatchProxy.proxy(new Object[]{new Integer(newSelectIndex)}, this, changeQuickRedirect, false, 4497, new Class[]{int.class}, void.class).isSupported)
            return;
        if (newSelectIndex < 0 || newSelectIndex >= stickyTabLayout.getTabCount()) {
            newSelectIndex = 0;
        }

        if (stickyTabLayout.getVisibility() != View.VISIBLE
                || newSelectIndex == stickyTabLayout.getSelectedTabPosition())
            return;
        ignoreNextSelect = ENABLE_DEFAULT;
        skipTabClickStat = ENABLE_DEFAULT;
        TabLayout.Tab titleTab = stickyTabLayout.getTabAt(newSelectIndex);
        titleTab.select();
        LogUtils.log(TAG, "scrollUpdateStickyTopSelector, sel tab : " + newSelectIndex);
        // 统计
        reportTabClick(getTabTagView(stickyTabLayout.getTabAt(newSelectIndex)), TRIGGER_SLIDE);

        selectStickyTab(newSelectIndex);

    }

    /**
     * Shows or hides the sticky bar from the header's bottom edge. Before the tag layout is
     * measured, stickyHeight is 0 and nothing changes.
     */
    private void updateStickyTop(int top) {

        if (PatchProxy.proxy(new Object[]{new Integer(top)}, this, changeQuickRedirect, false, 4498, new Class[]{int.class}, void.class).isSupported)
            return;
        if (stickyHeight <= 0) {
            return;
        }
        LogUtils.log(TAG, "scrollUpdateStickyTopTab, new scroll y " + top);

        boolean isShown = stickyTopContainer.getVisibility() == View.VISIBLE;
        // E.g. with stickyHeight 120, a header bottom at 100 shows the bar and one at 300 hides
        // it.
        boolean showSticky = top <= stickyHeight;
        if (!isShown && showSticky) {
            LogUtils.log(TAG, "scrollUpdateStickyTopTab, show sticky");
            showStickyTop(ENABLE_DEFAULT);
        } else if (isShown && !showSticky) {
            LogUtils.log(TAG, "scrollUpdateStickyTopTab, hide sticky");
            showStickyTop(FLAG_DEFAULT_OFF);
        }
    }

    /**
     * Changes the bar only when that changes its visibility. On showing, the arrow appears for
     * more than one tab row, the colors are applied and the current tab is selected: through
     * stickyHandler after 100 ms the first time after a rebuild, at once afterwards.
     */
    private void showStickyTop(boolean show) {

        if (PatchProxy.proxy(new Object[]{new Byte(show ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 4499, new Class[]{boolean.class}, void.class).isSupported)
            return;
        boolean changed = FLAG_DEFAULT_OFF;
        if (show && stickyTopContainer.getVisibility() != View.VISIBLE) {
            changed = ENABLE_DEFAULT;
            // 展开旋转箭头
            if (tabRows > STYLE_SINGLE_LINE) {
                stickyArrowLayout.setVisibility(View.VISIBLE);
            }
            stickyTopContainer.setVisibility(View.VISIBLE);

            if (!StringUtils.isNull(tabBgColor)) {
                stickyTopContainer.setBackgroundColor(ColorUtils.parseColor(tabBgColor, getResources().getColor(R.color.white_an)));
                stickyArrowLayout.setBackgroundColor(ColorUtils.parseColor(tabBgColor, getResources().getColor(R.color.white_an)));
            } else {
                ViewUtil.setSkinBackground(stickyArrowLayout, R.drawable.apk_all_white);
                ViewUtil.setSkinBackground(stickyTopContainer, R.drawable.apk_all_white);
            }

            // -1 means nothing selected yet; it and any out-of-range index fall back to tab 0.
            int index = selectedTabIndex == -1 ? 0 : selectedTabIndex;
            if (index < 0 || index >= stickyTabLayout.getTabCount()) {
                index = 0;
            }

            if (!stickyMessageSent) {
                stickyMessageSent = ENABLE_DEFAULT;
                stickyHandler.sendEmptyMessageDelayed(0, TIMER_REFRESH_INTERVAL_MS);
            } else {
                TabLayout.Tab selTab = stickyTabLayout.getTabAt(index);
                selTab.select();
                selectStickyTab(index);
                LogUtils.log(TAG, "showStickyTop 0, sel tab  : " + index);
            }
        } else if (!show && stickyTopContainer.getVisibility() == View.VISIBLE) {
            // Hiding also hides the arrow, since the arrow sits inside the sticky bar's space.
            changed = ENABLE_DEFAULT;
            stickyArrowLayout.setVisibility(View.GONE);
            stickyTopContainer.setVisibility(View.GONE);
        }

        if (changed) {
            LogUtils.log(TAG, " showStickyTop, shown: " + show);
        }
    }

    /**
     * Sets up the title bar with back and share actions, then hides the bar or its back icon
     * according to the argument flags.
     */
    private void initSessionTitleBar() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4500, new Class[0], void.class).isSupported)
            return;
        // 初始化标题栏
        titleBarCommon
                .setTitleBarBgColor(-1)
                .setLeftButtonRes(R.drawable.nav_btn_back)
                .setTitle(title);

        ViewUtil.setSkinBackground(titleBarCommon, R.color.white_an);
        View bottomLine = titleBarCommon.getViewBottomLine();
        if (bottomLine != null) {
            bottomLine.setVisibility(View.GONE);
        }
        titleBarCommon.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AnnaReceiver.onMethodEnter("com.oblatia.ecomain.ui.special.SpecialTabCategoryMainFragment$22", this, "onClick", new Object[]{v}, "V")) {
                    AnnaReceiver.onIntercept("com.oblatia.ecomain.ui.special.SpecialTabCategoryMainFragment$22", this, "onClick", new Object[]{v}, "V");
                    return;
                }
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 4546, new Class[]{View.class}, void.class).isSupported) {
                    AnnaReceiver.onMethodExit("com.oblatia.ecomain.ui.special.SpecialTabCategoryMainFragment$22", this, "onClick", null, "V");
                    return;
                }
                getActivity().onBackPressed();
                AnnaReceiver.onMethodExit("com.oblatia.ecomain.ui.special.SpecialTabCategoryMainFragment$22", this, "onClick", null, "V");
            }
        });

        titleBarCommon.setRightTextButton(getResources().getString(R.string.eco_title_share)).setRightButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AnnaReceiver.onMethodEnter("com.oblatia.ecomain.ui.special.SpecialTabCategoryMainFragment$23", this, "onClick", new Object[]{v}, "V")) {
                    AnnaReceiver.onIntercept("com.oblatia.ecomain.ui.special.SpecialTabCategoryMainFragment$23", this, "onClick", new Object[]{v}, "V");
                    return;
                }
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 4547, new Class[]{View.class}, void.class).isSupported) {
                    AnnaReceiver.onMethodExit("com.oblatia.ecomain.ui.special.SpecialTabCategoryMainFragment$23", this, "onClick", null, "V");
                    return;
                }
                MobclickAgent.onEvent(getActivity(), "zc-djfx");

                Map<String, Object> dataMap = new HashMap<>();
                dataMap.put(KEY_BRAND_AREA_ID, brandAreaId + "");
                // The title is read from the bar, so it reflects brand_area_name once
                // updateBrandCommonData has set it.
                dataMap.put("title", titleBarCommon.getTitle().getText() + "");// 获取标题栏的实际标题
                dataMap.put("uriPath", "sale/session");
                // The share type follows hasBrandTabs, so sharing before the list data arrives
                // reports item_list.
                dataMap.put("type", hasBrandTabs ? "new_item_list" : "item_list");
                String shareRedirectUrl = "meiyouecoshare:///" + JSONUtils.toJson(dataMap, false);
                EcoTaeItemShareDialog.showDialog(getActivity(), shareRedirectUrl);
                AnnaReceiver.onMethodExit("com.oblatia.ecomain.ui.special.SpecialTabCategoryMainFragment$23", this, "onClick", null, "V");
            }
        });
        if (!isShowTitlebar) {
            titleBarCommon.setVisibility(View.GONE);
        }
        ViewUtil.setVisible(titleBarCommon.getIvLeft(), isShowBackButton);
    }


    /**
     * Inflates the list header and looks up the banner, timer, coupon and tab views. It must run
     * before initContentViews because setupListeners reads the arrow views found here; at the end
     * the header becomes wrapAdapter's header view.
     */
    private void initHeaderView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4501, new Class[0], void.class).isSupported)
            return;
        headerView = (LinearLayout) layoutInflater.inflate(R.layout.layout_header_special_tab_category, null);

        headerImageLayout = (LinearLayout) headerView.findViewById(R.id.layout_special_tab_header_img);
        headerTopTag = (TextView) headerView.findViewById(R.id.tv_header_top_tag);
        timerLayout = headerView.findViewById(R.id.layout_special_tab_timer);
        timerTipsView = (TextView) headerView.findViewById(R.id.tv_header_timer_tips);
        timerBottomLayout = (LinearLayout) headerView.findViewById(R.id.layout_header_timer_bottom);
        oldTimerView = (EcoTimeTextView) headerView.findViewById(R.id.timer_view_old_style);
        descriptionView = (SynopsisExtendTextView) headerView
                .findViewById(R.id.header_special_tab_description);
        // The flash-sale timer view is created here, inside timerBottomLayout, so
        // timerBottomLayout must be looked up first.
        initFlashTimer();

        couponsLayout = (LinearLayout) headerView.findViewById(R.id.layout_special_tab_coupons);
        couponsLayout.setVisibility(View.GONE);
        couponRecycler = (RecyclerView) headerView.findViewById(R.id.header_coupon_recycler_view);
        LinearLayoutManager couponLayoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.HORIZONTAL, FLAG_DEFAULT_OFF);
        couponRecycler.setLayoutManager(couponLayoutManager);
        couponRecycler.setAdapter(couponAdapter);


        tagsScrollView = (HorizontalScrollView) headerView.findViewById(R.id.horizontal_scrollview);
        expandTitleView = (TextView) headerView.findViewById(R.id.layout_expand_tab_title);
        expandTitleView.setVisibility(View.GONE);
        expandArrowLayout = headerView.findViewById(R.id.layout_expand_tab_down_arrow);
        expandArrowLayout.setVisibility(View.GONE);
        expandArrowImage = (ImageView) headerView.findViewById(R.id.image_down_arrow);
        headDivider = headerView.findViewById(R.id.head_content_divide);
        tagsLayout = (LinearLayout) headerView.findViewById(R.id.layout_special_tab_tags);
        // Recomputes tab heights on each layout pass once tabRows is set. In STYLE_ROW_TAGS the
        // layout holds one row, so expandedHeight = measured height × rows; otherwise the layout
        // already holds every row. E.g. grid style with 3 rows measured at 240 px: expandedHeight
        // 240, stickyHeight 80, tagsTop = y + 160.
        tagsLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4548, new Class[0], void.class).isSupported)
                    return;

                if (tabRows > 0) {
                    int measuredHeight = tagsLayout.getMeasuredHeight();
                    if (tabShowStyle == STYLE_ROW_TAGS) {
                        expandedHeight = measuredHeight * tabRows;
                    } else {
                        expandedHeight = measuredHeight;
                    }
                    stickyHeight = expandedHeight / tabRows; // 悬浮标签的高度
                    tagsTop = (int) tagsLayout.getY();
                    // Points tagsTop at the last row; with one row it stays at the layout's y.
                    int newTagsTop = tagsTop + expandedHeight - expandedHeight / tabRows;
                    if (newTagsTop > tagsTop) {
                        tagsTop = newTagsTop;
                    }
                }
            }
        });
        wrapAdapter.addHeaderView(headerView);
    }

    /**
     * 头部单个商品（直接）
     */
    private void showTopGood(TaeChildItemModel topModel) {
        // Shows the single top goods item in the header, or hides its area when there is none,
        // then notifies the whole adapter.
        if (PatchProxy.proxy(new Object[]{topModel}, this, changeQuickRedirect, false, 4502, new Class[]{TaeChildItemModel.class}, void.class).isSupported)
            return;
        LinearLayout llTopGood = (LinearLayout) headerView.findViewById(R.id.ll_top_good);
        if (topModel == null) {
            llTopGood.setVisibility(View.GONE);
            return;
        }
        llTopGood.setVisibility(View.VISIBLE);
        SpecialHeaderSingleGoodView singleGoodView = new SpecialHeaderSingleGoodView(getActivity(), llTopGood);
        singleGoodView.bindItem(topModel);
        // The item's line shows only when no header images have been set, so the result depends on
        // whether updateHeaderImages ran first.
        singleGoodView.setLineVisible(!hasHeaderImages);
        wrapAdapter.notifyDataSetChanged();
    }

    /**
     * 更新倒计时内容
     */
    private void updateTimerView() {
        // Draws the timer once both callbacks have arrived. With tabs the flash-sale layout is
        // used, with its background taken from the timer image, then the timer color, then skin
        // white; without tabs the older timer view is used.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4503, new Class[0], void.class).isSupported)
            return;
        if (loadedCount < 2 || goodsModel == null) {
            return;
        }
        if (isTimer) {
            if (hasBrandTabs) {
                timerLayout.setVisibility(View.VISIBLE);
                oldTimerView.setVisibility(View.GONE);
                if (!StringUtils.isNull(goodsModel.brand_area_timer_image)) {
                    loadBackgroundImage(goodsModel.brand_area_timer_image, timerLayout, ENABLE_DEFAULT);
                } else if (!StringUtils.isNull(goodsModel.brand_area_timer_bg_color)) {
                    timerLayout.setBackgroundColor(ColorUtils.parseColor(goodsModel.brand_area_timer_bg_color, getResources().getColor(R.color.white_an)));
                } else {
                    ViewUtil.setSkinBackground(timerLayout, R.color.white_an);
                }
                updateCountDownTimer(isTimer, goodsModel.now_time, goodsModel.brand_area_end_time);
            } else {
                timerLayout.setVisibility(View.GONE);
                oldTimerView.setVisibility(View.VISIBLE);
                updateOldTimer(isTimer, goodsModel.now_time, goodsModel.brand_area_end_time);
            }
            headerView.findViewById(R.id.view_separator_top_timer).setVisibility(View.GONE);
        } else {
            timerLayout.setVisibility(View.GONE);
            oldTimerView.setVisibility(View.GONE);
            headerView.findViewById(R.id.view_separator_top_timer).setVisibility(View.GONE);
        }
    }

    /**
     * The first call creates the flash-sale timer view under new manager and view tags; later
     * calls cancel the running timer for those tags so startTimer can start it again.
     */
    private void initFlashTimer() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4504, new Class[0], void.class).isSupported)
            return;
        if (flashSaleTimer == null) {
            FlashSaleTimerViewManager manager = FlashSaleTimerViewManager.getInstance();

            LinearLayout.LayoutParams timerLayoutParams =
                    new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
            timerLayoutParams.gravity = Gravity.TOP;

            timerManagerId = manager.buildTimerTag(this.getActivity(), "");
            timerTag = manager.buildUniqueTag(this.getActivity(), "special_tab_header_timer");
            flashSaleTimer = manager.getOrCreateTimerView(this.getActivity(),
                    timerManagerId,
                    FlashSaleTimerView.TimerStyle.TIMER_WITH_WORD_SEPARATOR,
                    timerBottomLayout,
                    timerLayoutParams,
                    timerTag, 0);
        } else {
            FlashSaleTimerViewManager.getInstance().cancelTimerView(timerManagerId, timerTag, FLAG_DEFAULT_OFF, ENABLE_DEFAULT);
        }
    }

    private void startTimer(long timeMills) {
        if (PatchProxy.proxy(new Object[]{new Long(timeMills)}, this, changeQuickRedirect, false, 4505, new Class[]{long.class}, void.class).isSupported)
            return;
        // initFlashTimer is called first so an already running countdown is cancelled before the
        // new one starts.
        initFlashTimer();
        FlashSaleTimerViewManager.getInstance().startTimerView(timerManagerId, timerTag,
                timeMills, TIMER_REFRESH_INTERVAL_MS);
    }

    /**
     * Times are in seconds: now 1000 and end 4600 leave 3600 s, started as 3,600,000 ms. A zero or
     * negative difference hides the timer.
     */
    private void updateCountDownTimer(boolean isTimer, long nowtime, long endtime) {
        if (PatchProxy.proxy(new Object[]{new Byte(isTimer ? (byte) 1 : (byte) 0), new Long(nowtime), new Long(endtime)}, this, changeQuickRedirect, false, 4506, new Class[]{boolean.class, long.class, long.class}, void.class).isSupported)
            return;
        if (isTimer) {
            long countdownnum = endtime - nowtime;
            if (countdownnum > INITIAL_INDEX) {
                Date endDate = new Date(endtime * 1000L);
                Date nowDate = new Date(nowtime * 1000L);
                LogUtils.logMessage("timer, end date: " + endDate.toString() + ", now date: " + nowDate.toString());

                updateTimerSeparators();

                timerTipsView.setText(getResources().getString(R.string.count_down_top_tips));
                countdownnum = countdownnum * 1000;
                startTimer(countdownnum);
                timerLayout.setVisibility(View.VISIBLE);
                headerView.findViewById(R.id.view_separator_top_timer).setVisibility(View.GONE);
            } else {
                timerLayout.setVisibility(View.GONE);
                headerView.findViewById(R.id.view_separator_top_timer).setVisibility(View.GONE);
            }
        } else {
            timerLayout.setVisibility(View.GONE);
            headerView.findViewById(R.id.view_separator_top_timer).setVisibility(View.GONE);
        }
    }

    /**
     * Passes end - now, in the same unit as the model times, to the older view with timer type 2.
     */
    private void updateOldTimer(boolean isTimer, long nowtime, long endtime) {
        if (PatchProxy.proxy(new Object[]{new Byte(isTimer ? (byte) 1 : (byte) 0), new Long(nowtime), new Long(endtime)}, this, changeQuickRedirect, false, 4507, new Class[]{boolean.class, long.class, long.class}, void.class).isSupported)
            return;
        if (isTimer) {
            oldTimerView.setTimerType(2);
            long countdownnum = endtime - nowtime;
            oldTimerView.setDownTime(countdownnum);
        }
    }


    /**
     * Looks up views named view_vertical_middle_line_0 to _8 by resource name and skips missing
     * ones. With a brand background image each separator loads it; otherwise it gets skin white.
     */
    private void updateTimerSeparators() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4508, new Class[0], void.class).isSupported)
            return;
        if (headerView != null) {
            boolean hasBrandBg = !TextUtils.isEmpty(brandBgImage);
            for (int i = 0; i < 9; i++) {
                String viewId = "view_vertical_middle_line_" + i;
                int resId = getResources().getIdentifier(viewId, "id", getContext().getPackageName());
                View separator = headerView.findViewById(resId);
                if (separator != null) {
                    if (hasBrandBg) {
                        LogUtils.log(TAG, " timer vertical separator use brand bg");
                        loadBackgroundImage(brandBgImage, separator, FLAG_DEFAULT_OFF);
                    } else {
                        LogUtils.log(TAG, " timer vertical separator use default white a");
                        ViewUtil.setSkinBackground(separator, R.color.white_an);
                    }
                }
            }
        }
    }

    /**
     * 优惠券部分
     */
    private void updateCoupons(List<CouponTabModel.Coupon> coups) {
        // Shows the coupon block with the coupons copied into a LinkedList, or hides it for null
        // or empty input.
        if (PatchProxy.proxy(new Object[]{coups}, this, changeQuickRedirect, false, 4509, new Class[]{List.class}, void.class).isSupported)
            return;
        if (couponAdapter == null) {
            couponAdapter = new HeaderCouponAdapter(getActivity(), null);
            couponAdapter.setExposureRecordListener(this);
        }


        if (coups != null && coups.size() > 0) {
            couponsLayout.setVisibility(View.VISIBLE);
            headerView.findViewById(R.id.view_separator_top_coupons).setVisibility(View.VISIBLE);

            LinkedList<CouponTabModel.Coupon> adapterList = new LinkedList<>();
            adapterList.addAll(coups);
            // The area and coupon category ids go to the adapter before the list, for use with the
            // coupons.
            couponAdapter.setCouponParams(brandAreaId, couponCategoryId);
            couponAdapter.setDataList(adapterList);
        } else {
            couponsLayout.setVisibility(View.GONE);
            headerView.findViewById(R.id.view_separator_top_coupons).setVisibility(View.GONE);
        }
    }


    /**
     * 更新品牌商品数据
     *
     * @param commonModel
     */
    @Override
    public void updateBrandCommonData(SpecialGoodsModel commonModel) {
        // Handles the common part of a response: styles, coupons, title, banners, top text,
        // description, timer, next-brand footer and colors. It counts one of the two callbacks,
        // and at the end showOldList and updateTabs draw the list if updateListData has already
        // arrived.
        if (PatchProxy.proxy(new Object[]{commonModel}, this, changeQuickRedirect, false, 4510, new Class[]{SpecialGoodsModel.class}, void.class).isSupported)
            return;
        stopRefresh();
        hideTab = FLAG_DEFAULT_OFF;

        if (commonModel != null) {
            LogUtils.log(TAG, "updateBrandCommonData");
            goodsModel = commonModel;
            loadedCount++;

            // 设置背景，标题栏等
            int textListStyle = commonModel.list_style == STYLE_SINGLE_LINE ? commonModel.one_style
                    : commonModel.two_style;
            // list_style 1 selects one_style as the text style, any other value two_style; both
            // styles are passed on as well.
            dataAdapter.setStyleTypes(textListStyle, commonModel.one_style, commonModel.two_style);

            brandBgImage = commonModel.brand_area_bg_image;
            // The presenter's data manager gets the background image and title colors.
            if (presenter != null) {
                presenter.getDataManager().setBrandBgImage(brandBgImage);
                presenter.getDataManager().setTitleBgColor(commonModel.brand_area_title_bg_color);
                presenter.getDataManager().setTitleColor(commonModel.brand_area_title_color);
            }

            hideTab = !commonModel.is_hide_tab;
            // 显示优惠券
            if (coupons == null) {
                coupons = new ArrayList<>();
            } else {
                coupons.clear();
            }
            // Only the first coupon tab is used, and only when hideTab is false and that tab has
            // coupons; when hideTab is true the coupon block is hidden.
            if (!hideTab && commonModel.coupon_tabs != null
                    && commonModel.coupon_tabs.size() > 0) {
                if (commonModel.coupon_tabs.get(0) != null && commonModel.coupon_tabs.get(0).coupon_list != null && commonModel.coupon_tabs.get(0).coupon_list.size() > 0) {
                    couponCategoryId = commonModel.coupon_tabs.get(0).coupon_category_id;
                    coupons.addAll(commonModel.coupon_tabs.get(0).coupon_list);
                    updateCoupons(coupons);
                }

            } else if (hideTab) {
                couponsLayout.setVisibility(View.GONE);
            }

            // An empty brand_area_name falls back to a fixed title.
            String brandTitle = !TextUtils.isEmpty(commonModel.brand_area_name) ? commonModel.brand_area_name : "分类专场";
            titleBarCommon.setTitle(brandTitle);

            // 头部多图
            if (headerBannerModels == null) {
                headerBannerModels = new ArrayList<>();
            } else {
                headerBannerModels.clear();
            }
            // Banner rows are kept and drawn only when the list is non-empty; otherwise the
            // previous images stay.
            if (commonModel.multiple_banner_list != null
                    && commonModel.multiple_banner_list.size() > 0) {
                headerBannerModels.addAll(commonModel.multiple_banner_list);
                updateHeaderImages(commonModel.multiple_banner_list);
            }


            // 头部文字
            if (!TextUtils.isEmpty(commonModel.top_tag)) {
                headerTopTag.setText(commonModel.top_tag);
                headerTopTag.setVisibility(View.VISIBLE);
                headerView.findViewById(R.id.view_separator_top_tag).setVisibility(View.VISIBLE);
            } else {
                headerTopTag.setVisibility(View.GONE);
                headerView.findViewById(R.id.view_separator_top_tag).setVisibility(View.GONE);
            }

            String description = "";
            if (!TextUtils.isEmpty(commonModel.brand_area_description)) {
                description = commonModel.brand_area_description;
            }
            if (!TextUtils.isEmpty(description)) {
                descriptionView.setVisibility(View.VISIBLE);
                descriptionView.setArrowText(description);

                headerView.findViewById(R.id.view_separator_top_description).setVisibility(View.VISIBLE);
            } else {
                descriptionView.setVisibility(View.GONE);
                headerView.findViewById(R.id.view_separator_top_description).setVisibility(View.GONE);
            }

            // updateTimerView returns early unless loadedCount is at least 2.
            isTimer = commonModel.is_timer;
            updateTimerView();

            updateNextBrand(commonModel.next_brand_area_id, commonModel.next_brand_area_redirect_url);

            // Colors are stored before showOldList and updateTabs, so tabs rebuilt at the end of
            // this method use them.
            brandBgColor = StringUtils.nullToEmpty(commonModel.brand_area_bg_color);
            tabBgColor = StringUtils.nullToEmpty(commonModel.brand_area_tab_bg_color);
            tabFontColor = StringUtils.nullToEmpty(commonModel.brand_area_tab_font_color);
            tabActiveFontColor = StringUtils.nullToEmpty(commonModel.brand_area_tab_font_active_color);
            tabIconUrl = commonModel.brand_area_tab_icon_url;

            titleBgColor = StringUtils.nullToEmpty(commonModel.brand_area_title_bg_color);
            titleColor = StringUtils.nullToEmpty(commonModel.brand_area_title_color);
            // tab_show_style chooses between the single header row with popup (1) and header grid
            // rows (any other value).
            tabShowStyle = commonModel.tab_show_style;

            // The list background uses brand_area_bg_color, or the skin drawable when none is
            // given.
            if (!StringUtils.isNull(brandBgColor)) {
                goodsRecycler.setBackgroundColor(ColorUtils.parseColor(brandBgColor, getResources().getColor(R.color.black_f)));
            } else {
                ViewUtil.setSkinBackground(goodsRecycler, R.drawable.bottom_bg);
            }

            // Whichever of this method and updateListData runs second brings loadedCount to 2 and
            // draws.
            showOldList();
            updateTabs();

        }

    }

    @Override
    public boolean updateEmptyListData(SpecialTabModel tabModel) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{tabModel}, this, changeQuickRedirect, false, 4511, new Class[]{SpecialTabModel.class}, boolean.class);
        if (result.isSupported)
            return (Boolean) result.result;


        if (tabModel.item_list == null ||
                (tabModel.item_list != null && tabModel.item_list.size() == 0)) {
            this.tabModel = tabModel;
            // 有分区才显示数据列表
            hasBrandTabs = (tabModel.brand_area_tab_list != null && tabModel.brand_area_tab_list.size() > 0);
            loadedCount++;

            setDisplayMode(STYLE_SINGLE_LINE);
            updateTimerView();
        }

        showTopGood(tabModel.main_item);

        return true;

    }


    /**
     * 更新品牌分区列表数据
     *
     * @param mtabModel
     */
    @Override
    public void updateListData(SpecialTabModel mtabModel) {
        // Handles the list part of a response. With tabs it stores the tags, sizes tabPositions,
        // rebuilds the tabs when allowed and loads the list with titles inserted; without tabs it
        // tries showOldList. A null model changes nothing.
        if (PatchProxy.proxy(new Object[]{mtabModel}, this, changeQuickRedirect, false, 4512, new Class[]{SpecialTabModel.class}, void.class).isSupported)
            return;
        if (mtabModel != null) {
            LogUtils.log(TAG, " updateListData, begin");

            tabModel = mtabModel;

            // 有分区才显示数据列表
            hasBrandTabs = (mtabModel.brand_area_tab_list != null && mtabModel.brand_area_tab_list.size() > 0);
            loadedCount++;

            setDisplayMode(hasBrandTabs ? STYLE_SINGLE_LINE : MODE_LIST_TOP);
            updateTimerView();

            if (hasBrandTabs) {

                // 只更新tab，不更新商品
                if (tabTags == null) {
                    tabTags = new ArrayList<>();
                } else {
                    tabTags.clear();
                }
                tabTags.addAll(mtabModel.brand_area_tab_list);
                // The data manager receives its own copy of the tab list.
                presenter.getDataManager().setTabList(new ArrayList<>(mtabModel.brand_area_tab_list));

                List<SpecialTabModel.TabTagModel> tabTags = mtabModel.brand_area_tab_list;
                if (tabTags != null && tabTags.size() > 0) {
                    // tabPositions gets one slot per tab, filled by buildItemList below; tabCount
                    // must be set before updateTabs uses it for tabRows.
                    tabPositions = new int[tabTags.size()];
                    tabCount = tabTags.size();
                }

                // updateTabs builds only once loadedCount has reached 2.
                updateTabs();

                if (mtabModel.item_list != null && mtabModel.item_list.size() > 0) {

                    // buildItemList fills tabPositions as a side effect, and the jump and scroll
                    // code depend on those values.
                    dataAdapter.updateData(buildItemList(mtabModel.item_list, tabTags));
                    wrapAdapter.notifyDataSetChanged();
                } else {
                    LogUtils.log(TAG, " updateListData, show brand tab, but list data is empty !");
                }
            } else {
                showOldList();
            }

            LogUtils.log(TAG, " updateListData, end ");
        }
    }

    /**
     * Turns the tags into titles, skipping null tags and using a fixed fallback for empty names,
     * then rebuilds all tab views once both callbacks have arrived.
     */
    private void updateTabs() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4513, new Class[0], void.class).isSupported)
            return;
        // 只更新tab，不更新商品
        if (loadedCount >= 2 && tabTags != null && tabTags.size() > 0) {
            List<String> tabTitles = new ArrayList<>();
            for (SpecialTabModel.TabTagModel item : tabTags) {
                if (item != null) {
                    tabTitles.add(!TextUtils.isEmpty(item.name) ? item.name : "分类");
                }
            }
            createTabViews(tabTitles);
        }
    }


    /**
     * 返回当前可滚动的视图
     *
     * @return
     */
    @Override
    public View getScrollableView() {
        // Returns the goods list, or the child fragment's list when there are no tabs and a child
        // exists.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4514, new Class[0], View.class);
        if (result.isSupported)
            return (View) result.result;
        if (!hasBrandTabs && (childFragment != null)) {
            goodsView = ((SpecialCommonListWithHeader) childFragment).getListView();
        }
        return goodsView;

    }

    /**
     * A refresh from the host reloads page 1 with the pull-to-refresh animation.
     */
    @Override
    public void refreshFragment() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4515, new Class[0], void.class).isSupported)
            return;
        super.refreshFragment();
        requestData(ENABLE_DEFAULT);
    }

    /**
     * 展示旧列表数据
     */
    private void showOldList() {
        // Without tabs and after both callbacks, shows the content and adds a child fragment:
        // SpecialGoodsFragment in the main app, SpecialCommonListWithHeader otherwise.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4516, new Class[0], void.class).isSupported)
            return;
        if (loadedCount >= 2 && (!hasBrandTabs)) {
            setContentVisible(ENABLE_DEFAULT);

            boolean isMainApp = App.isMainApp();
            if (isMainApp) {
                showGoodsFragment();
            } else {
                showCommonListFragment();
            }

            LogUtils.log(TAG, "updateListData not show brand tab category, showing old special");
        }
    }

    /**
     * A view can have only one parent, so the header is detached before the child fragment takes
     * it.
     */
    private void removeHeaderFromParent() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4517, new Class[0], void.class).isSupported)
            return;
        ViewParent viewParent = headerView.getParent();
        if (viewParent instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) viewParent;
            viewGroup.removeView(headerView);
        }
    }

    /**
     * Passes the models, ids and flags to SpecialCommonListWithHeader, hands it this fragment's
     * header view and adds it to withoutTabLayout.
     */
    private void showCommonListFragment() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4518, new Class[0], void.class).isSupported)
            return;
        LogUtils.log(TAG, "showGoodListFragment");
        Fragment fragment = null;
        fragment = new SpecialCommonListWithHeader();
        childFragment = fragment;

        Bundle argument = new Bundle();
        argument.putBoolean("enter_with_data", ENABLE_DEFAULT);

        argument.putSerializable("special_goods_list_data", tabModel);
        argument.putSerializable("special_goods_common_data", goodsModel);

        argument.putBoolean("special_init_list", ENABLE_DEFAULT);
        argument.putBoolean("special_show_title", FLAG_DEFAULT_OFF);

        argument.putLong("special_brand_area_id", brandAreaId);
        argument.putString("special_pid", pid);
        argument.putString("special_adzone_id", adzoneId);

        fragment.setArguments(argument);
        this.removeHeaderFromParent();
        ((SpecialCommonListWithHeader) fragment).setHeaderView(headerView);
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.layout_special_without_tab, fragment, SpecialCommonListWithHeader.TAG);
        // commitAllowingStateLoss lets the add go through even after state has been saved, at the
        // cost of the transaction not being restored.
        fragmentTransaction.commitAllowingStateLoss();

    }

    /**
     * Clears withoutTabLayout and adds SpecialGoodsFragment with the models, ids, background color
     * and, when present, the top single item.
     */
    private void showGoodsFragment() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4519, new Class[0], void.class).isSupported)
            return;
        if (withoutTabLayout.getChildCount() > 0) {
            withoutTabLayout.removeAllViews();
        }

        Fragment fragment = null;
        fragment = new SpecialGoodsFragment();
        childFragment = fragment;

        Bundle argument = new Bundle();
        argument.putString(KEY_START_FROM, VALUE_SPECIAL_TAB_CATEGORY);
        argument.putSerializable("special_goods_common_data", goodsModel);
        argument.putBoolean("enter_with_data", ENABLE_DEFAULT);
        argument.putSerializable("special_goods_list_data", tabModel);
        argument.putBoolean("special_init_list", FLAG_DEFAULT_OFF);
        argument.putBoolean("special_show_title", FLAG_DEFAULT_OFF);

        argument.putLong("special_brand_area_id", brandAreaId);
        argument.putString("special_brand_area_bg_color", brandBgColor);
        argument.putString("special_pid", pid);
        argument.putString("special_adzone_id", adzoneId);
        if (tabModel != null && tabModel.main_item != null) {
            argument.putSerializable("top_single_good_item",
                    tabModel.main_item);
        }


        fragment.setArguments(argument);

        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.layout_special_without_tab, fragment, "main_special_goods");
        fragmentTransaction.commitAllowingStateLoss();

    }

    /**
     * 构建商品列表数据
     *
     * @param items   原数据
     * @param tabTags 标签分区列表
     */
    private List<TaeChildItemModel> buildItemList(List<TaeChildItemModel> items,
                                                  List<SpecialTabModel.TabTagModel> tabTags) {
        // Builds the adapter list in three steps: a leading section copied from the first
        // itemShowNum items when a tag with id -1 exists and the items hold no copies yet, a sort
        // by tab id, then ordering by the tag list with titles inserted and their positions stored
        // in tabPositions. Null or empty items or tags give an empty list.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{items, tabTags}, this, changeQuickRedirect, false, 4520, new Class[]{List.class, List.class}, List.class);
        if (result.isSupported)
            return (List) result.result;

        List<TaeChildItemModel> adapterList = new ArrayList<>();
        List<TaeChildItemModel> headerList = new ArrayList<>();
        if (items != null && items.size() > 0 && tabTags != null && tabTags.size() > 0) {
            // 第一步  商品列表处理
            // 如果有插入的分区，并且是一开始显示的分区名称，就调用插入头部的方法
            if (hasItemShowNumTag(tabTags) && !hasHeaderItem(items)) {
                // Example: tags -1, 11, 12 with itemShowNum 2 and items of tabs 12, 11, 12, 11
                // give a leading section of title(-1), copy, copy, with tabPositions[0] = 0.
                if (itemShowNum > 0) {
                    if (itemShowNum < items.size()) {
                        headerList = insertHeaderItems(items.subList(0, itemShowNum));
                    } else {
                        headerList = insertHeaderItems(items);
                    }
                } else if (itemShowNum < 0) {
                    headerList = insertHeaderItems(items);
                }
            }
            // 第二步  顺序
            Comparator<TaeChildItemModel> comparator = getItemComparator();
            Collections.sort(items, comparator);
            if (headerList.size() > 0) {
                // Continuing the example: the sorted items 11, 11, 12, 12 get titles with offset 1
                // and itemCounts 3, so tabPositions[1] = 3, tabPositions[2] = 6 and the final list
                // has 9 entries.
                headerList.addAll(insertTabHeaders(orderByTabList(items, tabTags), 1, headerList.size()));
                return headerList;
            } else {
                // 第三步，插入title
                List<TaeChildItemModel> sortList = orderByTabList(items, tabTags);
                // Without a leading section, titles start at tab index 0 and list position 0.
                sortList = insertTabHeaders(sortList, INITIAL_INDEX, INITIAL_INDEX);
                return sortList;
            }
        }
        return adapterList;
    }

    /**
     * Orders items by the tags: for each non-null tag, its items in their current order. Items
     * with tab id 0 are collected while the first tag slot is processed and appended at the end;
     * items whose id matches no tag are left out.
     */
    private List<TaeChildItemModel> orderByTabList(List<TaeChildItemModel> items, List<SpecialTabModel.TabTagModel> tabTags) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{items, tabTags}, this, changeQuickRedirect, false, 4521, new Class[]{List.class, List.class}, List.class);
        if (result.isSupported)
            return (List) result.result;

        List<TaeChildItemModel> sortList = new ArrayList<>();
        List<TaeChildItemModel> header = new ArrayList<>();
        if (items != null && items.size() > 0 && tabTags != null && tabTags.size() > 0) {
            int index = 0;
            for (SpecialTabModel.TabTagModel model : tabTags) {
                if (model == null) {
                    index++;
                    continue;
                }
                int tabId = model.id;
                for (TaeChildItemModel child : items) {
                    if (index == 0) {
                        if (child.brand_area_tab_id == 0)
                            header.add(child);
                    }
                    if (tabId == child.brand_area_tab_id) {
                        sortList.add(child);
                        LogUtils.log(TAG, " orderAsBrandTabList, item tab id: " + child.brand_area_tab_id);
                    }
                }
                index++;
            }
        }
        if (header.size() > 0)
            sortList.addAll(header);
        return sortList;
    }

    /**
     * 是否包含 id 为 -1 的标签，并记录其显示数量
     *
     * @param tabTags
     * @return
     */
    private boolean hasItemShowNumTag(List<SpecialTabModel.TabTagModel> tabTags) {
        // Returns true at the first non-null tag with id -1 and stores its item_show_num in
        // itemShowNum as a side effect.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{tabTags}, this, changeQuickRedirect, false, 4522, new Class[]{List.class}, boolean.class);
        if (result.isSupported)
            return (Boolean) result.result;

        if (tabTags != null && tabTags.size() > 0) {
            for (SpecialTabModel.TabTagModel model : tabTags) {
                if (model != null && model.id == -1) {
                    itemShowNum = model.item_show_num;
                    return ENABLE_DEFAULT;
                }
            }
        }
        return FLAG_DEFAULT_OFF;
    }

    /**
     * 数据是否已包含
     *
     * @param items
     * @return
     */
    private boolean hasHeaderItem(List<TaeChildItemModel> items) {
        // True if an item already carries tab id -1, meaning the leading section is already
        // present.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{items}, this, changeQuickRedirect, false, 4523, new Class[]{List.class}, boolean.class);
        if (result.isSupported)
            return (Boolean) result.result;

        if (items != null && items.size() > 0) {
            for (TaeChildItemModel model : items) {
                if (model != null && model.brand_area_tab_id == -1) {
                    return ENABLE_DEFAULT;
                }
            }
        }
        return FLAG_DEFAULT_OFF;
    }

    /**
     * 指定排序方法
     *
     * @return
     */
    private Comparator<TaeChildItemModel> getItemComparator() {
        // Sorts ascending by brand_area_tab_id, with null entries comparing as equal.
        // Collections.sort is stable, so items keep their server order within a tab.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4524, new Class[0], Comparator.class);
        if (result.isSupported)
            return (Comparator) result.result;

        Comparator<TaeChildItemModel> comparator = new Comparator<TaeChildItemModel>() {

            @Override
            public int compare(TaeChildItemModel lhs, TaeChildItemModel rhs) {
                return compareTabId(lhs, rhs);
            }

            public int compareTabId(TaeChildItemModel lhs, TaeChildItemModel rhs) {
                int ret = 0;
                if (lhs == null || rhs == null)
                    return ret;
                if (lhs.brand_area_tab_id > rhs.brand_area_tab_id) {
                    ret = 1;
                } else if (lhs.brand_area_tab_id < rhs.brand_area_tab_id) {
                    ret = -1;
                }
                return ret;
            }

        };
        return comparator;
    }

    /**
     * 插入特殊数据 item
     *
     * @param items
     */
    private List<TaeChildItemModel> insertHeaderItems(List<TaeChildItemModel> items) {
        // Makes the leading section: one title with tab id -1 followed by copies of each non-null
        // item with tab id -1. The copies are new objects, so the originals keep their own tab ids
        // for the tab sections.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{items}, this, changeQuickRedirect, false, 4525, new Class[]{List.class}, List.class);
        if (result.isSupported)
            return (List) result.result;

        List<TaeChildItemModel> adapterList = new ArrayList<>();
        if (items != null && items.size() > 0) {
            int length = items.size();
            for (int i = 0; i < length; i++) {
                TaeChildItemModel modelItem = items.get(i);
                if (modelItem == null)
                    continue;
                if (i == 0) {
                    TaeChildItemModel titleModel = new TaeChildItemModel();
                    titleModel.brand_area_tab_id = -1;
                    titleModel.is_header_title = ENABLE_DEFAULT;
                    // The tabCount check guarantees that tabPositions has a slot 0.
                    if (tabCount > 0) {
                        tabPositions[0] = adapterList.size();
                        LogUtils.log(TAG, "insertListItemHeader, map to adapter, index: " + 0 + ", pos: " + adapterList.size());
                    }
                    adapterList.add(titleModel);
                }

                TaeChildItemModel child = new TaeChildItemModel();
                child.brand_area_tab_id = -1;
                child.id = modelItem.id;
                child.name = modelItem.name;
                child.picture = modelItem.picture;
                child.shop_type = modelItem.shop_type;
                child.original_price = modelItem.original_price;
                child.vip_price = modelItem.vip_price;
                child.promotion_text_arr = modelItem.promotion_text_arr;
                child.promotion_image = modelItem.promotion_image;
                child.promotion_type = modelItem.promotion_type;
                child.purchase_btn = modelItem.purchase_btn;
                child.timer_type = modelItem.timer_type;
                child.down_count = modelItem.down_count;
                child.redirect_url = modelItem.redirect_url;
                child.promotion_lab = modelItem.promotion_lab;
                child.vip_price_writing = modelItem.vip_price_writing;
                child.original_price_writing = modelItem.original_price_writing;
                child.promotion = modelItem.promotion;
                adapterList.add(child);
                LogUtils.log(TAG, " insertListItemHeader, item tab id: " + modelItem.brand_area_tab_id + ", is header: " + modelItem.is_header_title);
            }
        }
        return adapterList;
    }

    /**
     * 按分区插入标题项，并记录各分区标题在适配器中的位置
     */
    private List<TaeChildItemModel> insertTabHeaders(List<TaeChildItemModel> items, int offset, int itemCounts) {
        // Adds a title before each run of items sharing a tab id and records it:
        // tabPositions[offset] = position in this list + itemCounts, then offset grows. itemCounts
        // shifts the positions by the size of the leading section; titles beyond tabCount are
        // added but not recorded.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{items, new Integer(offset), new Integer(itemCounts)}, this, changeQuickRedirect, false, 4526, new Class[]{List.class, int.class, int.class}, List.class);
        if (result.isSupported)
            return (List) result.result;

        List<TaeChildItemModel> adapterList = new ArrayList<>();
        if (items != null && items.size() > 0) {
            // Starts at -2 so the first item's id differs from it; the i == 0 check also puts a
            // title before the first item.
            int tabId = -2;
            int length = items.size();
            for (int i = 0; i < length; i++) {
                TaeChildItemModel modelItem = items.get(i);
                if (modelItem == null)
                    continue;
                if (i == 0 || tabId != modelItem.brand_area_tab_id) {
                    TaeChildItemModel titleModel = new TaeChildItemModel();
                    titleModel.brand_area_tab_id = modelItem.brand_area_tab_id;
                    titleModel.is_header_title = ENABLE_DEFAULT;

                    if (tabId != modelItem.brand_area_tab_id) {
                        tabId = modelItem.brand_area_tab_id;
                    }
                    if (offset < tabCount) {
                        tabPositions[offset] = adapterList.size() + itemCounts;
                        LogUtils.log(TAG, "insertListItemHeader, map to adapter, index: " + (offset + 1) + ", pos: " + adapterList.size());
                        offset += 1;
                    }
                    adapterList.add(titleModel);
                }

                adapterList.add(modelItem);
                LogUtils.log(TAG, " insertListItemHeader, item tab id: " + modelItem.brand_area_tab_id + ", is header: " + modelItem.is_header_title);
            }
        }
        return adapterList;
    }


    /**
     * Set when header images are drawn; showTopGood uses it to decide whether to show the item's
     * line.
     */
    private boolean hasHeaderImages;

    /**
     * Redraws the banner rows in the header with headerPicClickListener; null or empty input
     * leaves the current images.
     */
    @Override
    public void updateHeaderImages(List<List<HeadPicModel>> headerModels) {
        if (PatchProxy.proxy(new Object[]{headerModels}, this, changeQuickRedirect, false, 4527, new Class[]{List.class}, void.class).isSupported)
            return;
        if (headerModels == null) {
            return;
        }
        if (headerModels.size() > 0) {
            hasHeaderImages = ENABLE_DEFAULT;
            LogUtils.log(TAG, " updateHeaderImages begin");
            headerImageLayout.removeAllViews();
            SpecialTabCategoryHeaderPicView.updateHeaderImages(getActivity(), headerModels, headerImageLayout, headerPicClickListener);
        }
        LogUtils.log(TAG, " updateHeaderImages end");
    }

    /**
     * Builds exposure records for each banner that has a picture and a redirect URL, sends each at
     * once and keeps it in exposureList for onBindHeader to resend.
     */
    private void buildExposureList(List<List<HeadPicModel>> headerModels) {
        if (PatchProxy.proxy(new Object[]{headerModels}, this, changeQuickRedirect, false, 4528, new Class[]{List.class}, void.class).isSupported)
            return;
        if (exposureList == null) {
            exposureList = new ArrayList<>();
        } else {
            exposureList.clear();
        }
        for (int i = 0; i < headerModels.size(); i++) {
            List<HeadPicModel> models = headerModels.get(i);
            if (models == null || models.size() == 0)
                continue;
            for (int j = 0; j < models.size(); j++) {
                HeadPicModel model = models.get(j);
                if (model == null || TextUtils.isEmpty(model.picture) || TextUtils.isEmpty(model.redirect_url))
                    continue;
                // Row i and column j become i × 10 + j + 1: row 1, column 2 gives 13, padded to
                // "013", with exposure position 10013.
                int co = i * 10 + j + 1;

                // 构造曝光id
                String pas = String.valueOf(co);
                // A one-digit value gains two zeros and then has length 3, so the next check does
                // not apply: 5 becomes "005".
                if (pas.length() == 1) {
                    pas = "00" + pas;
                }
                if (pas.length() == 2) {
                    pas = "0" + pas;
                }
                ExposureRecordDo exposureRecord = ExposureRecordDo.getDo("special_header", pas);
                exposureRecord.top_pic_id = String.valueOf(model.id);
                exposureRecord(10000 + co, exposureRecord);

                ExposureDataDo dataDo = new ExposureDataDo();
                dataDo.position = 10000 + co;
                dataDo.recordDo = exposureRecord;
                exposureList.add(dataDo);
            }
        }
    }

    /**
     * 加载背景
     *
     * @param url
     * @param targetView
     * @param adjustRatio
     */
    private void loadBackgroundImage(String url, final View targetView, final boolean adjustRatio) {
        // Prefetches the image and, on success, sets it as the image of an ImageView or as the
        // background of any other view. With adjustRatio the view takes the screen width and a
        // height that keeps the bitmap's aspect: 750 × 300 on a 1080 px screen gives 432. An empty
        // URL or null view does nothing, and a failure leaves the view as it was.
        if (PatchProxy.proxy(new Object[]{url, targetView, new Byte(adjustRatio ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 4529, new Class[]{String.class, View.class, boolean.class}, void.class).isSupported)
            return;
        if (TextUtils.isEmpty(url) || targetView == null)
            return;
        ImageLoadParams params = new ImageLoadParams();
        params.placeholder = R.color.black_f;
        params.failholder = R.color.bg_transparent;
        params.retryholder = R.color.bg_transparent;
        params.anim = FLAG_DEFAULT_OFF;
        params.scaleType = ImageView.ScaleType.FIT_XY;
        ImageLoader.getInstance().prefetchImage(getContext(), url, params, new AbstractImageLoader.onCallBack() {
            @Override
            public void onFail(String url, Object... obj) {

            }

            @Override
            public void onProgress(int progress, int total) {

            }

            @Override
            public void onSuccess(ImageView iv, Bitmap bitmap, String url, Object... obj) {
                if (PatchProxy.proxy(new Object[]{iv, bitmap, url, obj}, this, changeQuickRedirect, false, 4550, new Class[]{ImageView.class, Bitmap.class, String.class, Object[].class}, void.class).isSupported)
                    return;
                LogUtils.log(TAG, " loadImage success ");

                if (bitmap != null) {
                    if (targetView instanceof ImageView) {
                        ((ImageView) targetView).setImageBitmap(bitmap);
                    } else {
                        // setBackground exists from API 16; older versions use
                        // setBackgroundDrawable.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            targetView.setBackground(new BitmapDrawable(bitmap));
                        } else {
                            targetView.setBackgroundDrawable(new BitmapDrawable(bitmap));
                        }
                    }

                    if (adjustRatio) {
                        if (bitmap.getWidth() > INITIAL_INDEX && bitmap.getHeight() > INITIAL_INDEX) {
                            // Integer math multiplies before dividing, so the height is rounded
                            // down only once.
                            int ratio = DeviceUtils.getScreenWidth(getActivity()) * bitmap.getHeight()
                                    / bitmap.getWidth();
                            ViewGroup.LayoutParams targetViewParams = targetView.getLayoutParams();
                            if (targetViewParams != null) {

                                targetViewParams.width = DeviceUtils.getScreenWidth(getActivity());
                                targetViewParams.height = ratio;
                                targetView.setLayoutParams(targetViewParams);
                            }
                        }
                    }

                }
            }

            @Override
            public void onExtend(Object... obj) {

            }

        });
    }

    /**
     * 加载状态视图
     *
     * @param show    是否显示加载视图
     * @param isEmpty 是否为无数据状态
     */
    @Override
    public void showLoadingView(boolean show, boolean isEmpty) {
        // Shows the loading view in place of the content, or hides it. The status depends on the
        // network and isEmpty: 111101 while loading online, 20200001 for empty data online, and
        // 30300001 whenever offline.
        if (PatchProxy.proxy(new Object[]{new Byte(show ? (byte) 1 : (byte) 0), new Byte(isEmpty ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 4530, new Class[]{boolean.class, boolean.class}, void.class).isSupported)
            return;
        loadingView.setVisibility(show ? View.VISIBLE : View.GONE);
        setContentVisible(!show);
        if (show) {
            if (!isEmpty) {
                if (NetWorkStatusUtils.isNetworkConnected(getActivity())) {
                    loadingView.setStatus(getActivity(), 111101);
                } else {
                    loadingView.setStatus(getActivity(), 30300001);
                }
            } else if (NetWorkStatusUtils.isNetworkConnected(getActivity())) {
                loadingView.setStatus(getActivity(), 20200001);
            } else {
                loadingView.setStatus(getActivity(), 30300001);
            }
        }
    }

    /**
     * Returns its argument unchanged.
     */
    private int identityIndex(int originalIndex) {
        return originalIndex;
    }

    /**
     * Load completion needs no action on this page.
     */
    @Override
    public void onLoadComplete() {

    }


    /**
     * 分区标签对象
     */
    private class TabTagUIModel {
        /**
         * View-tag model for tab cells: position is the tab's index in the title list and tabTag
         * the matching server tag; the constructor used by the tab builders sets only these two.
         */
        public String label;
        public int position;
        public SpecialTabModel.TabTagModel tabTag;

        public TabTagUIModel(String label, int position) {
            this.label = label;
            this.position = position;
        }

        public TabTagUIModel(int position, SpecialTabModel.TabTagModel model) {
            this.position = position;
            tabTag = model;
        }
    }


}
